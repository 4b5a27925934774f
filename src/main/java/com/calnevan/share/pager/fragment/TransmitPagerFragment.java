/*
 * Shows a list of forwarded entries in one of two modes, chosen by the hosting activity's
 * isFromHome flag: home-share forwards (request op 154) or circle forwards (op 363). initData
 * binds an adapter to the list for the current mode and posts the first request. The callback
 * parses the JSON reply, appends entries to that shared list, turns pull-up loading on or off by
 * page size and refreshes the adapter. Loading more sends the last entry's dataId as the offset.
 * initData relies on activity and listView from initView, so it must run after onCreateView.
 */
package com.calnevan.share.pager.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.domain.CircleTransmit;
import com.calnevan.share.domain.Transmit;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.widget.TextViewFixTouchConsume;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

public class TransmitPagerFragment extends Fragment{

	/**
	 * Built once per fragment instance and reused on later onCreateView calls, so list state
	 * survives view recreation.
	 */
	private View rootView;
	private PullToRefreshLayout mRefreshLayout;
	private PullListView listView;
	private GoodsDetailActivity activity;
	private MyAdapter adapter;
	/**
	 * Set true only when the last page held a full 8 items; onLoadMore checks it before sending
	 * another request.
	 */
	private boolean hasMoreData = false;
	/**
	 * Stays true until the first non-empty page arrives or LoadMoreData runs; it decides whether
	 * an empty or failed reply is shown as a load failure or as "no more data".
	 */
	protected boolean isFirstLoad = true;
	/**
	 * Reset to false when the view is first built and set true after the first successful
	 * non-empty page.
	 */
	public boolean isFirstLoadSuccess;
	/**
	 * Assigned only in home mode, by LoadMoreData.
	 */
	private Transmit lastTransmit;
	/**
	 * Both lists are handed to the adapter by reference and only appended to by the parse methods,
	 * so they keep growing across requests.
	 */
	private List<Transmit> transmitList = new ArrayList<>();
	private List<CircleTransmit> circleTransmitList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView==null){
			rootView = initView();
			isFirstLoadSuccess = false;
			initListener();
		}else{
			// A View can have only one parent, and Android throws if a view that is still attached
			// is added again, so the cached view is detached first.
			ViewParent parent = rootView.getParent();
			if(parent!=null&& parent instanceof ViewGroup){
				((ViewGroup)parent).removeView(rootView);
			}
		}
		return rootView;
	}
	
	public  View initView() {
		// The cast throws ClassCastException if this fragment is hosted by any other activity.
		activity = (GoodsDetailActivity)getActivity();
		View view = View.inflate(getActivity(),R.layout.fragment_tab ,null);
		listView = (PullListView)view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mRefreshLayout = (PullToRefreshLayout)view.findViewById(R.id.pullToRefreshLayout);
		// Pull-down refresh is disabled, which matches the empty onRefresh listener.
		listView.setPullDownEnable(false);
		return view ;
	}
	//listview进行就进行网络请求
	public void initData() {
		// The mode is read once, when the adapter is built, and picks which list the adapter
		// shares.
		if(activity.isFromHome){
			adapter = new MyAdapter<Transmit>(transmitList);
		}else{
			adapter = new MyAdapter<CircleTransmit>(circleTransmitList);
		}
		listView.setAdapter(adapter);
		listView.setPullUpEnable(false);//暂时先不启用加载更多
		// The first page uses offset 0 and size 8; the callback's fewer-than-8 check assumes this
		// same page size.
		getListInfoFromNet("desc","gt",8,0);
	}
	private void getListInfoFromNet(String order, String by, int size, int offset) {
		String url = "";
		ContentValues contentValues = new ContentValues();
		if(activity.isFromHome){
			url = "http://api.example:10001/share.list_forward";
			// The op number sent here must match the case labels in the callback, or the reply is
			// ignored.
			contentValues.put("data", JsonHelper.getListInfoRequestInfo(154, activity.shareId,order,by,size,offset,true));
			HttpRequest(url, HttpMethod.POST, contentValues, null);
		}else{
			url = "http://api.example:10001/circle.forward_list";
			contentValues.put("data", JsonHelper.getListInfoRequestInfo(363, activity.circleId,order,by,size,offset,false));
			HttpRequest(url, HttpMethod.POST, contentValues, null);
		}
	}
	//======================网络访问======================================
	private void HttpRequest(String sUrl, HttpMethod method,ContentValues paramsPost, ContentValues paramsGet) {
		Xutils3.HttpNetRequest(sUrl, method, paramsPost, paramsGet,
				new IOxUtilsResult() {
					@Override
					public void HttpCallBack(int Code, String msg) {
						// Code 0 means the HTTP call succeeded; any other code goes to the
						// network-error branch with msg appended to the toast.
						if(Code == 0){
							Log.e("onSuccess", "str:"+msg);
							try {
								JSONObject json = new JSONObject(msg);
								int op = json.getInt("op");
								// A reply with any op other than 154 or 363 matches no case, and
								// nothing happens.
								switch (op) {
								case 154:
								case 363:
									if(json.getInt("code")==0){//返回成功
										String data = json.getString("data");
										// The server may send the literal string "null" as well as
										// an empty value to mean no rows.
										if (TextUtils.isEmpty(data) || data.equals("null")) {//没有数据
											if(!isFirstLoad){
												System.out.println("数据为空");
												Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
											}else{
												listView.setOnLoadDataFail("数据加载失败");
												Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
											}
											hasMoreData = false;
											listView.setPullUpEnable(false);
											// This break leaves the switch, so
											// notifyDataSetChanged is skipped when there is no
											// data.
											break;
										}
										//有数据的情况下
										JSONArray array = JSONArray.parseArray(data);
										if(op==154){
											paseHomeTransmit(array);
										}else{
											paseCircleTransmit(array);
										}

                                        // For example, 5 items turns pull-up off, while exactly 8
                                        // turns it on. If the next page then comes back empty, the
                                        // empty-data branch turns it off again.
                                        if(array.size()<8){
                                            hasMoreData = false;
                                            listView.setPullUpEnable(false);
                                        }else{
                                            hasMoreData = true;
                                            listView.setPullUpEnable(true);
                                        }
										// The footer is removed only once, on the first successful
										// page.
										if(isFirstLoad){
											listView.removeFooterView(listView.loadMoreView);
											isFirstLoad = false;
											isFirstLoadSuccess = true;
										}
										// Needed because the parse methods change the adapter's
										// list in place.
										adapter.notifyDataSetChanged();
									}else{//返回失败
										if(isFirstLoad){
											isFirstLoadSuccess = false;
											listView.setPullUpEnable(false);
											listView.setOnLoadDataFail("数据加载失败");
										}
										// optString gives an empty string when the reply has no
										// message field.
										Toast.makeText(getActivity(), "获取数据失败!"+json.optString("message"), Toast.LENGTH_LONG).show();
									}
									break;
								}
							} catch (JSONException e) {
								// A malformed reply after the first load only prints the stack
								// trace, with no message to the user.
								if(isFirstLoad){
									isFirstLoadSuccess = false;
									listView.setPullUpEnable(false);
									listView.setOnLoadDataFail("数据加载失败");
								}
								e.printStackTrace();
							}
						}else{
							if(isFirstLoad){
								isFirstLoadSuccess = false;
								listView.setPullUpEnable(false);
								listView.setOnLoadDataFail("数据加载失败");
							}
							Toast.makeText(getActivity(), getResources().getString(R.string.net_work_exception)+msg, Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	public  void initListener() {
		mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (hasMoreData) {
					LoadMoreData();
					// Finishes the pull-up animation as soon as the request is sent, not when the
					// reply arrives.
					mRefreshLayout.refreshFinish(true);
				} else {
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
					listView.setPullUpEnable(false);
				}
			}
		});
	}
	private void LoadMoreData() {
		// The offset sent for the next page is the dataId of the last entry in the current mode's
		// list, not a row count, so that list must hold at least one item before this runs.
		int offset;
		if(activity.isFromHome){
			lastTransmit = transmitList.get(transmitList.size()-1);
			offset = lastTransmit.dataId;
		}else{
			offset = circleTransmitList.get(circleTransmitList.size()-1).dataId;
		}
		// Clearing the flag makes an empty reply for this page show "no more data" instead of a
		// load failure.
		isFirstLoad = false;
		getListInfoFromNet("desc","gt",8,offset);
	}
	//解析服务器返回过来的数据
	private void paseHomeTransmit(JSONArray array) {
		for(int i=0;i<array.size();i++){
			com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
			// fastjson's getIntValue and getLongValue return 0 for a missing field, so absent ids
			// or times become 0 instead of throwing.
			int dataId = jsonObject.getIntValue("dataId");//数据ID
			String content = jsonObject.getString("content");//详情
			int byUserId = jsonObject.getIntValue("byUserId");//userId
			String byUserName = jsonObject.getString("byUserName");//UserName
			String byUserFaceUrl = jsonObject.getString("byUserFaceUrl");//faceUrl
			long timeIn = jsonObject.getLongValue("timeIn");//发表时间
			Transmit transmit = new Transmit(dataId, byUserId, byUserName, byUserFaceUrl, timeIn, content);
			transmitList.add(transmit);
		}
	}
	//解析服务器返回过来的数据
	protected void paseCircleTransmit(JSONArray array) {
		for(int i=0;i<array.size();i++){
			com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
			int dataId = jsonObject.getIntValue("dataId");//数据ID
			int circleId = jsonObject.getIntValue("circleId");//圈子Id
			int userId = jsonObject.getIntValue("userId");//userId
			String userName = jsonObject.getString("userName");//UserName
			String userFaceUrl = jsonObject.getString("userFaceUrl");//faceUrl
			String content = jsonObject.getString("content");//详情
			long timeIn = jsonObject.getLongValue("timeIn");//发表时间
			CircleTransmit transmit = new CircleTransmit(dataId,circleId, userId, userName, userFaceUrl, content, timeIn);
			circleTransmitList.add(transmit);
		}
	}
	/**
	 * Generic over the element type; getView decides how to bind each item with an instanceof
	 * check.
	 */
	class MyAdapter<T> extends BaseAdapter{
		List<T> list;

		public  MyAdapter(List<T> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the list view renders nothing.
			if(list!=null && list.size()>0){
				return list.size();
			}else{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Throws IndexOutOfBoundsException for a bad position; getCount keeps positions below
			// the list size.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Reuses recycled rows and their cached ViewHolder to avoid repeated inflation and
			// findViewById lookups.
			if(convertView==null){
				convertView = View.inflate(getActivity(), R.layout.fragment_myself_goods_detail_transmit_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			T t = list.get(position);
			// Anything that is not a Transmit is cast to CircleTransmit, so the list may hold only
			// these two types.
			if(t instanceof Transmit){
				Transmit transmit = (Transmit)t;
				if(TextUtils.isEmpty(transmit.byUserFaceUrl)){
					// The default head image is set explicitly because a recycled row may still
					// show the previous item's avatar.
					viewHolder.iv_goods_detail_transmit_icon.setImageResource(R.drawable.head);
				}else{
					NetImageLoader.LoadImagePic(transmit.byUserFaceUrl,viewHolder.iv_goods_detail_transmit_icon);
				}
				viewHolder.tv_goods_detail_transmit_name.setText(transmit.byUserName);
				String time = CommonUtils.getInterval(transmit.timeIn);
				viewHolder.tv_goods_detail_transmit_time.setText(time);
				CommonUtils.setLightTextUtil(getActivity(), transmit.content,viewHolder.tv_goods_detail_transmit_content);
			}else{
				// Same binding as the branch above, but reading the circle entry's userFaceUrl and
				// userName fields.
				CircleTransmit transmit = (CircleTransmit)t;
				if(TextUtils.isEmpty(transmit.userFaceUrl)){
					viewHolder.iv_goods_detail_transmit_icon.setImageResource(R.drawable.head);
				}else{
					NetImageLoader.LoadImagePic(transmit.userFaceUrl,viewHolder.iv_goods_detail_transmit_icon);
				}
				viewHolder.tv_goods_detail_transmit_name.setText(transmit.userName);
				String time = CommonUtils.getInterval(transmit.timeIn);
				viewHolder.tv_goods_detail_transmit_time.setText(time);
				CommonUtils.setLightTextUtil(getActivity(), transmit.content,viewHolder.tv_goods_detail_transmit_content);
			}
			return convertView;
		}
	}
	class ViewHolder{

		private ImageView iv_goods_detail_transmit_icon;
		private TextView tv_goods_detail_transmit_name;
		private TextView tv_goods_detail_transmit_time;
		private TextViewFixTouchConsume tv_goods_detail_transmit_content;

		/**
		 * The ids must exist in the item layout, and the content view must be a
		 * TextViewFixTouchConsume, or the cast fails.
		 */
		public ViewHolder(View view){
			iv_goods_detail_transmit_icon = (ImageView)view.findViewById(R.id.iv_goods_detail_transmit_icon);
			tv_goods_detail_transmit_name = (TextView)view.findViewById(R.id.tv_goods_detail_transmit_name);
			tv_goods_detail_transmit_time = (TextView)view.findViewById(R.id.tv_goods_detail_transmit_time);
			tv_goods_detail_transmit_content = (TextViewFixTouchConsume)view.findViewById(R.id.tv_goods_detail_transmit_content);
		}
	}
}
