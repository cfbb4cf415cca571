/* Stand-in for the Baidu map SDK (not served by any registry): the task that redraws an overlay's track
 * (the same work as e). */
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

public class f extends e {
    public f(c proxy, TraceOverlay overlay) {
        super(proxy, overlay);
    }
}
