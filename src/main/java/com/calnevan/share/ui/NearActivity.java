/*
 * Hosts a two-page screen inside a StickyNavLayout, with a non-swiping pager holding a goods
 * fragment at index 0 and a people fragment at index 1, switched by two radio buttons. Each tab
 * click recolors the buttons, moves the indicator strip, and shows or hides a chooser row that
 * opens a dialog 80% of the screen wide. A header action bar fades in as the layout reports scroll
 * offsets, scaled by a top-view height that both the layout's callback and window focus changes
 * update.
 */
package com.calnevan.share.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.calnevan.share.R;
import com.calnevan.share.base.BasePagerFragment;
import com.calnevan.share.pager.fragment.GoodsPagerFragment;
import com.calnevan.share.pager.fragment.PeoplePagerFragment;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.widget.NoScrollViewPager;
import com.calnevan.share.widget.StickyNavLayout;

import java.util.ArrayList;
import java.util.List;

public class NearActivity extends FragmentActivity implements View.OnClickListener {

	private NoScrollViewPager id_stickynavlayout_viewpager;
	private LinearLayout id_stickynavlayout_indicator;
	private StickyNavLayout container_stickyNavLayout;
	private RadioButton fragment_near_goods;
	private RadioButton fragment_near_people;
	private LinearLayout id_stickynavlayout_actionbar1;
	private RelativeLayout id_stickynavlayout_topview;
	private View near_iv_indicator; // 粉条
	private int near_iv_indicator_width; // 没个fragment的宽
	private LinearLayout near_ll_choose;

	private int topViewHeight;
	private List<BasePagerFragment> pagers; // 页面内容
	private Dialog dialog;
	private RelativeLayout btn_back;
	private ImageView near_picture_back;
	private TextView tv_pager_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_near);

		// Order matters here: initData sets the pager adapter and initListener attaches listeners
		// to fields that initView assigns, so swapping them would throw NullPointerException.
		initView();
		initData();
		initListener();
	}

	private void initData() {
		pagers = new ArrayList<BasePagerFragment>();
		GoodsPagerFragment goodsPager = new GoodsPagerFragment();
		PeoplePagerFragment peoplePager = new PeoplePagerFragment();

		// List order defines pager positions, goods at 0 and people at 1, and onClick relies on
		// this in setCurrentItem.
		pagers.add(goodsPager);
		pagers.add(peoplePager);

		id_stickynavlayout_viewpager
				.setAdapter(new MyPagerAdpter(getSupportFragmentManager()));

	}

	private void initListener() {

		container_stickyNavLayout
				.setOnTopViewHeightChangeListener(new StickyNavLayout.OnTopViewHeightChangeListener() {
					@Override
					public void onTopViewHeightMeasureFinished(int height) {
						topViewHeight = height;
					}

					// 此方法是在监听滑动设置渐变
					@Override
					public void onTopViewHeightChange(float y) {
						// Multiplying by 1f forces float division so the alpha ramps smoothly:
						// with topViewHeight 300 and y 150 the bar gets 0.5, and at y 300 it is
						// fully opaque.
						id_stickynavlayout_actionbar1.setAlpha(1f * y
								/ topViewHeight);
					}
				});

		fragment_near_goods.setOnClickListener(this);
		fragment_near_people.setOnClickListener(this);

		near_ll_choose.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		near_picture_back.setOnClickListener(this);

	}

	private void initView() {

		id_stickynavlayout_viewpager = (NoScrollViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		id_stickynavlayout_indicator = (LinearLayout) findViewById(R.id.id_stickynavlayout_indicator);
		container_stickyNavLayout = (StickyNavLayout) findViewById(R.id.container_stickyNavLayout);
		container_stickyNavLayout.setIsNeedActionBar(true);

		fragment_near_goods = (RadioButton) findViewById(R.id.fragment_near_goods);
		fragment_near_people = (RadioButton) findViewById(R.id.fragment_near_people);
		near_iv_indicator = findViewById(R.id.near_iv_indicator);
		near_ll_choose = (LinearLayout) findViewById(R.id.near_ll_choose);
		id_stickynavlayout_actionbar1 = (LinearLayout) findViewById(R.id.id_stickynavlayout_actionbar1);
		id_stickynavlayout_topview = (RelativeLayout) findViewById(R.id.id_stickynavlayout_topview);

		// The bar starts fully transparent, so it only appears once the scroll callback raises its
		// alpha.
		id_stickynavlayout_actionbar1.setAlpha(0f);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		near_picture_back = (ImageView) findViewById(R.id.near_picture_back);
		tv_pager_name = (TextView) findViewById(R.id.tv_pager_name);
		tv_pager_name.setText("周边动态");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_near_goods:
			setColor(true);
			translateAnimationAndSetVisible(near_iv_indicator, near_ll_choose,
					0, View.GONE);
			id_stickynavlayout_viewpager.setCurrentItem(0, false);
			break;
		case R.id.fragment_near_people:
			setColor(false);
			// near_iv_indicator_width stays 0 until onWindowFocusChanged runs, so a tap before
			// that leaves the indicator at x 0; after that it shifts by one indicator width, e.g.
			// 540 px, under the second tab.
			translateAnimationAndSetVisible(near_iv_indicator, near_ll_choose,
					near_iv_indicator_width, View.VISIBLE);
			id_stickynavlayout_viewpager.setCurrentItem(1, false);
			break;
		case R.id.near_ll_choose:
			showDialog();
			break;
		case R.id.near_picture_back:
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The selected tab takes the title bar color and the other turns white; isGood true selects
	 * the goods button.
	 */
	public void setColor(boolean isGood) {
		int blue = this.getResources().getColor(R.color.title_bar_background_color);
		int white = this.getResources().getColor(R.color.white);
		fragment_near_goods.setTextColor(isGood ? blue : white);
		fragment_near_people.setTextColor(isGood ? white : blue);
	}

	/**
	 * 指示条移动 以及选择栏是否可见的设置
	 */
	public void translateAnimationAndSetVisible(View nearIvIndicator,
			View nearIvArrow, int instance, int flagIsVisible) {
		// translationX sets an absolute offset, not a cumulative one, so repeated clicks on the
		// same tab leave the indicator in place; duration 0 makes it jump.
		ViewPropertyAnimator.animate(nearIvIndicator).translationX(instance)
				.setDuration(0); // 此处设置移动时间大于0则一移动就是粉条开始

		nearIvArrow.setVisibility(flagIsVisible);
	}

	/**
	 * Both methods read the shared pagers list, so it must be filled before the adapter is set, as
	 * initData does.
	 */
	class MyPagerAdpter extends FragmentPagerAdapter {

		public MyPagerAdpter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return pagers.get(arg0);
		}

		@Override
		public int getCount() {
			return pagers.size();
		}
	}

	private void showDialog() {
		dialog = new Dialog(this);
		View view = View.inflate(this, R.layout.fragment_near_people_dialog,
				null);
		// 这个控制view的显示 大小
		DisplayMetrics metrics = CommonUtils.getDisplayMetrics(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content width is 80% of the screen width, e.g. 1080 px gives 864 px, while the
		// height wraps its content.
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				(int) (metrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);

		dialog.setCancelable(true);// 按返回键可以取消
		dialog.show();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Layout has finished once the window gains focus, so getWidth and getMeasuredHeight
		// return real sizes here instead of the 0 they would return in onCreate.
		near_iv_indicator_width = near_iv_indicator.getWidth(); // 获得粉条的宽
		// The fade range is the top view minus the action bar, e.g. 400 − 100 = 300, so the bar
		// becomes fully opaque when y reaches that difference.
		topViewHeight = id_stickynavlayout_topview.getMeasuredHeight()
				- id_stickynavlayout_actionbar1.getMeasuredHeight();
	}

	@Override
	protected void onDestroy() {
		// Clearing the layout's listener drops its reference to the anonymous listener, which
		// holds this activity.
		if (container_stickyNavLayout.listener != null) {
			container_stickyNavLayout.listener = null;
		}
		super.onDestroy();

	}
}
