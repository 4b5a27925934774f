/*
 * A popup whose content is an inflated menu of ten share and action rows plus a cancel label, all
 * eleven sent to one click listener supplied by the caller, which has to tell them apart from the
 * clicked view. The constructor inflates the views before wiring listeners, then applies the
 * caller's width and height and a translucent black background.
 */
package com.calnevan.share.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnevan.share.R;

public class MenuPopWindow extends PopupWindow {
	private Context context;
	private View view;
	private LinearLayout weixin_friend, circle_friend, weibo_firend,
			qq_friend, zhifubao_friend, menu_select, menu_copy,
			menu_attention, menu_report, menu_backhome;
	private TextView menu_cancel;

	/**
	 * width and hight go straight to PopupWindow, so they may be pixel sizes or the MATCH_PARENT
	 * and WRAP_CONTENT constants.
	 */
	public MenuPopWindow(Context context, View.OnClickListener onClickListener,
			int width, int hight) {
		this.context = context;
		initView();
		initListener(onClickListener);
		this.setWidth(width);
		this.setHeight(hight);
		// The colour is ARGB black with alpha 0xb0, that is 176 of 255, roughly 69 percent opaque.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	private void initView() {
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_user_popwindow, null);
		weixin_friend = (LinearLayout) view.findViewById(R.id.weixin_friend);
		circle_friend = (LinearLayout) view.findViewById(R.id.circle_friend);
		weibo_firend = (LinearLayout) view.findViewById(R.id.weibo_firend);
		qq_friend = (LinearLayout) view.findViewById(R.id.qq_friend);
		zhifubao_friend = (LinearLayout) view
				.findViewById(R.id.zhifubao_friend);
		menu_select = (LinearLayout) view.findViewById(R.id.menu_select);
		menu_copy = (LinearLayout) view.findViewById(R.id.menu_copy);
		menu_attention = (LinearLayout) view.findViewById(R.id.menu_attention);
		menu_report = (LinearLayout) view.findViewById(R.id.menu_report);
		menu_backhome = (LinearLayout) view.findViewById(R.id.menu_backhome);
		menu_cancel = (TextView) view.findViewById(R.id.menu_cancel);
		this.setContentView(view);
	}

	private void initListener(View.OnClickListener onClickListener) {
		// With a null listener no view reacts to clicks, the cancel label included, and nothing
		// here dismisses the popup.
		if (onClickListener != null) {
			weixin_friend.setOnClickListener(onClickListener);
			circle_friend.setOnClickListener(onClickListener);
			weibo_firend.setOnClickListener(onClickListener);
			qq_friend.setOnClickListener(onClickListener);
			zhifubao_friend.setOnClickListener(onClickListener);
			menu_select.setOnClickListener(onClickListener);
			menu_copy.setOnClickListener(onClickListener);
			menu_attention.setOnClickListener(onClickListener);
			menu_report.setOnClickListener(onClickListener);
			menu_backhome.setOnClickListener(onClickListener);
			menu_cancel.setOnClickListener(onClickListener);

		}
	}
}
