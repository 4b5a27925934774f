/*
 * Shows a pull-to-refresh list of goods around the stored location, fetched from a search service
 * in batches. initData sends the opening request. Pull-down resends with the first shown item's id
 * and "gt", and pull-up resends with the last item's id and "lt", all through getDataFromNet and
 * HttpRequest. One response callback reads two shared flags, isFrist for the opening load and
 * isRefresh for a pull-down, to decide where parsed entities go and which spinner to stop. The
 * adapter renders list_items and measures distances from the location read for the latest request.
 */
package com.calnevan.share.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.calnevan.share.AppDefine;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.PreferencesUtils;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * 附近物品
 * 
 */
public class NearActivityGoods extends FragmentActivity implements
		View.OnClickListener {
	private PullListView lv;
	private PullToRefreshLayout mRefreshLayout;
	private RelativeLayout btn_back;
	private boolean hasMoreData = false; // 是否还有更多数据
	/**
	 * Re-read from preferences on every request; while it is null the adapter shows 未知 instead of
	 * a distance.
	 */
	private BDLocation location;

	private TextView tv_pager_name; // 界面名称
	private Button btn_choose; // 筛选按钮
	/** 头部的高度 */
	private int ll_title_bar_height;

	/** 是否首次加载 */
	private boolean isFrist = true;
	private MyAdapter adapter;
	private GoodsEntity fristEntity;
	private GoodsEntity lastEntity;
	/**
	 * Set by the pull-down listener before its request and cleared in the callback; while true,
	 * parsed items are collected in refrEntities instead of list_items.
	 */
	private boolean isRefresh;
	private List<GoodsEntity> list_items = new ArrayList<GoodsEntity>();
	/**
	 * Holds a refresh batch so it can be inserted at the front of list_items in one step, then
	 * cleared.
	 */
	private List<GoodsEntity> refrEntities = new ArrayList<GoodsEntity>();
	/**
	 * Reassigned for each parsed item, so no two entities share one list; Arrays.asList gives a
	 * fixed-size list backed by the split array.
	 */
	private List<String> phonesUrlList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_people);

		initView();
		initData();
		initListener();
	}

	private void initView() {
		lv = (PullListView) findViewById(R.id.lv);
		mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		tv_pager_name = (TextView) findViewById(R.id.tv_pager_name);
		btn_choose = (Button) findViewById(R.id.btn_choose);
		btn_choose.setVisibility(View.GONE);
		tv_pager_name.setText("物");
	}

	/**
	 * 服务器获取数据
	 * 
	 */
	public void initData() {
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		// Both pulls stay off until the first response; the callback then turns pull-down on, and
		// turns pull-up on only for a large enough batch.
		lv.setPullUpEnable(false);
		lv.setPullDownEnable(false);
		// Page id 0 with "gt" is the opening request; the refresh listener falls back to the same
		// pair when the list is empty.
		getDataFromNet(0, "gt");
	}

	/**
	 * 服务器获取数据
	 * 
	 */
	private void getDataFromNet(int pageId, String pullType) {
		ContentValues values = new ContentValues();
		location = PreferencesUtils.getLocationInfo(this);

		// Requests 8 items per batch in "desc" order around the location; pageId is an item id
		// taken from the list, or 0.
		values.put(
				"data",
				JsonHelper.getNearGoodsRequestInfo(location,
						"desc", pullType, 8, pageId));
		HttpRequest("http://service.example:10001/search.share", HttpMethod.POST,
				values, null);
	}

	/**
	 * 服务器数据获取方法类
	 * 
	 */
	public void HttpRequest(String sUrl, HttpMethod method,
			ContentValues sPostValues, ContentValues sGetValues) {

		// Status 0 means a response body arrived; any other status takes the network-failure
		// branch, which appends str to the toast text.
		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues,
				new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int iStatus, String str) {
						if (iStatus == 0) {
							Log.e("onSuccess", "str:" + str);
							JSONObject json;
							try {
								json = new JSONObject(str);
								// Only op 201 is handled; any other op leaves the flags and
								// spinners as they are.
								switch (json.getInt("op")) {

								case 201:
									if (json.getInt("code") == 0) {
										String data = json.getString("data");
										// An empty string, the literal "null" and an empty array
										// all count as no data and take the else branch.
										if (!TextUtils.isEmpty(data)
												&& !data.equals("null")
												&& !data.equals("[]")) {
											// This array is parsed with fastjson, separately from
											// the org.json envelope above.
											JSONArray array = JSONArray
													.parseArray(data);
											for (int i = 0; i < array.size(); i++) {
												com.alibaba.fastjson.JSONObject jsonObject = array
														.getJSONObject(i);
												String photos = jsonObject
														.getString("photos");
												if (!TextUtils
														.isEmpty(photos)) {
													String[] sTmp = photos
															.split(",");
													phonesUrlList = Arrays
															.asList(sTmp);
												} else {
													phonesUrlList = new ArrayList<String>();
												}

												String faceUri = jsonObject
														.getString("faceUri");
												String content = jsonObject
														.getString("content");
												String geoCode = jsonObject
														.getString("geoCode");
												String geoLat = jsonObject
														.getString("geoLat");
												String geoLng = jsonObject
														.getString("geoLng");
												String id = jsonObject
														.getString("dataId");
												String userId = jsonObject
														.getString("userId");
												String nComment = jsonObject
														.getString("nComment");
												String nPraise = jsonObject
														.getString("nPraise");
												String sex = jsonObject
														.getString("sex");
												String timeIn = jsonObject
														.getString("timeIn");

												String name = jsonObject
														.getString("name");

												// Fields the response doesn't carry are passed as
												// empty strings; photos goes in both as the split
												// list and as the raw comma-separated string.
												GoodsEntity info = new GoodsEntity(
														faceUri, content, "",
														geoCode, geoLat,
														geoLng, id, userId,
														nComment, nPraise, "",
														"", sex, "", timeIn,
														"", "", name,
														phonesUrlList, photos);
												if (isRefresh) {
													refrEntities.add(info);
												} else {
													list_items.add(info);
												}
											}

											if (!isRefresh) {
												// The threshold is 5 even though 8 are requested: a
												// batch of 6 keeps pull-up on, a batch of 4 turns it
												// off. Refresh batches leave it alone.
												if (array.size() >= 5) {
													hasMoreData = true;
													lv.setPullUpEnable(true);
												} else {
													hasMoreData = false;
													lv.setPullUpEnable(false);
												}
											}

											// The opening load has no spinner to stop; it removes
											// the list's load-more footer and enables pull-down.
											if (isFrist) {
												isFrist = false;
												lv.removeFooterView(lv.loadMoreView);
												lv.setPullDownEnable(true);
											} else if (isRefresh) {
												isRefresh = false;
												mRefreshLayout
														.refreshFinish(true);
												// Example: list [10, 9] plus refresh batch [12, 11]
												// gives [12, 11, 10, 9], with the batch kept in the
												// order the server sent it.
												list_items.addAll(0, refrEntities);
												refrEntities.clear();
											} else {
												mRefreshLayout
														.loadMoreFinish(true);
											}
											adapter.notifyDataSetChanged();

										} else {
											// No items came back: only the flags and spinners are
											// settled, and list_items is unchanged.
											if (isFrist) {
												isFrist = false;
												lv.removeFooterView(lv.loadMoreView);
												lv.setPullDownEnable(true);
											} else if (isRefresh) {
												isRefresh = false;
												mRefreshLayout
														.refreshFinish(true);
												Toast.makeText(
														NearActivityGoods.this,
														"没有新消息了", 0).show();
											} else {
												mRefreshLayout
														.loadMoreFinish(true);
												// An empty load-more turns pull-up off, so no
												// further pages are offered.
												lv.setPullUpEnable(false);
												Toast.makeText(
														NearActivityGoods.this,
														"没有更多消息了",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									} else if (json.getInt("code") == -1) {
										// Code -1 only settles the active spinner; on a refresh it
										// also tells the user there is nothing new.
										if (isRefresh) {
											Toast.makeText(
													NearActivityGoods.this,
													"没有更新数据哟", 0).show();
											isRefresh = false;
											mRefreshLayout.refreshFinish(true);
										} else {
											mRefreshLayout.loadMoreFinish(true);
										}
									} else {
										// Any other code on the opening load shows a failure text
										// in the list and turns both pulls off; the server's
										// message is added to the toast.
										if (isFrist) {
											lv.setOnLoadDataFail("获取数据失败");
											lv.setPullDownEnable(false);
											lv.setPullUpEnable(false);
										}
										Toast.makeText(
												NearActivityGoods.this,
												"获取数据失败!"
														+ json.getString("message"),
												Toast.LENGTH_LONG).show();
										if (isRefresh) {
											isRefresh = false;
											mRefreshLayout.refreshFinish(true);
										} else {
											mRefreshLayout
													.loadMoreFinish(true);
										}
									}

									break;

								default:
									break;
								}
							} catch (JSONException e) {
								// A malformed response is handled like a server error code, except
								// that no toast is shown.
								if (isFrist) {
									lv.setOnLoadDataFail("json数据解析异常");
									lv.setPullDownEnable(false);
									lv.setPullUpEnable(false);
								}
								if (isRefresh) {
									isRefresh = false;
									mRefreshLayout.refreshFinish(true);
								} else {
									mRefreshLayout.loadMoreFinish(true);
								}
								e.printStackTrace();
							}
						} else {
							// A network failure on the first load likewise locks both pulls. Later
							// failures only end the refresh or load-more spinner.
							if (isFrist) {
								lv.setOnLoadDataFail("网络异常");
								lv.setPullDownEnable(false);
								lv.setPullUpEnable(false);
							} else if (isRefresh) {
								isRefresh = false;
								mRefreshLayout.refreshFinish(true);
							} else {
								mRefreshLayout.loadMoreFinish(true);
							}
							Toast.makeText(
									NearActivityGoods.this,
									getResources().getString(
											R.string.net_work_exception) + str,
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	public void initListener() {
		btn_back.setOnClickListener(this);

		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						// 下拉刷新操作
						isRefresh = true;
						// With items present, the first item's id is sent with "gt"; dataId must
						// parse as an int or Integer.valueOf throws NumberFormatException.
						if (list_items != null && list_items.size() > 0) {
							fristEntity = list_items.get(0);
							getDataFromNet(Integer.valueOf(fristEntity.id),
									"gt");
						} else {
							getDataFromNet(0, "gt");
						}

					}

					// This is only reachable once pull-up is on, which happens only after a
					// non-refresh batch of 5 or more, so list_items has a last element here.
					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						// 加载操作
						lastEntity = list_items.get(list_items.size() - 1);
						getDataFromNet(Integer.valueOf(lastEntity.id), "lt");
					}

				});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NearActivityGoods.this,
						GoodsDetailActivity.class);
				intent.putExtra(GoodsDetailActivity.FROM,
						GoodsDetailActivity.FROMHOME);
				// The clicked item's id is parsed as an int for the detail screen, and position
				// indexes list_items directly.
				intent.putExtra("shareId",
						Integer.valueOf(list_items.get(position).id));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button is the only view registered with this listener.
		case R.id.btn_back:
			finish();
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports 0 when list_items is null, so the list can be bound before any data arrives.
			return (list_items != null && list_items.size() > 0) ? list_items
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is offered; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = View.inflate(NearActivityGoods.this,
						R.layout.fragment_near_goods_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GoodsEntity info = list_items.get(position);

			// Only the first photo is shown; without photos the icon is cleared so a recycled row
			// doesn't keep an earlier image.
			if (info.photos != null && !info.photos.isEmpty()) {
				NetImageLoader.LoadImagePic(info.photos.get(0), holder.goods_iv_icon);
			} else {
				holder.goods_iv_icon.setImageDrawable(null);
			}

			holder.goods_tv_describe.setText(info.content);
			if (location != null) {
				// geoLng and geoLat must parse as doubles. The whole-number distance is divided by
				// 1000 and shown with a KM suffix, so 2345 becomes 2.345KM.
				int distance =(int) AppDefine.getDistance(location.getLongitude(), location.getLatitude(), Double.valueOf(info.geoLng), Double.valueOf(info.geoLat));
				float km = distance / 1000f;
				holder.goods_tv_distance.setText(km+"KM");
			}else{
				holder.goods_tv_distance.setText("未知");
			}
			// timeIn must parse as a long, or Long.valueOf throws NumberFormatException while the
			// row is drawn.
			String time = CommonUtils.getInterval(Long.valueOf(info.timeIn));
			holder.goods_tv_update_time.setText(time);

			return convertView;
		}

	}

	/**
	 * Caches the row's four child views once per inflated row, so getView doesn't look them up on
	 * every bind.
	 */
	class ViewHolder {
		private ImageView goods_iv_icon;
		private TextView goods_tv_describe;
		private TextView goods_tv_distance;
		private TextView goods_tv_update_time;

		public ViewHolder(View view) {
			goods_iv_icon = (ImageView) view.findViewById(R.id.goods_iv_icon);
			goods_tv_describe = (TextView) view
					.findViewById(R.id.goods_tv_describe);
			goods_tv_distance = (TextView) view
					.findViewById(R.id.goods_tv_distance);
			goods_tv_update_time = (TextView) view
					.findViewById(R.id.goods_tv_update_time);

		}
	}
}
