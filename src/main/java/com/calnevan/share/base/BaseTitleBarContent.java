/*
 * Builds a title-bar page as a plain object rather than an Activity, inflating its own layout into
 * mContentView for the caller to place, for example as a ViewPager page. The constructor runs the
 * same sequence as the title-bar activity: title views, initTitleBarData, content frame, initView,
 * initData, initListener. Because these hooks run inside the superclass constructor, a subclass's
 * field initializers have not run yet when its overrides execute.
 */
package com.calnevan.share.base;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevan.share.R;

public abstract class BaseTitleBarContent {
	/** 顶部 */
	protected RelativeLayout mRlTitleView;// 顶部控件
	protected RelativeLayout mRlLeft;
	protected RelativeLayout mRlRight;
	protected ImageView mIvLeft;
	protected ImageView mIvRight;
	protected TextView mTvTitle;
	protected FrameLayout mFlBaseContent;
	protected ImageView iv_down_arrow;
	protected Activity mActivity;
	/**
	 * Public so the owner can add this inflated page to its container.
	 */
	public View mContentView;
	protected ViewPager mVpmaincontent;

	public BaseTitleBarContent(Activity activity,ViewPager vpmaincontent) {
		mActivity = activity;
		// Kept for subclasses; this class itself only stores it.
		mVpmaincontent = vpmaincontent;
		mContentView = View.inflate(mActivity, R.layout.moments_base_content, null);
		initTitleBarView();
		
		initTitleBarData();
		
		// Found after initTitleBarData, so it is still null inside that hook.
		mFlBaseContent = (FrameLayout) mContentView.findViewById(R.id.moments_fl_base_content);
		initView();
		
		initData();
		
		initListener();
	}
	
	public void initData() {
		
	}

	public void initListener() {

	}

	private void initTitleBarView() {
		mRlTitleView = (RelativeLayout) mContentView.findViewById(R.id.title_bar);// 标题布局
		mRlLeft = (RelativeLayout) mRlTitleView.findViewById(R.id.title_bar_return_btn);
			
		mIvLeft = (ImageView) mRlTitleView.findViewById(R.id.title_bar_return_image);
		mRlRight = (RelativeLayout) mRlTitleView.findViewById(R.id.title_bar_action_btn);
		mIvRight = (ImageView) mRlTitleView.findViewById(R.id.title_bar_action_image);
		mTvTitle = (TextView) mRlTitleView.findViewById(R.id.title_bar_text);// 中间标题
		iv_down_arrow = (ImageView) mRlTitleView.findViewById(R.id.iv_down_arrow);
	}

	public abstract void initTitleBarData();
	
	public abstract void initView();

}
