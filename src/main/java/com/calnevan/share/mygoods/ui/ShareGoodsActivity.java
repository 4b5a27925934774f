/*
 * Shows a paged list of the current user's completed shares, fetched from the server as op 162.
 * initData binds the adapter and requests the first page with cursor 0 and "gt". The callback
 * turns each returned item into a GoodsEntity, appends it to goodsEntities and uses the page size
 * of 8 to decide whether pull-up loading stays enabled. A pull-up calls LoadMoreData, which sends
 * the last loaded item's id with "lt". The isFirstLoad and isLoadingMore flags, shared by the
 * callback and the listeners, choose how failures are shown and stop overlapping requests.
 */
package com.calnevan.share.mygoods.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.DataUtil;
import com.calnevan.share.utils.HighLightTextUtils;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * 已分享的物品
 */
public class ShareGoodsActivity extends BaseActivity {
	private View rootView;
	private PullListView listView;
	private PullToRefreshLayout mRefreshLayout;
	/**
	 * Set by the callback: true once a first page with data or code -1300 arrives, false when the
	 * first load fails.
	 */
	public boolean isFirstLoadSuccess;
	/**
	 * Stays true until a first page with data arrives or LoadMoreData runs. While true, failures
	 * replace the list with a message instead of showing a toast.
	 */
	private boolean isFirstLoad = true;
	/**
	 * True only when the last page held at least 8 items, so a non-empty goodsEntities is
	 * guaranteed whenever it is true.
	 */
	private boolean hasMoreData;
	/**
	 * Set in onLoadMore and cleared at the start of every callback, so only one load-more request
	 * is in flight.
	 */
	private boolean isLoadingMore;
	/**
	 * Backing list for the adapter and for click lookups. The shown code only appends to it, in
	 * server order.
	 */
	private List<GoodsEntity> goodsEntities = new ArrayList<GoodsEntity>();
	private MyAdpter adapter;
	public GoodsEntity lastEntity;


	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_tab, null);
		listView = (PullListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
		// Pull-down is disabled, which matches the empty onRefresh below.
		listView.setPullDownEnable(false);
		initListener();
		tv_pager_name.setText("分享完成");
		return view;
	}

	@Override
	public void initData() {
		adapter = new MyAdpter();
		listView.setAdapter(adapter);
		// Pull-up stays off until a response shows a full page.
		listView.setPullUpEnable(false);


		getDataFromNet(0, "gt");

	}

	/**
	 * 请求获取数据(我的物品->我已分享的物品->根据物品id)
	 *
	 * @param lastIndex 上一页最后一条数据的id
	 * @param type "gt" 或 "lt"
	 */
	private void getDataFromNet(int lastIndex, String type) {
		ContentValues values = new ContentValues();
		// The 8 here must match the "< 8" last-page check in the callback, or paging stops early
		// or never stops.
		String jsonRequestStr = JsonHelper.getCommonListInfoRequestInfo(162, "desc", type, 8, lastIndex);
		values.put("data", jsonRequestStr);
		HttpRequest("http://share.example:10001/user.get_complete_list", HttpMethod.POST, values, null);
	}

	private void HttpRequest(String sUrl, HttpMethod post, ContentValues postContentValues, ContentValues getContentValues) {
		Xutils3.HttpNetRequest(sUrl, post, postContentValues, getContentValues, new IOxUtilsResult() {
			@Override
			public void HttpCallBack(int statusCode, String str) {
				// Cleared before any branch runs, so every outcome, including errors, allows the
				// next load-more.
				isLoadingMore = false;
				// Only status 0 goes on to JSON parsing. Any other status counts as a network
				// failure, and str is appended to the toast.
				if (statusCode == 0) {
					Log.e("onSuccess------------------------", "str:" + str);
					try {
						JSONObject json = new JSONObject(str);
						//解析json
						switch (json.getInt("op")) {
							case 162://我已分享的物品
								if (json.getInt("code") == 0) {
									String data = json.getString("data");
									// An empty string and the literal text "null" both mean no
									// items and go to the no-data branch.
									if (!TextUtils.isEmpty(data) && !data.equals("null")) {
										JSONArray parseArray = JSONArray.parseArray(json.getString("data"));
										for (int i = 0; i < parseArray.size(); i++) {
											com.alibaba.fastjson.JSONObject jsonObject = parseArray.getJSONObject(i);

											String photos4String = jsonObject.getString("photos");
											// The comma-separated photo string is kept both as a
											// list and raw. getView shows element 0 as the
											// thumbnail.
											List<String> photos4List = Arrays.asList(photos4String.split(","));
											String faceUri4 = jsonObject.getString("faceUri");
											String content4 = jsonObject.getString("content");
											String cityName4 = jsonObject.getString("cityName");
											String geoCode4 = jsonObject.getString("geoCode");
											String geoLat4 = jsonObject.getString("geoLat");
											String geoLng4 = jsonObject.getString("geoLng");
											String dataId = jsonObject.getString("dataId");
											String userId = jsonObject.getString("userId");
											String nComment = jsonObject.getString("nComment");
											String nPraise = jsonObject.getString("nPraise");
											String nForward = jsonObject.getString("nForward");
											String nPic = jsonObject.getString("nPic");
											String sex = jsonObject.getString("sex");
											String status = jsonObject.getString("status");
											String timeIn = jsonObject.getString("timeIn");
											String typeValue = jsonObject.getString("typeValue");
											String nReported = jsonObject.getString("nReported");
											String name2 = jsonObject.getString("name");
											// getLongValue and getIntValue give 0 for a missing
											// field, and getView shows a birthday of 0 as age
											// "99".
											long birthday = jsonObject.getLongValue("birthday");
											int nStarByRecv = jsonObject.getIntValue("nStarByRecv");
											GoodsEntity info4 = new GoodsEntity(faceUri4, content4, cityName4, geoCode4, geoLat4, geoLng4, dataId, userId, nComment, nPraise, nForward,
												nPic, sex, status, timeIn, typeValue, nReported, name2, photos4List, photos4String);
											// These two fields are set after construction because
											// the constructor does not take them.
											info4.nStarByRecv=nStarByRecv;
											info4.birthday=birthday;

											goodsEntities.add(info4);


										}

										// A short page marks the end. For example, 5 items set
										// hasMoreData false and disable pull-up, while 8 items
										// keep it enabled.
										if (parseArray.size() < 8) {
											hasMoreData = false;
											listView.setPullUpEnable(false);
										} else {
											hasMoreData = true;
											listView.setPullUpEnable(true);
										}
										// The first page with data removes the loading footer and
										// clears isFirstLoad, so later empty pages only show a
										// toast.
										if (isFirstLoad) {
											listView.removeFooterView(listView.loadMoreView);
											isFirstLoad = false;
											isFirstLoadSuccess = true;
											isFirstLoadSuccess = true;
										}
										adapter.notifyDataSetChanged();

									} else {
										// With no items, a later page shows a "no more data"
										// toast, and the first load shows the empty placeholder in
										// the list.
										if (!isFirstLoad) {
											Toast.makeText(ShareGoodsActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
										} else {
											listView.setOnLoadDataFail("赶快去分享物品吧");
										}
										hasMoreData = false;
										listView.setPullUpEnable(false);
									}


								} else if (json.getInt("code") == -1300) {
									// Code -1300 is handled only on the first load, which shows
									// the same empty placeholder. On later pages it is silently
									// ignored.
									if (isFirstLoad) {
										isFirstLoadSuccess = true;
										listView.setPullUpEnable(false);

										listView.setOnLoadDataFail("赶快去分享物品吧");
									}

								} else if (json.getInt("code") == -10) {
									// Code -10 sends the user to login and closes this screen.
									Toast.makeText(ShareGoodsActivity.this, "需登录!", Toast.LENGTH_LONG).show();
									startActivity(new Intent(ShareGoodsActivity.this, LoginActivity.class));
									finish();
								} else {
									// Other codes leave isFirstLoad true, so the next response is
									// still treated as the first load.
									if (isFirstLoad) {
										isFirstLoadSuccess = false;
										listView.setPullUpEnable(false);

										listView.setOnLoadDataFail("数据加载失败");
									}
								}
								break;
							default:
								break;
						}
					} catch (JSONException ex) {

						// Parse errors are handled like an unknown code: a placeholder on the
						// first load, and only the stack trace afterwards.
						if (isFirstLoad) {
							isFirstLoadSuccess = false;
							listView.setPullUpEnable(false);

							listView.setOnLoadDataFail("数据加载失败");
						}
						ex.printStackTrace();
					}

				} else {

					if (isFirstLoad) {
						isFirstLoadSuccess = false;
						listView.setPullUpEnable(false);

						listView.setOnLoadDataFail("数据加载失败");
					}
					Toast.makeText(ShareGoodsActivity.this, getResources().getString(R.string.net_work_exception) + str, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShareGoodsActivity.this, GoodsDetailActivity.class);
				intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMHOME);
				// The clicked position indexes goodsEntities directly, and the entity id is parsed
				// to an Integer for the shareId extra.
				intent.putExtra("shareId", Integer.valueOf(goodsEntities.get(position).id));
				startActivity(intent);
			}
		});

		mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// Ignores pull-ups after the last page or while a request is running.
				if (hasMoreData && !isLoadingMore) {
					isLoadingMore = true;
					//获得最后一条数据id
					LoadMoreData();
					// The pull animation ends right away; it does not wait for the response.
					mRefreshLayout.refreshFinish(true);
				}
			}
		});
	}

	/**
	 * 上拉加载更多
	 */
	private void LoadMoreData() {
		int lastIndex;
		// Safe to index because hasMoreData is only true after a full page was appended.
		lastEntity = goodsEntities.get(goodsEntities.size() - 1);
		// From here on, failures no longer replace the list with a placeholder.
		isFirstLoad = false;
		// The last item's id is the cursor; with "lt" and "desc" it asks the server for the items
		// after it.
		lastIndex = Integer.valueOf(lastEntity.id);
		getDataFromNet(lastIndex, "lt");

	}

	/**
	 * 计算年龄
	 * @param tv_age
	 * @param strTime_longTime
	 *            long型时间(秒)
	 */
	private void setAge(TextView tv_age, long strTime_longTime) {

		// The server gives seconds, and Date needs milliseconds, so 1000000000 s becomes
		// 1000000000000 ms.
		Date dateTime = new Date(strTime_longTime * 1000);

		// If the age cannot be computed, the text view is cleared so a recycled row's age is not
		// shown.
		try {
			int age = DataUtil.getAge(dateTime);
			tv_age.setText(age + "");
		} catch (Exception e) {
			tv_age.setText("");
			e.printStackTrace();
		}

	}

	class MyAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 for an empty list, so the list shows no rows.
			if (goodsEntities != null && goodsEntities.size() > 0) {
				return goodsEntities.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return goodsEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; the click handler uses the position, not this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null){
				convertView = View.inflate(ShareGoodsActivity.this, R.layout.fragment_myself_goods_share_pager_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}

			GoodsEntity goodsEntity = goodsEntities.get(position);


			// split always yields at least one element, so index 0 exists even for an empty photo
			// string.
			NetImageLoader.LoadImagePic(goodsEntity.photos.get(0), holder.goods_share_iv_icon);

			holder.goods_share_tv_name.setText(goodsEntity.name);
			// A sex value of "1" shows the male block. Any other value, including null (which
			// becomes "null"), shows the female block. Both visibilities are set every time
			// because rows are recycled.
			if(TextUtils.equals(goodsEntity.sex+"","1")){
				holder.ll_woman.setVisibility(View.GONE);
				holder.ll_man.setVisibility(View.VISIBLE);
				// A birthday of 0 means none was given, and "99" is shown instead of computing an
				// age.
				if(goodsEntity.birthday==0){
					holder.tv_age_man.setText("99");
				}else{
					setAge(holder.tv_age_man,goodsEntity.birthday);
				}
			}else{
				holder.ll_woman.setVisibility(View.VISIBLE);
				holder.ll_man.setVisibility(View.GONE);
				if(goodsEntity.birthday==0){
					holder.tv_age_woman.setText("99");}
				else{
					setAge(holder.tv_age_woman,goodsEntity.birthday);
				}
			}

			// timeIn must be numeric text; Long.valueOf throws on anything else.
			holder.goods_share_tv_time.setText(CommonUtils.GetStringByLong2(Long.valueOf(goodsEntity.timeIn)));
			// Converts the int star count through a string into a float rating.
			holder.rating_bar.setRating(Float.valueOf(goodsEntity.nStarByRecv+""));

			SpannableStringBuilder  spannableString= HighLightTextUtils.highLightText(ShareGoodsActivity.this,goodsEntity.content);

			holder.goods_share_tv_content.setText(spannableString);

			return convertView;
		}

	}

	/**
	 * Holds a row's child views so getView looks each one up only when the row is first inflated.
	 */
	class ViewHolder {
		private ImageView goods_share_iv_icon;
		private TextView goods_share_tv_time;
		private TextView goods_share_tv_name;
		private TextView goods_share_tv_content;

		private ImageView goods_share_iv_sex_icon;
		private RatingBar rating_bar;

		private LinearLayout ll_man;
		private TextView tv_age_man;
		private LinearLayout ll_woman;
		private TextView tv_age_woman;


		public ViewHolder(View convertView) {

			goods_share_iv_icon = (ImageView) convertView.findViewById(R.id.goods_share_iv_icon);
			goods_share_iv_sex_icon = (ImageView) convertView.findViewById(R.id.goods_share_iv_sex_icon);
			goods_share_tv_name = (TextView) convertView.findViewById(R.id.goods_share_tv_name);
			goods_share_tv_content = (TextView) convertView.findViewById(R.id.goods_share_tv_content);
			goods_share_tv_time = (TextView) convertView.findViewById(R.id.goods_share_tv_time);
			rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);


			ll_man = (LinearLayout) convertView.findViewById(R.id.ll_man);
			tv_age_man = (TextView) convertView.findViewById(R.id.tv_age_man);
			ll_woman = (LinearLayout) convertView.findViewById(R.id.ll_woman);
			tv_age_woman = (TextView) convertView.findViewById(R.id.tv_age_woman);

		}
	}
}
