/* Stand-in for the Baidu map SDK (not served by any registry): the task that draws an overlay's track. */
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

public class e implements Runnable {
    private final c proxy;
    private final TraceOverlay overlay;

    public e(c proxy, TraceOverlay overlay) {
        this.proxy = proxy;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        proxy.c(overlay);
    }
}
