/*
 * Full-screen view of one selected local photo, taken from the application's tempSelectBitmap list
 * at the index passed in the "position" extra; tapping the image closes the screen.
 */
package com.calnevan.share.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;

/**
 * 查看已选的本地照片大图（CustomApplication.tempSelectBitmap 的第 position 张），点击返回
 */
public class BigBitmapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_bitmap);
		ImageView image = (ImageView) findViewById(R.id.big_bitmap);
		// With no extra, the first photo is shown.
		int position = getIntent().getIntExtra("position", 0);
		// A missing list or an index past its end leaves the image empty instead of throwing.
		if (CustomApplication.getInstance().tempSelectBitmap != null
				&& position < CustomApplication.getInstance().tempSelectBitmap.size()) {
			image.setImageBitmap(CustomApplication.getInstance().tempSelectBitmap.get(position).getBitmap());
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
