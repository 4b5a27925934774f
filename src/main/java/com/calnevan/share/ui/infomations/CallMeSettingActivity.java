/*
 * Shows the "@我的设置" settings screen by inflating its layout in initView and setting the shared
 * title; initData and initListener do nothing.
 */
package com.calnevan.share.ui.infomations;

import android.view.View;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;

public class CallMeSettingActivity extends BaseActivity  {


	@Override
	public View initView() {
		View call_me_setting_view = View.inflate(this, R.layout.fragment_infomations_call_me_setting, null);
		tv_pager_name.setText("@我的设置");
		return call_me_setting_view;
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		
		
	}
	
	
	 
	
}
