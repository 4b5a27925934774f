/*
 * A ListView tells a pull-to-refresh container whether it sits at its top or bottom edge. It
 * carries a loading footer, and it can also carry two header rows: an ad slideshow and a
 * horizontal Gallery of DV cards. initHeadViewAndFootView(true) must run before initData, because
 * initData wires the views that initHeadView finds. updateDvData needs the adapter that initData
 * creates. Each card reads its praise state from the local SQLite store and updates the icon and
 * count when tapped. It then posts to the server and writes the new state to the store only after
 * a successful reply, passed back through a static listener.
 */
package com.calnevan.share.widget.refresh;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.event.SlideShowBean;
import com.calnevan.share.model.DvModel;
import com.calnevan.share.model.GoodsPraise;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.ui.state.StateTransCommActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.DialogUtils;
import com.calnevan.share.widget.MorePictureLayout;
import com.calnevan.share.widget.SlideShow;
import com.calnevan.share.widget.SmartViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * 监听事件的ListView,可以处理上拉加载和下拉刷新事件
 * 
 */
public class PullListView extends ListView implements Pullable {
	/**
	 * When either flag is false, the matching canPull method returns false whatever the scroll
	 * position is.
	 */
	private boolean pullDownEnable = true;
	private boolean pullUpEnable = true;
	/**
	 * All constructors delegate to the three-argument one, which inflates and adds this footer, so
	 * every instance has it.
	 */
	public View loadMoreView;
	private ImageView foot_arrow_img;
	private ProgressBar foot_progress_bar;
	private TextView foot_hint_text;
	private Context context;
	private List<String> list = new ArrayList<String>();
	public Gallery gl_dv;
	public DvPagerAdpter dvPagerAdpter;
	DisplayImageOptions options;
	/**
	 * Backs DvPagerAdpter. The reference is replaced by setDataForDvPager and updateDvData, and
	 * the adapter reads it on each getCount and getView call.
	 */
	private List<DvModel> listBasePagers = new ArrayList<DvModel>();

	// 头布局
	public View dVView;
	public View aDView;
	/**
	 * Stays 0 until initHeadView measures the DV header.
	 */
	public int dVViewHeight;

	// 广告轮播
	private SmartViewPager vp_advertisement;
	private LinearLayout point_containner;
	private int width;// 宽度
	private SlideShowBean mBean;
	private SlideShow slideShow;

	/**
	 * Used to size each gallery card at 92% of the screen width.
	 */
	private DisplayMetrics displayMetrics;

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initFootView();
		// The cast throws ClassCastException when the view is built with a context that is not an
		// Activity.
		displayMetrics = CommonUtils.getDisplayMetrics((Activity) context);
	}

	public PullListView(Context context) {
		this(context, null);
	}

	public PullListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Puts the footer in its loading state: arrow hidden, spinner shown, loading text. A second
	 * call would add a second footer.
	 */
	public void initFootView() {
		// 加载尾部布局
		loadMoreView = View.inflate(context, R.layout.layout_load_foot, null);

		this.foot_arrow_img = (ImageView) this.loadMoreView.findViewById(R.id.foot_arrow_img);
		this.foot_progress_bar = (ProgressBar) this.loadMoreView.findViewById(R.id.foot_progress_bar);
		this.foot_hint_text = (TextView) this.loadMoreView.findViewById(R.id.foot_hint_text);
		this.foot_arrow_img.setVisibility(View.GONE);
		this.foot_hint_text.setText("加载中...");
		this.foot_progress_bar.setVisibility(View.VISIBLE);
		// 把View作为尾部放入ListView中
		addFooterView(loadMoreView);
	}

	/**
	 * No method here puts the spinner back after this, so the footer keeps showing the given
	 * message.
	 */
	public void setOnLoadDataFail(String txtStr) {
		// 设置上拉加载数据失败的提示TextView
		this.foot_arrow_img.setVisibility(View.GONE);
		this.foot_hint_text.setText(txtStr);
		this.foot_progress_bar.setVisibility(View.GONE);
	}

	/**
	 * 需要时初始化头布局
	 */
	public void initHeadViewAndFootView(boolean isNeedDvAndAd) {
		// When false, no headers are added and gl_dv and the pager views stay null, so initData
		// and updateDvData cannot be used.
		if (isNeedDvAndAd) {
			initHeadView();
		}
	}

	/**
	 * Only swaps the list reference and notifies the existing adapter. dvPagerAdpter must already
	 * exist from initData.
	 */
	public void updateDvData(List<DvModel> listPager) {
		listBasePagers = listPager;
		dvPagerAdpter.notifyDataSetChanged();
	}

	public void initHeadView() {
		aDView = View.inflate(getContext(), R.layout.fragment_home_listview_ad_head, null);
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) aDView.getLayoutParams();

		vp_advertisement = (SmartViewPager) aDView.findViewById(R.id.vp_advertisement);
		point_containner = (LinearLayout) aDView.findViewById(R.id.point_containner);

		dVView = View.inflate(getContext(), R.layout.fragment_home_listview_dv_head, null);
		gl_dv = (Gallery) dVView.findViewById(R.id.gl_dv);

		// 测量dVView的高度
		dVView.measure(0, 0); // 注意宽、高参数
		// measure(0, 0) passes a spec of 0, which is MeasureSpec.UNSPECIFIED, for both sides. The
		// result is the header's natural height, taken before it is attached to the list.
		dVViewHeight = dVView.getMeasuredHeight();
		System.out.println("dVViewHeight:" + dVViewHeight);

		findView();

		// The order of these calls makes the ad slideshow row 0 and the DV gallery row 1.
		addHeaderView(aDView);
		addHeaderView(dVView);

	}

	private void findView() {
		gl_dv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions map straight to adapter positions, because the Gallery has no
				// headers of its own.
				final DvModel dv = (DvModel) dvPagerAdpter.getItem(position);

				Intent it = new Intent(context, GoodsDetailActivity.class);
				it.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMHOME);
				it.putExtra("userId", dv.getDvUid());
				it.putExtra("shareId", dv.getDvDataId());
				System.out.println("发送：" + dv.getDvDataId());
				context.startActivity(it);

			}
		});
	}

	/**
	 * 初始化 广告轮播+ DV
	 * 
	 * 
	 * @param mBean
	 */
	public void initData(SlideShowBean mBean, List<DvModel> listBasePager, BDLocation location) {
		setDataForAdPager(mBean);
		setDataForDvPager(listBasePager, location);
	}

	/**
	 * 给广告轮播设置数据
	 * 
	 * @param mBean
	 */
	private void setDataForAdPager(SlideShowBean mBean) {
		// The caller's bean is changed in place: it gets the pager, the dot container and the host
		// Activity before SlideShow is built from it.
		this.mBean = mBean;
		this.mBean.viewPager = vp_advertisement;
		this.mBean.pointContainer = point_containner;
		this.mBean.activity = (Activity) context;
		slideShow = new SlideShow(this.mBean);
	}

	/**
	 * 给DV设置数据
	 * 
	 * @param listBasePager
	 * @param location
	 */
	private void setDataForDvPager(List<DvModel> listBasePager, BDLocation location) {
		listBasePagers = listBasePager;
		// Each call creates a fresh adapter and replaces the one the gallery had.
		dvPagerAdpter = new DvPagerAdpter();
		gl_dv.setAdapter(dvPagerAdpter);
	}

	// 网络请求点赞与取消点赞
	private void addOrDeletePraise(int shareId, boolean isAdd, int op, int uid) {
		ContentValues paramsPOST = new ContentValues();
		// The body is one "data" field holding JSON from JsonHelper. The op given here (112
		// praise, 122 cancel) is what HttpRequest later matches in the reply's "op" field.
		paramsPOST.put("data", JsonHelper.getShareSupportRequestInfo(shareId, op, true, uid));
		System.out.println("activity.shareId:" + shareId);
		// isAdd picks the endpoint while op travels separately. The card passes them as matching
		// pairs: true with 112, false with 122.
		if (isAdd) {
			HttpRequest("http://api.example:10001/share.support", HttpMethod.POST, paramsPOST, null);
		} else {
			HttpRequest("http://api.example:10001/share.support_delete", HttpMethod.POST, paramsPOST, null);
		}
	}

	/**
	 * 网络请求
	 * 
	 * @param sUrl
	 * @param requestMethod
	 */
	private void HttpRequest(String sUrl, HttpMethod requestMethod, ContentValues paramsPOST, final ContentValues paramsGET) {
		// Take and clear: the pending static listener is captured for this request and the field
		// is reset. A later request sent with no new listener gets null, and its reply triggers
		// nothing.
		final AddOrCanclePraiseFinishListener finishListener = listener;
		listener = null;
		Xutils3.HttpNetRequest(sUrl, requestMethod, paramsPOST, paramsGET, new IOxUtilsResult() {
			@Override
			public void HttpCallBack(int Code, String str) {
				// 请求成功
				if (Code == 0) {
					// Code 0 from Xutils3 is the success path. The body's own "code" must also be
					// 0 before the listener runs, so a server refusal leaves the local store
					// untouched.
					Log.e("onSuccess", "str:" + str);
					try {
						JSONObject json = new JSONObject(str);
						// A missing "op" or "code" throws JSONException, which is caught below. An
						// op other than 112 or 122 falls through the switch with no effect.
						int op = json.getInt("op");
						switch (op) {
						// 点赞
						case 112:
							if (json.getInt("code") == 0) { // 点赞成功
								// The listener that was set when this request was sent is called.
								if (finishListener != null) {
									finishListener.onAddOrCanclePraiseFinish();
									System.out.println("点赞成功");
								}
							}
							break;
						// 取消点赞
						case 122:
							if (json.getInt("code") == 0) {
								if (finishListener != null) {
									finishListener.onAddOrCanclePraiseFinish();
									System.out.println("取消点赞成功");
								}
							}
							break;
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged, and the listener is not called.
						e.printStackTrace();
					}
				} else {
					// Any non-zero Code shows the network-error string with the response text
					// appended.
					Toast.makeText(context, context.getResources().getString(R.string.net_work_exception) + str, Toast.LENGTH_LONG).show();
				}

			}

		});
	}

	/**
	 * getCount counts the header and footer rows once an adapter is set, and is 0 with no adapter.
	 * So pull down needs row 0, the first header when there is one, to be visible with its top at
	 * or below the list's top edge.
	 */
	@Override
	public boolean canPullDown() {
		if (!pullDownEnable) {
			return false;
		}
		if (getCount() == 0) {
			return false;
		} else if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0) {
			// 滑到ListView的顶部了
			return true;
		} else
			return false;
	}

	/**
	 * Example: 20 rows with positions 12 to 19 on screen. The last visible row is 19, which equals
	 * count-1. Its child index is 19-12=7, and pull up is allowed when that child's bottom is at
	 * or above the measured height. The last row here is the footer, so in practice the whole
	 * footer must be showing.
	 */
	@Override
	public boolean canPullUp() {
		if (!pullUpEnable) {
			return false;
		}
		if (getCount() == 0) {
			return false;
		} else if (getLastVisiblePosition() == (getCount() - 1)) {
			// 滑到底部了
			if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
				return true;
		}
		return false;
	}

	public boolean isPullDownEnable() {
		return pullDownEnable;
	}

	public void setPullDownEnable(boolean pullDownEnable) {
		this.pullDownEnable = pullDownEnable;
	}

	public boolean isPullUpEnable() {
		return pullUpEnable;
	}

	public void setPullUpEnable(boolean pullUpEnable) {
		this.pullUpEnable = pullUpEnable;
	}

	/**
	 * Caches one card's child views. It is stored as the card's tag so that a recycled card skips
	 * findViewById.
	 */
	public class GalleryHolder {
		private ImageView iv_dv_icon;
		private TextView tv_dv_job;
		private TextView tv_dv_name;
		private TextView tv_dv_attention;
		private MorePictureLayout ll_dv_picture_container;
		public TextView tv_great_count;
		private TextView tv_comment_count;
		public ImageView moments_iv_great;
		private ImageView moments_iv_comment;
		private RelativeLayout home_great;
		private RelativeLayout home_commemt;
		private TextView tv_distance;
	}

	// pager适配器
	public class DvPagerAdpter extends BaseAdapter {
		private boolean isPraise = false;

		@Override
		public int getCount() {
			return (listBasePagers != null && listBasePagers.size() > 0) ? listBasePagers.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listBasePagers.get(position);
		};

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GalleryHolder holder;
			// A view inflated without a parent normally has no layout params, so the width is set
			// here. For example, 1080 px × 0.92 = 993.6, truncated to 993.
			if (convertView == null) {
				holder = new GalleryHolder();
				Gallery.LayoutParams para;

				convertView = View.inflate(getContext(), R.layout.gallery_item, null);
				para = (Gallery.LayoutParams) convertView.getLayoutParams();
				if (para == null)
					para = new Gallery.LayoutParams((int) (displayMetrics.widthPixels * 0.92), LayoutParams.MATCH_PARENT);
				convertView.setLayoutParams(para);

				holder.ll_dv_picture_container = (MorePictureLayout) convertView.findViewById(R.id.ll_dv_picture_container);
				holder.iv_dv_icon = (ImageView) convertView.findViewById(R.id.iv_dv_icon);
				holder.tv_dv_name = (TextView) convertView.findViewById(R.id.tv_dv_name);
				holder.tv_dv_attention = (TextView) convertView.findViewById(R.id.tv_dv_attention);
				holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
				holder.tv_great_count = (TextView) convertView.findViewById(R.id.tv_great_count);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.home_commemt = (RelativeLayout) convertView.findViewById(R.id.home_commemt);
				holder.home_great = (RelativeLayout) convertView.findViewById(R.id.home_great);
				holder.moments_iv_great = (ImageView) convertView.findViewById(R.id.moments_iv_great);
				holder.moments_iv_comment = (ImageView) convertView.findViewById(R.id.moments_iv_comment);
				convertView.setTag(holder);

			} else {
				holder = (GalleryHolder) convertView.getTag();
			}
			final DvModel dvModel = listBasePagers.get(position);
			// isPraise is an adapter field, not per item. When logged out, it keeps the value from
			// the last item bound while logged in.
			final GoodsPraise goodsPraise = new GoodsPraise();
			// The praise key is share id, owner uid and current user uid. The same GoodsPraise
			// object is used later by the click handler for its query and its store update.
			if (CustomApplication.getInstance().mIsLogin) {
				goodsPraise.setgPraiseDataId(dvModel.getDvDataId());
				goodsPraise.setgPraiseGuid(dvModel.getDvUid());
				goodsPraise.setgPraiseUid(CustomApplication.getInstance().sUid);
				isPraise = QuerySqliteUtils.queryGpraise(context, goodsPraise);
			}
			if (isPraise) { // 点赞
				holder.moments_iv_great.setImageResource(R.drawable.user_like);
			} else { // 未点赞
				holder.moments_iv_great.setImageResource(R.drawable.appreciate);
			}
			// The distance label is hidden on every bind.
			holder.tv_distance.setVisibility(View.INVISIBLE);
			// A null or empty face URL falls back to the default head drawable.
			if (TextUtils.isEmpty(dvModel.getDvFaceUrl())) {
				holder.iv_dv_icon.setImageResource(R.drawable.head);
			} else {
				NetImageLoader.LoadImagePic(dvModel.getDvFaceUrl(), holder.iv_dv_icon);
			}
			holder.tv_dv_name.setText(dvModel.getDvName());
			holder.ll_dv_picture_container.setImageList(dvModel.dvPhotoList);
			holder.tv_comment_count.setText(dvModel.getnComment() + "");
			// The bind shows the raw count, so 0 appears as "0". The cancel path below shows "赞"
			// instead once the count reaches 0 or less.
			holder.tv_great_count.setText(dvModel.getnPraise() + "");

			final GalleryHolder holder1 = holder;
			holder.home_great.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!CustomApplication.getInstance().mIsLogin) {
						DialogUtils.showDialog((Activity) context, "登录后可点赞哟");
					} else {
						// The store is queried again at click time, so the toggle direction
						// follows the stored state, not the isPraise value from bind time.
						boolean isPraise = QuerySqliteUtils.queryGpraise(context, goodsPraise);
						if (isPraise) { // 点赞状态
							holder1.moments_iv_great.setImageResource(R.drawable.appreciate);
							// The count and icon change at once, before the request. For example,
							// a count of 1 becomes 0 and the label reads "赞".
							dvModel.setnPraise(dvModel.getnPraise() - 1);
							if (dvModel.getnPraise() <= 0) {
								holder1.tv_great_count.setText("赞");
							} else {
								holder1.tv_great_count.setText(dvModel.getnPraise() + "");
							}

							// The listener is set before the request is issued, and that request
							// keeps it for its own reply.
							PullListView.setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {

								@Override
								public void onAddOrCanclePraiseFinish() {
									// Runs only after the server confirms the cancel, and marks
									// the stored record as not praised.
									goodsPraise.setPraise(false);
									UpDateCommondb.upDateGpraise(goodsPraise, context);
								}

							});
							addOrDeletePraise(dvModel.getDvDataId(), false, 122, dvModel.getDvUid());
						} else {
							// Mirrors the cancel path: the UI changes first, and the store is set
							// to praised only after the server confirms.
							dvModel.setnPraise(dvModel.getnPraise() + 1);
							// 设置点赞增加1以及颜色变化同时加入数据库
							holder1.moments_iv_great.setImageResource(R.drawable.user_like);
							holder1.tv_great_count.setText(dvModel.getnPraise() + "");

							PullListView.setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {

								@Override
								public void onAddOrCanclePraiseFinish() {
									goodsPraise.setPraise(true);
									UpDateCommondb.upDateGpraise(goodsPraise, context);
								}
							});
							// 进行网络请求
							addOrDeletePraise(dvModel.getDvDataId(), true, 112, dvModel.getDvUid());

						}
					}
				}
			});

			// 评论按钮的点击监听
			holder.home_commemt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CustomApplication.getInstance().mIsLogin) {
						DialogUtils.showDialog((Activity) context, "登陆后可评论哟");
					} else {
						Intent intent;
						// With no comments yet, this opens the comment composer. Otherwise it
						// opens the goods detail screen in its comment state. toUserId is sent as
						// a string, while userId for the detail screen is sent as the raw uid.
						if (dvModel.getnComment() == 0) {
							intent = new Intent(context, StateTransCommActivity.class);
							intent.putExtra("shareId", dvModel.getDvDataId());
							intent.putExtra("toUserId", dvModel.getDvUid() + "");
							intent.putExtra(StateTransCommActivity.FROM, "fromHome");
							intent.putExtra("STATE", "COMMENT");
						} else {
							intent = new Intent(context, GoodsDetailActivity.class);
							intent.putExtra("state", GoodsDetailActivity.COMMENT);
							intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMHOME);
							intent.putExtra("shareId", dvModel.getDvDataId());
							intent.putExtra("userId", dvModel.getDvUid());
						}
						context.startActivity(intent);
					}
				}
			});

			holder.tv_dv_attention.setText(dvModel.getnAttention() + "");

			return convertView;
		}
	}

	/**
	 * This field is shared by every instance. Each call to setOnAddOrCanclePraiseFinishListener
	 * sets it, and the request sent right after takes it for its own reply.
	 */
	private static AddOrCanclePraiseFinishListener listener;

	// 网络请求回调接口
	public static interface AddOrCanclePraiseFinishListener {
		public void onAddOrCanclePraiseFinish();
	}

	/**
	 * Overwrites any listener that no request has taken yet, so it must be called right before the
	 * matching addOrDeletePraise call.
	 */
	public static void setOnAddOrCanclePraiseFinishListener(AddOrCanclePraiseFinishListener listener) {
		PullListView.listener = listener;
	}
}
