/*
 * Builds a full-width popup with two grids, a top row of share targets and a bottom row of
 * actions, each filled by the inner adapter that pairs a label with an icon by position. The
 * constructor has to configure the window and find both grids before loading data, because the
 * data step attaches adapters and click listeners to those grid fields. Callers show the window
 * returned by getMorePopupWindow, and on dismissal the activity window's alpha is set back to 1.
 */
package com.calnevan.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.share.R;
import com.calnevan.share.base.SuperBaseAdapter;
import com.calnevan.share.ui.DetailReportActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *  说明：分享页面点击更多显示的pop上的内容
 */
public class DetailsMorePopupWindow {
	//显示的popwindow
	private PopupWindow mMorePopupWindow;
	/**
	 * Supplies resources, the toast and launch context, and the window whose alpha
	 * setBackgroundAlpha changes.
	 */
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	
	private GridView mGvShareItem;
	private GridView mGvAction;
	
	public DetailsMorePopupWindow(Activity mActivity,LayoutInflater mLayoutInflater){
		this.mActivity=mActivity;
		this.mLayoutInflater=mLayoutInflater;
		//初始化视图
		initViewPopupWindow();
		//初始化数据
		initDataPopupWindow();
	}
	
	private void initViewPopupWindow() {
		mMorePopupWindow = new PopupWindow(mActivity);
		View mMorePopup = mLayoutInflater.inflate(R.layout.popwindow_share_detail_more, null);
				
		//为popwindow设置宽高
		mMorePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mMorePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable set together with the two flags below lets taps outside the popup
		// dismiss it.
		mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		//设置允许触摸popwindow外面的位置
		mMorePopupWindow.setFocusable(true);
		mMorePopupWindow.setOutsideTouchable(true);
		//设置视图布局
		mMorePopupWindow.setContentView(mMorePopup);
				
		//监听popwindow的消失
		mMorePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//将背景恢复透明状态
				setBackgroundAlpha(1.0f);
			}
		});
		// Both grids must be found here because initDataPopupWindow sets their adapters right
		// after.
		mGvShareItem = (GridView) mMorePopup.findViewById(R.id.detailpop_gv_shareitem);
		mGvAction = (GridView) mMorePopup.findViewById(R.id.detailpop_gv_action);
	}
	/**
	 * Builds parallel label and icon lists; the adapter reads the icon at the same index as each
	 * label, so every shown label needs a drawable at its position.
	 */
	private void initDataPopupWindow() {
		//第一行展示内容
		/*
		 * detailmore_shareitems
		 * 说明：标识的图和文字
		 */
		String[] shareItemsName = mActivity.getResources().getStringArray(R.array.detailmore_shareitems);
		List<String> mShareItemsName = new ArrayList<String>();
		// An empty or missing array leaves the list empty.
		if (shareItemsName!=null&&shareItemsName.length>0) {
			for (String sharename : shareItemsName) {
				mShareItemsName.add(sharename);
			}
		}
		// Icons are matched to labels purely by order, so this sequence has to follow the order of
		// the share items array.
		List<Drawable> mShareItemsDrawble=new ArrayList<Drawable>();
		mShareItemsDrawble.add(new BitmapDrawable(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.logo_qq)));
		mShareItemsDrawble.add(new BitmapDrawable(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.logo_weibo)));
		mShareItemsDrawble.add(new BitmapDrawable(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.logo_weixin)));
		mShareItemsDrawble.add(new BitmapDrawable(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.logo_qq)));
		mShareItemsDrawble.add(new BitmapDrawable(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.logo_qq)));
		//第二行展示内容
		/*
		 * detailmore_actions
		 */
		String[] actionNames=mActivity.getResources().getStringArray(R.array.detailmore_actions);
		List<String> mActionNames=new ArrayList<String>();
		if (actionNames!=null&&actionNames.length>0) {
			for (String actionName : actionNames) {
				mActionNames.add(actionName);
			}
		}
		List<Drawable> mActionDrawble=new ArrayList<Drawable>();
		mActionDrawble.add(new BitmapDrawable(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.logo_qq)));
		//设置展示适配器
		mGvShareItem.setAdapter(new MoreShareAdapter(mShareItemsName, mShareItemsDrawble));
		mGvAction.setAdapter(new MoreShareAdapter(mActionNames, mActionDrawble));
		
	    // Only the share labels are passed on, because the share click toast looks its text up by
	    // position.
	    initListenerPopupWindow(mShareItemsName);
	}
	private void initListenerPopupWindow(final List<String> mShareItemsName) {
		mGvShareItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first fires the dismiss listener, so alpha is back to 1 before the
				// toast shows.
				mMorePopupWindow.dismiss();
				Toast.makeText(mActivity, "你点击了"+mShareItemsName.get(position), Toast.LENGTH_SHORT).show();
			}
		});
		mGvAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mMorePopupWindow.dismiss();
				// Only position 0 does anything, opening the report screen; other taps just close
				// the popup.
				switch (position) {
				case 0:
					Intent mIntent=new Intent(mActivity,DetailReportActivity.class);
					mActivity.startActivity(mIntent);
					break;

				default:
					break;
				}
			}
		});
	}
	/*
	 * 该Adapter处理分享条目
	 */
	class MoreShareAdapter extends SuperBaseAdapter<String>{
		
		/**
		 * Holds the icon for each data source entry at the same index.
		 */
		private List<Drawable> mShare = new ArrayList<Drawable>();
		
		/**
		 * Keeps the caller's drawable list in place of the empty default.
		 */
		public MoreShareAdapter(List<String> dataSource,List<Drawable> mD) {
			super(dataSource);
			mShare=mD;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is made on every call, with the icon drawn above the centred label.
			TextView tView=new TextView(mActivity);
			tView.setText(mDataSource.get(position));
			tView.setTextSize(16);
			tView.setGravity(Gravity.CENTER_HORIZONTAL);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the icon is
			// sized to its minimum width and height first.
			mShare.get(position).setBounds(0, 0, mShare.get(position).getMinimumWidth(), mShare.get(position).getMinimumHeight());
			tView.setCompoundDrawables(null, mShare.get(position), null, null);
			return tView;
		}
		
	}
	
	
	/**
	 * Sets the alpha of the whole activity window: 1.0 is fully opaque, and a value such as 0.5
	 * makes that window half transparent.
	 */
	public void setBackgroundAlpha(float alpha){
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
	public PopupWindow getMorePopupWindow() {
		return mMorePopupWindow;
	}
}
