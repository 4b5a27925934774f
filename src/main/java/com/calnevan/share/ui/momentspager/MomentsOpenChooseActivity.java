/*
 * Screen offering four visibility choices for a post. Each tap on one of the four rows records a
 * state from 0 to 3, updates the highlight, puts the same value under "status" in the result
 * intent, sets result code 10000 and finishes. Choices 2 and 3 also start AddressBookActivity with
 * isChooseContact true before this screen closes.
 */
package com.calnevan.share.ui.momentspager;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.ui.myself.AddressBookActivity;

/**
 * 朋友圈公开选择的界面选择
 * 
 */
public class MomentsOpenChooseActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rl_moment_friends_choose_close;
	private RelativeLayout rl_moment_friends_choose_open_all;
	private RelativeLayout rl_moment_friends_choose_only_open_to_self;
	private RelativeLayout rl_moment_friends_choose_open;
	private ImageView iv_moment_friends_choose_open_all;
	private ImageView iv_moment_friends_choose_only_open_to_self;
	private TextView tv_moment_friends_choose_only_open_to_self;
	private TextView tv_moment_friends_choose_open_all;
	// 公开的状态
	private int openState = -1;

	/**
	 * Colors loaded in initData; changeSelection uses blue for the chosen option and black for the
	 * others.
	 */
	private int title_blue;
	private int title_black;

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.moments_making_choose_friend,
				null);
		// tv_pager_name comes from BaseActivity and holds the page title.
		tv_pager_name.setText("谁可以见");
		rl_moment_friends_choose_close = (RelativeLayout) view
				.findViewById(R.id.rl_moment_friends_choose_close);
		rl_moment_friends_choose_open_all = (RelativeLayout) view
				.findViewById(R.id.rl_moment_friends_choose_open_all);
		rl_moment_friends_choose_only_open_to_self = (RelativeLayout) view
				.findViewById(R.id.rl_moment_friends_choose_only_open_to_self);
		rl_moment_friends_choose_open = (RelativeLayout) view
				.findViewById(R.id.rl_moment_friends_choose_open);
		iv_moment_friends_choose_open_all = (ImageView) view
				.findViewById(R.id.iv_moment_friends_choose_open_all);
		iv_moment_friends_choose_only_open_to_self = (ImageView) view
				.findViewById(R.id.iv_moment_friends_choose_only_open_to_self);
		tv_moment_friends_choose_only_open_to_self = (TextView) view
				.findViewById(R.id.tv_moment_friends_choose_only_open_to_self);
		tv_moment_friends_choose_open_all = (TextView) view
				.findViewById(R.id.tv_moment_friends_choose_open_all);
		return view;
	}

	@Override
	public void initData() {
		title_blue = getResources().getColor(R.color.title_bar_blue_color);
		title_black = getResources().getColor(R.color.black);
	}

	@Override
	public void initListener() {
		rl_moment_friends_choose_close.setOnClickListener(this);
		rl_moment_friends_choose_open_all.setOnClickListener(this);
		rl_moment_friends_choose_only_open_to_self.setOnClickListener(this);
		rl_moment_friends_choose_open.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh result intent is built for each tap; each row's case stores its own status value
		// in it.
		Intent resultIntent = new Intent();
		switch (v.getId()) {
		case R.id.rl_moment_friends_choose_open_all:
			openState = 0;
			changeSelection();
			resultIntent.putExtra("status", 0);
			break;
		case R.id.rl_moment_friends_choose_only_open_to_self:
			openState = 1;
			changeSelection();
			resultIntent.putExtra("status", 1);
			break;
		case R.id.rl_moment_friends_choose_open:
			openState = 2;
			changeSelection();
			// 弹出选择好友的界面
			Intent intentOpen = new Intent(this, AddressBookActivity.class);
			// The contact picker is started with startActivity, so nothing it returns reaches this
			// screen's result, which carries only the status.
			intentOpen.putExtra("isChooseContact", true);
			startActivity(intentOpen);
			resultIntent.putExtra("status", 2);
			break;
		case R.id.rl_moment_friends_choose_close:
			openState = 3;
			changeSelection();
			Intent intentClose = new Intent(this, AddressBookActivity.class);
			intentClose.putExtra("isChooseContact", true);
			startActivity(intentClose);
			resultIntent.putExtra("status", 3);
			break;
		}
		// All four choices use result code 10000, so the caller tells them apart by the status
		// extra.
		setResult(10000, resultIntent);
		finish();
	}

	/**
	 * Only choices 0 and 1 have a highlight; for 2 or 3 both labels turn black and both check
	 * images are hidden.
	 */
	private void changeSelection() {
		tv_moment_friends_choose_open_all.setTextColor(openState == 0 ? title_blue: title_black);
		tv_moment_friends_choose_only_open_to_self.setTextColor(openState == 1 ? title_blue: title_black);
		iv_moment_friends_choose_open_all.setVisibility(openState == 0 ? View.VISIBLE: View.GONE);
		iv_moment_friends_choose_only_open_to_self
				.setVisibility(openState == 1 ? View.VISIBLE : View.GONE);
	}
}
