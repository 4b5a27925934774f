/*
 * Shows one user's posts in a list that loads more rows on pull-up, fetching pages of 8 from the
 * server with op 364. onCreateView builds the views, creates the adapter, requests the first page
 * and only then registers with EventBus; onDestroyView unregisters. One HttpRequest callback
 * handles both page responses and like/unlike responses, choosing by the op field in the reply.
 * The adapter, the load-more listener and the event handler all share goodsEntities and the
 * isFirstLoad and hasMoreData flags. Like changes made on other screens arrive as ShareEvents and
 * update counts in place.
 */
package com.calnevan.share.pager.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.domain.Extend;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.event.ShareEvent;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.ImagePagerActivity;
import com.calnevan.share.ui.PersonalHomePagerActivity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.ui.state.StateTransCommActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.widget.CircleImageView;
import com.calnevan.share.widget.MultiImageView;
import com.calnevan.share.widget.TextViewFixTouchConsume;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

public class HomePagerFragment extends Fragment {
	private PullListView listView;
	private HomePagerAdaapter adapter;
	private android.app.Dialog dialog;
	private android.view.View dialogView;
	private TextView tv_report;
	private ImageView iv_down_arrow;
	/**
	 * Set in initView by casting the host activity, so this fragment must be hosted by
	 * PersonalHomePagerActivity. Its uid and name go into every page request, and its info.faceUri
	 * is the avatar shown on every row.
	 */
	private PersonalHomePagerActivity activity;
	private List<String> mPhotos = new ArrayList<String>();
	/**
	 * Reassigned for every element in parseData, so each entity gets its own list. A split result
	 * is a fixed-size list backed by the array.
	 */
	private List<String> phonesUrlList;
	/**
	 * Holds the photo list of the row currently being bound in getView.
	 */
	private List<String> pictures;
	/**
	 * Stays true until a first page with data arrives or LoadMoreData runs. It decides whether an
	 * empty or failed reply shows the list's failure view or only a toast.
	 */
	private boolean isFirstLoad = true;// 首次加载
	/**
	 * Backing list for the adapter. parseData appends to it and nothing here clears it, so pages
	 * accumulate in arrival order.
	 */
	private List<GoodsEntity> goodsEntities = new ArrayList<GoodsEntity>();
	/**
	 * Entity whose id is sent as the cursor for the next page.
	 */
	public GoodsEntity lastEntity;
	/**
	 * True only after a reply held a full page of 8 elements. While it is false, onLoadMore
	 * ignores the pull.
	 */
	private boolean hasMoreData;// 是否有下一页数据
	private PullToRefreshLayout mRefreshLayout;
	/**
	 * True after a first page with data or a code -1300 reply. False when the first load fails at
	 * the transport, JSON or server-code level.
	 */
	public boolean isFirstLoadSuccess;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_tab, null);
		initView(view);
		initData();
		initListener();
		// Registering after initData means the adapter exists before onEventMainThread can iterate
		// it.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	private void initView(View view) {
		activity = (PersonalHomePagerActivity) getActivity();
		listView = (PullListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
		// Pull-down is disabled, which matches the empty onRefresh handler below.
		listView.setPullDownEnable(false);
	}

	public void initData() {
		adapter = new HomePagerAdaapter();
		listView.setAdapter(adapter);
		// Pull-up stays disabled until a reply shows a full page.
		listView.setPullUpEnable(false);
		// The first page uses 0 as the cursor. Later pages pass the id of the last loaded entity.
		getDataFromnet(0);
	}

	public void initListener() {
		mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// refreshFinish runs right after the request is sent, not when the reply arrives.
				// When hasMoreData is false, this handler never finishes the pull.
				if (hasMoreData) {
					LoadMoreData();
					mRefreshLayout.refreshFinish(true);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is used directly as the index into goodsEntities. The entity
				// id is parsed as an int for circleId, so a non-numeric id throws
				// NumberFormatException.
				GoodsEntity userEntity = (GoodsEntity) adapter.getItem(position);
				Intent intent = new Intent(activity, GoodsDetailActivity.class);
				// --传递商品circleID
				intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMCIRCLE);
				intent.putExtra("circleId", Integer.valueOf(userEntity.id));
				System.out.println("发送：" + Integer.valueOf(userEntity.id));
				activity.startActivity(intent);
			}
		});
	}

	private void getDataFromnet(int lastItemId) {
		ContentValues values = new ContentValues();
		values.put("data",
				JsonHelper.getPersonHomePagerRequestInfo(activity.uid, activity.name, 364, 8, "gt", lastItemId, "desc", true));
		HttpRequest("http://app.example:10001/user.get_circle_list", HttpMethod.POST, values, null);

	}

	private void LoadMoreData() {
		// Needs goodsEntities to be non-empty. It is only reached when hasMoreData is true, which
		// follows a parsed reply of 8 elements.
		lastEntity = goodsEntities.get(goodsEntities.size() - 1);
		// Cleared before the request so an empty reply reports "no more data" instead of the
		// first-load failure view.
		isFirstLoad = false;
		getDataFromnet(Integer.valueOf(lastEntity.id));
	}

	/**
	 * Page loads and like/unlike calls all share this callback, so each reply is routed by its op
	 * field.
	 */
	private void HttpRequest(String sUrl, HttpMethod method, ContentValues postContentValues, ContentValues getContentValues) {
		Xutils3.HttpNetRequest(sUrl, method, postContentValues, getContentValues, new IOxUtilsResult() {

			@Override
			public void HttpCallBack(int Code, String msg) {
				// Code 0 means the transport succeeded. Any other code reaches the else branch,
				// which shows the network-error string followed by msg.
				if (Code == 0) {
					JSONObject json;
					Log.e("onSuccess", "str:" + msg);
					try {
						json = new JSONObject(msg);
						int op = json.getInt("op");
						switch (op) {
						case 364:
							if (json.getInt("code") == 0) {
								String data = json.getString("data");
								// Both an empty string and the literal text "null" count as no
								// rows, and both end paging.
								if (TextUtils.isEmpty(data) || data.equals("null")) {
									if (!isFirstLoad) {
										System.out.println("数据为空");
										Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
									} else {
										listView.setOnLoadDataFail("数据加载失败");
										Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
									}
									hasMoreData = false;
									listView.setPullUpEnable(false);
								} else {
									JSONArray array = JSONArray.parseArray(data);
									parseData(array);
									// Example: 8 elements leave paging on; 5 elements set
									// hasMoreData false and disable pull-up.
									if (array.size() < 8) {
										hasMoreData = false;
										listView.setPullUpEnable(false);
									} else {
										hasMoreData = true;
										listView.setPullUpEnable(true);
									}
									if (isFirstLoad) {
										// The load-more footer is removed only once, on the first
										// page that has data.
										listView.removeFooterView(listView.loadMoreView);
										isFirstLoad = false;
										isFirstLoadSuccess = true;
									}
									// parseData has already appended this page, so the adapter now
									// sees old and new rows.
									adapter.notifyDataSetChanged();
								}
							} else if (json.getInt("code") == -1300) {
								if (isFirstLoad) {
									isFirstLoadSuccess = true;
									listView.setPullUpEnable(false);
									listView.setOnLoadDataFail("你还没有发布过心情哟");
								}
							} else {
								if (isFirstLoad) {
									isFirstLoadSuccess = false;
									listView.setPullUpEnable(false);
									listView.setOnLoadDataFail("数据加载失败");
								}
								Toast.makeText(getActivity(), "获取数据失败!" + json.getString("message"), Toast.LENGTH_LONG).show();
							}

							break;
						// Like and unlike replies are only logged. The count was already changed
						// in the row's click handler when the request was sent.
						case 321:
							if (json.getInt("code") == 0) {
								System.out.println("点赞成功");
							}
							break;
						case 322:
							if (json.getInt("code") == 0) {
								System.out.println("取消点赞成功");
							}
							break;
						default:
							break;
						}

					} catch (JSONException e1) {
						if (isFirstLoad) {
							isFirstLoadSuccess = false;
							listView.setPullUpEnable(false);
							listView.setOnLoadDataFail("数据加载失败");
						}
						System.out.println("一场");
						e1.printStackTrace();
					}

				} else {
					if (isFirstLoad) {
						isFirstLoadSuccess = false;
						listView.setPullUpEnable(false);
						listView.setOnLoadDataFail("数据加载失败");
					}
					Toast.makeText(getActivity(), getResources().getString(R.string.net_work_exception) + msg, Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * isAdd picks the add or delete endpoint. The op is passed separately; the callers use 321 to
	 * add and 322 to delete.
	 */
	private void addOrDeletePraise(int circleId, boolean isAdd, int op, int publishUserId) {
		ContentValues values = new ContentValues();
		values.put("data", JsonHelper.getCircleSupportRequestInfo(circleId, op, publishUserId));
		if (isAdd) {
			HttpRequest("http://app.example:10001/circle.support", HttpMethod.POST, values, null);
		} else {
			HttpRequest("http://app.example:10001/circle.support_del", HttpMethod.POST, values, null);
		}

	}

	/**
	 * Each element is parsed inside its own try, so a bad element is skipped and the rest of the
	 * page still loads.
	 */
	private void parseData(JSONArray array) {
		for (int i = 0; i < array.size(); i++) {
			try {
				com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
				String photos = jsonObject.getString("photos");
				if (!TextUtils.isEmpty(photos)) {
					// Example: "a.jpg,b.jpg" becomes a list of two URLs. An empty or absent value
					// gives an empty list.
					String[] sTmp = photos.split(",");
					phonesUrlList = Arrays.asList(sTmp);
				} else {
					phonesUrlList = new ArrayList<String>();
				}
				String faceUri = jsonObject.getString("faceUri");
				System.out.println("json:faceUri:" + faceUri);
				String content = jsonObject.getString("content");
				String cityName = jsonObject.getString("cityName");
				String geoCode = jsonObject.getString("geoCode");
				String geoLat = jsonObject.getString("geoLat");
				String geoLng = jsonObject.getString("geoLng");
				String id = jsonObject.getString("dataId");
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
				String name = jsonObject.getString("Name");
				GoodsEntity info = new GoodsEntity(faceUri, content, cityName, geoCode, geoLat, geoLng, id, userId, nComment, nPraise,
						nForward, nPic, sex, status, timeIn, typeValue, nReported, name, phonesUrlList, photos);
				String extendStr = jsonObject.getString("extend");
				if (!TextUtils.isEmpty(extendStr)) {
					Extend extend = new Extend();
					// Removes every backslash, so escaped quotes like \" become plain quotes
					// before fastjson parses the text into Extend.
					extendStr = extendStr.replaceAll("\\\\", "");
					extend = com.alibaba.fastjson.JSONObject.parseObject(extendStr, Extend.class);
					info.extend = extend;
				}
				// Only reached once the entity and its optional extend are built, so a failure
				// partway through adds nothing.
				goodsEntities.add(info);
			} catch (Exception e) {
				System.out.println("出错了：" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * init dialog view
	 */
	public void initAndShowDialog() {
		// The dialog and its views are built once, on first use, and reused afterwards.
		if (dialog == null) {
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView = View.inflate(getActivity(), R.layout.person_home_dialog, null);
			tv_report = (TextView) dialogView.findViewById(R.id.tv_report);
			DisplayMetrics displayMetrics = CommonUtils.getDisplayMetrics(getActivity());
			// The dialog is half the screen width, e.g. a 1080 px wide display gives 540 px.
			dialog.setContentView(dialogView, new android.view.ViewGroup.LayoutParams((int) (displayMetrics.widthPixels * 0.5),
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// 设置点击外面的地方是否消失
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
		}
		// The report listener is reattached each time the dialog is shown.
		tv_report.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				// 举报按钮，暂无操作
			}
		});
		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * EventBus calls this on the main thread because of the method name, so touching views here is
	 * allowed.
	 */
	public void onEventMainThread(ShareEvent event) {
		switch (event.event_type) {
		case 1:
			// Only event_type 1 is handled, and only when isFromHome is false.
			if (!event.isFromHome) {// 如果是从首页点赞的，返回不执行
				for (int i = 0; i < adapter.getCount(); i++) {
					GoodsEntity goodsEntity = (GoodsEntity) adapter.getItem(i);
					// Ids are compared as ints, so a non-numeric id in either entity throws
					// NumberFormatException.
					int id1 = Integer.valueOf(goodsEntity.id);
					int id2 = event.praiseId;
					if (id1 == id2) {
						// The adapter index less the first visible position is the row's child index.
						View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
						if (row == null) {
							// Out of view: the row shows the entity's count when it is bound.
							goodsEntity.nPraise = Math.max(0, Integer.valueOf(goodsEntity.nPraise) + (event.isPaise ? 1 : -1)) + "";
							break;
						}
						// The holder was attached as the row's tag in getView.
						ViewHolder holder = (ViewHolder) row.getTag();
						if (event.isPaise) {
							// The visible row is changed directly, and the entity is updated too
							// so a later rebind shows the same count.
							holder.moments_iv_great.setImageResource(R.drawable.user_like);
							int num = Integer.valueOf(goodsEntity.nPraise) + 1;
							goodsEntity.nPraise = num + "";
							holder.tv_great_count.setText(goodsEntity.nPraise);
						} else {
							int num = Integer.valueOf(goodsEntity.nPraise) - 1;
							if (num < 0) {
								num = 0;
							}
							goodsEntity.nPraise = num + "";
							holder.moments_iv_great.setImageResource(R.drawable.appreciate);
							holder.tv_great_count.setText(goodsEntity.nPraise);
						}
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	class HomePagerAdaapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 when the list is empty.
			return goodsEntities != null && goodsEntities.size() > 0 ? goodsEntities.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return goodsEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A holder is built only for a freshly inflated row. Recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.fragment_home_personal_home_pager_home_item, null);
				holder = new ViewHolder();
				holder.iv_home_headimage = (CircleImageView) convertView.findViewById(R.id.iv_home_headimage);
				holder.detail = (ImageView) convertView.findViewById(R.id.more_info);
				holder.detail_gv_frendimages = (MultiImageView) convertView.findViewById(R.id.detail_gv_frendimages);
				holder.tv_home_nickname = (TextView) convertView.findViewById(R.id.tv_home_nickname);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.sex = (ImageView) convertView.findViewById(R.id.user_sex);
				holder.address_city = (TextView) convertView.findViewById(R.id.address_city);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.detail_tv_frend_sharecontent = (TextViewFixTouchConsume) convertView.findViewById(R.id.detail_tv_frend_sharecontent);
				holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
				holder.tv_great_count = (TextView) convertView.findViewById(R.id.tv_great_count);
				holder.home_commemt = (RelativeLayout) convertView.findViewById(R.id.home_commemt);
				holder.home_great = (RelativeLayout) convertView.findViewById(R.id.home_great);
				holder.moments_iv_great = (ImageView) convertView.findViewById(R.id.moments_iv_great);
				holder.ll_man = (LinearLayout) convertView.findViewById(R.id.ll_man);
				holder.ll_woman = (LinearLayout) convertView.findViewById(R.id.ll_woman);

				// The gender layouts are hidden once, when the row is created, and never shown
				// again here.
				holder.ll_man.setVisibility(View.GONE);
				holder.ll_woman.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final GoodsEntity userEntity = goodsEntities.get(position);
			// 加载显示图片
			pictures = userEntity.photos;
			// The avatar comes from the host activity's user info, not the entity's faceUri, so
			// every row shows the same head image.
			String faceUri = activity.info.faceUri;
			if (TextUtils.isEmpty(faceUri)) {
				holder.iv_home_headimage.setImageResource(R.drawable.head);
			} else {
				NetImageLoader.LoadImagePic(faceUri, holder.iv_home_headimage);
			}
			holder.tv_home_nickname.setText(userEntity.name);
			holder.tv_distance.setVisibility(View.INVISIBLE);

			// 发布的时间处理
			String time = CommonUtils.getInterval(Long.valueOf(userEntity.timeIn));
			holder.tv_time.setText(time);
			CommonUtils.setLightTextUtil(getActivity(), userEntity.content, holder.detail_tv_frend_sharecontent);

			// A zero count shows a text label instead of the number; the comment count below works
			// the same way.
			holder.tv_great_count.setText(userEntity.nPraise.equals("0") ? "赞" : userEntity.nPraise);
			holder.tv_comment_count.setText(userEntity.nComment.equals("0") ? "评论" : userEntity.nComment);
			if (pictures == null || pictures.size() == 0) {
				holder.detail_gv_frendimages.setVisibility(View.GONE);
			} else {
				holder.detail_gv_frendimages.setVisibility(View.VISIBLE);
				holder.detail_gv_frendimages.setVisibility(View.VISIBLE);
				holder.detail_gv_frendimages.setList(pictures);
				// The listener is replaced on every bind, so a recycled row opens its current
				// entity's photos.
				holder.detail_gv_frendimages.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						List<String> photoList = userEntity.photos;
						ImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
						ImagePagerActivity.startImagePagerActivity(getActivity(), photoList, position);
						for (int i = 0; i < photoList.size(); i++) {
							System.out.println("传送:" + photoList.get(i));
						}
					}
				});
			}

			// 评论逻辑
			holder.home_commemt.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View v) {
					Intent intent;
					// With no comments, the row opens the screen for writing the first comment.
					// Otherwise it opens the detail screen in comment state.
					if (TextUtils.equals("0", userEntity.nComment)) {// 没有评论
						intent = new Intent(getActivity(), StateTransCommActivity.class);
						intent.putExtra("circleId", Integer.valueOf(userEntity.id));
						// --传递toUserID
						intent.putExtra("toUserId", userEntity.userId);
						intent.putExtra(StateTransCommActivity.FROM, "fromCircle");
						intent.putExtra("STATE", "COMMENT");
					} else {
						intent = new Intent(getActivity(), GoodsDetailActivity.class);
						intent.putExtra("state", GoodsDetailActivity.COMMENT);
						intent.putExtra(StateTransCommActivity.FROM, "fromCircle");
						intent.putExtra("circleId", Integer.valueOf(userEntity.id));
					}
					getActivity().startActivity(intent);
				}
			});
			// finalHolder is the holder the click handler below updates.
			final ViewHolder finalHolder = holder;
			// 点赞逻辑
			holder.home_great.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View v) {

					// The change is applied optimistically: the request is sent and the count and
					// icon change at once, without waiting for the reply.
					if (userEntity.isPraise) {
						// 取消点赞
						addOrDeletePraise(Integer.valueOf(userEntity.id), false, 322, Integer.valueOf(Integer.valueOf(userEntity.userId)));
						// 更新当前条目
						userEntity.nPraise = Integer.valueOf(userEntity.nPraise) - 1 + "";
						finalHolder.moments_iv_great.setImageResource(R.drawable.appreciate);
						// A count that went negative shows the label, e.g. "0" becomes "-1" and
						// shows 赞, but the entity keeps "-1".
						if (Integer.valueOf(userEntity.nPraise) < 0) {
							finalHolder.tv_great_count.setText("赞");
						} else {
							finalHolder.tv_great_count.setText(userEntity.nPraise);
						}
						userEntity.isPraise = false;
					} else {
						addOrDeletePraise(Integer.valueOf(userEntity.id), true, 321, Integer.valueOf(Integer.valueOf(userEntity.userId)));
						userEntity.nPraise = Integer.valueOf(userEntity.nPraise) + 1 + "";
						finalHolder.moments_iv_great.setImageResource(R.drawable.user_like);
						finalHolder.tv_great_count.setText(userEntity.nPraise);
						userEntity.isPraise = true;
					}
				}
			});
			// Every row's more-info icon opens the same shared dialog.
			holder.detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initAndShowDialog();
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches one row's views. The adapter fills it, and onEventMainThread reaches it through the
	 * row's tag.
	 */
	class ViewHolder {
		private CircleImageView iv_home_headimage;
		private ImageView detail;
		private MultiImageView detail_gv_frendimages;
		private TextView tv_home_nickname;
		private TextViewFixTouchConsume detail_tv_frend_sharecontent;
		private TextView tv_distance;
		private TextView tv_comment_count;
		private TextView tv_great_count;
		private ImageView sex;
		private LinearLayout ll_man;
		private LinearLayout ll_woman;
		// 地址
		private TextView address_city;
		private ImageView moments_iv_great;
		// 发布时间
		private TextView tv_time;
		private RelativeLayout home_commemt;
		private RelativeLayout home_great;
	}
}
