/*
 * Backs the album GridView: position 0 is a camera tile that forwards taps to an
 * OnFromCameraListener, and every other position shows a thumbnail loaded through a BitmapCache
 * with a toggle and a check mark over it. Checked state is recomputed on each bind from whether
 * the selected list contains the item, so changes the owner makes to that list appear on the next
 * redraw. Toggle taps go to an OnItemClickListener with the position, the new checked state and
 * the check-mark view; the adapter itself never changes the selected list.
 */
package com.calnevan.share.ui.photos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.calnevan.share.R;
import com.calnevan.share.utils.SizeUtils;
import com.calnevan.share.utils.photoutils.BitmapCache;
import com.calnevan.share.utils.photoutils.ImageItem;

import java.util.ArrayList;

public class AlbumGridViewAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<ImageItem> mAllPhoto;
	private ArrayList<ImageItem> mSelectedPhoto;
	private BitmapCache mPhotoscache;
	private Activity mActivity;
	/**
	 * Side of each square cell in pixels: screen width minus four margins, split into three
	 * columns; a 1080 wide screen with a 12 margin gives (1080 - 48) / 3 = 344.
	 */
	private int mImageRadius;
	
	/**
	 * Side of the check-mark icon, a fifth of the cell; 344 gives 68 with integer division.
	 */
	private int mImageDelete;

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> allPhoto,
			ArrayList<ImageItem> selectedPhoto) {
		mContext = c;
		mAllPhoto = allPhoto;
		mSelectedPhoto = selectedPhoto;
		mPhotoscache = new BitmapCache();
		// The context must be an Activity or this cast throws; the size helpers below are given
		// that Activity.
		mActivity = (Activity) mContext;
		mImageRadius = (SizeUtils.getScreenWidth(mActivity) -  SizeUtils.getImageMarginLeft(mActivity)*4) / 3;
		mImageDelete = mImageRadius/5;
	}

	public int getCount() {
		return mAllPhoto.size();
	}

	/**
	 * getItem and getItemId return fixed placeholders; the owner indexes mAllPhoto by the position
	 * passed to its listener instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridview_album_photo_item, parent, false);
			viewHolder.mIvPhoto = (ImageView) convertView.findViewById(R.id.album_item_iv_photo);
			viewHolder.mIvPhotoChoose = (ImageView) convertView
					.findViewById(R.id.album_item_iv_photo_choose);
			viewHolder.mTbChoose = (ToggleButton) convertView
					.findViewById(R.id.album_item_tb_ischoose);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Params are rebuilt on every bind, since any recycled view may come from the camera tile
		// or a photo cell.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				mImageRadius,mImageRadius);
		
		
		viewHolder.mIvPhoto.setLayoutParams(imageParams);
		viewHolder.mTbChoose.setLayoutParams(imageParams);
		viewHolder.mIvPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);


		RelativeLayout.LayoutParams chooseParams = new RelativeLayout.LayoutParams(mImageDelete,mImageDelete);

		chooseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		chooseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		chooseParams.topMargin = SizeUtils.getImageMarginLeft(mActivity);
		chooseParams.rightMargin = SizeUtils.getImageMarginLeft(mActivity);

		viewHolder.mIvPhotoChoose.setLayoutParams(chooseParams);
		// Undo what a recycled camera tile left behind: its click listener and its hidden toggle
		// and check mark.
		viewHolder.mIvPhoto.setOnClickListener(null);
		viewHolder.mIvPhotoChoose.setVisibility(View.VISIBLE);
		viewHolder.mTbChoose.setVisibility(View.VISIBLE);

		// Position 0 ignores the list's item and decodes the add-photo drawable on every bind.
		if (position == 0) {

			viewHolder.mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(
					mActivity.getResources(), R.drawable.add_photos));
			viewHolder.mIvPhotoChoose.setVisibility(View.GONE);
			viewHolder.mTbChoose.setVisibility(View.GONE);
			
			viewHolder.mIvPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void
						onClick(View v) {
					if (mOnFromCameraListener != null) {
						mOnFromCameraListener.getImageFromCamera(v);
					}
				}
			});
			

		} else {
			String path;
			// Out-of-range positions fall back to a marker path that skips loading, as does any
			// real path containing that marker.
			if (mAllPhoto != null && (mAllPhoto.size() > position))
				path = mAllPhoto.get(position).imagePath;
			else
				path = "camera_default";
			if (path.contains("camera_default")) {
			} else {
				ImageItem item = mAllPhoto.get(position);
				// The tag names the image this view should show now; the callback checks it before
				// setting a bitmap.
				viewHolder.mIvPhoto.setTag(item.imagePath);
				mPhotoscache
						.displayBmp(viewHolder.mIvPhoto, item.thumbnailPath,
								item.imagePath, callback);
			}

			viewHolder.mIvPhotoChoose.setTag(position);
			// ToggleClickListener reads the position back from this tag, and a new listener is
			// bound to this cell's check-mark view.
			viewHolder.mTbChoose.setTag(position);

			viewHolder.mTbChoose.setOnClickListener(new ToggleClickListener(viewHolder.mIvPhotoChoose));
			
			// Checked state comes from the selected list, overriding whatever the recycled toggle
			// held.
			if (mSelectedPhoto.contains(mAllPhoto.get(position))) {
				viewHolder.mTbChoose.setChecked(true);
				viewHolder.mIvPhotoChoose
						.setImageResource(R.drawable.photo_choose);
			} else {
				viewHolder.mTbChoose.setChecked(false);
				viewHolder.mIvPhotoChoose
						.setImageResource(R.drawable.photo_normal);
			}

		}
		return convertView;
	}

	private class ToggleClickListener implements View.OnClickListener {

		ImageView mIvPhotoChoose;

		public ToggleClickListener(ImageView ivPhotoChoose) {
			mIvPhotoChoose = ivPhotoChoose;
		}

		@Override
		public void onClick(View view) {
			// The toggle has already flipped when this runs, so isChecked is its new state; taps
			// are dropped when no listener is set or the position is past the list.
			if (view instanceof ToggleButton) {
				ToggleButton toggleButton = (ToggleButton) view;
				int position = (Integer) toggleButton.getTag();
				if (mAllPhoto != null && mOnItemClickListener != null
						&& position < mAllPhoto.size()) {
					mOnItemClickListener.onItemClick(toggleButton, position,
							toggleButton.isChecked(), mIvPhotoChoose);
				}
			}

		}

	}

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				// params[0] is the path the load was for; if it differs from the tag set in
				// getView, the view was recycled for another photo meanwhile and the bitmap is
				// discarded.
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	class ViewHolder {
		public ImageView mIvPhoto;
		public ImageView mIvPhotoChoose;
		public ToggleButton mTbChoose;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(ToggleButton mTbChoose, int position,
				boolean isChecked, ImageView mIvPhotoChoose);
	}

	private OnItemClickListener mOnItemClickListener;

	/**
	 * Without this listener the camera tile does nothing when tapped.
	 */
	public void setOnFromCameraListener(
			OnFromCameraListener onFromCameraListener) {
		mOnFromCameraListener = onFromCameraListener;
	}

	public interface OnFromCameraListener {
		public void getImageFromCamera(View view);
	}

	private OnFromCameraListener mOnFromCameraListener;

}
