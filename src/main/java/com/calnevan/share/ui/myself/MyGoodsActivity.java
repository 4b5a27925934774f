/*
 * Three-tab "my goods" screen: a ViewPager holds published (page 0), shared (page 1) and received
 * (page 2) fragments, with three labels and a blue indicator bar above it. Fragments come from
 * getFragmentCache, which creates each one lazily and which the adapter's instantiateItem keeps in
 * step. Selecting a page recolours the labels and triggers that fragment's first data load. The
 * starting page is picked from an intent extra, and onActivityResult updates the received-goods
 * fragment's current row after an evaluation.
 */
package com.calnevan.share.ui.myself;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.pager.fragment.PublishGoodsPagerFragment;
import com.calnevan.share.pager.fragment.RecieveGoodsPagerFragment;
import com.calnevan.share.pager.fragment.ShareGoodsPagerFragment;
import com.calnevan.share.utils.CommonUtils;

/**
 * 我的物品Activity
 */
public class MyGoodsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values compared against the extra read in initData: RECIEVE opens page 2 and SHARE_SUCCESS
	 * opens page 1.
	 */
	public static String RECIEVE = "recieve";
	public static String SHARE_SUCCESS = "share_success";
	public static String TYPE;
	private String curr_type;// 当前的类型
	private int curr_pager;// 当前的页

	private ImageView goods_view_blue_indicate;// 蓝色的指示器
	private ViewPager goods_vp;// viewpaget
	private TextView goods_tv_publish;// 点击 我发布的物品
	private TextView goods_tv_recieve;// 点击 我接收的物品
	private TextView goods_tv_share;// 点击 我分享过的物品
	/**
	 * Maps page index to fragment. It is filled both by getFragmentCache and by instantiateItem,
	 * so lookups return the instance the ViewPager is showing.
	 */
	private SparseArrayCompat<Fragment> mCaches = new SparseArrayCompat<Fragment>();// fragment缓存
	private DisplayMetrics metrics;
	private int indicateWidth;
	private int offset;// /蓝色指示器的初始偏移值
	private int totalWidth;

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_myself_my_goods, null);
		goods_view_blue_indicate = (ImageView) view.findViewById(R.id.goods_view_blue_indicate);
		goods_vp = (ViewPager) view.findViewById(R.id.goods_vp);
		goods_tv_publish = (TextView) view.findViewById(R.id.goods_tv_publish);
		goods_tv_recieve = (TextView) view.findViewById(R.id.goods_tv_recieve);
		goods_tv_share = (TextView) view.findViewById(R.id.goods_tv_share);
		return view;
	}

	@Override
	public void initData() {
		tv_pager_name.setText("我的物品");
		metrics = CommonUtils.getDisplayMetrics(MyGoodsActivity.this);
		totalWidth = metrics.widthPixels;
		
		/**监听控件的加载完成的回调**/
		goods_view_blue_indicate.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
			// 当控件treeView状态或可见度的改变的时候调用,比如加载完成
			@Override
			public void onGlobalLayout() {
				// Removed straight away so the margin is set only once, on the first layout pass,
				// when the indicator's width is known.
				goods_view_blue_indicate.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				indicateWidth = goods_view_blue_indicate.getWidth();
				// Centres the bar within one third of the screen width: for a 1080px screen and a
				// 120px bar, (360 - 120) / 2 = 120px left margin.
				offset = (metrics.widthPixels / 3 - indicateWidth) / 2;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goods_view_blue_indicate.getLayoutParams();
				params.leftMargin = offset;
				goods_view_blue_indicate.setLayoutParams(params);
			}
		});
		
		goods_vp.setAdapter(new MyPagerAdpter(getSupportFragmentManager()));
		
		if (getIntent().getExtras() != null) {
			curr_type = getIntent().getExtras().getString(TYPE);
		}
		// Any other or missing type leaves curr_pager at its default of 0, the published page.
		if (TextUtils.equals(curr_type, RECIEVE)) {
			curr_pager = 2;
		} else if (TextUtils.equals(curr_type, SHARE_SUCCESS)) {
			curr_pager = 1;
		}
		changeTextColor(curr_pager);

		goods_vp.setCurrentItem(curr_pager);
	}

	@Override
	public void initListener() {
		goods_tv_publish.setOnClickListener(this);
		goods_tv_recieve.setOnClickListener(this);
		goods_tv_share.setOnClickListener(this);
		
		/**设置viewpager滑动监听器*/
		goods_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override//当页面滑动后，我们为了看的美观，所以当页面停在那个位置时候，我们执行对应的操作
			public void onPageSelected(int position) {
				changeTextColor(position);// 改变文字颜色
				// Each fragment loads its data only while isFirstLoadSuccess is false, so
				// returning to a page does not fetch again.
				switch (position) {
					case 0 :
						PublishGoodsPagerFragment publishGoodsPagerFragment = (PublishGoodsPagerFragment) getFragmentCache(0);
						if(!publishGoodsPagerFragment.isFirstLoadSuccess){
							publishGoodsPagerFragment.initData();
						}
						break;
					case 1 :
						ShareGoodsPagerFragment shareFragment = (ShareGoodsPagerFragment) getFragmentCache(1);
						if(!shareFragment.isFirstLoadSuccess){
							shareFragment.initData();
						}
						break;
					case 2 :
						RecieveGoodsPagerFragment recieveFragment = (RecieveGoodsPagerFragment) getFragmentCache(2);
						if(!recieveFragment.isFirstLoadSuccess){
							recieveFragment.initData();
						}
						
						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Moves the bar one third of the page scroll. On page 1, 540px into a swipe on a
				// 1080px screen: 360 * 1 + 540 / 3 = 540px. This translation is added on top of
				// the left margin set in onGlobalLayout.
				int targetPosition = metrics.widthPixels / 3* position  + positionOffsetPixels / 3;
				// Zero duration applies the translation immediately, so the bar tracks the finger.
				ViewPropertyAnimator.animate(goods_view_blue_indicate).translationX(targetPosition).setDuration(0);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
	}

	/**
	 * @Title: changeTextColor
	 * @Description: 改变文字颜色
	 * @param position
	 * @return: void
	 */
	private void changeTextColor(int position) {
		// Indices match the pager pages: 0 highlights the publish label, 1 the share label and 2
		// the receive label; any other value changes nothing.
		switch (position) {
			case 0 :
				goods_tv_publish.setTextColor(getResources().getColor(R.color.title_bar_blue_color));
				goods_tv_recieve.setTextColor(getResources().getColor(R.color.gray_black));
				goods_tv_share.setTextColor(getResources().getColor(R.color.gray_black));
				break;
			case 1 :
				goods_tv_publish.setTextColor(getResources().getColor(R.color.gray_black));
				goods_tv_recieve.setTextColor(getResources().getColor(R.color.gray_black));
				goods_tv_share.setTextColor(getResources().getColor(R.color.title_bar_blue_color));
				break;
			case 2 :
				goods_tv_publish.setTextColor(getResources().getColor(R.color.gray_black));
				goods_tv_recieve.setTextColor(getResources().getColor(R.color.title_bar_blue_color));
				goods_tv_share.setTextColor(getResources().getColor(R.color.gray_black));
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goods_tv_publish :
				goods_vp.setCurrentItem(0);
				break;
			case R.id.goods_tv_share :
				goods_vp.setCurrentItem(1);
				break;
			case R.id.goods_tv_recieve :
				goods_vp.setCurrentItem(2);
				break;
		}
	}

	class MyPagerAdpter extends FragmentPagerAdapter {
		public MyPagerAdpter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragmentCache(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem returns the fragment the FragmentManager already holds for
			// this position when one exists, for example after the activity is recreated. Caching
			// it here keeps getFragmentCache from handing out a different instance than the one on
			// screen.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mCaches.put(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	/**
	 * Returns the cached fragment for pos, creating and caching it on first use. It serves the
	 * adapter as well as page selection and result handling.
	 */
	public Fragment getFragmentCache(int pos) {
		Fragment fragment = mCaches.get(pos);
		if (fragment == null) {
			switch (pos) {
				case 0 :
					fragment = new PublishGoodsPagerFragment();// 我发布的物品
					break;
				case 1 :
					fragment = new ShareGoodsPagerFragment();// 我分享的物品
					break;
				case 2 :
					fragment = new RecieveGoodsPagerFragment();// 我接收的物品
					break;
			}
			mCaches.put(pos, fragment);
		}
		return fragment;
	}

	// 根据回传的数据，判断是否分享评论成功，若是成功，在界面隐藏确认按钮
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// The result carries a boolean "evaluate_success". When it is true and the received
			// page has a current row, that row's entity is marked status "40" and its confirm
			// button is swapped for the received label.
			boolean share_success = data.getExtras().getBoolean("evaluate_success");
			RecieveGoodsPagerFragment recieveFragment = (RecieveGoodsPagerFragment) getFragmentCache(2);
			System.out.println("share_success:" + share_success);
			if (share_success && recieveFragment.curr_viewHolder != null) {
				System.out.println("执行了");
				recieveFragment.curr_GoodsEntity.status = "40";
				recieveFragment.curr_viewHolder.goods_recieve_btn_confirm.setVisibility(View.GONE);
				recieveFragment.curr_viewHolder.goods_recieve_tv_recieved.setVisibility(View.VISIBLE);
				System.out.println("完毕");
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

}
