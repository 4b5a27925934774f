/*
 * Builds list rows for a list of UserDetailBean items, read from the list passed to the
 * constructor and kept by reference. getView inflates the share row layout only when no recycled
 * view arrives and caches the avatar, name and message views in a ShareHolder set as the view's
 * tag. On every call it loads the item's avatar through the ImageLoader singleton and sets both
 * text views.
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

public class MyShareAdapter extends BaseAdapter {
	private Context context;
	private List<UserDetailBean> share_item;

	public MyShareAdapter(Context context,List<UserDetailBean> share_item) {
		this.context = context;
		this.share_item = share_item;
	}

	@Override
	public int getCount() {
		return share_item.size();
	}

	@Override
	public Object getItem(int position) {
		return this.share_item.get(position);
	}

	@Override
	public long getItemId(int postion) {
		// The position is returned as the id, so ids follow list order rather than item identity.
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ShareHolder holder;

		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.userdetailactivity_share, null);
			holder = new ShareHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.share_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.share_name);
			holder.message = (TextView) convertView.findViewById(R.id.share_message);
			convertView.setTag(holder);

		} else {
			// This cast works because every row this adapter creates gets a ShareHolder tag in the
			// branch above.
			holder = (ShareHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(share_item.get(position).getAvatar(),
				holder.avatar);
		holder.name.setText("啊啊啊啊啊啊啊啊");
		holder.message.setText("xxxxxxxxxxxx");
		return convertView;

	}

	class ShareHolder {
		ImageView avatar;
		TextView name;
		TextView message;
	}

}
