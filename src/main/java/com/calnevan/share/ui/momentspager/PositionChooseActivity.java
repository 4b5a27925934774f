/*
 * Lists places that can be attached to a post. Row 0 is a synthetic PoiInfo that means no
 * location, and nearby places from BaiDuMapHelper are appended after it when the first nearby-list
 * callback arrives, after which the helper is stopped. A tap marks the row through
 * currentPosition, which the adapter reads to draw the check image, and sets RESULT_OK with
 * address, lat and lon extras, or with no extras for row 0. onDestroy stops the helper if no list
 * ever arrived.
 */
package com.calnevan.share.ui.momentspager;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.map.BaiDuMapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置选择
 * 
 */
public class PositionChooseActivity extends BaseActivity {

	private ListView lv_position_choose;
	private BaiDuMapHelper baiDuMapHelper;
	private List<PoiInfo>  poiInfos;
	/**
	 * Label shown for row 0.
	 */
	private String defaltText = "不显示位置";
	private Handler handler = new Handler();
	private MyPositionAdapter myPositionAdapter;
	/**
	 * Null when row 0 is chosen.
	 */
	private PoiInfo currentPoiInfo;
	//选中项
	private int currentPosition = 0;


	
	@Override
	public View initView() {
		View view = View.inflate(this,
				R.layout.moments_position_choose_activity, null);
		lv_position_choose = (ListView) view
				.findViewById(R.id.lv_position_choose);
		tv_pager_name.setText("所在位置");
		return view;
	}

	@Override
	public void initData() {
		// 第一项是"不显示位置"，其后是定位附近的地点
		poiInfos = new ArrayList<PoiInfo>();
		PoiInfo none = new PoiInfo();
		none.address = defaltText;
		poiInfos.add(none);
		myPositionAdapter = new MyPositionAdapter();
		lv_position_choose.setAdapter(myPositionAdapter);
		baiDuMapHelper = BaiDuMapHelper.getInstance(this);
		baiDuMapHelper.setIsNeedReverseGeoCode(true);
		// Only the nearby-place callback is used; after the first list the helper is stopped and
		// nulled, which also keeps onDestroy from stopping it again.
		baiDuMapHelper.setOnPositionFixFinishListener(new BaiDuMapHelper.OnPositionFixFinishListener() {
			@Override
			public void onPositionFix(BDLocation bdLocation) {
			}

			@Override
			public void onNearPositionListFix(List<PoiInfo> list) {
				poiInfos.addAll(list);
				myPositionAdapter.notifyDataSetChanged();
				if (baiDuMapHelper != null) {
					baiDuMapHelper.stopFixPosition();
					baiDuMapHelper = null;
				}
			}
		});
		baiDuMapHelper.startFixPosition();
	}

	@Override
	public void initListener() {
		lv_position_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getView reads this value to decide which row shows the check image.
				currentPosition = position;
				// 选中的位置返回给调用者（ShareMoodActivity），第一项表示不显示位置
				currentPoiInfo = position == 0 ? null : poiInfos.get(position);
				Intent data = new Intent();
				// Row 0 gives an intent with no extras, so the caller gets RESULT_OK without
				// address, lat or lon.
				if (currentPoiInfo != null) {
					data.putExtra("address", currentPoiInfo.address);
					data.putExtra("lat", currentPoiInfo.location.latitude);
					data.putExtra("lon", currentPoiInfo.location.longitude);
				}
				// The activity is not finished here, so the user can pick again; the result set
				// last before leaving is the one returned.
				setResult(RESULT_OK, data);
				// The refresh is posted, so it runs after this click callback returns and redraws
				// the check mark on the new row.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						myPositionAdapter.notifyDataSetChanged();
						
					}
				});
			}
		});
	}

	

	class MyPositionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A size is never negative, so this returns poiInfos.size(), which is at least 1
			// because initData adds row 0.
			return poiInfos.size() > 0 ? poiInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return ((Object) poiInfos.get(position));
		}

		@Override
		public long getItemId(int position) {
			return ((long) position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows reuse the ViewHolder stored in the view's tag instead of looking up
			// the child views again.
			if (convertView == null) {
				convertView = View.inflate(PositionChooseActivity.this,
						R.layout.moments_position_choose_activity_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Row 0 is checked at start because currentPosition begins at 0.
			if (position == currentPosition) {
				viewHolder.iv_moment_position_choose.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_moment_position_choose.setVisibility(View.GONE);
			}
			PoiInfo poiInfo = poiInfos.get(position);
			viewHolder.tv_moment_position_choose.setText(poiInfo.address);
			return convertView;
		}
	}

	class ViewHolder {
		private TextView tv_moment_position_choose;
		private ImageView iv_moment_position_choose;

		public ViewHolder(View view) {
			tv_moment_position_choose = (TextView) view
					.findViewById(R.id.tv_moment_position_choose);
			iv_moment_position_choose = (ImageView) view
					.findViewById(R.id.iv_moment_position_choose);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates if the screen closes before the nearby list arrives.
		if (baiDuMapHelper != null) {
			baiDuMapHelper.stopFixPosition();
			baiDuMapHelper = null;
		}
	}
}
