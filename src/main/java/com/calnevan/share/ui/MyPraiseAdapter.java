/*
 * Builds list rows that show each UserDetailBean's name and avatar, reading from the list passed
 * to the constructor and kept by reference. getView inflates a row only when no recycled view
 * arrives, caches the row's child views in a PraiseHolder stored as the view's tag, and then binds
 * the item at that position, loading the avatar through the ImageLoader singleton.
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

public class MyPraiseAdapter extends BaseAdapter {

	private Context context;
	private List<UserDetailBean> praise_item;

	public MyPraiseAdapter(Context context,List<UserDetailBean> praise_item) {
		this.context = context;
		this.praise_item = praise_item;
	}

	@Override
	public int getCount() {
		return praise_item.size();
	}

	@Override
	public Object getItem(int position) {
		return this.praise_item.get(position);
	}

	@Override
	public long getItemId(int postion) {
		// The position doubles as the id, so ids stay stable only while the list order does not
		// change.
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PraiseHolder holder;
		// A null convertView means there is no row to recycle; otherwise the cached holder skips
		// the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.userdetailactivity_praise, null);
			holder = new PraiseHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.praise_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.praise_name);

			convertView.setTag(holder);

		} else {
			holder = (PraiseHolder) convertView.getTag();
		}
		// bind on every call so recycled rows show the current item
		holder.name.setText(praise_item.get(position).getName());
		ImageLoader.getInstance().displayImage(praise_item.get(position).getAvatar(), holder.avatar);
		return convertView;

	}

	class PraiseHolder {
		ImageView avatar;
		TextView name;
		TextView message;
	}

}
