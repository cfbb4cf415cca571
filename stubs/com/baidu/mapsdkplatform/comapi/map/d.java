/* Stand-in for the Baidu map SDK (not served by any registry): the base map behind a map view. */
package com.baidu.mapsdkplatform.comapi.map;

public class d {
}
