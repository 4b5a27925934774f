/*
 * Shows two privacy toggles and swaps each toggle's background to match its checked state.
 */
package com.calnevan.share.ui.myself;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;

/**
 * @brief 隐私子界面设置
 */
public class SettingPrivacyDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private ToggleButton toggle_btn_no_disturb;
	private ToggleButton toggle_btn_get_news;

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_myself_setting_privacy_setting,null);
		tv_pager_name.setText("隐私设置");
		toggle_btn_get_news = (ToggleButton) view.findViewById(R.id.toggle_btn_get_news);
		toggle_btn_no_disturb = (ToggleButton) view.findViewById(R.id.toggle_btn_no_disturb);
		return view;
	}

	@Override
	public void initData() {
	}

	private void initToggleBtnListener() {
		toggle_btn_get_news.setOnCheckedChangeListener(this);
		toggle_btn_no_disturb.setOnCheckedChangeListener(this);
	}

	@Override
	public void initListener() {
		// Listeners are registered only here, since initData is empty; until this runs, checked
		// changes do not restyle the toggles.
		initToggleBtnListener();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// isChecked true selects toggle_open and false selects toggle_close for the toggle whose
		// id fired; any other id falls to the default and changes nothing.
		switch (buttonView.getId()) {
		case R.id.toggle_btn_get_news:
			toggle_btn_get_news.setBackgroundResource(isChecked?R.drawable.toggle_open:R.drawable.toggle_close);
			break;
		case R.id.toggle_btn_no_disturb:
			toggle_btn_no_disturb.setBackgroundResource(isChecked?R.drawable.toggle_open:R.drawable.toggle_close);
			break;
		default:
			break;
		}
	}
	
	
}
