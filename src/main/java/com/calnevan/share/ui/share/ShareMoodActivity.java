/*
 * Hosts a MomentsMaking view for text and photos, plus two rows that open choosers for who can see
 * the post and where it was posted. Each chooser is started for a result, and onActivityResult
 * tells them apart by request code. The visibility choice is stored as openStatus and shown by
 * label. The location choice is stored as position and shown both here and in MomentsMaking's own
 * position text. Choosing "no location" sets position back to null.
 */
package com.calnevan.share.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.calnevan.share.R;
import com.calnevan.share.ui.momentspager.MomentsMaking;
import com.calnevan.share.ui.momentspager.MomentsOpenChooseActivity;
import com.calnevan.share.ui.momentspager.PositionChooseActivity;

/**
 * 发表心情：承载 MomentsMaking（文字、最多九张照片），下方是"谁可以见"（MomentsOpenChooseActivity）
 * 和"所在位置"（PositionChooseActivity）两行，两者都把结果返回到这里。
 */
public class ShareMoodActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell the two chooser results apart.
	 */
	public static final int REQUEST_OPEN = 1;
	public static final int REQUEST_POSITION = 2;
	/** MomentsOpenChooseActivity 返回结果时用的 resultCode */
	private static final int RESULT_OPEN = 10000;
	/**
	 * Labels indexed by openStatus: status 0 shows range_open and status 3 shows
	 * range_choose_close.
	 */
	private static final int[] OPEN_NAMES = { R.string.range_open, R.string.range_myself,
			R.string.range_choose_open, R.string.range_choose_close };

	/** 所在位置：选择位置后由结果设置，发表时写入 geoName 与坐标 */
	public PoiInfo position;
	/** 谁可以见：MomentsOpenChooseActivity 返回的 status，未选时为 -1 */
	public int openStatus = -1;
	MomentsMaking making;
	private TextView tvOpen;
	private TextView tvPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_mood);
		making = new MomentsMaking(this, null);
		((FrameLayout) findViewById(R.id.share_mood_content)).addView(making.mContentView);
		tvOpen = (TextView) findViewById(R.id.share_mood_tv_open);
		tvPosition = (TextView) findViewById(R.id.share_mood_tv_position);
		findViewById(R.id.share_mood_ll_open).setOnClickListener(this);
		findViewById(R.id.share_mood_ll_position).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// AlbumActivity 把选中的照片放进 tempSelectBitmap
		making.getSdvMake().getPhotosAdapter().notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// 只在离开时清空选中的照片；旋转重建时保留
		if (isFinishing()) {
			making.showIsSaveEdit();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_mood_ll_open:
			startActivityForResult(new Intent(this, MomentsOpenChooseActivity.class), REQUEST_OPEN);
			break;
		case R.id.share_mood_ll_position:
			startActivityForResult(new Intent(this, PositionChooseActivity.class), REQUEST_POSITION);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chooser closed without result data changes nothing.
		if (data == null) {
			return;
		}
		// The visibility chooser answers with RESULT_OPEN rather than RESULT_OK.
		if (requestCode == REQUEST_OPEN && resultCode == RESULT_OPEN) {
			openStatus = data.getIntExtra("status", -1);
			// A status outside 0 to 3 is still stored, but the label is left unchanged.
			if (openStatus >= 0 && openStatus < OPEN_NAMES.length) {
				tvOpen.setText(OPEN_NAMES[openStatus]);
			}
		} else if (requestCode == REQUEST_POSITION && resultCode == RESULT_OK) {
			// Whether an address is present decides between setting a place and clearing it.
			// Missing coordinates default to 0.
			if (data.hasExtra("address")) {
				position = new PoiInfo();
				position.address = data.getStringExtra("address");
				position.location = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lon", 0));
				tvPosition.setText(position.address);
				// Mirrors the address into MomentsMaking so both views show the same place.
				making.getSdvMake().mTvPosition.setText(position.address);
			} else {
				// "不显示位置"
				position = null;
				tvPosition.setText(R.string.moments_position);
				making.getSdvMake().mTvPosition.setText(R.string.moments_position);
			}
		}
	}
}
