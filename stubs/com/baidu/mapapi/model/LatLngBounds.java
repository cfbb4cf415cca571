/* Stand-in for the Baidu map SDK (not served by any registry): the bounds that a set of points spans. */
package com.baidu.mapapi.model;

public class LatLngBounds {

    public static final class Builder {
        private double north = -90, south = 90, east = -180, west = 180;

        public Builder include(LatLng point) {
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            east = Math.max(east, point.longitude);
            west = Math.min(west, point.longitude);
            return this;
        }
    }
}
