/*
 * Attaches a trace overlay to a map surface or texture view and turns TraceOptions into tracks
 * drawn on it. The constructor adds a to the view and keeps the view's base map. a() has to run
 * before a(TraceOptions): it creates the f that each overlay gets as mListener, and it registers
 * handler e for engine messages 65302 and 65303. c(TraceOverlay) turns the overlay's points and
 * style into a track. The handler forwards progress, finish and position to listener d until c()
 * detaches everything.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.af;
import com.baidu.platform.comapi.map.ao;
import com.baidu.platform.comapi.map.aq;
import com.baidu.platform.comapi.util.h;
import com.baidu.platform.comapi.util.i;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹代理类
 */
public class c {

    /**
     * Stays null when a constructor got a null view, and b(), b(TraceOverlay) and c(TraceOverlay)
     * then return without doing anything.
     */
    com.baidu.mapsdkplatform.comapi.map.a.a a;
    private MapSurfaceView g;
    private MapTextureView h;
    // 1: MapSurfaceView, 2: MapTextureView
    private int viewType = 1;
    private b f;
    private a e = new a();
    private TraceAnimationListener d;
    
    /**
     * Set only by c() and never cleared, so d() reports true from then on.
     */
    private volatile boolean released = false;

    /**
     * BaseMap对象
     */
    com.baidu.mapsdkplatform.comapi.map.d b;

    /**
     * A null view returns at once, leaving a, b and g null and viewType at its default of 1.
     */
    public c(MapSurfaceView mapSurfaceView) {
        if (mapSurfaceView == null) {
            return;
        }
        a = new com.baidu.mapsdkplatform.comapi.map.a.a();

        g = mapSurfaceView;
        b = g.getBaseMap();
        g.addOverlay(a);
        a.SetOverlayShow(true);
        
        viewType = 1;
    }

    public c(MapTextureView mapTextureView) {
        if (mapTextureView == null) {
            return;
        }
        a = new com.baidu.mapsdkplatform.comapi.map.a.a();

        h = mapTextureView;
        b = h.getBaseMap();
        h.addOverlay(a);
        a.SetOverlayShow(true);
        
        viewType = 2;
    }

    public void a() {
        f = new d(this);
        // The same handler e gets both message ids, and a(Message) tells them apart by msg.what.
        MessageProxy.registerMessageHandler(65302, e);
        MessageProxy.registerMessageHandler(65303, e);
    }

    public TraceOverlay a(TraceOptions options) {
        if (options == null) {
            return null;
        }
        TraceOverlay overlay = options.getOverlay();
        // f is null until a() has run, so calling this method first gives the overlay a null
        // listener.
        overlay.mListener = f;
        
        // The overlay is returned straight away while the queued task runs on i.b().
        i.b().execute(new e(this, overlay));
        
        return overlay;
    }

    private boolean a(TraceOverlay overlay) {
        if (overlay != null && a != null) {
            c();
            return false;
        }
        return false;
    }

    public void b() {
        if (a == null) {
            return;
        }
        a.clear();
        a.a();
    }

    final void b(TraceOverlay overlay) {
        if (overlay == null || a == null) {
            return;
        }
        
        a.clear();
        i.b().execute(new f(this, overlay));
    }

    final void c(TraceOverlay overlay) {
        if (a == null || overlay == null) {
            return;
        }
        
        boolean animate = overlay.isAnimate();
        a.a(animate, overlay.getAnimationTime(),
                overlay.getAnimationDuration(), overlay.getAnimationType());
        af track = new af(new ao().a(-15794282).b(14));
        // d(overlay) gives null when the overlay has no point list.
        track.a(d(overlay));
        track.a(new aq().d(1032).a(overlay.getColor()).b(overlay.getWidth()));
        track.c = overlay.isTrackMove();
        a.a(track);
    }

    /**
     * Converts each LatLng with CoordUtil.ll2mc in list order. An empty point list gives an empty
     * list, and a null overlay or point list gives null.
     */
    private List<GeoPoint> d(TraceOverlay overlay) {
        if (overlay == null || overlay.getPoints() == null) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
        for (LatLng latLng : overlay.getPoints()) {
            geoPoints.add(CoordUtil.ll2mc(latLng));
            builder.include(latLng);
        }
        return geoPoints;
    }

    /**
     * Safe to call more than once. After this, queued 65302/65303 messages find d null and are
     * dropped. released is volatile, so d() on another thread sees the flag once it is set.
     */
    public void c() {
        MessageProxy.unRegisterMessageHandler(65302, e);
        MessageProxy.unRegisterMessageHandler(
                65303, e);
        // viewType records which constructor ran, so only that view's removeOverlay is called. The
        // null checks cover an instance built from a null view.
        if (viewType == 1) {
            if (g != null) {
                g.removeOverlay(a);
            }
        } else if (viewType == 2) {
            if (h != null) {
                h.removeOverlay(a);
            }
        }

        if (d != null) {
            d = null;
        }
        released = true;
    }
    
    public boolean d() {
        return this.released;
    }

    private class a extends h {
        a() {
            super(Looper.getMainLooper());
        }

        @Override
        public void a(Message msg) {
            if (msg.what == 65302) {
                // 动画进度
                if (msg.arg1 > 0 && msg.arg1 <= 1000) {
                    if (c.this.d != null) {
                        c.this.d.onTraceAnimationUpdate(msg.arg1 / 10);
                    }
                }

                // 动画结束
                if (msg.arg2 == 1) {
                    if (c.this.d != null) {
                        c.this.d.onTraceAnimationFinish();
                    }
                }

            } else if (msg.what == 65303) {
                // 更新位置
                if (c.this.d != null) {
                    // The position comes as two ints scaled by 100, with arg2 / 100.0f as the
                    // first GeoPoint argument and arg1 / 100.0f as the second. For example, arg1 =
                    // 123456 becomes 1234.56 before mc2ll converts it.
                    LatLng latLng = CoordUtil
                            .mc2ll(new GeoPoint(msg.arg2 / 100.0f,
                                    msg.arg1 / 100.0f));
                    c.this.d.onTraceUpdatePosition(latLng);
                }
            }

        }
    }

    /**
     * Replaces any earlier listener. c() sets it back to null, after which the handler sends no
     * callbacks.
     */
    public void a(TraceAnimationListener listener) {
        d = listener;
    }

}
