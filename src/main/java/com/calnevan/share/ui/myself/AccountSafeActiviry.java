/*
 * Account-security screen that only inflates its layout and sets the page title; its data and
 * listener hooks do nothing.
 */
package com.calnevan.share.ui.myself;

import android.view.View;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;

/**
 * ClassName:AccountSafeActiviry
 * 账号安全界面
 */
public class AccountSafeActiviry extends BaseActivity {

		
	/**
	 * 设置界面
	 */
	
	@Override
	public View initView() {
		View view=View.inflate(this,R.layout.fragment_myself_setting_account_safe_setting, null);
		tv_pager_name.setText("账号安全");	
		return view;
		
	}

	@Override
	public void initData() {
		
	}

	

	@Override
	public void initListener() {
		
	}
}
