/*
 * Base adapter for list-style views that keeps a data list and answers count, item and id from it;
 * subclasses still supply getView.
 */
package com.calnevan.share.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView ，GridView 等基础定义
 */
	public abstract class SuperBaseAdapter<ITEMBEANTYPE> extends BaseAdapter {
		/**
		 * 数据源
		 */
		public List<ITEMBEANTYPE> mDataSource=new ArrayList<ITEMBEANTYPE>();
		
		/**
		 * 构造 
		 */
		public SuperBaseAdapter(List<ITEMBEANTYPE> dataSource) {
			// The caller's list object is kept, so later changes to it show up after a refresh; a
			// null list gives a count of 0.
			this.mDataSource = dataSource;
		}

		@Override
		public int getCount() {
			return (mDataSource==null || mDataSource.size()<=0)?0:mDataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so an item's id changes when it moves.
			return position;
		}

	}
