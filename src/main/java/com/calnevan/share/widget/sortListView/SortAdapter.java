/*
 * Binds SortModel rows, already grouped by sort letter, into row views that are built in code.
 * getView shows a letter header only on the first row of each group. It finds that row through
 * getPositionForSection, which scans from the top for the first row whose upper-cased first letter
 * matches. The choose flag and the shared chooseSortModelList decide whether the checkbox shows
 * and whether it is ticked. updateListView swaps in a new list and refreshes the rows.
 */
package com.calnevan.share.widget.sortListView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.share.net.NetImageLoader;

import java.util.List;

/**
 * 通讯录列表适配器：数据已按首字母排好序，每个字母的第一行上方显示该字母。
 * 选择联系人模式下每行前面有勾选框，勾选状态取自chooseSortModelList。
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private Context mContext;
	private boolean isChooseContact;
	/** 选择联系人模式下已选中的联系人 */
	public List<SortModel> chooseSortModelList;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/** 是否为选择联系人模式 */
	public void setIsChooseContact(boolean isChooseContact) {
		this.isChooseContact = isChooseContact;
	}

	/** 数据变化时（如过滤）更新列表 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as an empty list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view carries its holder in its tag, so the views are only built once per row
		// view.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = viewHolder.create(mContext);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		SortModel model = list.get(position);
		// 该字母第一次出现的位置显示字母分类
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(model.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(model.getName());
		// A recycled row may still hold another friend's avatar, so it is cleared before the
		// loader is asked for this one, and rows without a URL stay blank.
		viewHolder.ivIcon.setImageDrawable(null);
		if (!TextUtils.isEmpty(model.getIconUrl())) {
			NetImageLoader.LoadImagePic(model.getIconUrl(), viewHolder.ivIcon);
		}
		viewHolder.cbChoose.setVisibility(isChooseContact ? View.VISIBLE : View.GONE);
		// SortModel does not override equals, so contains matches only the same instances that the
		// list holds.
		viewHolder.cbChoose.setChecked(chooseSortModelList != null && chooseSortModelList.contains(model));
		return view;
	}

	public static class ViewHolder {
		TextView tvLetter;
		CheckBox cbChoose;
		ImageView ivIcon;
		TextView tvTitle;

		/** 行布局：上方字母分类，下方勾选框、头像和名字 */
		View create(Context context) {
			// Every size scales with density: the padding is 10 dp, the letter strip uses a third
			// of it vertically and the row uses half.
			float density = context.getResources().getDisplayMetrics().density;
			int pad = (int) (10 * density);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			tvLetter = new TextView(context);
			tvLetter.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
			tvLetter.setPadding(pad, pad / 3, pad, pad / 3);
			root.addView(tvLetter);
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad / 2, pad, pad / 2);
			cbChoose = new CheckBox(context);
			// 勾选由行点击处理
			cbChoose.setClickable(false);
			cbChoose.setFocusable(false);
			row.addView(cbChoose);
			ivIcon = new ImageView(context);
			ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(ivIcon, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
			tvTitle = new TextView(context);
			tvTitle.setPadding(pad, 0, 0, 0);
			row.addView(tvTitle);
			root.addView(row);
			return root;
		}
	}

	/** position所在分类的首字母的char值 */
	private int getSectionForPosition(int position) {
		// Upper-casing puts "a" and "A" rows in the same section. The char is returned as an int
		// so it compares directly with the section values in getPositionForSection. A null or
		// empty sort letter throws here.
		return list.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	/**
	 * 分类首字母为section的第一行的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		// The first match wins. The result is -1 when no row has that letter, for example a
		// side-bar letter that no friend starts with.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}
}
