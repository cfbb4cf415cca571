/* Stand-in for the Baidu map SDK (not served by any registry): the options a track is built from. */
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TraceOptions {
    List<LatLng> points;
    boolean animate;
    int animationTime = 300;
    int color = 0xFF2196F3;
    int width = 14;

    public TraceOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public TraceOptions animate(boolean animate) {
        this.animate = animate;
        return this;
    }

    public TraceOverlay getOverlay() {
        return new TraceOverlay(this);
    }
}
