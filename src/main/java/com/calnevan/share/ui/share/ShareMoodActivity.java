package com.calnevan.share.ui.share;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.search.core.PoiInfo;
import com.calnevan.share.ui.momentspager.MomentsMaking;

/**
 * 发表心情：承载 MomentsMaking（文字、最多九张照片、谁可以看、所在位置）
 */
public class ShareMoodActivity extends Activity {

	/** 所在位置：选择位置后由结果设置，发表时写入 geoName 与坐标 */
	public PoiInfo position;
	MomentsMaking making;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		making = new MomentsMaking(this, null);
		setContentView(making.mContentView);
	}
}
