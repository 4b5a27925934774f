/*
 * Shows a comment detail page: initView builds a pull list with both pull directions off, a header
 * view and no load-more footer. initData then fills the list with ten placeholder rows. Tapping
 * any row's function icon opens one shared popup with reply, private chat and report actions. The
 * popup is built by initDialog on the first tap and kept in fields, so later taps only show it
 * again. initData and initListener use the views that initView looks up, so initView has to run
 * first.
 */
package com.calnevan.share.ui.infomations;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;
import com.calnevan.share.widget.refresh.PullToRefreshLayout.OnRefreshListener;

public class CommentDetailActivity extends BaseActivity {
	private View rootView;
	private PullListView id_stickynavlayout_innerscrollview;
	private PullToRefreshLayout pullToRefreshLayout;
	private Dialog dialog;
	private View dialogView;
	private TextView comment_tv_reply, comment_tv_priavte_chat,
			comment_tv_report;
	@Override
	public View initView() {
		View mianView = View.inflate(this, R.layout.fragment_tab, null);
		id_stickynavlayout_innerscrollview = (PullListView) mianView.findViewById(R.id.id_stickynavlayout_innerscrollview);
		pullToRefreshLayout = (PullToRefreshLayout) mianView.findViewById(R.id.pullToRefreshLayout);
		//关闭下拉刷新
		id_stickynavlayout_innerscrollview.setPullDownEnable(false);
		// Pull-up is switched off as well, so neither gesture starts a refresh or a load on this
		// page.
		id_stickynavlayout_innerscrollview.setPullUpEnable(false);
		//添加HeadView
		final View headView = View.inflate(this, R.layout.fragment_infomations_commemt_detail_head, null);
		// The header sits above the rows and is added before initData attaches the adapter.
		id_stickynavlayout_innerscrollview.addHeaderView(headView);
        //去掉加载更多
		id_stickynavlayout_innerscrollview.removeFooterView(id_stickynavlayout_innerscrollview.loadMoreView);
		return mianView;
	}

	@Override
	public void initData() {
		id_stickynavlayout_innerscrollview.setAdapter(new Adapter());

	}

	@Override
	public void initListener() {
		// onRefresh does nothing; onLoadMore waits one second and then reports success through
		// loadMoreFinish(true) without fetching anything.
		pullToRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				pullToRefreshLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						pullToRefreshLayout.loadMoreFinish(true);
					}
				}, 1000);
			}
		});
	}


	
	/**
	 * Rows have no backing data, so the count is fixed at ten, getItem gives null and every row id
	 * is 0.
	 */
	class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row layout is inflated only when there is no view to recycle, and its ViewHolder
			// is stored in the view's tag so a recycled view skips the findViewById lookups.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView=View.inflate(CommentDetailActivity.this, R.layout.fragment_infomations_commemt_detail_item, null);
				viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// The listener is set on every bind and replaces the one left on a recycled view;
			// every row opens the same dialog.
			viewHolder.comment_function_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initDialog();
				}
			});
			
			return convertView;
		}
		
		
	}
	/**
	 * Caches the row's child views, although only comment_function_iv is used in this class.
	 */
	class ViewHolder{
		private ImageView comment_people_icon;
		private TextView comment_people_name;
		private TextView comment_people_time;
		private TextView comment_people_content;
		private ImageView comment_function_iv;
		public ViewHolder(View v) {
			comment_people_icon=(ImageView) v.findViewById(R.id.comment_people_icon);
			comment_people_name=(TextView) v.findViewById(R.id.comment_people_name);
			comment_people_time=(TextView) v.findViewById(R.id.comment_people_time);
			comment_people_content=(TextView) v.findViewById(R.id.comment_people_content);
			comment_function_iv=(ImageView) v.findViewById(R.id.comment_function_iv);
		}
	}
	public void initDialog() {
		// The dialog and its text views are built only once, and later calls reuse them.
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView = View.inflate(this, R.layout.comment_item_dialog, null);
			DisplayMetrics dm = CommonUtils.getDisplayMetrics(this);
			// The content is half the screen width, for example 540 px on a 1080 px wide screen,
			// with its height fitted to the layout.
			dialog.setContentView(dialogView, new LayoutParams(
					(int) (dm.widthPixels * 0.5),
					LayoutParams.WRAP_CONTENT));
			// A transparent window background leaves only the layout's own drawing visible.
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			comment_tv_reply = (TextView) dialogView
					.findViewById(R.id.comment_tv_reply);// 回复
			// The private chat field is bound to the view with the copy id, and its text is then
			// replaced just below.
			comment_tv_priavte_chat = (TextView) dialogView
					.findViewById(R.id.comment_tv_copy);// 私聊
			comment_tv_report = (TextView) dialogView
					.findViewById(R.id.comment_tv_report);// 举报
			comment_tv_priavte_chat.setText("私聊");
		}
		dialog.show();
	}
}
