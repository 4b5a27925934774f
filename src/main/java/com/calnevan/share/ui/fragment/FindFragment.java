/*
 * Runs the "find" tab: it builds the tab's view, hides the title-bar return and action buttons and
 * the down arrow, and switches between a register/login panel and the find content based on the
 * application-wide login flag. Clicks go to one dispatcher that opens the near-people, register or
 * login activity. The views are wired in two steps: initView (from onCreateView) sets up the two
 * account buttons and the panel state, and initListener (from onActivityCreated) wires the
 * near-people row. Because OnResume is capitalised, Android never calls it, so whoever changes the
 * login state must call it to refresh the panels.
 */
package com.calnevan.share.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.event.MainEvent;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.NearActivityPeople;
import com.calnevan.share.ui.RegistActivity;

public class FindFragment extends Fragment implements View.OnClickListener{

	private TextView title_bar_text;
	private RelativeLayout title_bar_return_btn;
	private RelativeLayout title_bar_action_btn;
	
	private RelativeLayout mTvNear_people;
	private Button btn_regist,btn_login;
	private ImageView iv_down_arrow;
	private LinearLayout ll_find_info;
	private LinearLayout ll_find_info_login;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_find, container,false);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initListener();
		
	}
	
	private void initView(View layout){
		
		ll_find_info = (LinearLayout)layout.findViewById(R.id.ll_find_layout);
		ll_find_info_login = (LinearLayout)layout.findViewById(R.id.ll_hv_button);
		mTvNear_people = (RelativeLayout) layout.findViewById(R.id.fragfind_ll_near_peple);
		title_bar_action_btn = (RelativeLayout)layout.findViewById(R.id.title_bar_action_btn);
		title_bar_action_btn.setVisibility(View.GONE);
		iv_down_arrow = (ImageView)layout.findViewById(R.id.iv_down_arrow);
		iv_down_arrow.setVisibility(View.GONE);
		title_bar_return_btn = (RelativeLayout)layout.findViewById(R.id.title_bar_return_btn);
		title_bar_return_btn.setVisibility(View.GONE);
		title_bar_text = (TextView)layout.findViewById(R.id.title_bar_text);
		title_bar_text.setText("发现");
		btn_regist = (Button)layout.findViewById(R.id.btn_regist);
		btn_login = (Button)layout.findViewById(R.id.btn_login);
		
		btn_login.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		// Applies the panel visibility as soon as both panels are assigned, so the view shows the
		// right panel when first returned from onCreateView.
		OnResume();
	}
	
	/**
	 * Exactly one of the two panels is visible at a time. When logged out, only the register/login
	 * panel shows. When logged in, only the find content shows. The method must run after
	 * initView, because both layouts are dereferenced without null checks.
	 */
	public void OnResume()
	{
		if (!CustomApplication.getInstance().mIsLogin) {
			ll_find_info_login.setVisibility(View.VISIBLE);
			ll_find_info.setVisibility(View.GONE);
		}else {
			ll_find_info_login.setVisibility(View.GONE);
			ll_find_info.setVisibility(View.VISIBLE);

		}
	}
	
	private void initData(){
	}
	
	private void initListener(){
		// The near-people row gets its listener here, one lifecycle step later than the login and
		// register buttons wired in initView.
		mTvNear_people.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// All three wired views share this handler and are told apart by view id. Any other id
		// reaches the default case and does nothing.
		switch (v.getId()) {
		case R.id.fragfind_ll_near_peple:
			Intent addFriendIntent = new Intent(getActivity(), NearActivityPeople.class);
			startActivity(addFriendIntent);
			break;
		case R.id.btn_regist:
			getActivity().startActivity(new Intent(getActivity(), RegistActivity.class));		
			break;
		case R.id.btn_login:
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		default:
			break;
		}
	}
	
	public void onEventMainThread(MainEvent event) {
	}


}
