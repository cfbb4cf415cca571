/* Stand-in for the Baidu map SDK (not served by any registry): the texture-backed map view; it holds
 * its overlays as the surface view does. */
package com.baidu.platform.comapi.map;

import android.content.Context;

public class MapTextureView extends MapSurfaceView {
    public MapTextureView(Context context) {
        super(context);
    }
}
