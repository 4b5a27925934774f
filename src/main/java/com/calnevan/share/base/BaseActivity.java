/*
 * Gives activities a shared layout with a title bar and a back button that finishes the activity.
 * onCreate inflates that layout and places the subclass's initView result into its content
 * container. It then calls initData and then initListener, so both run after the views exist.
 */
package com.calnevan.share.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevan.share.R;

/**
 * activity基类 所有的activity要继承这个基类
 */
public abstract class BaseActivity extends FragmentActivity {
	private View baseView;//父容器
	public RelativeLayout btn_back;//返回键
	public TextView tv_pager_name;//标题
	public FrameLayout content_container;//内容容器
	
	
	public FrameLayout btn_container;//右侧按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		/**
		 * 初始化相同的布局
		 */
		initBaseView();
		/**
		 * 添加内容
		 */
		View view = initView();//子类实例化自己的视图
		// Clears any children the layout itself declares, so the subclass view is the only
		// content.
		content_container.removeAllViews();
	    content_container.addView(view);// 把传入的view添加到FrameLayout中去
		
		// The whole base layout, with the subclass view already inside it, becomes the activity
		// content.
		setContentView(baseView);//加载父容器
		
		initData();//初始化数据
		
		initListener();//初始化监听事件
	}
	

	/**
	 * 初始化initBaseFragment界面
	 */
	private void initBaseView() {
		baseView = View.inflate(this, R.layout.fragment_myself_base_title_bar, null);
		btn_back = (RelativeLayout) baseView.findViewById(R.id.btn_back);
		tv_pager_name = (TextView) baseView.findViewById(R.id.tv_pager_name);
		content_container = (FrameLayout) baseView.findViewById(R.id.content_container);
		btn_container = (FrameLayout) baseView.findViewById(R.id.btn_container);
		// 给按钮绑定监听事件
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.this.finish();
			}
		});
	}

	/**
	 * 不需要改变的头 
	 */
	
	public void initTitleBar(View view) {

	}
	/******         可变化的需要子类实例化的                   *******/
	/**
	 * 初始化视图
	 * * 由子类初始化子类的view 
	 */
	public abstract View initView();

	/**
	 * 初始化数据 由子类初始化子类的data
	 */
	public abstract void initData();

	/**
	 * 初始化监听事件 由子类初始化子类的事件
	 */
	public abstract void initListener();
}
