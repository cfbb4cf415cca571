/* Stand-in for the Baidu map SDK (not served by any registry): a track on the map. */
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.map.a.b;

import java.util.List;

public class TraceOverlay {
    public b mListener;
    private final List<LatLng> points;
    private final boolean animate;
    private final int animationTime;
    private final int color;
    private final int width;

    TraceOverlay(TraceOptions options) {
        points = options.points;
        animate = options.animate;
        animationTime = options.animationTime;
        color = options.color;
        width = options.width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isAnimate() {
        return animate;
    }

    public int getAnimationTime() {
        return animationTime;
    }

    public int getAnimationDuration() {
        return animationTime;
    }

    public int getAnimationType() {
        return 0;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public boolean isTrackMove() {
        return false;
    }
}
