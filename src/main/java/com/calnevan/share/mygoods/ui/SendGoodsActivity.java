/*
 * Shows the signed-in user's published goods in a paged list that grows by pulling up, and lets
 * rows be deleted. initView inflates the layout and wires listeners, then initData attaches the
 * adapter and asks for the first page with cursor 0 and direction "gt". Later pages send the last
 * item's id with "lt". List and delete replies both arrive in one callback that dispatches on the
 * reply's "op" field: 160 appends parsed items to goodsEntities, and 103 removes
 * curr_delete_Entity. The flags isFirstLoad, hasMoreData and isLoadingMore are shared between that
 * callback and the refresh listener, and decide pull-up state, empty-result messages and when the
 * refresh layout is finished.
 */
package com.calnevan.share.mygoods.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.DialogUtils;
import com.calnevan.share.utils.HighLightTextUtils;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * 发布的物品
 *
 */
public class SendGoodsActivity extends BaseActivity {
	private View rootView;
	private PullListView listView;
	private MyAdpter adapter;
	private PullToRefreshLayout mRefreshLayout;
	/**
	 * Stays true until the first list page is handled or a load-more starts; while true, an empty
	 * or failed result is shown as placeholder text inside the list instead of a toast.
	 */
	private boolean isFirstLoad = true;
	private List<GoodsEntity> goodsEntities = new ArrayList<GoodsEntity>();
	/**
	 * Set after each page from whether a full page of 8 arrived; onLoadMore sends no request while
	 * this is false.
	 */
	private boolean hasMoreData;
	/**
	 * finishLoadMore only calls refreshFinish while this is true, so replies to the initial load
	 * and to deletes leave the refresh layout alone.
	 */
	private boolean isLoadingMore;// 上拉加载请求进行中
	public boolean isFirstLoadSuccess;
	private RelativeLayout error_Layout;// 加载错误的布局
	private TextView error_text;

	/**
	 * Its id is the cursor sent with "lt" to fetch the next older page.
	 */
	public GoodsEntity lastEntity;// 最后一个显示的物品实体
	// 删除物品
	private GoodsEntity curr_delete_Entity;
	private TextView goods_publish_tv_putfirst;
	private TextView goods_publish_tv_delete;
	private View dialogView;
	private Dialog dialog;

	@Override
	public View initView() {
		rootView = View.inflate(this, R.layout.fragment_tab, null);
		listView = (PullListView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);

		// Only pull-up paging is used; onRefresh is empty.
		listView.setPullDownEnable(false);// 不允许下拉刷新

		initListener();// 初始化监听
		tv_pager_name.setText("发布物品");
		return rootView;
	}

	@Override
	public void initData() {
		adapter = new MyAdpter();
		listView.setAdapter(adapter);
		// Pull-up stays off until a reply shows a full page, so LoadMoreData never runs on an
		// empty list.
		listView.setPullUpEnable(false);// 请求到数据后才允许上拉加载
		getDataFromNet(0, "gt");
	}

	/**
	 * @param pt
	 *            , 加载的操作类型 gt:加载更新的 lt：加载更旧的
	 */
	private void getDataFromNet(int lastItemId, String pt) {
		ContentValues values = new ContentValues();
		// Op 160 is matched by case 160 in the callback, and the page size 8 matches the size
		// check there that sets hasMoreData.
		values.put("data", JsonHelper.getCommonListInfoRequestInfo(160, "desc", pt, 8, lastItemId));
		HttpRequest("http://share-api.example:10001/user.get_share_list", HttpMethod.POST, values, null);
	}

	private void HttpRequest(String url, HttpMethod postmesthod, ContentValues postContentValues,
			ContentValues getContentValues) {

		// Shared by the list and delete requests; each reply is told apart by its "op" field, not
		// by which call sent it.
		Xutils3.HttpNetRequest(url, postmesthod, postContentValues, getContentValues, new IOxUtilsResult() {

			@Override
			public void HttpCallBack(int Code, String msg) {
				// Closes any loading dialog, such as the one shown before a delete; it runs for
				// every reply, success or not.
				DialogUtils.dismissDialog();

				// A non-zero Code is a transport failure; msg is appended to the network-error
				// toast.
				if (Code == 0) {
					Log.e("onSuccess", "str:" + msg);
					try {
						JSONObject json = new JSONObject(msg);
						int op = json.getInt("op");
						switch (op) {
						case 160:
							if (json.getInt("code") == 0) {
								finishLoadMore(true);
								String data = json.getString("data");
								// Data that is empty or the literal text "null" means no items:
								// the first load shows the "no goods published" placeholder, and a
								// later load shows a "no more data" toast.
								if (TextUtils.isEmpty(data) || data.equals("null")) {
									if (!isFirstLoad) {
										Toast.makeText(SendGoodsActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
									} else {
										listView.setOnLoadDataFail("你还没有发布过物品哟");
									}
									hasMoreData = false;
									listView.setPullUpEnable(false);// 不允许上拉加载
									return;
								}
								JSONArray jsonArray = JSONArray.parseArray(json.getString("data"));
								for (int i = 0; i < jsonArray.size(); i++) {
									com.alibaba.fastjson.JSONObject object = jsonArray.getJSONObject(i);
									String photos = object.getString("photos");
									// Photos arrive as one comma-separated string; split always
									// yields at least one element, so getView's get(0) has an
									// entry.
									List<String> phonesUrlList = Arrays.asList(photos.split(","));
									String faceUri = object.getString("faceUri");
									String content = object.getString("content");
									String cityName = object.getString("cityName");
									String geoCode = object.getString("geoCode");
									String geoLat = object.getString("geoLat");
									String geoLng = object.getString("geoLng");
									String id = object.getString("dataId");
									String userId = object.getString("userId");
									String nComment = object.getString("nComment");
									String nPraise = object.getString("nPraise");
									String nForward = object.getString("nForward");
									String nPic = object.getString("nPic");
									String sex = object.getString("sex");
									String status = object.getString("status");
									String timeIn = object.getString("timeIn");
									String typeValue = object.getString("typeValue");
									String nReported = object.getString("nReported");
									String name = object.getString("name");
									GoodsEntity entity = new GoodsEntity(faceUri, content, cityName, geoCode, geoLat,
											geoLng, id, userId, nComment, nPraise, nForward, nPic, sex, status, timeIn,
											typeValue, nReported, name, phonesUrlList, photos);
									goodsEntities.add(entity);
								}
								// A short page ends paging: 5 items turns pull-up off, while 8
								// leaves it on. If the last page holds exactly 8, the next request
								// returns empty data and is handled by the empty branch above.
								if (jsonArray.size() < 8) {
									hasMoreData = false;
									listView.setPullUpEnable(false);
								} else {
									hasMoreData = true;
									listView.setPullUpEnable(true);
								}
								// Only the first successful page removes the list's load-more
								// footer.
								if (isFirstLoad) {
									listView.removeFooterView(listView.loadMoreView);
									isFirstLoad = false;
									isFirstLoadSuccess = true;
									isFirstLoadSuccess = true;
								}
								adapter.notifyDataSetChanged();

							} else {
								// -1300 is treated as reaching the edge of the data, so the
								// pull-up finishes as a success; every other error code finishes
								// it as a failure.
								finishLoadMore(json.getInt("code") == -1300);
								if (json.getInt("code") == -1300) {// 刷新到边界,
									if (isFirstLoad) {
										isFirstLoadSuccess = true;
										listView.setPullUpEnable(false);
										listView.setOnLoadDataFail("你还没有发布过物品哟");
									}
								} else if (json.getInt("code") == -10) {
									Toast.makeText(SendGoodsActivity.this, "需登录!", Toast.LENGTH_LONG).show();
									startActivity(new Intent(SendGoodsActivity.this, LoginActivity.class));
									finish();
								} else {
									if (isFirstLoad) {
										isFirstLoadSuccess = false;
										listView.setPullUpEnable(false);
										listView.setOnLoadDataFail("数据加载失败");
									}
								}
							}
							break;

						// The deleted row leaves the list only when the server returns code 0; any
						// other code keeps it.
						case 103:// 删除物品
							if (json.getInt("code") == 0) {
								goodsEntities.remove(curr_delete_Entity);
								adapter.notifyDataSetChanged();
							}
							break;
						}
					} catch (JSONException e) {
						finishLoadMore(false);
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
					finishLoadMore(false);
					Toast.makeText(SendGoodsActivity.this,
							SendGoodsActivity.this.getResources().getString(R.string.net_work_exception) + msg,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void initListener() {
		// 列表的Item点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SendGoodsActivity.this, GoodsDetailActivity.class);
				intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMHOME);
				// Ids are kept as strings and parsed here; a non-numeric id throws
				// NumberFormatException.
				intent.putExtra("shareId", Integer.valueOf(goodsEntities.get(position).id));
				intent.putExtra("userId", Integer.valueOf(goodsEntities.get(position).userId));
				startActivity(intent);
			}
		});
		mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

				// isLoadingMore is set before the request so the reply knows to finish the pull-up
				// animation.
				if (hasMoreData) {
					isLoadingMore = true;
					LoadMoreData();
				}
			}
		});
	}

	private void LoadMoreData() {
		// hasMoreData turns true only after a full page was appended, so the list has at least one
		// entry when paging starts.
		lastEntity = goodsEntities.get(goodsEntities.size() - 1);
		// Marks later empty or failed replies as paging results, so they produce toasts rather
		// than the placeholder.
		isFirstLoad = false;
		getDataFromNet(Integer.valueOf(lastEntity.id), "lt");
	}

	/**
	 * Finishes the pull-up at most once per load-more, then clears the flag.
	 */
	private void finishLoadMore(boolean success) {
		if (isLoadingMore) {
			isLoadingMore = false;
			mRefreshLayout.refreshFinish(success);
		}
	}

	class MyAdpter extends BaseAdapter {

		@Override
		public int getCount() {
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(SendGoodsActivity.this, R.layout.fragment_myself_goods_publish_pager_item,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final GoodsEntity goodsEntity = goodsEntities.get(position);
			// Status 10 shows the "received" label and hides the delete button; any other status
			// shows the button.
			if (Integer.valueOf(goodsEntity.status) == 10) {
				holder.goods_recieve_tv_recieved.setVisibility(View.VISIBLE);
				holder.goods_recieve_btn_confirm.setVisibility(View.GONE);
			} else {
				holder.goods_recieve_tv_recieved.setVisibility(View.GONE);
				holder.goods_recieve_btn_confirm.setVisibility(View.VISIBLE);
				// The listener is set on every bind because recycled rows would otherwise keep the
				// entity of an earlier position.
				holder.goods_recieve_btn_confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Remembered so the op 103 reply knows which entity to remove.
						curr_delete_Entity = goodsEntity;
						DialogUtils.showDataLoadDialog(SendGoodsActivity.this, "删除中");
						deleteGoods(Integer.valueOf(curr_delete_Entity.id));
					}
				});

			}
			NetImageLoader.LoadImagePic(goodsEntity.photos.get(0), holder.goods_publish_iv_icon);
			SpannableStringBuilder string = HighLightTextUtils.highLightText(SendGoodsActivity.this,
					goodsEntity.content);
			holder.goods_publish_tv_content.setText(string);
			return convertView;
		}
	}

	/**
	 * Caches the row's child views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		private ImageView goods_publish_iv_icon;
		private TextView goods_publish_tv_content;
		private ImageView goods_publish_show_dialog;
		private TextView goods_recieve_btn_confirm;
		private TextView goods_recieve_tv_recieved;

		public ViewHolder(View view) {
			goods_publish_iv_icon = (ImageView) view.findViewById(R.id.goods_publish_iv_icon);
			goods_publish_tv_content = (TextView) view.findViewById(R.id.goods_publish_tv_content);
			goods_publish_show_dialog = (ImageView) view.findViewById(R.id.goods_publish_show_dialog);
			goods_recieve_btn_confirm = (TextView) view.findViewById(R.id.goods_recieve_btn_confirm);
			goods_recieve_tv_recieved = (TextView) view.findViewById(R.id.goods_recieve_tv_recieved);
		}
	}

	// 初始化Dialog
	public void initDialog(final GoodsEntity goodsEntity) {
		// The dialog and its view are built once and reused; only the delete listener is replaced
		// on each call, so it captures the newest entity.
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView = View.inflate(this, R.layout.fragment_myself_goods_publish_pager_dialog, null);
			goods_publish_tv_delete = (TextView) dialogView.findViewById(R.id.goods_publish_tv_delete);
			DisplayMetrics displayMetrics = CommonUtils.getDisplayMetrics(this);
			dialog.setContentView(dialogView,
					new ViewGroup.LayoutParams((int) (displayMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
		}
		goods_publish_tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the row button, this path removes the entity from the list before the
				// reply. The later op 103 reply calls remove again, which changes nothing because
				// the entity is already gone.
				curr_delete_Entity = goodsEntity;
				// 发送删除的请求
				deleteGoods(Integer.valueOf(curr_delete_Entity.id));
				// 先从集合中移除，然后刷新界面
				goodsEntities.remove(curr_delete_Entity);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
	}

	// 删除物品
	private void deleteGoods(int shareId) {
		ContentValues values = new ContentValues();
		// Op 103 is paired with case 103 in the callback.
		values.put("data", JsonHelper.getDeleteGoodsAndCircleRequestIndo(shareId, true, 103));
		HttpRequest("http://share-api.example:10001/share.edit", HttpMethod.POST, values, null);
	}
}
