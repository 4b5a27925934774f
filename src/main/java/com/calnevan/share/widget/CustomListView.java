/*
 * Extends ListView with up to three optional header kinds and a load-more footer: a
 * pull-to-refresh header, an advertisement pager and a horizontal gallery of goods entries. The
 * constructor always adds the footer. initHeadViewAndFootView then adds the requested headers, and
 * initData fills the pager and the gallery, so initData needs the second flag to have been true.
 * onTouchEvent drives the refresh header through the pull, release and refreshing states and fires
 * onRefresh or onLoadMore on the registered listener. The caller ends either one by calling
 * onRefreshComplete. Item clicks are re-indexed so callers see positions that exclude the headers.
 */
package com.calnevan.share.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calnevan.share.R;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.event.SlideShowBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomListView extends ListView implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
    private View aDView;
	private static final int STATE_PULL_REFRESH = 0;// 下拉刷新
	private static final int STATE_RELEASE_REFRESH = 1;// 松开刷新
	private static final int STATE_REFRESHING = 2;// 刷新中

	/**
	 * Moves from PULL to RELEASE when the drag passes the header height, from RELEASE to
	 * REFRESHING on lift, and back to PULL in onRefreshComplete.
	 */
	private int mCurrrentState = STATE_PULL_REFRESH; // 当前刷新模式
	private RotateAnimation animUp;
	private RotateAnimation animDown;

	private LinearLayout mHeaderView;
	private View mFooterView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private Boolean isNeedDvAndAd;
	private boolean isNeedTopView;

	private TextView tvTitle;
	private TextView tvTime;
	private ImageView ivArrow;
	private ProgressBar pbProgress;

	/**
	 * Raw Y of the press, or -1 when none is recorded; a move that finds -1 takes its own position
	 * as the start.
	 */
	private int startY = -1;

	OnRefreshListener mListener;

	public static int topViewHeight;
	public OnScrollYChagedListener listener;

	DisplayImageOptions options;
	private Context context;
	private int width;
	private Gallery gl_dv;
	private ViewPager vp_advertisement;
	private LinearLayout point_containner;
	private SlideShowBean mBean;
	private List<GoodsEntity> listBasePagers = new ArrayList<GoodsEntity>();
	private int mScreenWidth;
	private List<String> list = new ArrayList<String>();
	private boolean hasMoreData;

	public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		initFooterView();
		// Three identical image paths, handed to every gallery item as its picture list.
		for (int i = 0; i < 3; i++) {
			list.add("drawable://2130837808");
		}

	}

	public CustomListView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public CustomListView(Context context) {
		this(context,null);
	}
	private void init() {
		HeadView();
	}

	/**
	 * Uses the pager, the dot container and the gallery found in HeadView, so
	 * initHeadViewAndFootView must first have run with isNeedDvAndAd true.
	 */
	public void initData(SlideShowBean mBean, List<GoodsEntity> pagers) {
		setDataForAdPager(mBean);
		setDataForDvPager(pagers);
	}
	public void initHeadViewAndFootView(boolean isNeedTopView,Boolean isNeedDvAndAd){
		this.isNeedTopView=isNeedTopView;
		this.isNeedDvAndAd=isNeedDvAndAd;
		// Headers show in the order they are added, so the refresh header, when requested, sits
		// above the advertisement and gallery headers.
		if(isNeedTopView){
			initHeaderView();
		}
		if(isNeedDvAndAd){
			init();
		}
	}

	/**
	 * 初始化广告条目和达人秀的头布局
	 */
	private void HeadView() {
		// 1.添加头布局
		aDView = View.inflate(getContext(), R.layout.fragment_home_listview_ad_head, null);
		vp_advertisement = (ViewPager) aDView.findViewById(R.id.vp_advertisement);
		point_containner = (LinearLayout) aDView.findViewById(R.id.point_containner);
		View dVView = View.inflate(getContext(), R.layout.fragment_home_listview_dv_head, null);
		gl_dv = (Gallery) dVView.findViewById(R.id.gl_dv);
		findView();
		addHeaderView(aDView);
		addHeaderView(dVView);
	}

	private void findView() {
		gl_dv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shows the raw gallery position.
				Toast.makeText(getContext(), "你点击了"+position, Toast.LENGTH_SHORT).show();

			}
		});
	}

	private void setDataForAdPager(SlideShowBean bean) {
		mBean = bean;
		// The bean is filled with this list's pager, its dot container and the context cast to
		// Activity, so the context must be an Activity; SlideShow is then built from the bean.
		mBean.viewPager = vp_advertisement;
		mBean.pointContainer = point_containner;
		mBean.activity = (Activity) context;
		new SlideShow(mBean);
	}

	private void setDataForDvPager(List<GoodsEntity> pagers) {
		listBasePagers = pagers;
		gl_dv.setAdapter(new DvPagerAdpter());
	}

	class DvPagerAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null entity list counts as empty.
			return listBasePagers == null ? 0 : listBasePagers.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored in a recycled view's tag, so the child lookups run once per
			// inflated item.
			GalleryHolder holder;
			if (convertView == null) {
				holder = new GalleryHolder();
				convertView = View.inflate(getContext(), R.layout.gallery_item, null);
				holder.ll_dv_picture_container = (MorePictureLayout) convertView.findViewById(R.id.ll_dv_picture_container);
				holder.iv_dv_icon = (ImageView) convertView.findViewById(R.id.iv_dv_icon);
				holder.tv_dv_name = (TextView) convertView.findViewById(R.id.tv_dv_name);
				holder.tv_dv_attention = (TextView) convertView.findViewById(R.id.tv_dv_attention);
				convertView.setTag(holder);
			} else {
				holder = (GalleryHolder) convertView.getTag();
			}
			holder.ll_dv_picture_container.setImageList(list);
			return convertView;
		}
	}

	class GalleryHolder {
		ImageView iv_dv_icon;
		TextView tv_dv_name;
		TextView tv_dv_job;
		TextView tv_dv_attention;
		private MorePictureLayout ll_dv_picture_container;
		private ImageView iv_dv_one;
		private ImageView iv_dv_two;
		private ImageView iv_dv_three;

	}


	private void initHeaderView() {
		mHeaderView = (LinearLayout) View.inflate(getContext(),
				R.layout.refresh_header, null);
		addHeaderView(mHeaderView);

		tvTitle = (TextView) mHeaderView.findViewById(R.id.tv_title);
		tvTime = (TextView) mHeaderView.findViewById(R.id.tv_time);
		ivArrow = (ImageView) mHeaderView.findViewById(R.id.iv_arrow);
		pbProgress = (ProgressBar) mHeaderView.findViewById(R.id.pb_progress);

		// 隐藏头布局
		// 指定高和宽
		mHeaderView.measure(0, 0);
		// The earlier measure with 0 specs is UNSPECIFIED and gives the header's natural height. A
		// negative top padding of that size then places the header fully above the list.
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();

		// 设置内边距，隐藏头布局
		mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);

		initArrowAnim();

		tvTime.setText("最后刷新时间:" + getCurrentTime());
	}

	private void initArrowAnim() {
		// Turns the arrow half a turn about its centre in 200 ms, and fill-after keeps it turned;
		// animDown turns it back.
		animUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animUp.setDuration(200);
		animUp.setFillAfter(true);

		animDown = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animDown.setDuration(200);
		animDown.setFillAfter(true);
	}

	private void initFooterView() {
		mFooterView = View.inflate(getContext(), R.layout.refresh_listview_footer, null);
		addFooterView(mFooterView);
		mFooterView.measure(0, 0);
		// Kept so onRefreshComplete can hide the footer with a negative bottom padding of this
		// size.
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		// Both scroll callbacks are empty.
		this.setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			startY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_UP: // 抬起
			startY = -1;
			// A lift past the threshold shows the whole header and starts a refresh; a lift short
			// of it hides the header again.
			if(isNeedTopView){
				if (mCurrrentState == STATE_RELEASE_REFRESH) {
					mCurrrentState = STATE_REFRESHING;
					mHeaderView.setPadding(0, 0, 0, 0);
					refreshState();
				} else if (mCurrrentState == STATE_PULL_REFRESH) {
					// 隐藏头布局
					mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
				}
			}
			// Fires at most once per load, because the flag stays set until onRefreshComplete
			// clears it.
			if(getLastVisiblePosition() == getCount() - 1 && !isLoadingMore && mListener!=null){
				isLoadingMore = true;
				mListener.onLoadMore();
			}
			// Springs a stretched footer back to zero bottom padding.
			if(getLastVisiblePosition() == getCount() - 1&& hasMoreData){
				doAnimation(mFooterView.getPaddingBottom(), 0);
			}
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			if (startY == -1) {
				startY = (int) ev.getRawY();
			}
			// While a refresh is running, moves only pass through to normal scrolling.
			if (mCurrrentState != STATE_REFRESHING) {
				int endY = (int) ev.getRawY();
				int dy = endY - startY;// 移动偏移量
				// 当前滚动到第0条，并且是下拉操作
				if (dy > 0 && getFirstVisiblePosition() == 0&&isNeedTopView) {
					// Padding is the drag minus the header height; the drag is shown at one third
					// for resistance. For example, header 150 and drag 300 give padding 150 and top
					// padding -50. The state flips to release once the drag exceeds the header
					// height.
					int padding = dy - mHeaderViewHeight;
					mHeaderView.setPadding(0, dy / 3 - mHeaderViewHeight, 0, 0);
					if (padding > 0 && mCurrrentState != STATE_RELEASE_REFRESH) {
						mCurrrentState = STATE_RELEASE_REFRESH;
						refreshState();
					} else if (padding < 0
							&& mCurrrentState != STATE_PULL_REFRESH) {
						mCurrrentState = STATE_PULL_REFRESH;
						refreshState();
					}
					// Consumed so the list itself does not scroll while the header is being
					// pulled.
					return true;
				}else if(getLastVisiblePosition() == getCount() - 1&& hasMoreData){
					// An upward drag on the last row stretches the footer by a quarter of the
					// drag: 200 pixels up gives 50 pixels of bottom padding.
					int padding = -dy;
					mFooterView.setPadding(0, 0, 0, padding/4);
					
				}
			}
			break;
		}
		// Every event not consumed above reaches ListView for normal scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * Updates the header text, arrow and spinner for the current state. Only entering the
	 * refreshing state calls onRefresh.
	 */
	private void refreshState() {
		switch (mCurrrentState) {
		case STATE_PULL_REFRESH:
			tvTitle.setText("下拉刷新");
			ivArrow.setVisibility(View.VISIBLE);
			pbProgress.setVisibility(View.INVISIBLE);
			ivArrow.startAnimation(animDown);
			break;
		case STATE_RELEASE_REFRESH:
			tvTitle.setText("松开刷新");
			ivArrow.setVisibility(View.VISIBLE);
			pbProgress.setVisibility(View.INVISIBLE);
			ivArrow.startAnimation(animUp);
			break;
		case STATE_REFRESHING:
			tvTitle.setText("正在刷新...");
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.INVISIBLE);
			pbProgress.setVisibility(View.VISIBLE);

			if (mListener != null) {
				mListener.onRefresh();
			}
			break;
		}
	}
	/**
	 * 利用回调函数，暴露接口给使用者，首先在接口中定义要实现的效果方法
	 */
	public interface OnRefreshListener {
		public void onRefresh();
		public void onLoadMore();
	}

	/**
	 * 暴露给控制类的方法，使其传递效果响应接口
	 * @param listener
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 下拉刷新成功
	 */
	public void onRefreshComplete(boolean success) {
		System.out.println("hasMoreData:" +hasMoreData);
		// A finished load-more only hides the footer. Any other completion resets the header to
		// the pull state and hides it, and stamps the refresh time when success is true.
		if (isLoadingMore && mCurrrentState != STATE_REFRESHING) {
			mFooterView.setPadding(0, 0, 0, -mFooterViewHeight);
			isLoadingMore = false;
		} else {
			isLoadingMore = false;
			mCurrrentState = STATE_PULL_REFRESH;
			tvTitle.setText("下拉刷新");
			ivArrow.setVisibility(View.VISIBLE);
			pbProgress.setVisibility(View.INVISIBLE);
			ivArrow.clearAnimation();
			// 隐藏头布局
			mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
			if(success){
				tvTime.setText("最后刷新时间:" + getCurrentTime());				
			}
		}
	}

	/**
	 * 实时更新时间
	 * @return 当前时间
	 */
	public String getCurrentTime() {
		// Device-local time, formatted fresh on each call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	AdapterView.OnItemClickListener mItemClickListener;
	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// The list registers itself as the real click listener and keeps the caller's, so
		// onItemClick can drop header rows and shift positions.
		super.setOnItemClickListener(this);
		mItemClickListener = listener;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows are dropped. Others are shifted by the header count, so with two headers
		// position 2 arrives as 0. parent and id pass through unchanged.
		if(mItemClickListener  != null &&position >= getHeaderViewsCount()){
			mItemClickListener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
		}
	}
	/**
	 * Starts true, so no load-more is requested until onRefreshComplete first clears it.
	 */
	private boolean isLoadingMore = true;
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void setOnScrollYChagedListener(OnScrollYChagedListener l){
		this.listener=l;
	}
	public interface OnScrollYChagedListener{
		public void getChangedY(int y);
	}
	
	private void doAnimation(int start,int end){
		// Animates the footer's bottom padding from start to end over 300 ms, setting it on every
		// frame.
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				int value = (Integer) animator.getAnimatedValue();
				mFooterView.setPadding(0, 0, 0, value);
			}
		});
		animator.start();
	}
	/**
	 * Controls both the footer stretch while dragging and its spring-back on lift.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

}
