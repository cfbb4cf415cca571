/*
 * Checks a two-point track given with animation turned on. Once the queued work has run, the map
 * view's first overlay is shown and holds a track whose second point equals CoordUtil.ll2mc of the
 * second LatLng. The listener has heard two progress steps, the finish and the last position. The
 * calls at the end must take the overlay out of the view and add no further listener event.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.af;
import com.baidu.platform.comapi.util.i;
import com.baidu.platform.comjni.engine.MessageProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class F2_TraceProxyTest {

    @Test
    public void animatedTrackIsConvertedDrawnAndRelayed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MapSurfaceView view = new MapSurfaceView(app);
        c proxy = new c(view);
        final List<String> events = new ArrayList<>();
        proxy.a(new TraceAnimationListener() {
            public void onTraceAnimationUpdate(int percent) { events.add("update " + percent); }
            public void onTraceAnimationFinish() { events.add("finish"); }
            public void onTraceUpdatePosition(LatLng p) {
                events.add(String.format("position %.4f,%.4f", p.latitude, p.longitude));
            }
        });
        proxy.a();
        List<LatLng> points = Arrays.asList(new LatLng(39.90, 116.40), new LatLng(39.91, 116.42));
        proxy.a(new TraceOptions().points(points).animate(true));
        // Waits at most five seconds for this empty task's result; a timeout fails the test.
        i.b().submit(new Runnable() { public void run() { } }).get(5, TimeUnit.SECONDS);
        // Runs what is posted to the main looper, so the listener's calls reach events before the
        // asserts.
        ShadowLooper.idleMainLooper();

        a overlay = (a) view.overlays.get(0);
        assertTrue(overlay.show);
        af track = overlay.tracks.get(0);
        assertEquals(2, track.points.size());
        GeoPoint expected = CoordUtil.ll2mc(points.get(1));
        assertEquals(expected.getLongitudeE6(), track.points.get(1).getLongitudeE6(), 1e-6);
        assertEquals(expected.getLatitudeE6(), track.points.get(1).getLatitudeE6(), 1e-6);
        // Positions are written with four decimals, so the second point reads 39.9100,116.4200.
        assertEquals(Arrays.asList("update 50", "update 100", "finish", "position 39.9100,116.4200"), events);

        proxy.c();
        assertTrue(proxy.d());
        assertFalse(view.overlays.contains(overlay));
        MessageProxy.dispatchMessage(65302, 500, 1);
        ShadowLooper.idleMainLooper();
        // Still four events: the message dispatched after the calls above adds none.
        assertEquals(4, events.size());
    }
}
