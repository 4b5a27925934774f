/*
 * Fragment base whose default view is a list layout with pull-up loading on and pull-down refresh
 * off. onCreateView returns initView, and onActivityCreated creates mHandler before calling
 * initListener, so listeners can already post to it. initData is declared but is not invoked by
 * this base class.
 */
package com.calnevan.share.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnevan.share.R;
import com.calnevan.share.widget.xListView.XListView;

import java.util.List;

/**
 * 内容基类
 */
public abstract class BasePagerFragment extends Fragment  {
	protected XListView listView;// 列表中实例化的视图

	protected Handler mHandler;

	private List<BasePagerFragment> mFragments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = initView();
		// 此方法用于初始化基类view 每一个子fragmnet都需要实例化这个方法
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lifecycle callbacks run on the main thread, so this handler posts to the UI thread.
		mHandler = new Handler();
		// 此方法用于初始化基类界面上的监听 每一个子fragmnet都需要实例化这个方法
		initListener();
	}

	/**
	 * 实例化listview默认的一个样式添加上去
	 */
	public View initView() {
		View view = View.inflate(getActivity(),R.layout.fragment_myself_base_pager, null);
		// 取出其中的listview
		listView = (XListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// 支持上拉加载
		listView.setPullLoadEnable(true);
		// 是否支持下拉刷新
		listView.setPullRefreshEnable(false);
		return view;
	}
	//每一个fragment都要初始化数据
	public abstract void initData();
	
	//每一个fragment都要初始化监听
	public abstract void initListener();
		
}
