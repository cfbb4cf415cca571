/* Stand-in for the Baidu map search SDK (not served by any registry): the geocoding search. It
 * only keeps its listener; no search is ever asked of it. */
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }
}
