/*
 * Account-safety screen whose card-type row opens a small dropdown list of card types loaded from
 * a string-array resource. initData loads the array and builds the PopupWindow once. Each later
 * click only shows that prebuilt window, whose size and offset are fractions of the screen
 * metrics.
 */
package com.calnevan.share.ui.myself;

import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.utils.CommonUtils;

public class SettingAccountSafeActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout setting_rl_safe_card_type;
	
	/**
	 * Starts as an empty array so the adapter reports zero rows until initData loads the resource.
	 */
	private String[] cardType = new String[0];
	private ListView lv_idCard_type;
	private PopupWindow popupWindow;
	private TextView tv_card_type_name;
	private DisplayMetrics displayMetrics;
	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_myself_setting_account_safe_setting,null);
        tv_pager_name.setText("账号安全");
        setting_rl_safe_card_type = (RelativeLayout) view.findViewById(R.id.setting_rl_safe_card_type);
		return view;
	}

	@Override
	public void initData() {
		cardType = getResources().getStringArray(R.array.card_type);
		initBottomPopuWindow();
	}

	@Override
	public void initListener() {
		setting_rl_safe_card_type.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.setting_rl_safe_card_type:
			showPoupWindow(v);
			break;
		}
	}

	/**
	 * 弹窗
	 * @param v
	 */
	private void showPoupWindow(View v) {
		// Shifts the popup right by 60% of screen width: on a 1080-pixel-wide screen that is 648
		// pixels from the row's left edge. It needs displayMetrics, which is set only in
		// initBottomPopuWindow.
		popupWindow.showAsDropDown(v, (int) (displayMetrics.widthPixels*0.6), 0);
	}
	
	public void initBottomPopuWindow() {
		View rootView = View.inflate(this,R.layout.fragment_myself_setting_account_safe_setting_idcard_type_poup, null);
		
		lv_idCard_type = (ListView) rootView.findViewById(R.id.lv_idCard_type);
		lv_idCard_type.setAdapter(new MyCardAdapter());
		
		// These metrics size the popup at 30% of the width and 20% of the height, so a 1080 × 1920
		// screen gives a 324 × 384 pixel window.
		displayMetrics = CommonUtils.getDisplayMetrics(this);
		// 创建PopupWindow对象
		popupWindow = new PopupWindow(rootView,(int) (displayMetrics.widthPixels*0.3),
				(int) (displayMetrics.heightPixels*0.2));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setFocusable(true);
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		popupWindow.setTouchable(true);
	}
	
	
	/**
	 * Reads cardType on each call, so it reflects the array assigned in initData. Every getView
	 * inflates a new row and stores its TextView in the shared field.
	 */
	class MyCardAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return cardType.length;
		}

		@Override
		public Object getItem(int position) {
			return cardType[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(SettingAccountSafeActivity.this, R.layout.fragment_myself_setting_account_safe_setting_idcard_type_poup_item,null);
			tv_card_type_name = (TextView)view.findViewById(R.id.tv_card_type_name);
			tv_card_type_name.setText(cardType[position]);
			return view;
		}
		
	}
}
