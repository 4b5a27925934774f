/*
 * Lets the user pick up to max photos from the device's image buckets into the app-wide
 * tempSelectBitmap list, or take a new one with the camera. initTitleBarData reads max from the
 * launching intent, initView inflates the layout into the base content frame, and initData builds
 * the photo list behind a camera tile, wires AlbumGridViewAdapter to it and keeps the finish
 * button's count label in step with the shared list. Selections are written to that list as the
 * user taps, so nothing more needs saving on finish().
 */
package com.calnevan.share.ui.photos;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseTitileBarActivity;
import com.calnevan.share.utils.photoutils.AlbumHelper;
import com.calnevan.share.utils.photoutils.ImageBucket;
import com.calnevan.share.utils.photoutils.ImageItem;
import com.calnevan.share.utils.photoutils.PhotosFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseTitileBarActivity {

	public static final String SHOWSHARE = "SHOWSHARE";

	private ArrayList<ImageItem> mAllPhoto;
	private AlbumGridViewAdapter mAllAdapter;
	private AlbumHelper mAlbumHelper;

	private GridView mGvAllPhotosg;
	private Button mBtFinish;
	private TextView mTvNoPhotos;
	/**
	 * Selection cap from the "max" extra, checked against tempSelectBitmap.size() both when a
	 * toggle is tapped and when a camera shot returns.
	 */
	private int max;

	/**
	 * Kept in a field because onActivityResult builds the new ImageItem from this path; the result
	 * intent is not read.
	 */
	private String sTmpPath;

	/**
	 * init titlebar data
	 */
	@Override
	public void initTitleBarData() {
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() must be non-null; a missing "max" yields 0, so every toggle would take the
		// cap branch.
		max = bundle.getInt("max");
		mIvLeft.setImageResource(R.drawable.login_back);
		mIvRight.setVisibility(View.INVISIBLE);
		mTvTitle.setTextColor(0xFF000000);
		mTvTitle.setText(R.string.title_select_photos);
		iv_down_arrow.setVisibility(View.GONE);
	}

	@Override
	public void initView() {

		View childView = View.inflate(this, R.layout.activity_album, null);
		mFlBaseContent.addView(childView);

		mGvAllPhotosg = (GridView) findViewById(R.id.album_gv_allphotos);
		mBtFinish = (Button) findViewById(R.id.album_bt_finish);
		mTvNoPhotos = (TextView) findViewById(R.id.album_tv_nophotos);

	}

	private static final int TAKE_PICTURE = 0x000001;// 拍照完成

	@Override
	public void initData() {

		// Format string taking the current selection count, reused by the item listener to relabel
		// the button after each toggle.
		String mid = getResources().getString(R.string.select_photos_finish);

		String result = String.format(mid,
				CustomApplication.getInstance().tempSelectBitmap.size());

		mBtFinish.setText(result);

		mAlbumHelper = AlbumHelper.getHelper();
		mAlbumHelper.init(getApplicationContext());

		List<ImageBucket> contentList = mAlbumHelper.getImagesBucketList(false);

		mAllPhoto = new ArrayList<ImageItem>();

		// Placeholder for index 0; the adapter draws position 0 as the camera tile without reading
		// this item, so real photos start at index 1.
		ImageItem noPhoto = new ImageItem();

		noPhoto.setBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.add_photos));

		mAllPhoto.add(noPhoto);

		for (int i = 0; i < contentList.size(); i++) {
			mAllPhoto.addAll(contentList.get(i).imageList);
		}

		// The adapter gets the shared list itself, so its checked states follow the additions and
		// removals made below.
		mAllAdapter = new AlbumGridViewAdapter(this, mAllPhoto,
				CustomApplication.getInstance().tempSelectBitmap);

		mGvAllPhotosg.setAdapter(mAllAdapter);

		mGvAllPhotosg.setEmptyView(mTvNoPhotos);

		mAllAdapter.setOnFromCameraListener(new AlbumGridViewAdapter.OnFromCameraListener() {

			@Override
			public void getImageFromCamera(View v) {
				getFromCamera();

			}
		});

		mAllAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(ToggleButton tbChoose, int position,
					boolean isChecked, ImageView chooseBt) {

				// At the cap a tap is reversed visually; if the photo was already selected it is
				// removed, otherwise the toast reports the limit. With max 3 and 3 selected,
				// tapping a selected photo leaves 2, tapping an unselected one keeps 3 and shows
				// the toast.
				if (CustomApplication.getInstance().tempSelectBitmap.size() >= max) {

					tbChoose.setChecked(false);
					chooseBt.setImageResource(R.drawable.photo_normal);

					if (!removeOneData(mAllPhoto.get(position))) {

						Toast.makeText(AlbumActivity.this, "只能选择" + max + "张", Toast.LENGTH_SHORT).show();

					}
					String result = String.format(mid,
							CustomApplication.getInstance().tempSelectBitmap
									.size());

					mBtFinish.setText(result);

					return;
				}
				if (isChecked) {

					chooseBt.setImageResource(R.drawable.photo_choose);

					CustomApplication.getInstance().tempSelectBitmap
							.add(mAllPhoto.get(position));

				} else {
					chooseBt.setImageResource(R.drawable.photo_normal);

					CustomApplication.getInstance().tempSelectBitmap
							.remove(mAllPhoto.get(position));

				}
				String result = String.format(mid,
						CustomApplication.getInstance().tempSelectBitmap.size());

				mBtFinish.setText(result);

			}
		});

	}

	/**
	 * Returns whether the item was in the selection, letting the caller tell a deselection at the
	 * cap from a refused new pick.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (CustomApplication.getInstance().tempSelectBitmap.contains(imageItem)) {
			CustomApplication.getInstance().tempSelectBitmap.remove(imageItem);
			return true;
		}
		return false;
	}

	private void getFromCamera() {

		try {
			// The camera app writes the full image to this file, named through EXTRA_OUTPUT below.
			sTmpPath = PhotosFileUtils.GetPath();
			Uri uri = Uri.fromFile(new File(sTmpPath));
			Intent imageCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(imageCaptureIntent, TAKE_PICTURE);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(AlbumActivity.this, "未找到拍照程序!", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// This uses the screen's cap, max. The screen closes right after the photo is
			// added.
			if (CustomApplication.getInstance().tempSelectBitmap.size() < max
					&& resultCode == Activity.RESULT_OK) {
				// A cancelled shot or a full selection leaves the list unchanged and the screen
				// open; the new item carries only a path, no bitmap.
				ImageItem takePhoto = new ImageItem();
				takePhoto.setImagePath(sTmpPath);
				CustomApplication.getInstance().tempSelectBitmap.add(takePhoto);
				finish();
			}
			break;

		}

	}

	@Override
	public void initListener() {
		mBtFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRlLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
