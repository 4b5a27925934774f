/*
 * Hot-comments list screen built on BaseActivity's initView, initData and initListener hooks. It
 * sets up an XListView with pull-to-refresh and pull-to-load enabled, titles the page, and fills
 * the list with an adapter that always shows ten rows inflated from the comment item layout, with
 * no data bound to them.
 */
package com.calnevan.share.ui.myself;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.widget.xListView.XListView;

/**
 * 热门评论更多界面
 */
public class MoreHotCommentActivity extends BaseActivity {

	private XListView listView;

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_myself_base_pager, null);
		listView = (XListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		tv_pager_name.setText("热门评论");
		// The list itself, not the inflated root, is returned as the page content.
		return listView;
	}

	@Override
	public void initData() {
		/**
		 * 设置数据适配器
		 */
		listView.setAdapter(new MyAdapter());
		
	}

	@Override
	public void initListener() {
		
	}

	/**
	 * Holds a comment row's child views, looked up once by id, so a row can be filled without
	 * repeated findViewById calls.
	 */
	class ViewHolder {
		private ImageView comment_iv_head;// 头像
		private TextView comment_tv_content;// 评论内容
		private TextView comment_tv_frendname;// //朋友姓名
		private TextView comment_tv_great_count;// 赞的个数
		private TextView comment_tv_time;// 评论的时间
		private ToggleButton comment_tbn_great;// 赞的图片回
		public ViewHolder(View view) {
			this.comment_iv_head = (ImageView) view.findViewById(R.id.comment_iv_head);// 头像
			this.comment_tv_content = (TextView) view.findViewById(R.id.comment_tv_content);// 评论内容
			this.comment_tv_frendname = (TextView) view.findViewById(R.id.comment_tv_frendname);// 朋友姓名
			this.comment_tv_great_count = (TextView) view.findViewById(R.id.comment_tv_great_count);// 赞的个数
			this.comment_tv_time = (TextView) view.findViewById(R.id.comment_tv_time);// 评论时间
			this.comment_tbn_great = (ToggleButton) view.findViewById(R.id.comment_tbn_great);// 点赞
		}

	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Fixed row count; the rows are not backed by any data set.
			return 10;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused; getItem returns
			// null, so rows show only their layout defaults.
			return View.inflate(MoreHotCommentActivity.this,
					R.layout.fragment_myself_goods_detail_comment_item, null);
		}
		}
}
