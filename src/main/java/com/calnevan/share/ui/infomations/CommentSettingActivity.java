/*
 * Shows the comment settings page: initView inflates a static layout and sets the shared page
 * title, with no data or listeners attached.
 */
package com.calnevan.share.ui.infomations;

import android.view.View;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;

public class CommentSettingActivity extends BaseActivity {
	@Override
	public View initView() {
		View view=View.inflate(this, R.layout.fragment_infomations_commemt_setting, null);
		tv_pager_name.setText("评论设置");
		return view;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
	}

}
