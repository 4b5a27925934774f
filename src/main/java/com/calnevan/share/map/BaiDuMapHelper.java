/*
 * Wraps the Baidu location client as a process-wide singleton. Construction registers an inner
 * listener and requests high-accuracy, GPS-enabled, bd09ll fixes every 5000 ms, including address
 * and device direction. Each fix goes to the position listener, then the coordinate listener. When
 * reverse geocoding has been enabled, each non-null fix also starts a reverse-geocode request
 * whose nearby POI list goes back to the position listener. Callers get the instance, set
 * listeners and the flag, then call startFixPosition. stopFixPosition tears everything down and
 * drops the singleton, so the next getInstance builds a fresh client.
 */
package com.calnevan.share.map;

import android.content.Context;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

public class BaiDuMapHelper {
	/**
	 * stopFixPosition resets this to null.
	 */
	private static BaiDuMapHelper baiDuMapHelper;
	private LatLng position;
	private BaiduMap map;
	private LocationClient client;
	/**
	 * This is read on every fix, so changing it takes effect from the next fix onward.
	 */
	private boolean isNeed;
	private Context context;
	private MapStatus mapStatus;
	private MapStatusUpdate msu;
	private MapStatusUpdateFactory msuFactory;
	private BitmapDescriptor bitmapDescriptor;
	private Marker marker1;
	private MyLocationConfiguration configuration;
	private List<PoiInfo> nearPositions;

	private String addrStr;
	private String province;
	private String city;
	private String district;
	private int locType;
	private float speed;
	private int satelliteNumber;
	private float direction;
	private float radius;
	private double latitude;
	private double longitude;


	public BDLocationListener myListener;

	private OnCoordinateFixFinishListener listener;
	private OnPositionFixFinishListener finishListener;

	/**
	 * @param context
	 * @Description 请求上下文
	 */
	private BaiDuMapHelper(Context context) {
		super();
		// Keeping the application context means the singleton does not hold onto an activity.
		this.context = context.getApplicationContext();
		this.init();
	}

	/**
	 * Synchronization ensures concurrent first calls create only one instance. The context passed
	 * on later calls is ignored.
	 */
	public static synchronized BaiDuMapHelper getInstance(Context context) {
		if (baiDuMapHelper == null) {
			baiDuMapHelper = new BaiDuMapHelper(context);
		}
		return baiDuMapHelper;
	}

	/**
	 * Asynchronous. On success it replaces nearPositions, hands them to the position listener and
	 * toasts the address; on a null or failed result it only toasts. Each fix runs it once
	 * setIsNeedReverseGeoCode(true) asked for it.
	 */
	private void reverseGeoCode(LatLng position) {
		// 创建地理编码检索实例
		final GeoCoder geoCoder = GeoCoder.newInstance();

		// 创建地理编码监听器
		OnGetGeoCoderResultListener listener;
		// Each call gets its own GeoCoder, which is destroyed after its reverse result arrives.
		// Overlapping requests therefore do not share one.
		listener = new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// 获取地理编码结果
				if (result != null) {
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {

					}
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// 获取反向地理编码结果
				if (result != null
						&& result.error == SearchResult.ERRORNO.NO_ERROR) {
					// The field and the listener receive the same list reference from the result.
					nearPositions = result.getPoiList();
					if (finishListener != null) {
						finishListener.onNearPositionListFix(nearPositions);
					}
					Toast.makeText(context, "位置：" + result.getAddress(),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "抱歉，未能找到结果",
							Toast.LENGTH_LONG).show();
				}
				geoCoder.destroy();
			}
		};

		// 设置地理编码检索监听者
		geoCoder.setOnGetGeoCodeResultListener(listener);

		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(position));
	}

	private void init() {
		// The constructor calls init exactly once, so both guards always take the creation branch.
		if (client == null) {
			client = new LocationClient(context.getApplicationContext());
		}
		if (myListener == null) {
			myListener = new MyBDLocationListener();
		}
		client.registerLocationListener(myListener);    //注册监听函数
		LocationClientOption locOption = new LocationClientOption();
		locOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locOption.setOpenGps(true);//可选，默认false，设置是否使用gps
		/*-1：gcj02（国测局加密经纬度坐标）；
		0：bd09（百度墨卡托坐标）；
		1 : bd09ll（百度经纬度坐标）；
		2 : bd09mc（百度米制经纬度坐标）；*/
		locOption.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		// This interval is above the 1000 ms minimum noted below. With reverse geocoding enabled,
		// a minute of tracking gives about 12 fixes and so about 12 geocode requests.
		int span = 5000;
		locOption.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		locOption.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		locOption.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
		client.setLocOption(locOption);
	}

	/**
	 * @Description 开始定位
	 */
	public void startFixPosition() {
		// After stopFixPosition, call getInstance again instead of reusing an old reference,
		// because that reference's listener is unregistered.
		client.start();
	}


	public void stopFixPosition() {
		client.unRegisterLocationListener(myListener);
		client.stop();

		listener = null;
		finishListener = null;
		baiDuMapHelper = null;
	}

	public String getPosition() {
		return null;
	}

	public void setOnPositionFixFinishListener(OnPositionFixFinishListener listener) {
		this.finishListener = listener;
	}

	public void setIsNeedReverseGeoCode(boolean isNeed) {
		this.isNeed = isNeed;
	}

	public void setOnCoordinateFixFinishListener(OnCoordinateFixFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * 实现实位回调监听
	 */
	class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The location is passed to both listeners unchecked and may be null. Only the
			// reverse-geocode step guards against null.
			if(finishListener != null){
				finishListener.onPositionFix(location);
			}
			if (listener != null) {
				listener.onCoordinateFixFinish(location);
			}
			if (isNeed && location != null) {
				reverseGeoCode(new LatLng(location.getLatitude(), location.getLongitude()));
			}


		}

	}
	/**
	 * onPositionFix fires on every fix. onNearPositionListFix fires only after a successful
	 * reverse geocode.
	 */
	public interface OnPositionFixFinishListener {
		/**
		 * @param list
		 * @Description 获取附近地址列表结果
		 */
		public void onNearPositionListFix(List<PoiInfo> list);

		/**
		 * @param bdLocation
		 * @Description 获取百度地图坐标，错误信息，速度，卫星等
		 */
		public void onPositionFix(BDLocation bdLocation);
	}

	/**
	 * This listener receives only the raw fix, with no POI callback.
	 */
	public interface OnCoordinateFixFinishListener {
		/**
		 * @param loc
		 * @Description 获取百度地图坐标
		 */
		public void onCoordinateFixFinish(BDLocation loc);
	}
}
