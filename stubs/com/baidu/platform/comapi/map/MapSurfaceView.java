/* Stand-in for the Baidu map SDK (not served by any registry): the map view; it holds its overlays. */
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.View;

import com.baidu.mapsdkplatform.comapi.map.d;

import java.util.ArrayList;
import java.util.List;

public class MapSurfaceView extends View {
    private final d baseMap = new d();
    public final List<Object> overlays = new ArrayList<>();

    public MapSurfaceView(Context context) {
        super(context);
    }

    public d getBaseMap() {
        return baseMap;
    }

    public void addOverlay(Object overlay) {
        overlays.add(overlay);
    }

    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
    }
}
