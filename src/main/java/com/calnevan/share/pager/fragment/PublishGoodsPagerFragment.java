/*
 * Lists shared goods fetched from the server eight at a time through Xutils3 and paged further by
 * pulling up. onCreateView builds the view only once and then calls initData, which asks for the
 * first page with id 0 and pt "gt", and initListener; LoadMoreData later asks with the last loaded
 * id and pt "lt". Every reply goes to the one callback in HttpRequest, which switches on the JSON
 * "op" field: 160 appends a list page, and 103 confirms a delete and updates the stored goods
 * count. isLoading, isFirstLoad and hasMoreData are shared by these paths to block overlapping
 * requests and to choose between the failure view and a toast.
 */
package com.calnevan.share.pager.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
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

public class PublishGoodsPagerFragment extends Fragment {

	/**
	 * Kept across view recreation, so the loaded list survives when the fragment's view is torn
	 * down and rebuilt.
	 */
	private View rootView;
	/**
	 * Set true once the first page arrives or the server reports code -1300, and false when the
	 * first load fails.
	 */
	public boolean isFirstLoadSuccess;
	/**
	 * Blocks a second list request while one is in flight; the callback clears it before parsing
	 * anything.
	 */
	private boolean isLoading;
	private RelativeLayout error_Layout;
	private TextView error_text;
	private PullListView listView;
	private PullToRefreshLayout mRefreshLayout;
	private MyAdpter adapter;
	private List<GoodsEntity> goodsEntities = new ArrayList<GoodsEntity>();
	public GoodsEntity lastEntity;
	/**
	 * True until the first page succeeds or a load-more starts; while true, failures show the
	 * failure view instead of only a toast.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Set from the size of the last page: a full page of 8 allows pull-up paging.
	 */
	private boolean hasMoreData;
	int mygoodsNum;
	private View dialogView;
	private Dialog dialog;
	private TextView goods_publish_tv_delete;
	/**
	 * The entity whose delete request is in flight; the op 103 success branch removes exactly this
	 * object from the list.
	 */
	private GoodsEntity curr_delete_Entity;
	private TextView goods_publish_tv_putfirst;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The first call builds the view and loads data. Later calls reuse rootView, which must
		// first be detached from its old parent, because Android throws IllegalStateException when
		// a view that already has a parent is added again.
		if (rootView == null) {
			rootView = initView();
			isFirstLoadSuccess = false;
			initData();
			initListener();
		} else {
			System.out.println("rootView!=null");
			ViewParent parent = rootView.getParent();

			// 复用已创建的rootView前，先从旧的父容器中移除
			if (parent != null && parent instanceof ViewGroup) {

				((ViewGroup) parent).removeView(rootView);

			}
		}

		return rootView;

	}

	public View initView() {
		View view = View.inflate(getActivity(), R.layout.fragment_tab, null);

		listView = (PullListView) view
				.findViewById(R.id.id_stickynavlayout_innerscrollview);

		mRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.pullToRefreshLayout);

		// Pull-down refresh is off, matching the empty onRefresh below.
		listView.setPullDownEnable(false);

		return view;
	}

	public void initData() {

		if (isLoading) {
			return; // onCreateView's load is still out when the page is selected
		}
		isLoading = true;
		adapter = new MyAdpter();
		listView.setAdapter(adapter);
		// Pull-up stays disabled until a full page of 8 comes back.
		listView.setPullUpEnable(false);

		getDataFromNet(0, "gt");
	}

	private void getDataFromNet(int lastItemId, String pt) {

		String sUrl = "http://share-server.example:10001/user.get_share_list";
		ContentValues postContentValues = new ContentValues();
		// 160 is the op the callback switches on. pt is "gt" with id 0 for the first page and "lt"
		// with the last loaded id when paging. 8 matches the threshold the callback uses to decide
		// whether more pages exist.
		String value = JsonHelper
				.getCommonListInfoRequestInfo(
						160,
						"desc", pt,
						8, lastItemId);
		postContentValues.put("data", value);

		HttpRequest(sUrl, HttpMethod.POST, postContentValues, null);

	}

	private void HttpRequest(String sUrl, HttpMethod post,
			ContentValues postContentValues, ContentValues getContentValues) {

		// Code 0 means the request itself succeeded, and the body's own "code" then decides the
		// outcome. Any other Code shows the failure view only before the first page has loaded,
		// and otherwise just logs.
		Xutils3.HttpNetRequest(sUrl, post, postContentValues,
				getContentValues, new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int Code, String msg) {
						// Closes the loading dialog opened by the confirm button and clears
						// isLoading before parsing, so a JSONException cannot leave paging
						// blocked.
						DialogUtils.dismissDialog();
						isLoading = false;
						if (Code == 0) {
							Log.e("onSuccess", "str:" + msg);
							try {
								JSONObject json = new JSONObject(msg);

								switch (json.getInt("op")) {

								case 160:

									if (json.getInt("code") == 0) {

										// 判断data的数据合法性
										String data = json.getString("data");
										// An empty or literal "null" data field ends paging: it
										// shows a toast if pages already exist, or the failure
										// view on the first load.
										if (TextUtils.isEmpty(data)
												|| data.equals("null")) {

											if (!isFirstLoad) {
												System.out.println("数据为空");
												Toast.makeText(getActivity(),
														"没有更多数据了",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												listView.setOnLoadDataFail("数据加载失败");
												Toast.makeText(getActivity(),
														"没有数据",
														Toast.LENGTH_SHORT)
														.show();
											}
											hasMoreData = false;
											listView.setPullUpEnable(false);// 设置上拉不可用
																			// 当没有数据的时候
											break;
										}

										// The envelope is read with org.json but the data array
										// with fastjson, and every field is taken as a string.
										JSONArray jsonArray = JSONArray
												.parseArray(json
														.getString("data"));

										// Each element's photos string is split on commas, e.g.
										// "a.jpg,b.jpg" gives two URLs; the adapter loads only the
										// first entry of the entity's photos list.
										for (int i = 0; i < jsonArray.size(); i++) {

											com.alibaba.fastjson.JSONObject jsonObject = jsonArray
													.getJSONObject(i);

											// 贴图，多张用英文逗号分隔
											String photos = jsonObject
													.getString("photos");
											// 返回多张图片链接的字符串数组。。拼接出来
											List<String> phonesUrlList = Arrays
													.asList(photos.split(","));

											// 头像链接
											String faceUri = jsonObject
													.getString("faceUri");

											String content = jsonObject
													.getString("content");
											// 城市
											String cityName = jsonObject
													.getString("cityName");
											String geoCode = jsonObject
													.getString("geoCode");
											// 维度
											String geoLat = jsonObject
													.getString("geoLat");

											String geoLng = jsonObject
													.getString("geoLng");// 经度

											String id = jsonObject
													.getString("dataId");
											String userId = jsonObject
													.getString("userId");
											String nComment = jsonObject
													.getString("nComment");
											String nPraise = jsonObject
													.getString("nPraise");
											String nForward = jsonObject
													.getString("nForward");
											String nPic = jsonObject
													.getString("nPic");
											String sex = jsonObject
													.getString("sex");
											String status = jsonObject
													.getString("status");
											String timeIn = jsonObject
													.getString("timeIn");
											String typeValue = jsonObject
													.getString("typeValue");
											String nReported = jsonObject
													.getString("nReported");

											String name = jsonObject
													.getString("name");

											GoodsEntity goodsEntity = new GoodsEntity(
													faceUri, content, cityName,
													geoCode, geoLat, geoLng,
													id, userId, nComment,
													nPraise, nForward, nPic,
													sex, status, timeIn,
													typeValue, nReported, name,
													phonesUrlList, photos);

											// Pages are appended in arrival order, so the last
											// entity's id becomes the cursor that LoadMoreData
											// sends.
											goodsEntities.add(goodsEntity);
										}

										// 判断数据的条数，设置是否还可以加载更多;
										if (jsonArray.size() < 8) {
											// For example, a page of 5 turns pull-up off, while a
											// page of 8 keeps it on.
											hasMoreData = false;
											listView.setPullUpEnable(false);// 设置上拉不可用
																			// 当没有数据的时候
										} else {
											hasMoreData = true;// 设置上拉可用
											// 当有数据的时候
											listView.setPullUpEnable(true);
										}
										if (isFirstLoad) {

											// The list's own loadMoreView footer is removed after
											// the first good page.
											listView.removeFooterView(listView.loadMoreView);
											isFirstLoad = false;
											isFirstLoadSuccess = true;
											isFirstLoadSuccess = true;

										}
										adapter.notifyDataSetChanged();

									} else if (json.getInt("code") == -1300) {
										// 没有发布过物品;
										if (isFirstLoad) {
											// 如果第一次加载对显示错误界面，否则不显示
											isFirstLoadSuccess = true;
											listView.setPullUpEnable(false);
											listView.setOnLoadDataFail("你还没有发布过物品哟");
										}
									} else if (json.getInt("code") == -10) {
										Toast.makeText(getActivity(),
												"需登录!", Toast.LENGTH_LONG)
												.show();
										getActivity().startActivity(
												new Intent(getActivity(),
														LoginActivity.class));

									} else {
										if (isFirstLoad) {
											// 如果第一次加载对显示错误界面，否则不显示
											isFirstLoadSuccess = false;
											listView.setPullUpEnable(false);
											listView.setOnLoadDataFail("数据加载失败");
										}

										Toast.makeText(getActivity(),
												"获取数据失败!" + json.getString("message"),
												Toast.LENGTH_LONG).show();
									}

									break;

								case 103:

									if (json.getInt("code") == 0) {
										goodsEntities
												.remove(curr_delete_Entity);
										adapter.notifyDataSetChanged();
										// After the server confirms a delete, the goods count is
										// re-read from the local database and written back for the
										// current sUid.
										mygoodsNum = QuerySqliteUtils
												.queryMygoodsNum(getActivity());
										UpDateCommondb.updateMygoodsNum(
												getActivity(), mygoodsNum,
												CustomApplication.getInstance().sUid,
												true);// 更新我的商品条目数
										System.err
												.println(mygoodsNum
														+ "--------------------");
									}

									break;

								default:
									break;
								}

							} catch (JSONException e) {
								// A malformed body is handled like a failed first load; on later
								// pages only the stack trace is printed.
								if (isFirstLoad) {
									// 如果第一次加载对显示错误界面，否则不显示
									isFirstLoadSuccess = false;
									listView.setPullUpEnable(false);
									listView.setOnLoadDataFail("数据加载失败");
								}

								e.printStackTrace();
							}

						} else {

							if (isFirstLoad) {
								// 如果第一次加载对显示错误界面，否则不显示
								isFirstLoadSuccess = false;
								listView.setPullUpEnable(false);
								listView.setOnLoadDataFail("数据加载失败");
							}
							Log.e("publishGoodFrament", ""
									+ getResources().getString(
											R.string.net_work_exception) + msg);

						}

					}

				});

	}

	public void initListener() {

		// The row position indexes goodsEntities directly. The string id and userId are parsed
		// with Integer.valueOf, which throws NumberFormatException on non-numeric text.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 跳转到商品详情页面;
				Intent mIntent = new Intent(getActivity(),
						GoodsDetailActivity.class);
				mIntent.putExtra(GoodsDetailActivity.FROM,
						GoodsDetailActivity.FROMHOME);
				mIntent.putExtra("shareId",
						Integer.valueOf(goodsEntities.get(position).id));
				mIntent.putExtra("userId",
						Integer.valueOf(goodsEntities.get(position).userId));

				getActivity().startActivity(mIntent);
			}
		});

		mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

				// Ignored when the last page was short or a request is running.
				// refreshFinish(true) is called right after the request is sent, not when the data
				// arrives.
				if (hasMoreData && !isLoading) {
					isLoading = true;
					LoadMoreData();
					mRefreshLayout.refreshFinish(true);// 控制加载更多的进度;
				}

			}
		});

	}

	private void LoadMoreData() {

		// Needs at least one loaded item; hasMoreData only becomes true after a full page, so the
		// list is non-empty when this runs.
		lastEntity = goodsEntities.get(goodsEntities.size() - 1);
		// With isFirstLoad cleared, an empty reply shows "没有更多数据了" instead of the failure view.
		isFirstLoad = false;
		getDataFromNet(Integer.valueOf(lastEntity.id),
				"lt");

	}

	class MyAdpter extends BaseAdapter {

		@Override
		public int getCount() {

			return goodsEntities != null && goodsEntities.size() > 0 ? goodsEntities
					.size() : 0;// 设置几条数据;
		}

		@Override
		public Object getItem(int position) {

			return goodsEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			if (convertView == null) {

				convertView = View.inflate(getActivity(),
						R.layout.fragment_myself_goods_publish_pager_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);// viewHolder缓存到convertView

			} else {
				// convertView是缓存的对象，有标记对象
				viewHolder = (ViewHolder) convertView.getTag();// 获取缓存的viewHolder对象;

			}

			final GoodsEntity goodsEntity = goodsEntities.get(position);
			// Status 10 shows the received label. Any other status shows the confirm button, whose
			// listener is rebound on every bind so it captures this row's entity, opens the "删除中"
			// dialog and sends the delete.
			if (Integer.valueOf(goodsEntity.status) == 10) {
							
				viewHolder.goods_recieve_tv_recieved.setVisibility(View.VISIBLE);
				viewHolder.goods_recieve_btn_confirm.setVisibility(View.GONE);
				
			}else {
				
				viewHolder.goods_recieve_tv_recieved.setVisibility(View.GONE);
				viewHolder.goods_recieve_btn_confirm.setVisibility(View.VISIBLE);
				
				viewHolder.goods_recieve_btn_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 确认收到;
						curr_delete_Entity = goodsEntity;
						DialogUtils.showDataLoadDialog(getActivity(), "删除中");
						deleteGoods(Integer.valueOf(curr_delete_Entity.id));
					}
				});
			
			}
			
			// 加载物品的第一张图片;
			NetImageLoader.LoadImagePic(goodsEntity.photos.get(0),
					viewHolder.goods_publish_iv_icon);

			// The content text is passed through HighLightTextUtils before display.
			SpannableStringBuilder builder = HighLightTextUtils.highLightText(
					getActivity(), goodsEntity.content);
			viewHolder.goods_publish_tv_content.setText(builder);

			return convertView;
		}
	}

	class ViewHolder {

		private ImageView goods_publish_iv_icon;
		private TextView goods_publish_tv_content;
		private ImageView goods_publish_show_dialog;
		private TextView goods_recieve_btn_confirm,goods_recieve_tv_recieved;
		
		public ViewHolder(View view) {

			goods_publish_iv_icon = (ImageView) view
					.findViewById(R.id.goods_publish_iv_icon);
			goods_publish_tv_content = (TextView) view
					.findViewById(R.id.goods_publish_tv_content);
			goods_publish_show_dialog = (ImageView) view
					.findViewById(R.id.goods_publish_show_dialog);
			goods_recieve_btn_confirm = (TextView) view
					.findViewById(R.id.goods_recieve_btn_confirm);
			goods_recieve_tv_recieved =(TextView) view.findViewById(R.id.goods_recieve_tv_recieved);

		}
	}

	public void initDialog(final GoodsEntity goodsEntity) {

		// The dialog and its view are built once and then reused. The delete listener is
		// reassigned on every call, so it acts on the entity passed most recently.
		if (dialog == null) {
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView = View
					.inflate(
							getActivity(),
							R.layout.fragment_myself_goods_publish_pager_dialog,
							null);

			goods_publish_tv_delete = (TextView) dialogView
					.findViewById(R.id.goods_publish_tv_delete);

			DisplayMetrics displayMetrics = CommonUtils
					.getDisplayMetrics(getActivity());
			dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
					(int) (displayMetrics.widthPixels * 0.8),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// ColorDrawable(0) is fully transparent, so only the inflated layout's own background
			// shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
		}

		goods_publish_tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				curr_delete_Entity = goodsEntity;

				// The row is removed and the dialog closed right after the request is sent,
				// without waiting for the op 103 reply.
				deleteGoods(Integer.valueOf(curr_delete_Entity.id));
				goodsEntities.remove(curr_delete_Entity);
				adapter.notifyDataSetChanged();
				dialog.dismiss();

			}
		});

	}

	/**
	 * Sends op 103 with the share id. The shared callback matches the reply only by op and removes
	 * curr_delete_Entity, so that field must be set before this call.
	 */
	private void deleteGoods(int shareId) {

		String sUrl = "http://share-server.example:10001/share.edit";
		ContentValues postContentValues = new ContentValues();
		String value = JsonHelper.getDeleteGoodsAndCircleRequestIndo(shareId,
				true, 103);
		postContentValues.put("data", value);

		HttpRequest(sUrl, HttpMethod.POST, postContentValues, null);

	}
}
