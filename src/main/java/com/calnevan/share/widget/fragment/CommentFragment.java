/*
 * Shows a list of user comments, each row with an avatar loaded through ImageLoader, a name and a
 * message text. The list given to the constructor feeds an inner adapter, which onCreateView
 * attaches to a new BaseListView. At most count (10) rows are shown. Each row is inflated from a
 * layout once, and its child views are kept in a holder stored as the view's tag so recycled rows
 * can reuse them.
 */
package com.calnevan.share.widget.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnevan.share.R;
import com.calnevan.share.event.UserDetailBean;
import com.calnevan.share.widget.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends Fragment {
	private BaseListView commentView;
	private List<UserDetailBean> comment_item;
	private int count=10;
	/**
	 * Keeps the passed list itself rather than a copy, so the adapter reads whatever it holds when
	 * rows are requested. The no-argument form starts empty and shows no rows.
	 */
	public  CommentFragment(List<UserDetailBean> comment_item){
		this.comment_item = comment_item;
	}
	public  CommentFragment(){
		this(new ArrayList<UserDetailBean>());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			
		commentView = new BaseListView(getActivity());
		commentView.setAdapter(new MyCommentAdapter());
		
		return commentView;
	}
	class MyCommentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// show at most "count" comments
			int i=comment_item.size()<count?comment_item.size():count;
			// With 15 comments this returns 10, and entries 10 to 14 are never drawn; with 3
			// comments it returns 3.
			return i;
		}

		@Override
		public Object getItem(int position) {
			return comment_item.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentHolder holder;
			if(convertView==null){
				holder=new CommentHolder();
				convertView=View.inflate(getActivity(), R.layout.userdetailactivity_comment, null);
				holder.comment_avatar=(ImageView) convertView.findViewById(R.id.comment_avatar);
				holder.comment_name=(TextView) convertView.findViewById(R.id.comment_name);
				holder.comment_message=(TextView) convertView.findViewById(R.id.comment_message);
				convertView.setTag(holder);
			}else{
				// A recycled row already carries the holder set in the inflate branch, so
				// findViewById runs only once per inflated row.
				holder = (CommentHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(comment_item.get(position).getAvatar(),holder.comment_avatar);
			holder.comment_name.setText(comment_item.get(position).getName());
			holder.comment_message.setText(comment_item.get(position).getMessage());
			return convertView;
		}
		
	}
	
	class CommentHolder{
		ImageView comment_avatar;
		TextView comment_name;
		TextView comment_message;
	}

}
