/*
 * Shows a scrolling list of people, seeded by initData with twenty generated PeopleInfo entries
 * that each have a placeholder icon and a numbered nickname and signature. The entries go into the
 * listView this class inherits from BasePagerFragment. MyAdapter reads the shared peopleInfos list
 * directly and binds each row through a ViewHolder cached on the row view. onLoadMore waits two
 * seconds on the inherited mHandler, appends five more entries and tells the adapter to redraw, so
 * it relies on initData having created the list first. showDialog builds a filter dialog sized to
 * the screen width.
 */
package com.calnevan.share.pager.fragment;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnevan.share.R;
import com.calnevan.share.base.BasePagerFragment;
import com.calnevan.share.domain.PeopleInfo;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.widget.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class PeoplePagerFragment extends BasePagerFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

	// dialog的两个按钮
	private Button fragment_near_people_dialog_Positive;
	private Button fragment_near_people_dialog_cancle;
	private Dialog dialog;

	private RadioGroup rg_group, rg_time;// 性别选择，最近更新时间
	private RadioButton rb_all, rb_man, rb_woman, rb_one_hour, rb_one_day,
			rb_three_day;

	/**
	 * Created on the first pass of initData's loop; MyAdapter calls size() on it, so it must exist
	 * before the list asks for its count.
	 */
	private List<PeopleInfo> peopleInfos;
	private MyAdapter adapter;

	@Override
	public void initData() {
		// 准备数据;

		for (int i = 0; i < 20; i++) {

			PeopleInfo peopleInfo = new PeopleInfo();
			peopleInfo.icon = R.drawable.load_fail_logo;
			peopleInfo.nickName = "我是昵称" + i;
			peopleInfo.sign = "我是签名" + i;

			// The check runs on every iteration but allocates only on i = 0, so a second initData
			// call appends twenty more entries to the same list.
			if (peopleInfos == null) {
				peopleInfos = new ArrayList<PeopleInfo>();

			}
			peopleInfos.add(peopleInfo);
		}

		adapter = new MyAdapter();
		listView.setAdapter(adapter);

	}

	@Override
	public void initListener() {

	}

	@Override
	public void onClick(View v) {

	}

	private void showDialog() {

		// Uses the CustomDialog theme; the content is 80% of the screen width, e.g. a 1080 px
		// screen gives 864 px, and the height wraps the content.
		dialog = new Dialog(getActivity(), R.style.CustomDialog);
		View view = View.inflate(getActivity(),
				R.layout.fragment_near_people_dialog, null);
		initDialogView(view);// 初始化控件
		DisplayMetrics displayMetrics = CommonUtils
				.getDisplayMetrics(getActivity());
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				(int) (displayMetrics.widthPixels * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);// 设置dialog的动画效果
		// A touch outside does not close the dialog, but the back key still does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();

	}

	private void initDialogView(View view) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

		// The Runnable runs after two seconds on mHandler; notifyDataSetChanged must follow the
		// append so the adapter's count matches the list.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadMoreData();
				adapter.notifyDataSetChanged();
				onLoadMoreFinish();

			}
		}, 2000);

	}

	private void loadMoreData() {

		// Each call adds five entries numbered 0 to 4 again, so after initData's twenty the list
		// holds 25 and the nicknames repeat from 我是昵称0.
		for (int i = 0; i < 5; i++) {

			PeopleInfo peopleInfo = new PeopleInfo();
			peopleInfo.icon = R.drawable.load_fail_logo;
			peopleInfo.nickName = "我是昵称" + i;
			peopleInfo.sign = "我是签名" + i;

			peopleInfos.add(peopleInfo);
		}

	}

	private void onLoadMoreFinish() {

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return peopleInfos.size();// 设置几条数据
		}

		@Override
		public Object getItem(int position) {
			return peopleInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// 第一次：convertView是空的，第0个位置，新建，转换，然后缓存到convertView
			// 第二次：convertView不是空的有一些是缓存的，先判断，再转化

			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.fragment_near_people_listview_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);// viewHolder缓存到convertView
				// 标记
			} else {
				// convertView是缓存的对象，有标记对象
				viewHolder = (ViewHolder) convertView.getTag();// 获取缓存的viewHolder对象;

			}

			// 根据当前item的位置，获取其相应的item的对象；
			PeopleInfo peopleInfo = peopleInfos.get(position);

			// Only the icon, nickname and signature are bound; the sex, distance and update-time
			// views found by ViewHolder keep their layout values.
			viewHolder.people_iv_icon.setImageResource(peopleInfo.icon);
			viewHolder.pepole_nickname.setText(peopleInfo.nickName);
			viewHolder.people_sign.setText(peopleInfo.sign);

			return convertView;

		}
	}

	/**
	 * Finds the row's child views once per inflated row, so recycled rows skip repeated
	 * findViewById calls.
	 */
	class ViewHolder {

		private ImageView people_iv_icon, people_iv_sex;
		private TextView pepole_nickname, people_distance,
				people_tv_update_time, people_sign;

		public ViewHolder(View view) {

			people_iv_icon = (ImageView) view.findViewById(R.id.people_iv_icon);
			people_iv_sex = (ImageView) view.findViewById(R.id.people_iv_sex);

			pepole_nickname = (TextView) view
					.findViewById(R.id.pepole_nickname);

			people_distance = (TextView) view
					.findViewById(R.id.people_distance);

			people_tv_update_time = (TextView) view
					.findViewById(R.id.people_tv_update_time);

			people_sign = (TextView) view.findViewById(R.id.people_sign);

		}
	}
}
