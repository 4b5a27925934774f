// Stand-in for the Baidu map and search SDK, which no registry serves.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's PoiInfo: a place with its address and position.
 */
public class PoiInfo {
	public String address;
	public LatLng location;
}
