/*
 * Shows a paged list of comments for either a share or a circle, chosen by the host
 * GoodsDetailActivity's isFromHome flag. Logged-in users can like, unlike, reply to or delete
 * comments. Every network call goes through HttpRequest, which posts a data payload and dispatches
 * the JSON reply on its op field, so the op number used to build a request decides which branch
 * handles its reply. Lists come newest first in pages of 8: refreshes ask relative to the top
 * item's id and insert at the top, while load-more asks relative to the last item's id and
 * appends. The flags isFirstLoad, isRefresh and hasMoreData carry the paging mode from a request
 * to its callback, and a static praise listener must be set just before each like or unlike
 * request.
 */
package com.calnevan.share.pager.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.domain.CircleCommentInfo;
import com.calnevan.share.domain.CommentInfo;
import com.calnevan.share.model.CircleCommentPraise;
import com.calnevan.share.model.GoodsCommentPraise;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.ui.state.StateTransCommActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.widget.TextViewFixTouchConsume;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * Pager fragment listing the comments of a share or a circle
 */
public class CommentPagerFragment extends Fragment{
	
	private int Type_More = 1;
	private int TYPE_NORMAL_ITEM = 0;

	/**
	 * Overwritten with the row being bound on every getView call, so after a layout pass it holds
	 * whichever item was bound last, not a selected item.
	 */
	public CommentInfo commentInfo;
	public CircleCommentInfo circleCommentInfo;
	private ViewHolder holder;
	private View rootView;
	private PullListView listView;
	/**
	 * Becomes true once the first page or an empty-comment reply arrives, and false again when the
	 * first load fails.
	 */
	public boolean isFirstLoadSuccess;
	private MyAdapter adapter;
	private boolean isFirstLoad = true;
	/**
	 * Backing list for share comments, handed to the adapter by reference, so changing it and
	 * calling notifyDataSetChanged updates the screen; activity.isFromHome decides whether this
	 * list or circleCommentInfos is used.
	 */
	private List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
	private List<CircleCommentInfo> circleCommentInfos = new ArrayList<CircleCommentInfo>();
	/**
	 * Gates onLoadMore; it turns true only when a first page or load-more reply returns a full
	 * page of 8 rows.
	 */
	private boolean hasMoreData = false;
	/**
	 * Fired at most once per registration: the code that calls it also nulls it, so a caller must
	 * set it again before each refresh.
	 */
	public OnReFreshFinnishListener listener;
	/**
	 * Marks the pending list request as a refresh, so the parsers insert rows at the top instead
	 * of appending them.
	 */
	private boolean isRefresh;
	private PullToRefreshLayout mRefreshLayout;
	private CommentInfo lastItemCommentInfo;
	private CircleCommentInfo lastCircleCommentInfo;
	private CommentInfo firstCommentInfo;
	private CircleCommentInfo firstCircleCommentInfo;
	private GoodsDetailActivity activity;
	/**
	 * Row last tapped in the share list; the delete reply removes whichever object this holds when
	 * that reply arrives.
	 */
	private CommentInfo curr_dele_commentInfo;
	private CircleCommentInfo curr_dele_CircleCommentInfo;
	private Dialog dialog;
	private View dialogView;
	private TextView comment_tv_reply;
	private TextView comment_tv_copy;
	private TextView comment_tv_report;
	private boolean isMyComment;
	/**
	 * Static slot that a praise click fills and the next HttpRequest call takes and resets to
	 * null.
	 */
	private static AddOrCanclePraiseFinishListener praiselistener;
	/**
	 * Item the action dialog currently acts on; initDialog sets it and the reply and delete
	 * handlers read it.
	 */
	CircleCommentInfo dialog_circleCommentInfo = null ;
	CommentInfo dialog_commentInfo = null ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built and data requested only once per fragment instance; later onCreateView
		// calls reuse rootView and the already loaded list.
		if (rootView == null) {
			rootView = initView();
			activity = (GoodsDetailActivity) getActivity();
			isFirstLoadSuccess = false;
			//init data
			initData();
			initListener();
		} else {//rootview already exists, remove it from its old parent before reuse
			// A View can have only one parent, so the cached root is detached from the container
			// it was last added to before it is returned again.
			ViewParent parent = rootView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(rootView);
			}

		}
		return rootView;
	}

	/**
	 * init view
	 */
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.fragment_tab, null);
		listView = (PullListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
		// Pull-down is disabled here; refreshes are started from outside through refreshData.
		listView.setPullDownEnable(false);
		return view;
	}

	public void initData() {
		isFirstLoad = true;
		// activity must already be assigned, because it picks the list and the endpoint;
		// onCreateView assigns it before calling this.
		if(activity.isFromHome){
			adapter = new MyAdapter(commentInfos);
		}else{
			adapter = new MyAdapter(circleCommentInfos);
		}
		listView.setAdapter(adapter);
		// Pull-up stays off until a first page of 8 rows shows that more may exist.
		listView.setPullUpEnable(false);
		// Requests the first page with lastItemId 0 and "gt", the same form refreshData uses when
		// the list is empty.
		getListInfoFromNet("desc", "gt",8, 0);
	}

	/**
	 * listener notify
	 */
	public void initListener() {
		// Tapping a row opens the action dialog only for logged-in users; the tapped item is
		// stored as the delete target before the dialog is filled.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(CustomApplication.getInstance().mIsLogin){
					if(activity.isFromHome){
						CommentInfo commentInfo = (CommentInfo) adapter.getItem(position);
						curr_dele_commentInfo = commentInfo;
						initDialog(commentInfo);
					}else{
						CircleCommentInfo commentInfo = (CircleCommentInfo) adapter.getItem(position);
						curr_dele_CircleCommentInfo = commentInfo;
						initDialog(commentInfo);
					}
					dialog.show();
				}
			}
		});
		
		// onRefresh does nothing, since pull-down is disabled in initView.
		mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// LoadMoreData reads the last element of the list, so this flag must only be true
				// after at least one page has been added.
				if (hasMoreData) {// can loadmore method when has more data
					LoadMoreData();
				}
			}
		});
	}
	//get listData from EC
	private void getListInfoFromNet(String orderType, String lasttype,int pageSize,int lastItemId) {

		// The op numbers 152 and 361 come back in the reply's op field and select the list branch
		// in HttpRequest; the share call sends activity.shareId, the circle call
		// activity.circleId.
		ContentValues cValues = new ContentValues();
		if(activity.isFromHome){
			cValues.put("data", JsonHelper.getListInfoRequestInfo(152,activity.shareId,orderType,lasttype,pageSize,lastItemId,true));
			HttpRequest("http://api.example:10001/share.list_comment", HttpMethod.POST, cValues, null);
		}else{
			cValues.put("data", JsonHelper.getListInfoRequestInfo(361, activity.circleId,orderType,lasttype,pageSize,lastItemId,false));
			HttpRequest("http://api.example:10001/circle.comment_list", HttpMethod.POST, cValues, null);
		}
	}

	/**
	 * 加载新数据
	 */
	private void LoadMoreData() {
		if (activity.isFromHome) {
			// Uses the oldest shown comment's id with "lt" to ask for the next older page;
			// clearing isFirstLoad makes an empty reply mean end of list rather than an empty
			// screen.
			lastItemCommentInfo = commentInfos.get(commentInfos.size() - 1);
			isFirstLoad = false;
			getListInfoFromNet("desc", "lt",8, lastItemCommentInfo.id);
		}else{
			lastCircleCommentInfo = circleCommentInfos.get(circleCommentInfos.size() - 1);
			isFirstLoad = false;
			getListInfoFromNet("desc", "lt",8, lastCircleCommentInfo.id);
		}
	}
	/**
	 * refreshdata of commentlist
	 */
	public void refreshData() {
		// isRefresh makes the parser prepend; isFirstLoad is false so a failed reply finishes the
		// refresh layout instead of showing the first-load error text.
		isRefresh = true;
		isFirstLoad = false;
		if (activity.isFromHome) {//from goodsdetail
			if (commentInfos != null && commentInfos.size() > 0) {
				firstCommentInfo = commentInfos.get(0);//the first commentInfo should have most newdate and bigid,so used to load newdata when refresh data 
				System.out.println("homerefreshdataId:"+firstCommentInfo.id);
				// Example: if the top comment has id 40, the request sends 40 with "gt" and a page
				// size of 8.
				getListInfoFromNet("desc", "gt",8, firstCommentInfo.id);
			} else {
				getListInfoFromNet("desc", "gt",8, 0);
			}
		} else {// from circledetail
			if (circleCommentInfos != null && circleCommentInfos.size() > 0) {
				firstCircleCommentInfo = circleCommentInfos.get(0);//the first commentInfo should have most newdate and bigid,so used to load newdata when refresh data 
				System.out.println("circlerefreshdataId:"+firstCircleCommentInfo.id);
				getListInfoFromNet("desc", "gt",8, firstCircleCommentInfo.id);
			} else {
				System.out.println("refreshdataId0:"+1);
				getListInfoFromNet("desc", "gt",8, 0);
			}
		}
	}
	
	/**
	 * The op number 123 or 323 makes the reply run the listener registered just before this call;
	 * userId is the share or circle owner's id as passed by the click handlers.
	 */
	private void addPraise(int dataId,int userId){
		ContentValues cValues_addPraise = new ContentValues();
		if(activity.isFromHome){//add comment praise
			cValues_addPraise.put("data", JsonHelper.getCommentSupportRequestInfo(activity.shareId,dataId,123,true,userId));
			System.out.println("activity.shareId:"+activity.shareId);
			HttpRequest("http://api.example:10001/share.comment_support", HttpMethod.POST, cValues_addPraise, null);
		}else{
			cValues_addPraise.put("data", JsonHelper.getCommentSupportRequestInfo(activity.circleId,dataId,323,false,userId));
			System.out.println("activity.circleId:"+activity.circleId);
			HttpRequest("http://api.example:10001/circle.com_support", HttpMethod.POST, cValues_addPraise, null);
		}
	}
	
	/**
	 * The reply's op 124 or 324 runs the praise listener; unlike addPraise, no user id is sent.
	 */
	protected void removePraise(int dataId) {//remove comment praise
		ContentValues cValues_delePraise = new ContentValues();
		if(activity.isFromHome){
			cValues_delePraise.put("data", JsonHelper.getCommentDeleteRequestInfo(dataId,124));
			HttpRequest("http://api.example:10001/share.comment_support_delete", HttpMethod.POST, cValues_delePraise, null);
		}else{
			cValues_delePraise.put("data", JsonHelper.getCommentDeleteRequestInfo(dataId,324));
			HttpRequest("http://api.example:10001/circle.com_support_del", HttpMethod.POST, cValues_delePraise, null);
		}
	}

	private void HttpRequest(String sUrl, HttpMethod method, ContentValues postContentValues, ContentValues getContentValues) {
		// The listener is taken and cleared synchronously when the request is sent, so it belongs
		// to this request only and must be set immediately before the addPraise or removePraise
		// call it is meant for.
		final AddOrCanclePraiseFinishListener finishListener = praiselistener;
		praiselistener = null;
		Xutils3.HttpNetRequest(sUrl, method, postContentValues, getContentValues, new IOxUtilsResult() {
			@Override
			public void HttpCallBack(int Code, String str) {

				// Code 0 means the transport succeeded; any other code goes to the network-error
				// branch at the end, which appends str to a toast.
				if (Code == 0) {
					Log.e("onSuccess", "str:" + str);
					try {
						JSONObject jObject = new JSONObject(str);
						int op = jObject.getInt("op");
						// The reply's op echoes the number used to build the request; ops not
						// listed here are ignored.
						switch (op) {
						case 152:
						case 361:
							int code = jObject.getInt("code");
							if (code == 0) {
								String data = jObject.getString("data");
								// An empty string, the literal text null, or an empty JSON array
								// all count as no rows.
								if (TextUtils.isEmpty(data) || data.equals("null") || data.equals("[]")) {//no data
									
									// During a refresh an empty reply only ends the refresh;
									// hasMoreData and the pull-up state are left as they were.
									if (isRefresh) {
										if (listener != null) {
											listener.onReFreshFinnish();
											listener = null;
											isRefresh = false;
										}
										Toast.makeText(getActivity(), "没有刷新的消息了", Toast.LENGTH_SHORT).show();
										return;// nothing newer: paging stays as it was
									}
									
									if (!isFirstLoad) {//if is loadmore. set hasMoreData is false
										System.out.println("数据为空");
										mRefreshLayout.loadMoreFinish(true);
										Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();

									} else {//first load returned no data
										listView.setOnLoadDataFail("你来太早了，还没有数据");								
									    Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
									}
									hasMoreData = false;
									listView.setPullUpEnable(false);
									return;
								}
								
								//parse data; the parsers may clear isRefresh
								boolean wasRefresh = isRefresh;
								// fastjson parses the rows; op 152 goes to the share parser and
								// 361 to the circle parser.
								com.alibaba.fastjson.JSONArray jsonArray = JSONArray.parseArray(data);
								if (op == 152) {
									parseHomeComment(jsonArray);
								}else{
									parseCircleComment(jsonArray);
								}
								
								// Only the first successful page removes the loading footer and
								// clears isFirstLoad, so later empty replies are treated as end of
								// list.
								if (isFirstLoad) {// remove the footview
									isFirstLoad = false;
									isFirstLoadSuccess = true;
									boolean removeFooterView = listView.removeFooterView(listView.loadMoreView);
									Log.e(null, "removeFooterView:"+removeFooterView);
								}
								
								// Refreshes skip this, since prepending newer rows says nothing
								// about older pages. For the first page and load-more, a short
								// page ends paging: 5 rows sets hasMoreData false, while exactly 8
								// leaves pull-up on.
								if (!wasRefresh) {//loadmore data
									mRefreshLayout.loadMoreFinish(true);
									if (jsonArray.size() < 8) {
										hasMoreData = false;
										listView.setPullUpEnable(false);
									} else {
										hasMoreData = true;
										listView.setPullUpEnable(true);
									}
									Log.e(null, "hasMoreData:"+hasMoreData);
								} 
								adapter.notifyDataSetChanged();
								
							} else if (code == -1300) {//no comments,then filled FooterView
								// The -1300 code is handled as an empty result; on the first load
								// it puts the empty-list text in the list and marks the first load
								// as done.
								if (isFirstLoad) {
									isFirstLoadSuccess = true;
									listView.setPullUpEnable(false);
									listView.setOnLoadDataFail("还没有评论哦");
								}

								// Outside a refresh, including the first load, the load-more
								// footer is finished and paging is turned off.
								if (isRefresh) {
									Toast.makeText(getActivity(), "暂时没有新的评论", Toast.LENGTH_SHORT).show();
									if (listener != null) {
										listener.onReFreshFinnish();
										listener = null;
										isRefresh = false;
									}
								} else {
									mRefreshLayout.loadMoreFinish(true);
									Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
									hasMoreData = false;
									listView.setPullUpEnable(false);
								}

							} else {
								// Any other server code: the first load shows the failure text,
								// otherwise load-more finishes as failed; the server's message
								// field is added to the toast.
								if (isFirstLoad) {
									isFirstLoadSuccess = false;
									listView.setPullUpEnable(false);
									listView.setOnLoadDataFail("数据加载失败");
								} else {
									mRefreshLayout.loadMoreFinish(false);
								}
								Toast.makeText(getActivity(), "获取数据失败!" + jObject.getString("message"), Toast.LENGTH_LONG).show();
							}

							break;
						// Circle delete reply: on success, List.remove drops the row chosen in the
						// dialog, matched by equals, from the list the adapter shows.
						case 312:
							int code_dele = jObject.getInt("code");
							if(code_dele==0){
								circleCommentInfos.remove(curr_dele_CircleCommentInfo);
								adapter.notifyDataSetChanged();
							}
							break;
						case 121:
							int del_code = jObject.getInt("code");
							if(del_code==0){
								commentInfos.remove(curr_dele_commentInfo);
								adapter.notifyDataSetChanged();
							}
							break;
						// Like replies for share and circle; the captured listener writes the new
						// praise state to the local database only after the server confirms it.
						case 123:
						case 323:
							if(jObject.getInt("code")==0&&finishListener != null){
								finishListener.onAddOrCanclePraiseFinish();
								System.out.println("点赞成功");
							}
							break;
						case 124:
						case 324:
							if(jObject.getInt("code")==0&&finishListener != null){
								finishListener.onAddOrCanclePraiseFinish();
								System.out.println("取消点赞成功");
							}
							break;
						default:
							break;
						}

					} catch (JSONException e) {
						// A reply that fails JSON parsing is reported like a failed load; outside
						// the first load only the load-more footer is finished.
						if (isFirstLoad) {
							Toast.makeText(getActivity(), "获取数据失败!" + e.getMessage(), Toast.LENGTH_LONG).show();
							isFirstLoadSuccess = false;
							listView.setPullUpEnable(false);
							listView.setOnLoadDataFail("数据加载失败");
						} else {
							mRefreshLayout.loadMoreFinish(false);
						}
						e.printStackTrace();
					}
				} else {
					// Transport failure: same handling as a server error, with the network-error
					// string plus str in the toast.
					if (isFirstLoad) {
						isFirstLoadSuccess = false;
						listView.setPullUpEnable(false);
						listView.setOnLoadDataFail("数据加载失败");
					} else {
						mRefreshLayout.loadMoreFinish(false);
					}
					Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.net_work_exception) + str, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}

	/**
	 * Caches a row's child views and is stored as the row root's tag, so recycled rows skip
	 * findViewById and the like handler can recover it from the clicked view.
	 */
	class ViewHolder {

		private ImageView comment_iv_head;
		private TextViewFixTouchConsume comment_tv_content;
		private TextView comment_tv_frendname;
		private TextView comment_tv_time;
		public TextView comment_tv_great_count;
		private ImageView comment_tbn_great;
		private RelativeLayout state_comment_rl_great;

		public ViewHolder(View v) {

			comment_iv_head = (ImageView) v.findViewById(R.id.comment_iv_head);
			comment_tv_content = (TextViewFixTouchConsume) v.findViewById(R.id.comment_tv_content);
			comment_tv_frendname = (TextView) v.findViewById(R.id.comment_tv_frendname);
			comment_tv_great_count = (TextView) v.findViewById(R.id.comment_tv_great_count);
			comment_tv_time = (TextView) v.findViewById(R.id.comment_tv_time);
			comment_tbn_great = (ImageView) v.findViewById(R.id.comment_tbn_great);
			state_comment_rl_great = (RelativeLayout)v.findViewById(R.id.state_comment_rl_great);
		}
	}
	
	/**
	 * One adapter type serves both lists; getView tells them apart per item with instanceof, and
	 * initData only ever builds it over CommentInfo or CircleCommentInfo lists.
	 */
	class MyAdapter<T> extends BaseAdapter{
		List<T> list ;
		
		public MyAdapter(List<T> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null or empty list shows no rows.
			if(list==null||list.size()<=0){
				return 0;
			}else{
				return list.size();
			}
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when rows are inserted at the top.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// holder is a fragment field shared by every getView call; the like handlers fetch the
			// holder from the clicked row's tag.
			holder = null;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.fragment_myself_goods_detail_comment_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int adapterPosition = position;
			T objects = list.get(position);
			if(objects instanceof CommentInfo){
				commentInfo = (CommentInfo) objects;
				final GoodsCommentPraise goodsCommentPraise = new GoodsCommentPraise();
				goodsCommentPraise.setgCommentDataId(commentInfo.id);
				// byUserId is a String parsed with Integer.valueOf, which throws
				// NumberFormatException if it is not numeric.
				goodsCommentPraise.setgCommentGuid(Integer.valueOf(commentInfo.byUserId));
				goodsCommentPraise.setgCommentPraiseUid(CustomApplication.getInstance().sUid);
				// Like state comes from the local SQLite record keyed by comment id, author id and
				// the current uid, not from the server reply.
				boolean queryGCommentPraise =  QuerySqliteUtils.queryGCommentPraise(getActivity(), goodsCommentPraise);
				System.out.println("queryGCommentPraise:"+position+queryGCommentPraise);
				holder.comment_tbn_great.setImageResource(queryGCommentPraise?R.drawable.user_like:R.drawable.appreciate);
				if(TextUtils.isEmpty(commentInfo.byUserFaceUrl)){
					holder.comment_iv_head.setImageResource(R.drawable.head);
				}else{
					NetImageLoader.LoadImagePic(commentInfo.byUserFaceUrl,holder.comment_iv_head);
				}
				holder.comment_tv_frendname.setText(commentInfo.byUserName);
				String interval = CommonUtils.getInterval(commentInfo.time);
				holder.comment_tv_time.setText(interval);
				// A reply prefix is shown only when the comment names a target user other than the
				// share owner; replies to the owner read as plain comments. The Integer is
				// unboxed, so the ids are compared by value.
				if(!TextUtils.isEmpty(commentInfo.toUserName)&&commentInfo.toUserId!=Integer.valueOf(activity.goodsDetailInfo.userId)){//reply for comment
					CommonUtils.setLightTextUtil(getActivity(),"回复@"+commentInfo.toUserName+":\n"+commentInfo.content.trim(), holder.comment_tv_content);
				}else{//reply for detail
					CommonUtils.setLightTextUtil(getActivity(),commentInfo.content.trim(), holder.comment_tv_content);
				}
				// A zero count shows the text label instead of 0.
				if(commentInfo.nPraise!=0){
					holder.comment_tv_great_count.setText(commentInfo.nPraise+"");
				}else{
					holder.comment_tv_great_count.setText("赞");
				}
				
				// A new listener is set on each bind, replacing the one left from the row's
				// previous item when the view is recycled.
				holder.state_comment_rl_great.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Relies on the layout nesting: the clicked layout's grandparent must be
						// the LinearLayout row root that carries the ViewHolder tag.
						LinearLayout parenLayout = (LinearLayout)v.getParent().getParent();
						holder = (ViewHolder)parenLayout.getTag();
						CommentInfo item = (CommentInfo) adapter.getItem(adapterPosition);
						// The database is queried again at click time, so an earlier confirmed
						// toggle is seen; the count on screen changes at once, while the database
						// changes only after the server succeeds.
						boolean queryGCommentPraise =  QuerySqliteUtils.queryGCommentPraise(getActivity(), goodsCommentPraise);
						if(queryGCommentPraise){
							System.out.println("取消点赞dataId:"+goodsCommentPraise.getgCommentDataId());
							// Example: a count of 1 drops to 0, so the label switches to the text
							// used for no likes.
							item.nPraise--;
							holder.comment_tbn_great.setImageResource(R.drawable.appreciate);
							if(item.nPraise>0){
								holder.comment_tv_great_count.setText(item.nPraise+"");
							}else{
								holder.comment_tv_great_count.setText("赞");
							}
							// Must be registered before removePraise, because HttpRequest takes it
							// from the static slot when the request is sent.
							setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
								
								@Override
								public void onAddOrCanclePraiseFinish() {
									goodsCommentPraise.setCommentIsPraise(false);
									System.out.println("取消点赞id:"+goodsCommentPraise.getgCommentDataId());
									UpDateCommondb.upDateGcommentPraise(goodsCommentPraise,getActivity());
								}
							});
							removePraise(item.id);
						}else{
							System.out.println("点赞dataId:"+goodsCommentPraise.getgCommentDataId());
							item.nPraise++;
							holder.comment_tbn_great.setImageResource(R.drawable.user_like);
							holder.comment_tv_great_count.setText(item.nPraise+"");
							setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
								
								@Override
								public void onAddOrCanclePraiseFinish() {
									goodsCommentPraise.setCommentIsPraise(true);
									UpDateCommondb.upDateGcommentPraise(goodsCommentPraise,getActivity());
								}
							});
							// The second argument is the share owner's id from goodsDetailInfo,
							// not the commenter's.
							addPraise(item.id, Integer.valueOf(activity.goodsDetailInfo.userId));
						}
					}
				});
			}else{
				// Circle rows use commentId, not dataId, as the praise key and as the id sent in
				// like requests.
				circleCommentInfo = (CircleCommentInfo) objects;
				final CircleCommentPraise circleCommentPraise = new CircleCommentPraise();
				circleCommentPraise.setCircleCommentPraiseDataId(circleCommentInfo.commentId);
				circleCommentPraise.setCircleCommentPraiseGuid(Integer.valueOf(circleCommentInfo.byUserId));
				circleCommentPraise.setCircleCommentPraiseUid(CustomApplication.getInstance().sUid);
				boolean isCirclePraise = 	QuerySqliteUtils.queryCCommentpraise(getActivity(), circleCommentPraise);
				holder.comment_tbn_great.setImageResource(isCirclePraise?R.drawable.user_like:R.drawable.appreciate);
				if(TextUtils.isEmpty(circleCommentInfo.byUserFaceUrl)){
					holder.comment_iv_head.setImageResource(R.drawable.head);
				}else{
					NetImageLoader.LoadImagePic(circleCommentInfo.byUserFaceUrl,holder.comment_iv_head);
				}
				holder.comment_tv_frendname.setText(circleCommentInfo.byUserName);
				String interval = CommonUtils.getInterval(circleCommentInfo.time);
				holder.comment_tv_time.setText(interval);
				// Circle comments never get a reply prefix.
				CommonUtils.setLightTextUtil(getActivity(),circleCommentInfo.content.trim(), holder.comment_tv_content);
				if(circleCommentInfo.nPraise!=0){
					holder.comment_tv_great_count.setText(circleCommentInfo.nPraise+"");
				}else{
					holder.comment_tv_great_count.setText("赞");
				}
				
				holder.state_comment_rl_great.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// A local holder shadows the field here, while the share branch assigns
						// the field.
						LinearLayout parenLayout = (LinearLayout)v.getParent().getParent();
						ViewHolder holder = (ViewHolder)parenLayout.getTag();
						CircleCommentInfo item = (CircleCommentInfo) adapter.getItem(adapterPosition);
						boolean isPraise = 	QuerySqliteUtils.queryCCommentpraise(getActivity(), circleCommentPraise);
						if(isPraise){
							System.out.println("取消点赞dataId:"+circleCommentPraise.getCircleCommentPraiseDataId());
							item.nPraise--;
							
							if(item.nPraise>0){
								holder.comment_tv_great_count.setText(item.nPraise+"");
							}else{
								holder.comment_tv_great_count.setText("赞");
							}
							
							holder.comment_tbn_great.setImageResource(R.drawable.appreciate);
							setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
								
								@Override
								public void onAddOrCanclePraiseFinish() {
									circleCommentPraise.setCircleCommentIsPraise(false);
									UpDateCommondb.upDateCcomment(circleCommentPraise,getActivity());
								}
							});
							removePraise(item.commentId);
						}else{
							System.out.println("点赞dataId:"+circleCommentPraise.getCircleCommentPraiseDataId());
							item.nPraise++;
							holder.comment_tv_great_count.setText(item.nPraise+"");
							holder.comment_tbn_great.setImageResource(R.drawable.user_like);
							setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
								
								@Override
								public void onAddOrCanclePraiseFinish() {
									circleCommentPraise.setCircleCommentIsPraise(true);
									UpDateCommondb.upDateCcomment(circleCommentPraise,getActivity());
								}
							});
							// The circle owner's id from circleDetail is sent as the user id.
							addPraise(item.commentId, Integer.valueOf(activity.circleDetail.userId));
						}
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Builds a CommentInfo from each array element; getIntValue and getLongValue read missing
	 * numeric fields as 0.
	 */
	private void parseHomeComment(com.alibaba.fastjson.JSONArray jsonArray) {

		for (int i = 0; i < jsonArray.size(); i++) {

			com.alibaba.fastjson.JSONObject jsonObject2 = jsonArray.getJSONObject(i);
			int id = jsonObject2.getIntValue("dataId");
			String content = jsonObject2.getString("content");
			String byUserId = jsonObject2.getString("byUserId");
			String byUserName = jsonObject2.getString("byUserName");
			String byUserFaceUrl = jsonObject2.getString("byUserFaceUrl");
			int toUserId = jsonObject2.getIntValue("toUserId");
			String toUserName = "";
			// toUserName is read only when toUserId is non-zero and otherwise stays empty, which
			// getView treats as having no reply target.
			if(toUserId!=0){
				toUserName = jsonObject2.getString("toUserName");
			}
			int nPraise = jsonObject2.getIntValue("nPraise");
			long time = jsonObject2.getLongValue("timeIn");
			CommentInfo commentInfo = new CommentInfo(id, content, byUserId, byUserName, byUserFaceUrl, toUserId, toUserName, nPraise, time);
			// On refresh each row goes to index i, which keeps server order at the top: a list
			// [10, 9] plus a reply [12, 11] becomes [12, 11, 10, 9].
			if (isRefresh) {
				commentInfos.add(i,commentInfo);
			} else {
				commentInfos.add(commentInfo);
			}
		}
		// When a refresh listener is set, it is fired and cleared along with isRefresh and the
		// footer is removed; with no listener, isRefresh stays set.
		if (listener != null) {
			listener.onReFreshFinnish();
			listener = null;
			isRefresh = false;
			listView.removeFooterView(listView.loadMoreView);
		}

	}

	/**
	 * Same flow as parseHomeComment, but it also keeps commentId, circleId and toUserFaceUrl and
	 * always reads toUserName.
	 */
	protected void parseCircleComment(com.alibaba.fastjson.JSONArray jsonArray) {

		for (int i = 0; i < jsonArray.size(); i++) {

			com.alibaba.fastjson.JSONObject jsonObject2 = jsonArray.getJSONObject(i);
			int id = jsonObject2.getIntValue("dataId");
			int commentId = jsonObject2.getIntValue("commentId");
			int circleId = jsonObject2.getIntValue("circleId");
			String content = jsonObject2.getString("content");
			String byUserId = jsonObject2.getString("byUserId");
			String byUserName = jsonObject2.getString("byUserName");
			String byUserFaceUrl = jsonObject2.getString("byUserFaceUrl");
			int toUserId = jsonObject2.getIntValue("toUserId");
			String toUserName = jsonObject2.getString("toUserName");
			String toUserFaceUrl = jsonObject2.getString("toUserFaceUrl");
			int nPraise = jsonObject2.getIntValue("nPraise");
			long time = jsonObject2.getLongValue("timeIn");
			CircleCommentInfo commentInfo = new CircleCommentInfo(circleId,toUserFaceUrl,id,content,byUserId,byUserName,
					byUserFaceUrl,toUserId,toUserName,nPraise,time,commentId);
			if (isRefresh) {
				circleCommentInfos.add(i,commentInfo);
			} else {
				circleCommentInfos.add(commentInfo);
			}
		}
		if (listener != null) {
			listener.onReFreshFinnish();
			listener = null;
			isRefresh = false;
			listView.removeFooterView(listView.loadMoreView);
		}

	}
	
	/**
	 * Fills the shared action dialog for one tapped item; T must be CommentInfo or
	 * CircleCommentInfo, since anything else fails the cast in the else branch.
	 */
	public <T> void initDialog(T t) {
		// The dialog and its views are created once and reused; its width is 80% of the screen
		// (1080 px gives 864 px), and ColorDrawable(0) makes the window background transparent.
		if (dialog == null) {
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView = View.inflate(getActivity(), R.layout.comment_item_dialog, null);
			DisplayMetrics dsm = CommonUtils.getDisplayMetrics(getActivity());
			dialog.setContentView(dialogView, new ViewGroup.LayoutParams((int) (dsm.widthPixels * 0.8),ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			comment_tv_reply = (TextView) dialogView.findViewById(R.id.comment_tv_reply);
			comment_tv_copy = (TextView) dialogView.findViewById(R.id.comment_tv_copy);
			comment_tv_report = (TextView) dialogView.findViewById(R.id.comment_tv_report);
		}
		// For the user's own comment the third action becomes delete and reply is hidden;
		// isMyComment carries that choice to the click handler.
		if(t instanceof CommentInfo){//home
			dialog_commentInfo = (CommentInfo) t;
			if(Integer.valueOf(dialog_commentInfo.byUserId)  ==  CustomApplication.getInstance().sUid){
				comment_tv_report.setText("删除");
				comment_tv_reply.setVisibility(View.GONE);
				isMyComment = true;
			}else{
				comment_tv_report.setText("举报");
				comment_tv_reply.setVisibility(View.VISIBLE);
				isMyComment = false;
			}
		}else{//circle
			dialog_circleCommentInfo = (CircleCommentInfo) t;
			if(Integer.valueOf(dialog_circleCommentInfo.byUserId)  == CustomApplication.getInstance().sUid){
				comment_tv_report.setText("删除");
				comment_tv_reply.setVisibility(View.GONE);
				isMyComment = true;
			}else{
				comment_tv_report.setText("举报");
				comment_tv_reply.setVisibility(View.VISIBLE);
				isMyComment = false;
			}
		}
		// Listeners are re-attached on every call and read the dialog item fields at click time,
		// so they act on the most recently tapped item.
		comment_tv_reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(),StateTransCommActivity.class);
				intent.putExtra("STATE", "COMMENT");
				// Sends the commenter's id as toUserId, so the new comment is addressed to them.
				if(activity.isFromHome){
					intent.putExtra("shareId", activity.shareId);
					System.out.println("g评论的评论发送shareId:"+activity.shareId);
					intent.putExtra(StateTransCommActivity.FROM, "fromHome");
					intent.putExtra("toUserId", dialog_commentInfo.byUserId);
					System.out.println("g评论的评论发送touserId:"+dialog_commentInfo.byUserId);
				}else{
					intent.putExtra(StateTransCommActivity.FROM, "fromCircle");
					intent.putExtra("circleId", activity.circleId);
					intent.putExtra("toUserId", dialog_circleCommentInfo.byUserId);
					System.out.println("c评论的评论发送touserId:"+dialog_circleCommentInfo.byUserId);
					System.out.println("c评论的评论发送circleId:"+activity.circleId);
				}
				startActivity(intent);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		comment_tv_copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//do nothing could do
			}
		});
		comment_tv_report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For other users' comments this only closes the dialog; no request is sent.
				if(isMyComment){
					if(activity.isFromHome){
						deleteGoodsOrCircleCommentInfo(dialog_commentInfo.id);
					}else{
						// Delete uses the circle comment's id field (dataId in the reply), while
						// likes use commentId.
						deleteGoodsOrCircleCommentInfo(dialog_circleCommentInfo.id);
					}
				}
				dialog.dismiss();
			}
		});
	}
	/**
	 * The op number 121 or 312 routes the reply to the branch that removes curr_dele_commentInfo
	 * or curr_dele_CircleCommentInfo; the share case sends goodsDetailInfo.dataId, the circle case
	 * sends circleId.
	 */
	protected void deleteGoodsOrCircleCommentInfo(int dataId){
		String url,key;
		ContentValues cValues = new ContentValues();
		if(activity.isFromHome){
			key = JsonHelper.getdeleteGoodsOrCircleCommentInfoRequestInfo(activity.goodsDetailInfo.dataId, true, 121, dataId);
			url = "share.comment_delete";
		}else{
			key = JsonHelper.getdeleteGoodsOrCircleCommentInfoRequestInfo(activity.circleId, false, 312, dataId);
			url = "circle.comment_del";
		}
		cValues.put("data",key);
		// Both endpoints share the same host, with the method path chosen above.
		HttpRequest("http://api.example:10001/" + url,HttpMethod.POST, cValues, null);
	}
	
	//notified when a refresh of the comment list has finished
	public interface OnReFreshFinnishListener {
		public void onReFreshFinnish();
	} 
	//called after an add or cancel praise request succeeds, to update the local praise record
	public interface AddOrCanclePraiseFinishListener{
		public void onAddOrCanclePraiseFinish();
	}
	
	/**
	 * Set before calling refreshData; it fires once, when refreshed rows are parsed or the reply
	 * has no new rows, and is then dropped.
	 */
	public void setOnReFreshFinnishListener(OnReFreshFinnishListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Static, so one slot is shared by all instances; HttpRequest takes and clears it on the next
	 * request.
	 */
	public static void setOnAddOrCanclePraiseFinishListener(AddOrCanclePraiseFinishListener listener) {
		praiselistener = listener;
		
	}
	
}
