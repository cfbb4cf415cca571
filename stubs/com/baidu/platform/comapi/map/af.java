/* Stand-in for the Baidu map SDK (not served by any registry): a track: its points in Mercator metres, its
 * styles, and whether the map follows it. */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class af {
    public final ao line;
    public aq style;
    public List<GeoPoint> points;
    public boolean c;

    public af(ao line) {
        this.line = line;
    }

    public void a(List<GeoPoint> points) {
        this.points = points;
    }

    public void a(aq style) {
        this.style = style;
    }
}
