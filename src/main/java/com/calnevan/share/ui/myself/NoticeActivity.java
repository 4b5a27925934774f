/*
 * Notification settings screen with three toggles, all routed to one onCheckedChanged handler that
 * picks the toggle by view id.
 */
package com.calnevan.share.ui.myself;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;

/**
 * 通知页面
 */
public class NoticeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private ToggleButton toggle_btn_news, toggle_btn_share, toggle_btn_share_hot;

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_myself_setting_notice, null);
		tv_pager_name.setText("通知");
		toggle_btn_news = (ToggleButton) view.findViewById(R.id.toggle_btn_news);
		toggle_btn_share = (ToggleButton) view.findViewById(R.id.toggle_btn_share);
		toggle_btn_share_hot = (ToggleButton) view.findViewById(R.id.toggle_btn_share_hot);
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		initToggleBtnListener();
	}

	/**
	 * Registers the activity as the shared listener for all three toggles.
	 */
	private void initToggleBtnListener() {
		toggle_btn_news.setOnCheckedChangeListener(this);
		toggle_btn_share.setOnCheckedChangeListener(this);
		toggle_btn_share_hot.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// An id matching none of the three toggles falls through the switch with no effect.
		switch (buttonView.getId()) {
			case R.id.toggle_btn_news :
				// Only the button's background swaps between the closed and open drawables; the
				// checked state is not stored or sent anywhere in this class.
				toggle_btn_news.setBackgroundResource(!isChecked ? R.drawable.toggle_close : R.drawable.toggle_open);
				break;
			case R.id.toggle_btn_share :
				toggle_btn_share.setBackgroundResource(!isChecked ? R.drawable.toggle_close : R.drawable.toggle_open);

				break;
			case R.id.toggle_btn_share_hot :
				toggle_btn_share_hot.setBackgroundResource(!isChecked ? R.drawable.toggle_close : R.drawable.toggle_open);

				break;
		}
	}
}
