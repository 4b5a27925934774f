/*
 * Sizes a GridView to its image count, fills it with square Bitmap cells, and, when a source tag
 * is given, opens BigBitmapActivity at the tapped position. Grid width and column count are chosen
 * together so cells of width w with margin m between them fit exactly.
 */
package com.calnevan.share.utils.photoutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnevan.share.base.SuperBaseAdapter;
import com.calnevan.share.ui.BigBitmapActivity;
import com.calnevan.share.utils.SizeUtils;

import java.util.List;

public class ShowGvImageUtils {
	public static void setGvImages(final Activity activity, GridView gvImages,
			List<Bitmap> images,final String from) {
		int gvImagesWidth = 0;
		int num = 0;
		// With w = 300 and m = 10: two or four images give two columns in 610 px, one image one
		// column in 610 px, and three, five or more give three columns in 920 px.
		if (images.size() == 2 || images.size() == 4) {
			gvImagesWidth = SizeUtils.getImageWidth(activity) * 2
					+ SizeUtils.getImageMarginLeft(activity);
			num = 2;
		} else if (images.size() == 1) {
			gvImagesWidth = SizeUtils.getImageWidth(activity) * 2
					+ SizeUtils.getImageMarginLeft(activity);
			num = 1;
		} else {
			gvImagesWidth = SizeUtils.getImageWidth(activity) * 3
					+ SizeUtils.getImageMarginLeft(activity) * 2;
			num = 3;
		}

		LinearLayout.LayoutParams gvParams = new LinearLayout.LayoutParams(gvImagesWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		// An empty list still reaches the last branch, but neither layout nor adapter is applied.
		if (images.size() > 0) {
			gvImages.setNumColumns(num);
			gvImages.setLayoutParams(gvParams);
		}

		if (images.size() > 0) {
			ImagesAdapter iamgesAdapter = new ImagesAdapter(images);
			iamgesAdapter.setActivity(activity);
			gvImages.setAdapter(iamgesAdapter);
		}
		// Without a source tag taps do nothing; the tag is passed as the BITMAP_FROM extra
		// alongside the tapped position.
		if(!TextUtils.isEmpty(from)){
			gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					showBigImage(activity,position,from);
				}

			});
		}
	}
	private static void showBigImage(Activity activity,int position,String from){
		Intent intent = new Intent(activity, BigBitmapActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("BITMAP_FROM", from);
		activity.startActivity(intent);
	}
	
	static class ImagesAdapter extends SuperBaseAdapter<Bitmap>{

		private Activity mActivity;
		public ImagesAdapter(List<Bitmap> dataSource) {
			super(dataSource);
		}
		/**为适配器指定上下文，以便创建图片视图*/
		public void setActivity(Activity activity){
			this.mActivity = activity;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call; convertView is not reused.
			ImageView view = new ImageView(mActivity);
			GridView.LayoutParams imageParams;
			// A lone image fills its single column with a 2w + m square, matching the 610 px grid
			// width above.
			if (mDataSource.size() == 1) {
				imageParams = new GridView.LayoutParams(
						SizeUtils.getImageWidth(mActivity) * 2
								+ SizeUtils.getImageMarginLeft(mActivity),
						SizeUtils.getImageWidth(mActivity) * 2
								+ SizeUtils.getImageMarginLeft(mActivity));
			} else {
				imageParams = new GridView.LayoutParams(
						SizeUtils.getImageWidth(mActivity),
						SizeUtils.getImageWidth(mActivity));
			}

			view.setLayoutParams(imageParams);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setBackgroundColor(Color.GRAY);
			view.setImageBitmap(mDataSource.get(position));
			return view;
		}
		
	}
}
