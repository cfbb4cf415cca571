/* Stand-in for the Baidu map SDK (not served by any registry): the proxy's overlay listener. */
package com.baidu.mapsdkplatform.comapi.map.a;

public class d implements b {
    final c proxy;

    public d(c proxy) {
        this.proxy = proxy;
    }
}
