// Stand-in for the Baidu map and search SDK, which no registry serves.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's GeoCodeResult. The app only reads its error.
 */
public class GeoCodeResult extends SearchResult {
}
