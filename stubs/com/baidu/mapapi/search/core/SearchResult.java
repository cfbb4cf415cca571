/* Stand-in for the Baidu map search SDK (not served by any registry): the base of a search
 * result, with its error state. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error;
}
