/*
 * Shows a dialog offering camera or gallery for adding a photo: the camera choice launches a
 * capture for result from the host activity, the gallery choice starts AlbumActivity. The host
 * must forward its onActivityResult here, where a returned bitmap is saved to a file, appended to
 * the shared tempSelectBitmap list and the PhotosAdapter refreshed.
 */
package com.calnevan.share.ui.photos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.exception.CustomDialog;
import com.calnevan.share.utils.photoutils.ImageItem;
import com.calnevan.share.utils.photoutils.PhotosFileUtils;

public class ImageChooserDlg {

	private static final int TAKE_PICTURE = 0x000001;
	private Activity mActivity;
	private LinearLayoutSharePhoto.PhotosAdapter mPhotosAdapter;
	public static final String SHAREMOMENT = "SHAREMOMENT";
	public static final String SHAREITEM = "SHAREITEM";

	public ImageChooserDlg(Activity activity, LinearLayoutSharePhoto.PhotosAdapter photosAdapter) {
		this.mActivity = activity;
		this.mPhotosAdapter = photosAdapter;
	}

	public void showImageChooserDlg() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.dlg_choose_image_layout, null);
		
		CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
		builder.setTitle(R.string.image_choose_dlg_titile);
		builder.setCancelable(true);
		builder.setContentView(v);
		final  CustomDialog dlg =  builder.create();
		
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);
		dlg.show();
		
		
		RadioGroup selectRg = (RadioGroup) v
				.findViewById(R.id.chooseRadioGroup);
		selectRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The dialog closes on any choice before the chosen action starts.
				dlg.dismiss();
				if (checkedId == R.id.radioPhoto) {
					getImageFromCamera();
				} else if (checkedId == R.id.radioGallary) {
					Intent intent = new Intent(mActivity, AlbumActivity.class);
					mActivity.startActivity(intent);
				}
			}
		});
	}

	private void getImageFromCamera() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// No EXTRA_OUTPUT is given, so the camera app returns a small bitmap in the result's
		// "data" extra, which onActivityResult reads.
		mActivity.startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// The cap here is a fixed 9, independent of AlbumActivity's max; a shot taken with 9
			// already selected is dropped.
			if (CustomApplication.getInstance().tempSelectBitmap.size() < 9
					&& resultCode == Activity.RESULT_OK) {
				// The millisecond timestamp names the saved file; the new item keeps only the
				// bitmap, not that path.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				PhotosFileUtils.saveBitmap(bitmap, fileName);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bitmap);
				CustomApplication.getInstance().tempSelectBitmap.add(takePhoto);
				mPhotosAdapter.notifyDataSetChanged();
			}
			break;

		}
	}

}
