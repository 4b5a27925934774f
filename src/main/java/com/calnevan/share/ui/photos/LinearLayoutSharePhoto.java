/*
 * Builds a share form that inflates a layout holding a text box, a three-column photo grid and a
 * position row, and binds the grid to an adapter over the application-wide tempSelectBitmap list.
 * The grid shows one cell per selected image plus a trailing add tile until nine images are
 * chosen. The add tile opens AlbumActivity, and each delete badge removes its entry from that
 * shared list and refreshes the grid. Tapping the position row starts FriendListActivity for a
 * result that is delivered to the host activity.
 */
package com.calnevan.share.ui.photos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.SuperBaseAdapter;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.ui.self.FriendListActivity;
import com.calnevan.share.utils.SizeUtils;
import com.calnevan.share.utils.photoutils.ImageItem;

import java.util.List;

public class LinearLayoutSharePhoto extends LinearLayout {
	public EditText mEtContent;
	public GridView mGvPhotos;
	public LinearLayout mllPosition;
	public TextView mTvPosition;
	public TextView mTvTips;
	private Context mContext;
	private Activity mActivity;
	private PhotosAdapter mPhotosAdapter;
	private int mImageRadius;
	private int mImageDelete;
	private int curr_position;
	/**
	 * Request code for the FriendListActivity launch; the host activity's onActivityResult has to
	 * match it to receive the result.
	 */
	private final int REQUESTCODE = 10001;
	private static final int MAXPHOTOCOUNT = 9;// 发送说说的图片张数限制
	public LinearLayoutSharePhoto(Context context) {
		this(context, null);
	}
	public LinearLayoutSharePhoto(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public LinearLayoutSharePhoto(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// The cast requires an Activity context rather than the application context, otherwise
		// construction fails with a ClassCastException.
		mActivity = (Activity) mContext;
		// Tile side is the width inside the left and right margins, shared by three columns with
		// two gaps; with a 1080 px screen, 30 px margins and 15 px gaps this is (1080 - 60 - 30) /
		// 3 = 330 px.
		mImageRadius = (SizeUtils.getScreenWidth(mActivity)
				-SizeUtils.getLayoutMarinLR(mActivity)*2
				-SizeUtils.getImageMarginLeft(mActivity)*2)/3;
		// The delete badge is a fifth of a tile, 66 px in that example.
		mImageDelete = mImageRadius / 5;
		// initView must run first, because initData and initListener both use the views it looks
		// up.
		initView();
		initData();
		initListener();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set for the measure pass and cleared in onLayout, so getView can tell whether its cells
		// are being built only to be measured.
		isOnMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public boolean isOnMeasure;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
	private void initListener() {
		mllPosition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, FriendListActivity.class);
				mActivity.startActivityForResult(intent, REQUESTCODE);
			}
		});
	}
	private void initView() {
		// Inflated without a parent and then added, so this layout becomes the LinearLayout's
		// child.
		View view = View.inflate(mContext, R.layout.share_details_layout_default, null);
		mEtContent = (EditText) view.findViewById(R.id.shareitem_et_content);
		mGvPhotos = (GridView) view.findViewById(R.id.shareitem_gv_images);
		mllPosition = (LinearLayout) view.findViewById(R.id.shareitem_ll_position);
		mTvPosition = (TextView) view.findViewById(R.id.shareitem_tv_position);
		mTvTips = (TextView) view.findViewById(R.id.shareitem_tv_tips);
		addView(view);
	}
	private void initData() {
		// The grid gets the full width inside the margins and a height of one tile.
		android.widget.RelativeLayout.LayoutParams rp = new android.widget.RelativeLayout.LayoutParams(
				SizeUtils.getScreenWidth(mActivity)-SizeUtils.getLayoutMarinLR(mActivity)*2,
				mImageRadius);
		mGvPhotos.setLayoutParams(rp);
		mGvPhotos.setNumColumns(3);
		// The adapter reads the shared application list, so any change to that list shows here
		// once the adapter is notified.
		mPhotosAdapter = new PhotosAdapter(CustomApplication.getInstance().tempSelectBitmap);
		mGvPhotos.setAdapter(mPhotosAdapter);
	}
	public PhotosAdapter getPhotosAdapter() {
		return mPhotosAdapter;
	}
	public class PhotosAdapter extends SuperBaseAdapter<ImageItem> {
		public PhotosAdapter(List<ImageItem> dataSource) {
			super(dataSource);
		}
		@Override
		public int getCount() {
			// One extra cell for the add tile until the list holds exactly nine images: 4 images
			// give 5 cells, and 9 images give 9 cells with no add tile.
			if (CustomApplication.getInstance().tempSelectBitmap.size() != MAXPHOTOCOUNT) {
				return CustomApplication.getInstance().tempSelectBitmap.size() + 1;
			} else {
				return MAXPHOTOCOUNT;
			}
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.gridview_shmoment_load_image_item, null);
				holder = new ViewHolder();
				holder.mLoadImage = (ImageView) convertView.findViewById(R.id.load_image);
				holder.mLoadImageDelete = (ImageView) convertView.findViewById(R.id.load_image_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Sizes are reapplied on every bind because recycled cells keep the params they were
			// given earlier.
			android.widget.RelativeLayout.LayoutParams rp = new android.widget.RelativeLayout.LayoutParams(
					mImageRadius, mImageRadius);
			holder.mLoadImage.setLayoutParams(rp);
			holder.mLoadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			android.widget.RelativeLayout.LayoutParams rp_delete = new android.widget.RelativeLayout.LayoutParams(
					mImageDelete, mImageDelete);
			holder.mLoadImageDelete.setLayoutParams(rp_delete);
			holder.mLoadImage.setOnClickListener(null);
			// The position is captured at bind time; notifyDataSetChanged rebinds every cell, so
			// later taps use refreshed positions.
			holder.mLoadImageDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					CustomApplication.getInstance().tempSelectBitmap.remove(position);
					mPhotosAdapter.notifyDataSetChanged();
				}
			});
			// While measuring, image loading and the choice of tile are skipped.
			if (isOnMeasure) {
				return convertView;
			}
			// The last cell is the ninth photo when the list is full, and the add tile otherwise.
			if (position == mPhotosAdapter.getCount() - 1) {
				if (position == MAXPHOTOCOUNT-1
						&& CustomApplication.getInstance().tempSelectBitmap
								.size() == MAXPHOTOCOUNT) {
					NetImageLoader.LoadImagePic(
							CustomApplication.getInstance().tempSelectBitmap
									.get(position).imagePath,
							holder.mLoadImage);
					holder.mLoadImage.setOnClickListener(new OnClickListener() {
						// Tapping this photo makes the parent RelativeLayout's second child
						// visible.
						public void onClick(View v) {
							((RelativeLayout) v.getParent()).getChildAt(1)
									.setVisibility(View.VISIBLE);
						}
					});
				} else {
					holder.mLoadImage.setImageBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.add_photo));// 最后一个设置成+号
					holder.mLoadImageDelete.setVisibility(View.GONE);
					holder.mLoadImage
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mActivity,
											AlbumActivity.class);
									intent.putExtra("max", MAXPHOTOCOUNT);
									mActivity.startActivity(intent);
								}
							});
				}
			} else {
				// Shown again because a recycled cell may have been the add tile, which hid it.
				holder.mLoadImageDelete.setVisibility(View.VISIBLE);
				NetImageLoader.LoadImagePic(
						CustomApplication.getInstance().tempSelectBitmap.get(position).imagePath,
						holder.mLoadImage);
			}
			return convertView;
		}
	}
	/**
	 * Attached to each cell with setTag so that recycled cells skip the findViewById lookups.
	 */
	class ViewHolder {
		public ImageView mLoadImage;// 图片内容
		public ImageView mLoadImageDelete;// 删除按钮
	}
}
