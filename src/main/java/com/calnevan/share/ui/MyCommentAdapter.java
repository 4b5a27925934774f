/*
 * Adapts a list of comment beans to list rows showing avatar, name and message, and reuses row
 * views through a holder kept in each view's tag.
 */
package com.calnevan.share.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnevan.share.R;
import com.calnevan.share.event.UserDetailBean;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the caller's list itself, not a copy, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<UserDetailBean> comment_item;
	// 构造函数
	public MyCommentAdapter(Context context, List<UserDetailBean> comment_item) {
		this.context = context;
		this.comment_item = comment_item;
	}
	// 返回Item的总数
	@Override
	public int getCount() {
		return comment_item.size();
	}
	@Override
	public Object getItem(int position) {
		return comment_item.get(position);
	}
	@Override
	public long getItemId(int postion) {
		// The position doubles as the item id.
		return postion;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder;
		// Inflation and child lookup happen only for new rows; recycled rows take the holder
		// stored in their tag.
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.userdetailactivity_comment, null);
			holder = new CommentHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.comment_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.comment_name);
			holder.message = (TextView) convertView.findViewById(R.id.comment_message);
			convertView.setTag(holder);

		} else {
			holder = (CommentHolder) convertView.getTag();
		}
		// 复用的视图也需要绑定当前位置的数据
		ImageLoader.getInstance().displayImage(comment_item.get(position).getAvatar(), holder.avatar);
		holder.name.setText(comment_item.get(position).getName());
		holder.message.setText(comment_item.get(position).getMessage());
		return convertView;

	}
	/**
	 * Caches the three child views of one comment row so that binding needs no findViewById calls.
	 */
	class CommentHolder {
	ImageView avatar;
	TextView name;
	TextView message;
}
}
