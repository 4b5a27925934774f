/*
 * Shows a list screen titled "所有点赞" through BaseActivity's hooks. initView inflates the layout,
 * sets the shared title and finds the list, and initData then attaches an adapter. The adapter
 * serves a fixed number of rows, each an inflated copy of the item layout.
 */
package com.calnevan.share.ui.infomations;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AllGreatActivity extends BaseActivity  {

	private ImageView iv_gv_photo_item;
	private ListView lv_all_great;
	private List<Integer> photos = new ArrayList<Integer>();

	@Override
	public View initView() {
		View all_great_view = View.inflate(this, R.layout.fragment_infomations_all_great, null);
		// tv_pager_name is not declared here, so it comes from BaseActivity and is already set
		// when initView runs.
		tv_pager_name.setText("所有点赞");
		lv_all_great = (ListView) all_great_view.findViewById(R.id.lv_all_great);
		
		return all_great_view;
	}

	@Override
	public void initData() {
		
		for (int i = 0; i < 20; i++) {
			photos.add(R.drawable.myinfo_bg);
		}
		// lv_all_great is assigned in initView, so initView must run before initData.
		lv_all_great.setAdapter(new MyAdapter());
		
	}

	@Override
	public void initListener() {
	}
	
	private class MyAdapter extends BaseAdapter {
	
			@Override
			public int getCount() {
				// The row count is fixed at 10 and does not depend on any list.
				return 10;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A row is inflated only when no recycled view is offered. Rows carry no
				// per-position content, so a recycled view is returned unchanged.
				if (convertView == null) {
					convertView = View.inflate(AllGreatActivity.this, R.layout.fragment_infomations_all_great_item, null);

				}
				return convertView;
			}
			
	}
	class ViewHolder {
		private TextView tv_praise_people_name,tv_praise_people_time,tv_goods_content,tv_all_great_descibe;
		private ImageView iv_praise_good_icon,iv_praise_people_icon,iv_praise_people_sex;
		public ViewHolder(View convertView) {
			
			
		}

		
	}
	
}
