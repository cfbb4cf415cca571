/* Stand-in for the Baidu map SDK (not served by any registry): a change of the map's view (here:
 * its new centre). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
