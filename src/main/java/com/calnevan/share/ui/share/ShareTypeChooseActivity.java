/*
 * Lets the user choose between publishing an item and publishing a mood. A tap on either row
 * checks the application-wide login flag. If it is set, the activity opens the matching publish
 * screen and finishes itself; if not, it shows a bottom popup offering login or registration. The
 * popup is built once in onCreate and dims the activity window while it is shown, and its dismiss
 * listener restores full opacity.
 */
package com.calnevan.share.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.RegistActivity;
import com.calnevan.share.ui.ShareMyItemActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布 - 类型选择
 *	分享物 、 分享心情
 */
public class ShareTypeChooseActivity extends Activity implements View.OnClickListener{
	
	// 标题 
	@ViewInject(R.id.share_choose_iv_back)
	private ImageView share_iv_back;
	
	@ViewInject(R.id.ll_publish_goods)
	private LinearLayout ll_publish_goods;
	
	@ViewInject(R.id.ll_publish_mood)
	private LinearLayout ll_publish_mood;

	
	/** 用户未登录提示弹框 */
	private PopupWindow pop_view;
	/**
	 * Content view of the login popup; its two buttons are wired once in InitPopWindow.
	 */
	private View AddView;
	private RelativeLayout view_layout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_share_type_choose);
		
		// Injection must run before initListener, because the @ViewInject fields are null until
		// then.
		x.view().inject(this);
		
		initView();
		initListener();
		
		// 用户未登录二次检测提示框
		InitPopWindow();
	}

	
	private void initView() {
		
	}
	
	/**
	 * 事件监听
	 */
	private void initListener() {
		ll_publish_goods.setOnClickListener(this);
		ll_publish_mood.setOnClickListener(this);
		share_iv_back.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("ShareTypeChooseActivity","onDestroy......");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.share_choose_iv_back:
			finish();
			break;
		// 发布物品
		case R.id.ll_publish_goods:
			// The flag is read on every tap, and the chooser finishes after launching so that Back
			// from the publish screen skips it.
			if (CustomApplication.getInstance().mIsLogin) { // 检测是否已登录 true 表示已登录
				Intent intent = new Intent(this, ShareMyItemActivity.class);
				startActivity(intent);
				finish();
			}else{
				startPopwindow(v);
			}
			break;
		// 发布心情	
		case R.id.ll_publish_mood:
			if (CustomApplication.getInstance().mIsLogin) { // 检测是否已登录 true 表示已登录
				Intent intent = new Intent(this, ShareMoodActivity.class);
				startActivity(intent);
				finish();
			}else{
				startPopwindow(v);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 用户未登录二次检测提示
	 */
	public void startPopwindow(View v) {
		// Works as a toggle: a call while the popup is showing dismisses it, which triggers the
		// alpha restore in poponDismissListener.
		if (pop_view.isShowing()) {
			pop_view.dismiss();
		} else {
			// Dims the whole window to 0.7 opacity before showing; poponDismissListener sets it
			// back to 1.
			backgroundAlpha(0.7f);
			pop_view.showAtLocation(v.getRootView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		}
	}
	
	/**
	 * popwindow 初始化弹窗
	 */
	private void InitPopWindow() {
		AddView = getLayoutInflater().inflate(R.layout.popwindow_login_tip, null);
		pop_view = new PopupWindow(AddView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focus plus a non-null background drawable let an outside touch or Back dismiss the
		// popup, which also fires the dismiss listener.
		pop_view.setFocusable(true);
		pop_view.setBackgroundDrawable(new BitmapDrawable());
		Button b_login = (Button) AddView.findViewById(R.id.btn_login);
		b_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissing first restores the window alpha before this activity starts the login
				// screen and finishes.
				pop_view.dismiss();
				Intent intent = new Intent(ShareTypeChooseActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Button b_reg = (Button) AddView.findViewById(R.id.btn_regist);
		b_reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop_view.dismiss();
				Intent intent = new Intent(ShareTypeChooseActivity.this, RegistActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 关闭事件
		pop_view.setOnDismissListener(new poponDismissListener());
	}
	
	/**
	 * Sets the alpha of this activity's window; it is called with 0.7 when the popup opens and
	 * with 1 when it closes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	// pop窗口产关闭时背景恢复原来色
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}


}
