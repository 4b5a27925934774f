/*
 * Activity base that loads a shared title-bar layout and exposes its left and right buttons,
 * icons, title text and arrow to subclasses. onCreate finds the title views, calls
 * initTitleBarData, then finds the content frame, and only then calls initView, initData and
 * initListener. mFlBaseContent is therefore still null inside initTitleBarData but set by
 * initView. initData and initListener default to no-ops.
 */
package com.calnevan.share.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevan.share.R;

public abstract class BaseTitileBarActivity extends FragmentActivity{
	/** 顶部 */
	protected RelativeLayout mRlTitleView;// 顶部控件
	protected RelativeLayout mRlLeft;
	protected RelativeLayout mRlRight;
	protected ImageView mIvLeft;
	protected ImageView mIvRight;
	protected TextView mTvTitle;
	protected FrameLayout mFlBaseContent;
	protected ImageView iv_down_arrow;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView on the next line, or Android rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		setContentView(R.layout.activity_base_title_bar);//设置界面
		
		initTitleBarView();
		
		initTitleBarData();
		
		mFlBaseContent = (FrameLayout) findViewById(R.id.moments_fl_base_content);
		initView();
		
		initData();
		
		initListener();
	}
	
	public void initData() {
		
	}

	public void initListener() {

	}

	private void initTitleBarView() {
		mRlTitleView = (RelativeLayout) findViewById(R.id.title_bar);// 标题布局
		// Looked up inside the title bar view rather than the whole window.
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
