/*
 * Lets the user mark a post as visible to everyone, to friends or to themselves, and hands that
 * choice back to the caller. The current choice arrives as a localized string under CHOOSESUCCESS
 * and is highlighted on load. Tapping an option highlights it, returns its string under the same
 * key with RESULT_OK and closes the screen. initView must have run before initData, since the
 * highlight uses the image views that initView looks up.
 */
package com.calnevan.share.ui.state;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseTitileBarActivity;

/**
 *  
 * 选项  朋友圈发布状态的选择（公开 朋友可见 自己可见）
 */
public  class ChooseActivity extends BaseTitileBarActivity implements View.OnClickListener{

	
	// 公开
	private LinearLayout mLlOpen;
	private ImageView mIvOpen;
	// 朋友可见
	private LinearLayout mLlFrend;
	private ImageView mIvFrend;
	// 自己可见
	private LinearLayout mLlMyself;
	private ImageView mIvMyself;
	// 选择好友可见
	private LinearLayout mLlChooseFrend;
	
	/**
	 * Key for both the incoming and the returned choice; the value is the text of a range string
	 * resource, so the caller and this screen must compare against the same resources.
	 */
	public static final String CHOOSESUCCESS = "CHOOSESUCCESS";
	

	@Override
	public void initTitleBarData() {
		mIvLeft.setImageResource( R.drawable.title_back);
		
		mRlRight.setVisibility(View.INVISIBLE);
		
		mTvTitle.setTextColor(0xff000000);
		mTvTitle.setText(R.string.title_comment_choose);

	}

	@Override
	public void initView() {
		View view=View.inflate(this, R.layout.activity_choose, null);
		mFlBaseContent.addView(view);
		mLlOpen=(LinearLayout) view.findViewById(R.id.choose_ll_open);
		mIvOpen=(ImageView) view.findViewById(R.id.choose_iv_open);
		mLlFrend=(LinearLayout) view.findViewById(R.id.choose_ll_frend);
		mIvFrend=(ImageView) view.findViewById(R.id.choose_iv_frend);
		mLlMyself=(LinearLayout) view.findViewById(R.id.choose_ll_myself);
		mIvMyself=(ImageView) view.findViewById(R.id.choose_iv_myself);
		mLlChooseFrend=(LinearLayout) view.findViewById(R.id.choose_ll_choosefrend);
		
	}

	@Override
	public void initData() {
		String getResult=getIntent().getStringExtra(CHOOSESUCCESS);
		initChoose(getResult);
	}

	/**
	 * TextUtils.equals tolerates null, so a missing or unrecognised value highlights nothing.
	 */
	private void initChoose(String getResult) {
		if(TextUtils.equals(getResult, getString(R.string.range_open))){
			choose(mIvOpen);
		}else if(TextUtils.equals(getResult, getString(R.string.range_frends))){
			choose(mIvFrend);
		}else if(TextUtils.equals(getResult, getString(R.string.range_myself))){
			choose(mIvMyself);
		}	
	}

	@Override
	public void initListener() {
		mRlLeft.setOnClickListener(this);
		mLlOpen.setOnClickListener(this);
		mLlFrend.setOnClickListener(this);
		mLlMyself.setOnClickListener(this);
		mLlChooseFrend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent data=new Intent();
		String chooseResult="";
		switch (v.getId()) {
		case R.id.choose_ll_open:
			choose(mIvOpen);
			chooseResult=getString(R.string.range_open);
			break;
		case R.id.choose_ll_frend:
			choose(mIvFrend);
			chooseResult=getString(R.string.range_frends);
			break;
		case R.id.choose_ll_myself:
			choose(mIvMyself);
			chooseResult=getString(R.string.range_myself);
			break;
		// Back and the choose-friends row land here and finish without setResult, so the caller
		// receives RESULT_CANCELED and no data.
		default:
			finish();
			return;
		}
		
		data.putExtra(CHOOSESUCCESS, chooseResult);
	    setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Resets all three icons to normal before marking one, so exactly one stays highlighted.
	 */
	private void choose(ImageView iView) {
		mIvOpen.setBackgroundResource(R.drawable.photo_normal);
		mIvFrend.setBackgroundResource(R.drawable.photo_normal);
		mIvMyself.setBackgroundResource(R.drawable.photo_normal);
		iView.setBackgroundResource(R.drawable.photo_choose);
	}
	
}
