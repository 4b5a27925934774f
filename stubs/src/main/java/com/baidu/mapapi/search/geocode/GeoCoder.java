// Stand-in for the Baidu map and search SDK, which no registry serves.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu search SDK's GeoCoder. A reverse lookup answers on the main looper from
 * the system property baidu.location = "lat,lon,cityName,cityCode": the address is cityName and
 * the POI list holds that city at the asked point (at the setting's point when none is given).
 * Without a usable setting it answers RESULT_NOT_FOUND.
 */
public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		String setting = System.getProperty("baidu.location");
		String[] parts = setting == null ? new String[0] : setting.split(",");
		try {
			if (parts.length < 4 || parts[2].trim().length() == 0) {
				throw new IllegalArgumentException("baidu.location not set");
			}
			LatLng point = option != null && option.location != null ? option.location
					: new LatLng(Double.parseDouble(parts[0].trim()),
							Double.parseDouble(parts[1].trim()));
			PoiInfo poi = new PoiInfo();
			poi.address = parts[2].trim();
			poi.location = point;
			result.address = poi.address;
			result.poiList = new ArrayList<PoiInfo>();
			result.poiList.add(poi);
		} catch (IllegalArgumentException e) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		final OnGetGeoCoderResultListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	/** Releases the search instance: an answer to a later lookup is dropped. */
	public void destroy() {
		listener = null;
	}
}
