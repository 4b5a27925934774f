/*
 * Menu screen for privacy and security. It inflates five row layouts and registers the activity as
 * their shared click listener. Depending on the clicked row's id, it opens PrivacySettingActivity
 * or SettingAccountSafeActivity.
 */
package com.calnevan.share.ui.myself;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;

/**
 * 隐私与安全
 */
public class SaveAndPrivacyActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Assigned in initView and dereferenced by initListener, so initView must run before
	 * initListener.
	 */
	private RelativeLayout setting_rl_privacy;
	private RelativeLayout setting_rl_safe_account;
	private RelativeLayout setting_rl_shield_peole;
	private RelativeLayout setting_rl_shield_goods;
	private RelativeLayout setting_rl_balck_list;

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_myself_setting_safe_and_privacy,null);
		setting_rl_privacy = (RelativeLayout) view.findViewById(R.id.setting_rl_privacy);
		setting_rl_safe_account = (RelativeLayout) view.findViewById(R.id.setting_rl_safe_account);
		setting_rl_shield_peole = (RelativeLayout) view.findViewById(R.id.setting_rl_shield_peole);
		setting_rl_shield_goods = (RelativeLayout) view.findViewById(R.id.setting_rl_shield_goods);
		setting_rl_balck_list = (RelativeLayout) view.findViewById(R.id.setting_rl_balck_list);
		
		return view;
	}

	@Override
	public void initData() {
		tv_pager_name.setText("隐私与安全");
	}

	@Override
	public void initListener() {
		setting_rl_privacy.setOnClickListener(this);
		setting_rl_safe_account.setOnClickListener(this);
		setting_rl_shield_peole.setOnClickListener(this);
		setting_rl_balck_list.setOnClickListener(this);
		setting_rl_shield_goods.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Dispatches on the view id, so one listener serves every row. Each matched case starts a
		// new activity and leaves this one open beneath it, since finish() is not called.
		switch (v.getId()) {
		case R.id.setting_rl_privacy:
			Intent intent = new Intent(this, PrivacySettingActivity.class);
			startActivity(intent);
			break;
			
		case R.id.setting_rl_safe_account:
			Intent intent1 = new Intent(this, SettingAccountSafeActivity.class);
			startActivity(intent1);
			break;
			
		}
	}
}
