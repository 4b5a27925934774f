/*
 * Shows a list of ten rows and a small options dialog. onCreate removes the title bar, sets the
 * layout, and then finds views, attaches the adapter and wires listeners, in that order. Each row
 * re-sets its own text as highlighted spans with clickable links. An icon on each row opens one
 * shared dialog with three text options, built on first use. The activity is the click listener
 * for the back button and the dialog options, and finishes itself when the back button is pressed.
 */
package com.calnevan.share.ui.infomations;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevan.share.R;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.HighLightTextUtils;

public class CallMeActivity extends Activity implements View.OnClickListener {

	private ListView call_me_lv;
	private RelativeLayout btn_back;
	private Dialog dialog;
	private View dialogView;
	private TextView call_me_tv_shield;
	private TextView call_me_tv_put_to_black;
	private TextView call_me_tv_report;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_infomation_call_me);
		// initData and initListener use the views that initView finds, so this call order must
		// stay.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		call_me_lv = (ListView) findViewById(R.id.call_me_lv);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
	}

	private void initData() {
		call_me_lv.setAdapter(new MyAdapter());
	}

	private void initListener() {
		btn_back.setOnClickListener(this);	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is fixed at 10; getItem returns null, so rows carry no per-position
			// data.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position, for example 3 for the fourth row.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The dialog listener and holder are set up only when a row is first inflated.
			// Recycled rows keep both through the view's tag, and the listener does not depend on
			// position.
			if (convertView == null) {
				convertView = View.inflate(CallMeActivity.this, R.layout.fragment_infomation_call_me_item, null);
				viewHolder = new ViewHolder(convertView);
				viewHolder.call_me_show_dialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// initDialog builds the dialog only on the first tap, so later taps from
						// any row show the same instance.
						initDialog();
						dialog.show();
					}
				});
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The text comes from the view itself, either from the item layout or from an earlier
			// pass on a recycled row. It is read as a plain trimmed string and highlighted again
			// each time.
			String content = viewHolder.call_me_tv_content.getText().toString().trim();
			SpannableStringBuilder highLightText = HighLightTextUtils.highLightText(CallMeActivity.this, content);
			viewHolder.call_me_tv_content.setText(highLightText);
			// Without LinkMovementMethod, clickable spans in the highlighted text would not
			// respond to taps.
			viewHolder.call_me_tv_content.setMovementMethod(LinkMovementMethod.getInstance());
			return convertView;
		}

	}

	/**
	 * The dialog is created lazily and guarded by the null check. Its three option views route
	 * clicks to this activity's onClick.
	 */
	public void initDialog() {
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView = View.inflate(CallMeActivity.this, R.layout.call_me_item_dialog, null);
			call_me_tv_shield = (TextView) dialogView.findViewById(R.id.call_me_tv_shield);
				call_me_tv_put_to_black = (TextView) dialogView.findViewById(R.id.call_me_tv_put_to_black);
				call_me_tv_report = (TextView) dialogView.findViewById(R.id.call_me_tv_report);
				call_me_tv_report.setOnClickListener(this);
				call_me_tv_shield.setOnClickListener(this);
				call_me_tv_put_to_black.setOnClickListener(this);
				DisplayMetrics displayMetrics = CommonUtils.getDisplayMetrics(this);
				// The dialog width is half the screen width, for example 540 px on a screen 1080
				// px wide; the height wraps its content.
				dialog.setContentView(dialogView, new ViewGroup.LayoutParams((int) (displayMetrics.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT));
				
				// 设置对话框的背景颜色透明
				Window window = dialog.getWindow();
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				
				// 设置点击对话框外部是否让对话框消失
				dialog.setCanceledOnTouchOutside(true);
				// setCancelable lets the back key close the dialog, and the previous line lets a
				// touch outside close it.
				dialog.setCancelable(true);
			}
		}

		/**
		 * This is shared by the back button and the three dialog options, and it acts on the back
		 * button's id by finishing the activity.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
			}

		}

		/**
		 * Looks up a row's child views once at inflation time, so getView can reach them through
		 * the view's tag without calling findViewById again.
		 */
		class ViewHolder {
			private TextView call_me_tv_name, call_me_tv_descibe,call_me_tv_last_time,call_me_tv_content;
			private ImageView call_me_iv_sex, call_me_iv_icon,call_me_show_dialog;
			private RelativeLayout call_me_rl__comment, call_me_rl_transmit, call_me_rl__great;

			public ViewHolder(View convertView) {
				call_me_iv_icon = (ImageView) convertView.findViewById(R.id.call_me_iv_icon);
				call_me_iv_sex = (ImageView) convertView.findViewById(R.id.call_me_iv_sex);
				call_me_show_dialog = (ImageView) convertView.findViewById(R.id.call_me_show_dialog);

				call_me_rl__comment = (RelativeLayout) convertView.findViewById(R.id.call_me_rl__comment);
				call_me_rl__great = (RelativeLayout) convertView.findViewById(R.id.call_me_rl__great);
				call_me_rl_transmit = (RelativeLayout) convertView.findViewById(R.id.call_me_rl_transmit);

				call_me_tv_content = (TextView) convertView.findViewById(R.id.call_me_tv_content);
				call_me_tv_descibe = (TextView) convertView.findViewById(R.id.call_me_tv_descibe);
				call_me_tv_last_time = (TextView) convertView.findViewById(R.id.call_me_tv_last_time);
				call_me_tv_name = (TextView) convertView.findViewById(R.id.call_me_tv_name);
			}
		}
	}
