/* Stand-in for the Baidu map search SDK (not served by any registry): the result of a
 * coordinates-to-address search. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private String address;

    public String getAddress() {
        return address;
    }
}
