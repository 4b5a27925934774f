/*
 * Builds a friends management page inside a ViewPager title-bar container. The page holds a grid
 * and a new-message toggle. The first two grid cells are the add control and the delete-mode
 * control, and the cells after them are friends. The image list mFrendsItem and the label list
 * mFrendName must stay the same length and index-aligned, because the adapter reads both by
 * position. initData derives the cell size from the screen width and sizes the grid from the item
 * count. Adding or removing an item repeats that sizing before notifying the adapter.
 * isDeleteShow, flipped by the second cell, decides whether the friend cells show their delete
 * badges.
 */
package com.calnevan.share.ui.momentspager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseTitleBarContent;
import com.calnevan.share.base.SuperBaseAdapter;
import com.calnevan.share.utils.SizeUtils;
import com.calnevan.share.widget.ToggleButton;
import com.calnevan.share.widget.ToggleButton.OnStateChangeListener;
import com.calnevan.share.widget.ToggleButton.ToggleState;

import java.util.ArrayList;
import java.util.List;

public class MomentsFrendsManage extends BaseTitleBarContent implements
		View.OnClickListener {

	private GridView mGvFrendsManage;
	private List<Bitmap> mFrendsItem;
	private List<String> mFrendName;
	/**
	 * Side length in pixels of each cell image; mFrendDeleteRadius is a quarter of it and sizes
	 * the delete badge.
	 */
	private int mFrendRadius;
	private int mFrendDeleteRadius;
	private FrendsItemAdapter mFrendsItemAdapter;
	private ToggleButton mToggleButton;
	/**
	 * True while delete badges are visible, and toggled by the second grid cell.
	 */
	private boolean isDeleteShow = false;

	public MomentsFrendsManage(Activity activity, ViewPager vpmaincontent) {
		super(activity, vpmaincontent);
	}

	@Override
	public void initTitleBarData() {
		mIvLeft.setImageResource(R.drawable.title_back);
		mIvRight.setVisibility(View.GONE);
		mTvTitle.setText(R.string.title_moments_frends_manage);
		mTvTitle.setTextColor(Color.BLACK);
		initTitleBarListener();
	}

	private void initTitleBarListener() {
		// Only the left area is made clickable; onClick handles the return-button id by going back
		// to page 0.
		mRlLeft.setOnClickListener(this);

	}

	@Override
	public void initView() {
		View view = View.inflate(mActivity, R.layout.moments_frends_manage,
				null);
		mFlBaseContent.addView(view);
		mGvFrendsManage = (GridView) view
				.findViewById(R.id.moments_gv_frends_manage);
		mToggleButton = (ToggleButton) view
				.findViewById(R.id.moments_tb_new_messages_remind);
		// The toggle starts open with the open background, matching what the state listener sets
		// for Open.
		mToggleButton.setBackgroundResourceBitmap(R.drawable.toggleopenbg);
		mToggleButton.setslidingResoutceBitmap(R.drawable.toggleslid);
		mToggleButton.setToggleState(ToggleState.Open);

	}

	@Override
	public void initData() {
		// Five cells fit across the width left after both side margins, using integer division.
		// For example, a 1080 px screen with 30 px margins gives (1080 - 60) / 5 = 204 px, and the
		// badge is 51 px.
		mFrendRadius = (SizeUtils.getScreenWidth(mActivity) - SizeUtils
				.getLayoutMarinLR(mActivity) * 2) / 5;
		mFrendDeleteRadius = mFrendRadius / 4;
		initFrendItemData();
	}

	private void initFrendItemData() {
		// Index 0 is the add cell and index 1 the delete-mode cell; friends start at index 2,
		// which the toast below relies on.
		mFrendName = new ArrayList<String>();
		mFrendsItem = new ArrayList<Bitmap>();
		Bitmap addBitmap = BitmapFactory.decodeResource(
				mActivity.getResources(), R.drawable.add_photos);
		mFrendsItem.add(addBitmap);// 添加加号
		mFrendName.add("添加好友");
		Bitmap deleteBitmap = BitmapFactory.decodeResource(
				mActivity.getResources(), R.drawable.emotionstore_progresscancelbtn);
		mFrendsItem.add(deleteBitmap);
		mFrendName.add("删除好友");
		// The placeholder friends reuse the add bitmap.
		mFrendsItem.add(addBitmap);
		mFrendName.add("好友1");
		mFrendsItem.add(addBitmap);
		mFrendName.add("好友2");
		mFrendsItem.add(addBitmap);
		mFrendName.add("好友3");
		mFrendsItem.add(addBitmap);
		mFrendName.add("好友4");
		mFrendsItem.add(addBitmap);
		mFrendName.add("好友5");
		// The grid is sized from the count before its adapter is set.
		setFrendsGridParamsAColums(mFrendsItem.size());
		if (mFrendsItem.size() > 0) {
			mFrendsItemAdapter = new FrendsItemAdapter(mFrendsItem);
			mGvFrendsManage.setAdapter(mFrendsItemAdapter);
		}

	}

	@Override
	public void initListener() {
		// Each state change swaps the background to match and shows the state's name in a toast.
		mToggleButton.setOnStateChangeListener(new OnStateChangeListener() {

			@Override
			public void onStateChange(ToggleState state) {
				if (state == ToggleState.Open) {
					mToggleButton.setBackgroundResourceBitmap(R.drawable.toggleopenbg);
				} else {
					mToggleButton.setBackgroundResourceBitmap(R.drawable.toggleclosebg);
				}
				Toast.makeText(mActivity, state + "", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_btn:
			mVpmaincontent.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置gridview参数
	 * 
	 * @param frendsCount
	 */
	private void setFrendsGridParamsAColums(int frendsCount) {
		// Sizes the grid to fit its cells. Below four items, the width is n cells plus n - 1 gaps
		// of a third of a cell. With a 204 px cell and three items, that gives 612 + 2 * 68 = 748
		// px and three columns. From four items on there are four columns, and 4 * 204 + 3 * 68 =
		// 1020 = 5 * 204. The two control cells keep the count at two or more.
		int gridWidth = 0;
		int clom = 0;
		if (frendsCount < 4) {// 小于4列处理
			gridWidth = mFrendRadius * frendsCount + mFrendRadius / 3
					* (frendsCount - 1);
			clom = frendsCount;
		} else {
			gridWidth = mFrendRadius * 5;
			clom = 4;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The same margin applies on all four sides.
		layoutParams.leftMargin = SizeUtils.getLayoutMarinLR(mActivity);
		layoutParams.rightMargin = SizeUtils.getLayoutMarinLR(mActivity);
		layoutParams.topMargin = SizeUtils.getLayoutMarinLR(mActivity);
		layoutParams.bottomMargin = SizeUtils.getLayoutMarinLR(mActivity);
		mGvFrendsManage.setLayoutParams(layoutParams);
		// A spacing of a third of a cell matches the gap term in the width formula above.
		mGvFrendsManage.setVerticalSpacing(mFrendRadius / 3);
		mGvFrendsManage.setHorizontalSpacing(mFrendRadius / 3);
		mGvFrendsManage.setNumColumns(clom);
	}

	class FrendsItemAdapter extends SuperBaseAdapter<Bitmap> {
		/**
		 * Delete badges of friend cells, collected as rows are bound; it is cleared before each
		 * refresh so the next binding pass rebuilds it.
		 */
		private List<ImageView> mFrendDelete = new ArrayList<ImageView>();

		public FrendsItemAdapter(List<Bitmap> list) {
			super(list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh view is inflated on every call, ignoring convertView, so each bound view
			// holds its own listeners with its own position.
			final View frendView = View.inflate(mActivity,
					R.layout.gridview_frends_manage_item, null);
			final ImageView frendImageDelete = (ImageView) frendView
					.findViewById(R.id.frend_iv_image_delete);
			ImageView frendImage = (ImageView) frendView
					.findViewById(R.id.frend_iv_image);
			TextView frendName = (TextView) frendView
					.findViewById(R.id.frend_tv_name);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					mFrendRadius, mFrendRadius);
			frendImage.setLayoutParams(layoutParams);
			frendImage.setImageBitmap(mFrendsItem.get(position));
			RelativeLayout.LayoutParams layoutParamsDelete = new RelativeLayout.LayoutParams(
					mFrendDeleteRadius, mFrendDeleteRadius);
			frendImageDelete.setLayoutParams(layoutParamsDelete);
			RelativeLayout.LayoutParams layoutParamsName = new RelativeLayout.LayoutParams(
					mFrendRadius, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsName.addRule(RelativeLayout.BELOW, R.id.frend_iv_image);
			frendName.setLayoutParams(layoutParamsName);
			frendName.setText(mFrendName.get(position));
			frendName.setTextColor(Color.BLACK);
			frendName.setTextSize(10);
			frendName.setSingleLine(true);
			frendName.setGravity(Gravity.CENTER);
			// Each new badge starts hidden and is then set, with every other collected badge, from
			// isDeleteShow.
			frendImageDelete.setVisibility(View.INVISIBLE);
			if (position != 0 && position != 1) {// 只有前两个不需要删除标记
				// 添加需要显示删除按钮的,以便设置显示或隐藏
				mFrendDelete.add(frendImageDelete);
			}
			// Badges collected earlier in this pass are updated too, so all friend cells follow
			// the current flag.
			if (mFrendDelete.size() > 0) {
				if (isDeleteShow) {
					for (ImageView iv : mFrendDelete) {
						iv.setVisibility(View.VISIBLE);
					}
				} else {
					for (ImageView iv : mFrendDelete) {
						iv.setVisibility(View.INVISIBLE);
					}
				}
			}
			if (position == 0) {
				frendImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new friend is appended at the end with a default name, and the grid is
						// resized for the larger count.
						Bitmap addBitmap = BitmapFactory.decodeResource(
								mActivity.getResources(),
								R.drawable.toggleslid);
						mFrendsItem.add(addBitmap);// 添加新增加
						mFrendName.add("好友");// 默认名字
						setFrendsGridParamsAColums(mFrendsItem.size());
						mFrendsItemAdapter.notifyDataSetChanged();
					}
				});
			} else if (position == 1) {
				frendImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flipping the flag and then clearing the badge list lets the refresh
						// rebuild every badge with the new visibility.
						isDeleteShow = !isDeleteShow;
						mFrendDelete.clear();
						mFrendsItemAdapter.notifyDataSetChanged();
						
					}
				});
			} else {
				frendImageDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing the same index from both lists keeps them aligned; position is
						// the one captured when this view was bound.
						mFrendsItem.remove(position);
						mFrendName.remove(position);
						setFrendsGridParamsAColums(mFrendsItem.size());
						mFrendDelete.clear();
						mFrendsItemAdapter.notifyDataSetChanged();
					}
				});
				frendImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shows the friend's index counted from 0 after the two control cells, so
						// position 2 shows 0.
						Toast.makeText(mActivity, "我是" + (position - 2),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			return frendView;
		}

	}

}
