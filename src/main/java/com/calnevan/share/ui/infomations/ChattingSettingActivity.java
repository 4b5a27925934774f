/*
 * Shows the "聊天设置" chat settings screen by inflating its layout in initView and setting the shared
 * title; initData and initListener do nothing.
 */
package com.calnevan.share.ui.infomations;

import android.view.View;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;

public class ChattingSettingActivity extends BaseActivity  {


	@Override
	public View initView() {
		View chatting_setting_view = View.inflate(this, R.layout.fragment_infomations_chatting_setting, null);
		tv_pager_name.setText("聊天设置");
		return chatting_setting_view;
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		
		
	}
	
	
	 
	
}
