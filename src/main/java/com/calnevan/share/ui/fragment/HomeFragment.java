/*
 * Shows the share list for the current city, with a header of featured users and an advert
 * slideshow. Both views go through request(), which posts to the server and branches on the
 * reply's "op" field: 601 fills the header, any other op fills the share list. curr_type is shared
 * state: 0 means a first load or refresh, 1 means load more. It decides whether the list is
 * replaced or appended to, which way paging runs, and which spinner finishRefresh stops. The
 * fragment listens on EventBus between onCreateView and onDestroyView for location results and
 * loads a city when none has been chosen yet.
 */
package com.calnevan.share.ui.fragment;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.AppDefine;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.LocationItem;
import com.calnevan.share.commondb.ListITEM;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.event.ShareEvent;
import com.calnevan.share.event.SlideShowBean;
import com.calnevan.share.model.DvModel;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.MomentsActivity;
import com.calnevan.share.ui.SearchActicity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.ui.self.FriendListActivity;
import com.calnevan.share.utils.NetworkStateManager;
import com.calnevan.share.utils.PreferencesUtils;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 首页：当前城市的分享列表（op 611），头部广告轮播与达人（op 601），下拉刷新、上拉加载
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Page size sent with each share request. A reply shorter than this means the last page has
	 * been reached.
	 */
	private static final int PAGE_SIZE = 10;
	public TextView title_bar_city_name;
	/** 1 无网络，2 加载失败 */
	public int curr_err_type;
	public PullListView lv_main;
	/**
	 * Backs the ListITEM adapter; every change to it is followed by notifyDataSetChanged.
	 */
	public List<GoodsEntity> list_items = new ArrayList<GoodsEntity>();
	/** 0 首次加载或刷新，1 加载更多 */
	public int curr_type;
	public List<DvModel> listUserEntities = new ArrayList<DvModel>();
	private PullToRefreshLayout refreshLayout;
	private TextView failView;
	private ListITEM adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		title_bar_city_name = (TextView) view.findViewById(R.id.title_bar_city_name);
		title_bar_city_name.setOnClickListener(this);
		view.findViewById(R.id.home_search).setOnClickListener(this);
		view.findViewById(R.id.home_moments).setOnClickListener(this);
		failView = (TextView) view.findViewById(R.id.home_fail);
		failView.setOnClickListener(this);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.home_refresh);
		lv_main = (PullListView) view.findViewById(R.id.lv_main);
		lv_main.initHeadViewAndFootView(true);
		// The adapter is given the last location saved in preferences, which is null when none was
		// ever stored.
		adapter = new ListITEM(getActivity(), list_items, PreferencesUtils.getLocationInfo(getActivity()));
		lv_main.setAdapter(adapter);
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof GoodsEntity) {
					GoodsEntity goods = (GoodsEntity) item;
					Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
					intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMHOME);
					// userId is held as text and parsed here, so a non-numeric id throws
					// NumberFormatException.
					intent.putExtra("userId", Integer.valueOf(goods.userId));
					intent.putExtra("shareId", goods.shareId);
					startActivity(intent);
				}
			}
		});
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// The list is cleared and the adapter notified at once so old rows disappear
				// during the refresh. curr_type is reset to 0 before initData so the request asks
				// for the newest page.
				list_items.clear();
				adapter.notifyDataSetChanged();
				curr_type = 0;
				showCityChooseData();
				initData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// With curr_type 1, initData pages backwards from the id of the last loaded item.
				curr_type = 1;
				initData();
			}
		});
		// Registration lets onEventMainThread receive ShareEvent on the main thread. It is undone
		// in onDestroyView.
		EventBus.getDefault().register(this);
		// When the app already has a location the list loads at once; otherwise it waits for a
		// location event.
		if (!CustomApplication.getInstance().CurrentLocationIsEmpty()) {
			loadCity(CustomApplication.getInstance().CurrentLocation);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/** 定位结果：还没有选定城市时，首页以此为当前城市 */
	public void onEventMainThread(ShareEvent event) {
		// Only events with message 2, a non-null location and a true status are used.
		if (event.getMessage() == 2 && event.location != null && event.location.status) {
			// The app-wide location is always updated. The city is reloaded only when the user has
			// not chosen one on MainActivity.
			CustomApplication.getInstance().CurrentLocation = event.location;
			if (TextUtils.isEmpty(((MainActivity) getActivity()).curr_check_city)) {
				loadCity(event.location);
			}
		}
	}

	/**
	 * Records the city on MainActivity, so the fragment must be hosted by MainActivity, and a
	 * later location event will not replace the city.
	 */
	private void loadCity(LocationItem location) {
		((MainActivity) getActivity()).curr_check_city = location.sCityName;
		title_bar_city_name.setText(location.sCityName);
		list_items.clear();
		curr_type = 0;
		showCityChooseData();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_city_name:
			// Started from the activity rather than the fragment, so the chosen city is delivered
			// to MainActivity's onActivityResult under REQUEST_CHANGE_PLACE.
			getActivity().startActivityForResult(new Intent(getActivity(), FriendListActivity.class), MainActivity.REQUEST_CHANGE_PLACE);
			break;
		case R.id.home_search:
			startActivity(new Intent(getActivity(), SearchActicity.class));
			break;
		case R.id.home_moments:
			startActivity(new Intent(getActivity(), MomentsActivity.class));
			break;
		// Tapping the failure text retries in the same way as a pull-to-refresh.
		case R.id.home_fail:
			list_items.clear();
			curr_type = 0;
			showCityChooseData();
			initData();
			break;
		}
	}

	public void showGetDataFailView(int type) {
		curr_err_type = type;
		failView.setText(type == 1 ? "网络不可用，点击重试" : "数据加载失败，点击重试");
		failView.setVisibility(View.VISIBLE);
		// The whole list area is hidden. onShareData shows it again after a successful load.
		refreshLayout.setVisibility(View.GONE);
	}

	/** 当前城市的头部：广告轮播与达人 */
	public void showCityChooseData() {
		LocationItem location = CustomApplication.getInstance().CurrentLocation;
		// Without a location no request is sent, and no spinner is stopped.
		if (location == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("data", JsonHelper.getDvDataFromNetRequestInfo(location));
		request("http://api.example:10001/index.dv_list", values);
	}

	/** 当前城市的分享列表：首次与刷新取最新一页，加载更多取最后一条之前的 */
	public void initData() {
		LocationItem location = CustomApplication.getInstance().CurrentLocation;
		if (location == null) {
			return;
		}
		if (!NetworkStateManager.instance(getActivity()).isNetworkConnected()) {
			finishRefresh();
			showGetDataFailView(1);
			return;
		}
		// A first load or refresh sends id "0" with "gt". Loading more after 10 items sends the
		// tenth item's id with "lt", which asks for older shares in "desc" order.
		String lastId = curr_type == 1 && !list_items.isEmpty() ? list_items.get(list_items.size() - 1).id : "0";
		ContentValues values = new ContentValues();
		values.put("data", JsonHelper.getHomeCityRequestInfo(location.sGeoCode, "desc", curr_type == 1 ? "lt" : "gt", PAGE_SIZE, lastId, location));
		request("http://api.example:10001/share.city_list", values);
	}

	private void request(String url, ContentValues values) {
		Xutils3.HttpNetRequest(url, HttpMethod.POST, values, null, new IOxUtilsResult() {
			@Override
			public void HttpCallBack(int errno, String result) {
				// The fragment may be detached before the reply arrives; without an activity, no
				// view is touched.
				if (getActivity() == null) {
					return;
				}
				if (errno != 0) {
					finishRefresh();
					showGetDataFailView(2);
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					String data = json.getString("data");
					// A non-zero code, an empty data field or the text "null" all count as empty.
					// That result goes through the normal path, so it shows as an empty list
					// rather than the failure view.
					boolean empty = json.getInt("code") != 0 || TextUtils.isEmpty(data) || data.equals("null");
					if (json.getInt("op") == 601) {
						onDvData(empty ? new ArrayList<DvModel>() : JSONArray.parseArray(data, DvModel.class));
					} else {
						onShareData(empty ? new JSONArray() : JSONArray.parseArray(data));
					}
				} catch (JSONException e) {
					finishRefresh();
					showGetDataFailView(2);
				}
			}
		});
	}

	private void onDvData(List<DvModel> dvs) {
		for (DvModel dv : dvs) {
			// The comma-separated photo string becomes a fixed-size list; an empty string becomes
			// an empty list.
			dv.dvPhotoList = TextUtils.isEmpty(dv.getPhotos()) ? new ArrayList<String>() : Arrays.asList(dv.getPhotos().split(","));
		}
		listUserEntities.clear();
		listUserEntities.addAll(dvs);
		SlideShowBean bean = new SlideShowBean();
		bean.pictures = TextUtils.isEmpty(AppDefine.HOME_ADV_URI) ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(AppDefine.HOME_ADV_URI.split(",")));
		bean.handler = new Handler();
		bean.delayTime = 5000;
		lv_main.initData(bean, listUserEntities, PreferencesUtils.getLocationInfo(getActivity()));
	}

	private void onShareData(JSONArray array) {
		// On a first load or refresh the page replaces the list; on load more it is appended.
		if (curr_type == 0) {
			list_items.clear();
		}
		for (int i = 0; i < array.size(); i++) {
			com.alibaba.fastjson.JSONObject row = array.getJSONObject(i);
			String photos = row.getString("photos");
			List<String> photoList = TextUtils.isEmpty(photos) ? new ArrayList<String>() : Arrays.asList(photos.split(","));
			GoodsEntity goods = new GoodsEntity(row.getString("faceUri"), row.getString("content"), row.getString("cityName"),
					row.getString("geoCode"), row.getString("geoLat"), row.getString("geoLng"), row.getString("dataId"),
					row.getString("userId"), row.getString("nComment"), row.getString("nPraise"), row.getString("nForward"),
					row.getString("nPic"), row.getString("sex"), row.getString("status"), row.getString("timeIn"),
					row.getString("typeValue"), row.getString("nReported"), row.getString("name"), photoList, photos);
			goods.shareId = row.getIntValue("shareId");
			goods.birthday = row.getLongValue("birthday");
			list_items.add(goods);
		}
		// A full page of 10 keeps pull-up enabled. For example, 7 rows turn it off and show the
		// no-more text, or the nothing-nearby text if the list is still empty.
		lv_main.setPullUpEnable(array.size() >= PAGE_SIZE);
		if (array.size() < PAGE_SIZE) {
			lv_main.setOnLoadDataFail(list_items.isEmpty() ? "附近还没有分享" : "没有更多了");
		}
		failView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		finishRefresh();
	}

	/**
	 * Stops whichever spinner matches curr_type, so curr_type must still hold the value used for
	 * the request that just ended.
	 */
	private void finishRefresh() {
		if (curr_type == 1) {
			refreshLayout.loadMoreFinish(true);
		} else {
			refreshLayout.refreshFinish(true);
		}
	}
}
