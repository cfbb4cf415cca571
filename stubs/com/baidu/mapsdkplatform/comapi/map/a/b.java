/* Stand-in for the Baidu map SDK (not served by any registry): the listener type a trace overlay holds. */
package com.baidu.mapsdkplatform.comapi.map.a;

public interface b {
}
