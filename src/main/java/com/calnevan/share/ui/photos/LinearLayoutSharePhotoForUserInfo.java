/*
 * Shows a four-column, non-scrolling photo grid backed by the same application-wide
 * tempSelectBitmap list, allowing up to eight images plus a trailing add tile. Its adapter
 * subclasses LinearLayoutSharePhoto.PhotosAdapter, so a LinearLayoutSharePhoto is built first to
 * act as the enclosing instance the inherited constructor needs. getCount and getView are both
 * overridden. Photo cells keep their delete badge hidden, and a tap on a photo makes the parent's
 * second child visible. The delete badge removes its entry from the shared list and refreshes the
 * grid.
 */
package com.calnevan.share.ui.photos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.utils.SizeUtils;
import com.calnevan.share.utils.photoutils.ImageItem;
import com.calnevan.share.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutSharePhotoForUserInfo extends LinearLayout {
	private Context mContext;
	private Activity mActivity;
	private PhotosAdapter mPhotosAdapter;
	private int mImageRadius;
	private int mImageDelete;
	public NoScrollGridView myself_info_gv_images;
	/**
	 * Used only as the outer instance for the adapter's constructor; building it inflates its own
	 * form and adapter over the same shared list, and it also needs an Activity context.
	 */
	private LinearLayoutSharePhoto layoutSharePhotoForUserInfo;
	private static final int MAXPHOTOCOUNT = 8;// 发送说说的图片张数限制
	/**
	 * A single holder field shared by every getView call, reassigned at the start of each bind.
	 */
	private ViewHolder holder;
	public ArrayList<ImageItem> SelectBitmap;
	public LinearLayoutSharePhotoForUserInfo(Context context) {
		this(context, null);
	}
	public LinearLayoutSharePhotoForUserInfo(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public LinearLayoutSharePhotoForUserInfo(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mActivity = (Activity) mContext;
		layoutSharePhotoForUserInfo = new LinearLayoutSharePhoto(mActivity);
		// Four columns with three gaps: with a 1080 px screen, 30 px margins and 15 px gaps this
		// is (1080 - 60 - 45) / 4 = 243 px after integer division, and the badge is 243 / 3 = 81
		// px.
		mImageRadius = (SizeUtils.getScreenWidth(mActivity)
				-SizeUtils.getLayoutMarinLR(mActivity)*2
				-SizeUtils.getImageMarginLeft(mActivity)*3)/4;
		mImageDelete = mImageRadius / 3;
		initView();
		initData();
		SelectBitmap = new ArrayList<ImageItem>();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set for the measure pass and cleared in onLayout, so getView skips image loading while
		// measuring.
		isOnMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public boolean isOnMeasure;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
	private void initView() {
		View view = View.inflate(mContext,
				R.layout.fragment_myself_user_info_gv, null);
		myself_info_gv_images = (NoScrollGridView) view
				.findViewById(R.id.myself_info_gv_images);
		addView(view);
	}
	private void initData() {
		android.widget.RelativeLayout.LayoutParams rp = new android.widget.RelativeLayout.LayoutParams(
				SizeUtils.getScreenWidth(mActivity)-SizeUtils.getLayoutMarinLR(mActivity)*2,
				mImageRadius);
		this.myself_info_gv_images.setLayoutParams(rp);
		// Four columns to match the tile size computed in the constructor; the grid is one tile
		// high.
		this.myself_info_gv_images.setNumColumns(4);
		mPhotosAdapter = new PhotosAdapter(layoutSharePhotoForUserInfo, CustomApplication.getInstance().tempSelectBitmap);
		myself_info_gv_images.setAdapter(mPhotosAdapter);
	}
	public PhotosAdapter getPhotosAdapter() {
		return mPhotosAdapter;
	}
	public class PhotosAdapter extends LinearLayoutSharePhoto.PhotosAdapter {
		public PhotosAdapter(LinearLayoutSharePhoto linearLayoutSharePhoto,
				List<ImageItem> dataSource) {
			// Qualified superclass constructor call: the parent adapter is an inner class of
			// LinearLayoutSharePhoto, so it needs an instance of that class as its outer object.
			linearLayoutSharePhoto.super(dataSource);
		}
		@Override
		public int getCount() {
			// Capped at eight: 7 images give 8 cells (seven photos and the add tile), and 8 images
			// give 8 photo cells with no add tile.
			if (CustomApplication.getInstance().tempSelectBitmap.size() != MAXPHOTOCOUNT) {
				return CustomApplication.getInstance().tempSelectBitmap.size() + 1;
			} else {
				return MAXPHOTOCOUNT;
			}
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder = null;
			if (convertView == null) {
				// Round-image cell layout; sizes are reapplied on every bind because recycled
				// cells keep their old params.
				convertView = View.inflate(mActivity, R.layout.gridview_shmoment_load_round_image_item, null);
				holder = new ViewHolder();
				holder.mLoadImage = (ImageView) convertView.findViewById(R.id.load_image);
				holder.mLoadImageDelete = (ImageView) convertView.findViewById(R.id.load_image_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			android.widget.RelativeLayout.LayoutParams rp = new android.widget.RelativeLayout.LayoutParams(
					mImageRadius, mImageRadius);
			holder.mLoadImage.setLayoutParams(rp);
			holder.mLoadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			android.widget.RelativeLayout.LayoutParams rp_delete = new android.widget.RelativeLayout.LayoutParams(
					mImageDelete, mImageDelete);
			holder.mLoadImageDelete.setLayoutParams(rp_delete);
			holder.mLoadImageDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					CustomApplication.getInstance().tempSelectBitmap.remove(position);
					mPhotosAdapter.notifyDataSetChanged();
				}
			});
			// Cleared before the early return, so cells built for measuring carry no tap handler
			// from earlier use.
			holder.mLoadImage.setOnClickListener(null);
			// As in the three-column grid, sizes and the delete listener are applied even during measure.
			if (isOnMeasure) {
				return convertView;
			}
			Log.e("PhotosAdapter", "position:" + position + ",count:"
					+ mPhotosAdapter.getCount());
			// The last cell is the eighth photo when the list is full, and the add tile otherwise.
			if (position == mPhotosAdapter.getCount() - 1) {
				if (position == MAXPHOTOCOUNT-1
						&& CustomApplication.getInstance().tempSelectBitmap
								.size() == MAXPHOTOCOUNT) {
					NetImageLoader.LoadImagePic(CustomApplication.getInstance().tempSelectBitmap.get(position).imagePath, holder.mLoadImage);
					holder.mLoadImage.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							((RelativeLayout) v.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
						}
					});
				} else {
					holder.mLoadImage.setImageResource(R.drawable.add_photo);// 最后一个设置成+号
					// Hidden on the add tile, which has no entry to remove.
					holder.mLoadImageDelete.setVisibility(View.GONE);
					holder.mLoadImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity,
									AlbumActivity.class);
							// Sends this grid's cap of eight as the "max" extra.
							intent.putExtra("max", MAXPHOTOCOUNT);
							mActivity.startActivity(intent);
						}
					});
				}
			} else {
				// Unlike the three-column grid, photo cells start with the badge hidden, and the
				// tap handler below makes it visible.
				holder.mLoadImageDelete.setVisibility(View.GONE);
				NetImageLoader.LoadImagePic(CustomApplication.getInstance().tempSelectBitmap.get(position).imagePath, holder.mLoadImage);
				holder.mLoadImage.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						((RelativeLayout) v.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
					}
				});
			}
			return convertView;
		}
	}
	/**
	 * Attached with setTag so that recycled cells skip the findViewById lookups.
	 */
	class ViewHolder {
		public ImageView mLoadImage;// 图片内容
		public ImageView mLoadImageDelete;// 删除按钮
	}
}
