/* Stand-in for the Baidu map SDK (not served by any registry): the track overlay. It keeps the tracks it is
 * given; when an animated track arrives, the engine stand-in reports the animation through
 * MessageProxy: progress (65302, arg1 in 1..1000), its finish (arg2 1), and the position reached
 * (65303, Mercator x and y times 100 in arg1 and arg2). */
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.af;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.List;

public class a {
    public boolean show;
    public boolean animate;
    public int animationTime;
    public int animationDuration;
    public int animationType;
    public final List<af> tracks = new ArrayList<>();

    public void SetOverlayShow(boolean show) {
        this.show = show;
    }

    public void clear() {
        tracks.clear();
    }

    /** Redraws the overlay. */
    public void a() {
    }

    public void a(boolean animate, int time, int duration, int type) {
        this.animate = animate;
        this.animationTime = time;
        this.animationDuration = duration;
        this.animationType = type;
    }

    public void a(af track) {
        tracks.add(track);
        if (!animate || track.points == null || track.points.isEmpty()) {
            return;
        }
        MessageProxy.dispatchMessage(65302, 500, 0);
        MessageProxy.dispatchMessage(65302, 1000, 1);
        GeoPoint last = track.points.get(track.points.size() - 1);
        MessageProxy.dispatchMessage(65303, (int) (last.getLongitudeE6() * 100), (int) (last.getLatitudeE6() * 100));
    }
}
