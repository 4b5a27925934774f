/*
 * Shows the current user's received goods as a paged list. initData sends the first request with
 * id 0 and "gt". Each pull-up sends the id of the last loaded record with "lt". Every reply goes
 * through one callback that turns op 161 records into GoodsEntity objects, appends them to
 * goodsEntities and refreshes MyAdpter. The flags hasMoreData, isLoadingMore and isFirstLoad are
 * shared by the pull-up listener and the callback; they decide whether another page may be
 * requested and whether an error appears inside the list or as a toast. A row's confirm button
 * opens EvaluateActivity for a result, and a successful evaluation marks that entity received with
 * status 40.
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
import android.widget.RelativeLayout;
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
import com.calnevan.share.ui.myself.EvaluateActivity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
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
 * 类别：类别之“收到物品”
 * 
 */
public class RecvGoodsActivity extends BaseActivity {
	/**
	 * Stays true until the first page yields data or a load-more starts. While it is true,
	 * failures are shown inside the list instead of as a toast.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Set from the size of the last page: a full page of 8 means another page may exist. Pull-up
	 * loading runs only while this is true.
	 */
	private boolean hasMoreData;
	/**
	 * Blocks overlapping load-more requests. It is set in onLoadMore and cleared as soon as the
	 * callback runs.
	 */
	private boolean isLoadingMore;
	/**
	 * True once the first page loads or the server reports an empty list; false after a first-load
	 * failure.
	 */
	public boolean isFirstLoadSuccess;

	private PullListView listView;
	private PullToRefreshLayout mRefreshLayout;

	/**
	 * Backing list for MyAdpter. Entries are only appended, in reply order, and are never removed
	 * in this class.
	 */
	private List<GoodsEntity> goodsEntities = new ArrayList<GoodsEntity>();
	private MyAdpter adapter;

	private View rootView;

	
	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_tab, null);
		listView = (PullListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
		// Pull-down is off and onRefresh is empty, so the list can only grow by pulling up.
		listView.setPullDownEnable(false);
		initListener();
		tv_pager_name.setText("收到物品");
		return view;
	}

	@Override
	public void initData() {
		adapter = new MyAdpter();
		listView.setAdapter(adapter);
		// Pull-up starts disabled and is enabled only after a full page arrives.
		listView.setPullUpEnable(false);
		getDataFromNet(0, "gt");
	}

	@Override
	public void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RecvGoodsActivity.this, GoodsDetailActivity.class);
				//标识 进入详情的是首页
				intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMHOME);
				// dataId is held as a string and is parsed to an int for the extra.
				intent.putExtra("shareId", Integer.valueOf(goodsEntities.get(position).id));
				startActivity(intent);
			}
		});

		mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Both checks are needed. hasMoreData stops requests after a short or empty page,
				// and isLoadingMore stops a second request while one is still in flight.
				if (hasMoreData && !isLoadingMore) {
					isLoadingMore = true;
					LoadMoreData();
					mRefreshLayout.refreshFinish(true);
				}
			}
		});
	}

	/**
	 * 从服务器获取数据
	 * 
	 * @param id
	 *            最后一条记录的编号
	 * @param pt
	 *            "gt" 或 "lt"
	 */
	private void getDataFromNet(int id, String pt) {
		ContentValues paramsContentValues = new ContentValues();
		// The 8 sent here must stay equal to the 8 in the callback's short-page check, or paging
		// stops too early or never stops.
		paramsContentValues.put("data", JsonHelper.getCommonListInfoRequestInfo(161, "desc", pt, 8, id));
		HttpRequest("http://api.example:10001/user.get_recv_list", HttpMethod.POST, paramsContentValues, null);
	}

	/**
	 * 上拉加载更多
	 */
	private void LoadMoreData() {
		// The last appended entity anchors the next page. For example, if the last loaded dataId
		// is 120, the request carries id 120 with "lt".
		lastEntity = goodsEntities.get(goodsEntities.size() - 1);
		// Cleared before sending so the reply is handled as a later page: errors become toasts and
		// the footer is not removed again.
		isFirstLoad = false;
		getDataFromNet(Integer.valueOf(lastEntity.id), "lt");
	}

	/**
	 * 
	 * @param sUrl
	 * @param method
	 * @param postContentValues
	 * @param getContentValues
	 */
	private void HttpRequest(String sUrl, org.xutils.http.HttpMethod method, ContentValues postContentValues, final ContentValues getContentValues) {
		Xutils3.HttpNetRequest(sUrl, method, postContentValues, getContentValues, new IOxUtilsResult() {

			@Override
			public void HttpCallBack(int Code, String msg) {
				// Reset before anything is parsed, so every outcome, including a failed request or
				// bad JSON, frees the next pull-up.
				isLoadingMore = false;
				if (Code == 0) {
					Log.e("onSuccess", "str:" + msg);
					try {
						JSONObject json = new JSONObject(msg);
						int op = json.getInt("op");
						switch (op) {
						case 161:// 收到物品列表
							if (json.getInt("code") == 0) {// 请求成功
								String data = json.getString("data");
								// A data value that is missing, empty or the literal text "null"
								// is handled as "no more records".
								if (!TextUtils.isEmpty(data) && !data.equals("null")) {
									JSONArray array = JSONArray.parseArray(data);
									for (int i = 0; i < array.size(); i++) {
										com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
										String photos = jsonObject.getString("photos");
										// Splitting "a.jpg,b.jpg" gives two URLs in the same
										// order. Both the list and the raw string are passed to
										// GoodsEntity.
										List<String> phonesUrlList = Arrays.asList(photos.split(","));
										// 头像
										String faceUri = jsonObject.getString("faceUri");
										String content = jsonObject.getString("content");
										String cityName = jsonObject.getString("cityName");
										String geoCode = jsonObject.getString("geoCode");
										String geoLat = jsonObject.getString("geoLat");
										String geoLng = jsonObject.getString("geoLng");
										// 记录编号
										String id = jsonObject.getString("dataId");
										// 用户ID
										String userId = jsonObject.getString("userId");
										String nComment = jsonObject.getString("nComment");
										String nPraise = jsonObject.getString("nPraise");
										String nForward = jsonObject.getString("nForward");
										String nPic = jsonObject.getString("nPic");
										String sex = jsonObject.getString("sex");
										String status = jsonObject.getString("status");
										String timeIn = jsonObject.getString("timeIn");
										// 收赠物品种类
										String typeValue = jsonObject.getString("typeValue");
										String nReported = jsonObject.getString("nReported");
										// 受赠人名称
										String name = jsonObject.getString("name");
										// getLongValue gives 0 when birthday is absent, and
										// getView shows that 0 as the placeholder age.
										long birthday = jsonObject.getLongValue("birthday");
										GoodsEntity info = new GoodsEntity(faceUri, content, cityName, geoCode, geoLat, geoLng, id, userId, nComment, nPraise, nForward, nPic, sex, status, timeIn, typeValue, nReported, name, phonesUrlList, photos);
										info.birthday = birthday;
										goodsEntities.add(info);
									}
									// Fewer than 8 items marks the last page. For example, a page
									// of 8 enables pull-up, and a page of 5 disables it.
									if (array.size() < 8) {
										hasMoreData = false;
										listView.setPullUpEnable(false);
									} else {
										hasMoreData = true;
										listView.setPullUpEnable(true);
									}
									// The footer is removed and the first-load flag cleared only
									// after the first page that contains data.
									if (isFirstLoad) {
										listView.removeFooterView(listView.loadMoreView);
										isFirstLoad = false;
										isFirstLoadSuccess = true;
										isFirstLoadSuccess = true;
									}
									adapter.notifyDataSetChanged();
								} else {
									// For empty data, a later page only shows a toast, while the
									// first page shows the message inside the list.
									if (!isFirstLoad) {
										Toast.makeText(RecvGoodsActivity.this, "暂时没有更多信息", Toast.LENGTH_SHORT).show();
									} else {
										listView.setOnLoadDataFail("数据加载失败");
									}
									hasMoreData = false;
									listView.setPullUpEnable(false);
								}
							} else if (json.getInt("code") == -1300) {// 收到物品列表为空
								hasMoreData = false;
								listView.setPullUpEnable(false);
								if (isFirstLoad) {
									isFirstLoadSuccess = true;
									listView.setPullUpEnable(false);
									listView.setOnLoadDataFail("还没有人送你物品哟");
								} else {
									Toast.makeText(RecvGoodsActivity.this, "暂时没有更多信息", Toast.LENGTH_SHORT).show();
								}
							} else if (json.getInt("code") == -10) {
								Toast.makeText(RecvGoodsActivity.this, "需登录!", Toast.LENGTH_LONG).show();
								startActivity(new Intent(RecvGoodsActivity.this, LoginActivity.class));
								finish();
							} else {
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
					} catch (JSONException e) {
						if (isFirstLoad) {
							isFirstLoadSuccess = false;
							listView.setPullUpEnable(false);
							listView.setOnLoadDataFail("数据加载失败");
						}
						e.printStackTrace();
					}
				} else {
					if (isFirstLoad) {
						isFirstLoadSuccess = false;
						listView.setPullUpEnable(false);
						listView.setOnLoadDataFail("数据加载失败");
					}
					Toast.makeText(RecvGoodsActivity.this, getResources().getString(R.string.net_work_exception), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Reads goodsEntities directly, so notifyDataSetChanged must follow any change to the list or
	 * to an entity's status.
	 */
	class MyAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 when the list is null or empty.
			if (goodsEntities != null && goodsEntities.size() > 0) {
				return goodsEntities.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return goodsEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is only the position; click handling looks entities up by position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag. Every branch below therefore
			// sets each view's visibility itself, or a recycled row would keep its old state.
			if (convertView == null) {
				convertView = View.inflate(RecvGoodsActivity.this, R.layout.fragment_myself_goods_recieve_pager_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final GoodsEntity goodsEntity = goodsEntities.get(position);
			// The first photo URL becomes the row's thumbnail.
			NetImageLoader.LoadImagePic(goodsEntity.photos.get(0), holder.goods_recieve_iv_icon);

			// 性别
			if (TextUtils.equals(goodsEntity.sex + "", "1")) {
				// 男
				holder.ll_woman.setVisibility(View.GONE);
				// Sex is compared as text, so only "1" selects the male block; any other value
				// selects the female block.
				holder.ll_man.setVisibility(View.VISIBLE);
				// A birthday of 0 shows "99" instead of a computed age.
				if (goodsEntity.birthday == 0l) {
					holder.tv_age_man.setText("99");
				} else {
					setAge(holder.tv_age_man, goodsEntity.birthday);
				}
			} else {
				holder.ll_woman.setVisibility(View.VISIBLE);
				holder.ll_man.setVisibility(View.GONE);
				if (goodsEntity.birthday == 0l) {
					holder.tv_age_woman.setText("99");
				} else {
					setAge(holder.tv_age_woman, goodsEntity.birthday);
				}

			}
			holder.goods_recieve_tv_name.setText(goodsEntity.name);
			SpannableStringBuilder style = HighLightTextUtils.highLightText(RecvGoodsActivity.this, goodsEntity.content);
			holder.goods_recieve_tv_content.setText(style);
			// 状态 40 表示已收到
			if (Integer.valueOf(goodsEntity.status) == 40) {
				// Status 40 hides the confirm button and shows the received mark; any other status
				// shows the button.
				holder.goods_recieve_tv_recieved.setVisibility(View.VISIBLE);
				holder.goods_recieve_btn_confirm.setVisibility(View.GONE);
			} else {
				holder.goods_recieve_tv_recieved.setVisibility(View.GONE);
				holder.goods_recieve_btn_confirm.setVisibility(View.VISIBLE);
				// The listener is set again on each bind so that it captures this row's
				// goodsEntity.
				holder.goods_recieve_btn_confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Climbs four parents from the button to the row layout to read its
						// ViewHolder tag, so this depends on how deeply the item layout is nested.
						RelativeLayout temp = (RelativeLayout) (v.getParent().getParent().getParent()).getParent();
						RecvGoodsActivity.this.curr_viewHolder = (ViewHolder) temp.getTag();
						// Only the last clicked entity is remembered; onActivityResult updates
						// that one.
						RecvGoodsActivity.this.curr_GoodsEntity = goodsEntity;
						Intent intent = new Intent(RecvGoodsActivity.this, EvaluateActivity.class);
						intent.putExtra("shareId", Integer.valueOf(goodsEntity.id));
						intent.putExtra("userId", Integer.valueOf(goodsEntity.userId));
						// The request code is matched against REQUESTRECIEVECODE in
						// onActivityResult.
						startActivityForResult(intent, REQUESTRECIEVECODE);
					}
				});
			}

			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with evaluate_success set to true changes anything; a cancel or a result
		// with no data leaves the row as it is.
		if (requestCode == REQUESTRECIEVECODE && data != null && data.getBooleanExtra("evaluate_success", false)) {
			// Setting status to "40" makes getView show the received mark on the next redraw
			// without reloading from the server.
			curr_GoodsEntity.status = "40";
			adapter.notifyDataSetChanged();
		}
	}

	public int REQUESTRECIEVECODE = 0;
	public int curr_position = -1;
	public ViewHolder curr_viewHolder;
	/**
	 * Set by LoadMoreData; its id is the anchor for the next page.
	 */
	public GoodsEntity lastEntity;
	// 收到物品的entity
	public GoodsEntity curr_GoodsEntity;

	/**
	 * 计算年龄
	 * 
	 * @param tv
	 * @param time
	 *            单位是秒
	 */
	private void setAge(TextView tv, long time) {
		// The time is in seconds, while Date needs milliseconds. For example, 1,000 s becomes
		// 1,000,000 ms.
		Date dateTime = new Date(time * 1000);
		try {
			int age = DataUtil.getAge(dateTime);
			tv.setText(age + "");
		} catch (Exception e) {
			tv.setText("");
			e.printStackTrace();
		}
	}

	/**
	 * Built once per inflated row and stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		// 头像
		private ImageView goods_recieve_iv_icon;
		// 性别
		private ImageView goods_recieve_iv_sex_icon;
		// 名字
		private TextView goods_recieve_tv_name;
		// 评论内容
		private TextView goods_recieve_tv_content;
		// 已收到--未/已评价
		public TextView goods_recieve_btn_confirm;
		// 已评价标志
		public TextView goods_recieve_tv_recieved;

		// 性别与年龄
		private LinearLayout ll_man;
		/**
		 * Each sex block has its own age view, and getView fills only the one it makes visible.
		 */
		private TextView tv_age_man;
		private LinearLayout ll_woman;
		private TextView tv_age_woman;

		public ViewHolder(View view) {
			goods_recieve_iv_icon = (ImageView) view.findViewById(R.id.goods_recieve_iv_icon);
			goods_recieve_iv_sex_icon = (ImageView) view.findViewById(R.id.goods_recieve_iv_sex_icon);
			goods_recieve_tv_name = (TextView) view.findViewById(R.id.goods_recieve_tv_name);
			goods_recieve_tv_content = (TextView) view.findViewById(R.id.goods_recieve_tv_content);
			goods_recieve_btn_confirm = (TextView) view.findViewById(R.id.goods_recieve_btn_confirm);
			goods_recieve_tv_recieved = (TextView) view.findViewById(R.id.goods_recieve_tv_recieved);

			ll_man = (LinearLayout) view.findViewById(R.id.ll_man);
			tv_age_man = (TextView) view.findViewById(R.id.tv_age_man);
			ll_woman = (LinearLayout) view.findViewById(R.id.ll_woman);
			tv_age_woman = (TextView) view.findViewById(R.id.tv_age_woman);
		}
	}

}
