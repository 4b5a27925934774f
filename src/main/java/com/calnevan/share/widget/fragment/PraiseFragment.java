/*
 * Shows a list of users by avatar, loaded through ImageLoader, and name. The constructor's list
 * feeds an inner adapter, which onCreateView attaches to a plain ListView. Unlike the comment
 * list, every entry gets a row, with no cap. Rows are inflated from a layout once, and their views
 * are kept in a holder set as the tag for reuse.
 */
package com.calnevan.share.widget.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnevan.share.R;
import com.calnevan.share.event.UserDetailBean;

import java.util.ArrayList;
import java.util.List;

public class PraiseFragment extends Fragment {
	private ListView praiseView;
	private List<UserDetailBean> praise_item;
	
	public PraiseFragment(){
		this.praise_item = new ArrayList<UserDetailBean>();
	}

	/**
	 * The argument list is stored as given and read on every getCount and getView call, so later
	 * changes to it appear when the ListView next asks the adapter.
	 */
	public PraiseFragment(List<UserDetailBean> comment_item){
		this.praise_item = comment_item;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			
		praiseView = new ListView(getActivity());
		praiseView.setAdapter(new MyPraiseAdapter());
		
		return praiseView;
	}
	class MyPraiseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return praise_item.size();
		}

		@Override
		public Object getItem(int position) {
			return praise_item.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PraiseHolder holder;
			if(convertView==null){
				holder=new PraiseHolder();
				convertView=View.inflate(getActivity(), R.layout.userdetailactivity_praise, null);
				holder.praise_avatar=(ImageView) convertView.findViewById(R.id.praise_avatar);
				holder.praise_name=(TextView) convertView.findViewById(R.id.praise_name);
				convertView.setTag(holder);
			}else{
				holder = (PraiseHolder) convertView.getTag();
			}
			// Image loading is handed to ImageLoader's shared instance, which fills the avatar
			// view itself rather than returning a bitmap here.
			ImageLoader.getInstance().displayImage(praise_item.get(position).getAvatar(),holder.praise_avatar);
			holder.praise_name.setText(praise_item.get(position).getName());
			return convertView;
		}
		
	}
	
	class PraiseHolder{
		ImageView praise_avatar;
		TextView praise_name;
	}

}
