// Stand-in for the Baidu map and search SDK, which no registry serves.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of a point and the
 * places near it.
 */
public class ReverseGeoCodeResult extends SearchResult {
	String address;
	List<PoiInfo> poiList;

	public String getAddress() {
		return address;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
