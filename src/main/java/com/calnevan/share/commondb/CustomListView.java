/*
 * A ListView for the home screen that adds a load-more footer when it is built, can build an ad
 * slideshow header and a horizontal Gallery of DvModel cards, and tells the Pullable refresh
 * layout whether it may be pulled down or up. Callers must call initHeadViewAndFootView(true)
 * before initData, because initData gives the ad views to a SlideShow and creates the Gallery
 * adapter, and updateDvData then needs that adapter. Each card's praise button changes the count
 * on screen at once, puts a one-shot listener in the static slot, and posts to the server.
 * HttpRequest takes that listener and runs it only when the reply carries code 0, and the listener
 * then writes the praise state to the local database.
 */
package com.calnevan.share.commondb;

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
import com.calnevan.share.widget.refresh.Pullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * 
 * @说明：主页listview自定义布局
 * 
 */
public class CustomListView extends ListView implements Pullable {

	/**
	 * Both flags are true by default; when one is false, canPullDown or canPullUp returns false
	 * before any position check.
	 */
	private boolean pullDownEnable = true;
	private boolean pullUpEnable = true;
	private Context context;
	private LinearLayout point_containner;
	private SlideShowBean mBean;
	private SlideShow slideShow;
	private SmartViewPager vp_advertisement;
	private int width;
	private List<String> list = new ArrayList<String>();
	/**
	 * Backing list for DvPagerAdpter. setDataForDvPager and updateDvData replace the reference
	 * rather than copy the list, so the adapter reads whatever list the caller passed last.
	 */
	private List<DvModel> listBasePagers = new ArrayList<DvModel>();

	private Gallery gl_dv;
	private BDLocation bdLocation;
	private ImageView foot_arrow_img;
	private TextView foot_hint_text;
	private ProgressBar foot_progress_bar;
	/**
	 * Footer inflated and attached in the constructor; setOnLoadDataFail switches its hint text
	 * and spinner.
	 */
	public View loadMoreView;
	private DisplayMetrics displayMetrics;
	/**
	 * Header views built by initHeadView and public so the owner can place them; they stay null
	 * until initHeadViewAndFootView(true) runs.
	 */
	public View aDView;
	public View dVView;

	/**
	 * Created by setDataForDvPager and null until initData runs, so calling updateDvData earlier
	 * throws a NullPointerException.
	 */
	public DvPagerAdpter dvPagerAdpter;

	DisplayImageOptions options;

	/**
	 * One-shot callback run after the server confirms a praise or unpraise; the adapter uses it to
	 * write the new state to the local database.
	 */
	public interface AddOrCanclePraiseFinishListener {
		void onAddOrCanclePraiseFinish();
	}
	/**
	 * Single static slot shared by every instance; each praise tap sets it, and the request sent
	 * right after takes it for its own reply.
	 */
	private static AddOrCanclePraiseFinishListener listener;
	public CustomListView(Context context) {
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * context must be an Activity, because it is cast here for the display metrics and later for
	 * dialogs and the slideshow.
	 */
	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Activity activity = (Activity) context;
		displayMetrics = CommonUtils.getDisplayMetrics(activity);
		initFootView();
	}

	/**
	 * Starts the footer in its loading state; setOnLoadDataFail later swaps the spinner for a
	 * message.
	 */
	public void initFootView() {
		loadMoreView = View.inflate(context, R.layout.layout_load_foot, null);
		foot_arrow_img = (ImageView) loadMoreView
				.findViewById(R.id.foot_arrow_img);
		foot_progress_bar = (ProgressBar) loadMoreView
				.findViewById(R.id.foot_progress_bar);
		foot_hint_text = (TextView) loadMoreView
				.findViewById(R.id.foot_hint_text);
		foot_arrow_img.setVisibility(View.GONE);
		foot_hint_text.setText("加载中...");
		foot_progress_bar.setVisibility(View.VISIBLE);
		addFooterView(loadMoreView);
	}

	/**
	 * 加载更多布局显示提示文字
	 * 
	 * @param text
	 */
	public void setOnLoadDataFail(String text) {
		// Hides both the arrow and the spinner so only the given text remains; nothing here
		// restores the loading state.
		foot_arrow_img.setVisibility(View.GONE);
		foot_hint_text.setText(text);
		foot_progress_bar.setVisibility(View.GONE);

	}

	/**
	 * With false no header is built and gl_dv stays null, so initData must not be called
	 * afterwards.
	 */
	public void initHeadViewAndFootView(boolean isNeedDvAndAd) {
		if (isNeedDvAndAd)
			initHeadView();
	}

	/**
	 * 给Dv栏目添加数据
	 * 
	 * @param pagers
	 */
	public void updateDvData(List<DvModel> pagers) {
		// The adapter reads listBasePagers on every getCount and getView call, so swapping the
		// reference and notifying is enough to refresh the Gallery.
		listBasePagers = pagers;
		dvPagerAdpter.notifyDataSetChanged();
	}

	/**
	 * 对头布局进行初始化
	 */
	private void initHeadView() {
		aDView = View.inflate(getContext(),
				R.layout.fragment_home_listview_ad_head, null);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) aDView.getLayoutParams();
		vp_advertisement = (SmartViewPager) aDView
				.findViewById(R.id.vp_advertisement);
		point_containner = (LinearLayout) aDView
				.findViewById(R.id.point_containner);

		dVView = View.inflate(getContext(),
				R.layout.fragment_home_listview_dv_head, null);
		gl_dv = (Gallery) dVView.findViewById(R.id.gl_dv);
		// Registers the card click handler right after gl_dv is found, because findView
		// dereferences it.
		findView();
	}

	/**
	 * 给Dv栏目设置条目点击事件
	 */

	private void findView() {
		gl_dv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the detail screen for the tapped card with its owner id and data id;
				// position indexes listBasePagers directly.
				DvModel dvModel = (DvModel) dvPagerAdpter.getItem(position);
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra(GoodsDetailActivity.FROM,
						GoodsDetailActivity.FROMHOME);
				intent.putExtra("userId", dvModel.getDvUid());
				intent.putExtra("shareId", dvModel.getDvDataId());
				System.out.println("发送：" + dvModel.getDvDataId());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Needs initHeadView to have run, because both steps write into the views it found; the
	 * location is stored, but the cards keep their distance field hidden.
	 */
	public void initData(SlideShowBean bean, List<DvModel> pagers,
			BDLocation location) {
		setDataForAdPager(bean);
		setDataForDvPager(pagers,location);
		
	}

	/**
	 * 给适配器一加数据
	 * 
	 * @param bean
	 */
	private void setDataForAdPager(SlideShowBean bean) {
		mBean = bean;
		// Gives the caller's bean the ad pager, the dot container and the Activity before
		// SlideShow is built from it, so the bean is changed in place.
		mBean.viewPager = vp_advertisement;
		mBean.pointContainer = point_containner;
		mBean.activity = (Activity) context;
		slideShow = new SlideShow(mBean);
	}

	/**
	 * 给适配器二加数据
	 * 
	 * @param pagers
	 * @param location
	 */
	private void setDataForDvPager(List<DvModel> pagers, BDLocation location) {
		listBasePagers = pagers;
		bdLocation = location;
		// A fresh adapter is made on each call; it reads listBasePagers instead of keeping its own
		// copy.
		dvPagerAdpter = new DvPagerAdpter();
		gl_dv.setAdapter(dvPagerAdpter);
	}

	
	/**
	 * 向服务器发送点赞或取消点赞的请求
	 * 
	 * @param shareId
	 *            分享id key
	 * @param isAdd
	 *            boolean true 是点赞
	 * @param op
	 *            向服务器发送的指令 112是点赞 122是取消点赞
	 * @param pUId
	 *            被点赞的用户
	 */
	private void addOrDeletePraise(int shareId, boolean isAdd, int op,
			int pUId) {
		// op travels inside the JSON body and comes back in the reply, where HttpRequest uses it
		// to choose the success branch; isAdd alone picks which endpoint receives the post.
		ContentValues values = new ContentValues();
		values.put("data", JsonHelper.getShareSupportRequestInfo(shareId, op,
				true, pUId));
		System.out.println("activity.shareId:" + shareId);
		if (isAdd) {
			HttpRequest("http://api.example:10001/share.support",
					HttpMethod.POST, values, null);
		} else {
			HttpRequest("http://api.example:10001/share.support_delete",
					HttpMethod.POST, values, null);
		}

	}

	private void HttpRequest(final String sUrl, HttpMethod post,
			ContentValues postContentValues, final ContentValues getContentValues) {
		// Takes the listener that the click handler set just before and empties the static slot,
		// so a later tap cannot replace the callback of a request already sent, and a request sent
		// with no listener runs nothing.
		final AddOrCanclePraiseFinishListener finishListener = listener;
		listener = null;
		Xutils3.HttpNetRequest(sUrl, post, postContentValues,
				getContentValues, new IOxUtilsResult() {
					@Override
					public void HttpCallBack(int Code, String msg) {
						// Code 0 means the transport succeeded; the JSON code field then tells
						// whether the server accepted the action, and the database callback runs
						// only when both are 0.
						if (Code == 0) {
							Log.e("onSuccess", "str:" + msg);
							try {
								JSONObject json = new JSONObject(msg);
								int op = json.getInt("op");

								switch (op) {

								case 112:
									if (json.getInt("code") == 0) {
										if (finishListener != null) {
											finishListener.onAddOrCanclePraiseFinish();
											System.out.println("点赞成功");
										}
									}
									break;
								case 122:
									if (json.getInt("code") == 0) {
										if (finishListener != null) {
											finishListener.onAddOrCanclePraiseFinish();
											System.out.println("取消点赞成功");
										}
									}
									break;
								default:
									break;
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {
							// On transport failure a toast shows the network error text followed
							// by msg; the count the click already changed on screen is left as it
							// is.
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.net_work_exception) + msg,
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	/**
	 * Caches a card's child views in the item's tag so recycled views skip the findViewById calls.
	 */
	class GalleryHolder {
		private MorePictureLayout ll_dv_picture_container;
		private ImageView iv_dv_icon;
		private ImageView moments_iv_great;
		private ImageView moments_iv_comment;
		private TextView tv_dv_job;
		private TextView tv_dv_attention;
		private TextView tv_distance;
		private TextView tv_great_count;
		private TextView tv_comment_count;
		private TextView tv_dv_name;
		private RelativeLayout home_commemt;
		private RelativeLayout home_great;
	}

	/**
	 * Feeds DvModel cards to the Gallery from the outer listBasePagers; isPraise and goodsPraise
	 * are adapter fields shared by every getView call, not kept per card.
	 */
	public class DvPagerAdpter extends BaseAdapter {
		
		private boolean isPraise;
		private GoodsPraise goodsPraise;

		@Override
		public int getCount() {
			// A null list and an empty list both give 0 items.
			return listBasePagers != null && listBasePagers.size() > 0 ? listBasePagers
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listBasePagers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final GalleryHolder holder;
			if (convertView == null) {
				holder = new GalleryHolder();
				convertView = View.inflate(getContext(),
						R.layout.gallery_item, null);
				
				
				// 动态设置适配器元素的宽度
				Gallery.LayoutParams layoutParams = (Gallery.LayoutParams) convertView
						.getLayoutParams();
				// Width is 92 percent of the screen, truncated to int: a screen 1080 pixels wide
				// gives cards 993 pixels wide.
				if (layoutParams == null)
					layoutParams = new Gallery.LayoutParams(
							(int) (displayMetrics.widthPixels * 0.92),
							Gallery.LayoutParams.MATCH_PARENT);

				convertView.setLayoutParams(layoutParams);

				holder.ll_dv_picture_container = (MorePictureLayout) convertView
						.findViewById(R.id.ll_dv_picture_container);
				holder.iv_dv_icon = (ImageView) convertView
						.findViewById(R.id.iv_dv_icon);
				holder.tv_dv_name = (TextView) convertView
						.findViewById(R.id.tv_dv_name);
				holder.tv_dv_attention = (TextView) convertView
						.findViewById(R.id.tv_dv_attention);
				holder.tv_comment_count = (TextView) convertView
						.findViewById(R.id.tv_comment_count);
				holder.tv_great_count = (TextView) convertView
						.findViewById(R.id.tv_great_count);
				holder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);

				holder.home_commemt = (RelativeLayout) convertView
						.findViewById(R.id.home_commemt);
				holder.home_great = (RelativeLayout) convertView
						.findViewById(R.id.home_great);
				holder.moments_iv_great = (ImageView) convertView
						.findViewById(R.id.moments_iv_great);
				holder.moments_iv_comment = (ImageView) convertView
						.findViewById(R.id.moments_iv_comment);

				// The tag stores the holder so the else branch can reuse it for a recycled view.
				convertView.setTag(holder);
			} else {
				holder = (GalleryHolder) convertView.getTag();
			}

			final DvModel dvModel = listBasePagers.get(position);
			
			
			// When a user id is set, a lookup in the local database decides which praise icon this
			// card shows.
			if (CustomApplication.getInstance().sUid != 0) {
				goodsPraise = new GoodsPraise();
				goodsPraise.setgPraiseDataId(dvModel.getDvDataId());
				goodsPraise.setgPraiseGuid(dvModel.getDvUid());
				goodsPraise.setgPraiseUid(CustomApplication.getInstance().sUid);
				isPraise = QuerySqliteUtils.queryGpraise(context, goodsPraise);

			}
			if (isPraise) {
				holder.moments_iv_great.setImageResource(R.drawable.user_like);
			} else {
				holder.moments_iv_great.setImageResource(R.drawable.appreciate);
			}
			
			
			
			// Distance is always hidden, so bdLocation has no effect on what is shown.
			holder.tv_distance.setVisibility(View.INVISIBLE);
			if (TextUtils.isEmpty(dvModel.getDvFaceUrl()))
				holder.iv_dv_icon.setImageResource(R.drawable.head);
			else {
				NetImageLoader.LoadImagePic(dvModel.getDvFaceUrl(),
						holder.iv_dv_icon);
			}
			holder.tv_dv_name.setText(dvModel.getDvName());
			holder.ll_dv_picture_container.setImageList(dvModel.dvPhotoList);

			// Appending an empty string turns the int counts into text; setText with a bare int
			// would be read as a resource id.
			holder.tv_comment_count.setText(dvModel.getnComment() + "");
			holder.tv_great_count.setText(dvModel.getnPraise() + "");

		
			 // 点赞
				holder.home_great.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// A logged-out user only sees a prompt, and neither the count nor the
						// server is touched.
						if (!CustomApplication.getInstance().mIsLogin) {
							DialogUtils.showDialog((Activity) context, "登录后可点赞哟");
						} else {
							final GoodsPraise goodsPraise = new GoodsPraise();
							goodsPraise.setgPraiseDataId(dvModel.getDvDataId());
							goodsPraise.setgPraiseGuid(dvModel.getDvUid());
							goodsPraise.setgPraiseUid(CustomApplication.getInstance().sUid);
							// The database row, not the icon, decides whether this tap adds or
							// removes the praise.
							boolean isp = QuerySqliteUtils.queryGpraise(context, goodsPraise);
							if (isp) {// 点赞变取消操作
								// 取消点赞
								holder.moments_iv_great.setImageResource(R.drawable.appreciate);
								dvModel.setnPraise(dvModel.getnPraise() - 1);
								// At zero or below the count shows as a word instead of a number:
								// one praise minus one gives 0, and the word replaces the digit.
								if (dvModel.getnPraise() <= 0) {
								holder.tv_great_count.setText("赞");
								} 
								else {
								holder.tv_great_count.setText(dvModel.getnPraise() + "");
								}
								 // The listener must be set right before addOrDeletePraise,
								 // because HttpRequest reads the static slot and clears it at
								 // once; the database row becomes not praised only after the
								 // server confirms.
								 setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
								 @Override
								 public void onAddOrCanclePraiseFinish() {
								 goodsPraise.setPraise(false);
								 UpDateCommondb.upDateGpraise(goodsPraise,context);}
								});
								addOrDeletePraise(dvModel.getDvDataId(),
										false,
										122,
										dvModel.getDvUid());
							} else {
								// 点赞
								dvModel.setnPraise(dvModel.getnPraise() + 1);
								holder.moments_iv_great.setImageResource(R.drawable.user_like);
								holder.tv_great_count.setText(dvModel.getnPraise() + "");
								 // Same order as the removal branch: the count goes up by one on
								 // screen now, and the praise is stored as true only after a
								 // successful reply.
								 setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
								 @Override
								 public void onAddOrCanclePraiseFinish() {
								 goodsPraise.setPraise(true);
								 UpDateCommondb.upDateGpraise(goodsPraise,context);				}
								});
								addOrDeletePraise(dvModel.getDvDataId(), true,
										112,
										dvModel.getDvUid());
							}
						}

					}
				});


			// 评论
			holder.home_commemt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CustomApplication.getInstance().mIsLogin) {
						DialogUtils.showDialog((Activity) context, "登陆后可评论哟");
					} else {
						Intent intent = null;
						// With no comments yet the tap goes straight to StateTransCommActivity in
						// COMMENT state; otherwise the detail screen opens with the COMMENT state
						// extra.
						if (dvModel.getnComment()==0) {
							intent = new Intent(context,StateTransCommActivity.class);
							intent.putExtra("shareId", dvModel.getDvDataId());
							intent.putExtra("toUserId", dvModel.getDvUid());
							intent.putExtra(StateTransCommActivity.FROM, "fromHome");
							intent.putExtra("STATE", "COMMENT");
						}else{
							intent = new Intent(context, GoodsDetailActivity.class);
							intent.putExtra("state", GoodsDetailActivity.COMMENT);
							intent.putExtra(GoodsDetailActivity.FROM,GoodsDetailActivity.FROMHOME);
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

	@Override
	public boolean canPullDown() {
		// Pull-down is allowed only when row 0 is the first visible row and its top edge has not
		// scrolled above the list.
		if (!pullDownEnable)
			return false;

		if (getCount() == 0) {
			// 没有item的时候不能下拉刷新
			return false;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= 0) {
			// 滑到ListView的顶部了
			return true;
		} else
			return false;

	}

	@Override
	public boolean canPullUp() {
		if (!pullUpEnable)
			return false;
		boolean isFull = false;
		if (getCount() == 0) {
			// 没有item的时候不能上拉加载
		} else if (getLastVisiblePosition() == (getCount() - 1)) {
			// 滑到底部了
			if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
					&& getChildAt(
							getLastVisiblePosition() - getFirstVisiblePosition())
							.getBottom() <= getMeasuredHeight())
				// 判断View的底部是否小于父容器的高度
			{
				System.out.println("滑到底部了");
			// Set only when the last row's bottom is within the list.
			isFull = true;
			}
		}
		// Stays false when the list is empty, when the last row is not yet visible, or when its
		// bottom still reaches past the list's height.
		return isFull;
	}

	public boolean isPullDownEnable() {
		return pullDownEnable;
	}

	/**
	 * Turning either flag off blocks that pull gesture whatever the scroll position.
	 */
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
	 * Overwrites any callback that no request has taken yet.
	 */
	public static void setOnAddOrCanclePraiseFinishListener(AddOrCanclePraiseFinishListener l){
		listener = l;
	}
}
