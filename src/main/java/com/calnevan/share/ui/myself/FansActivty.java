/*
 * Shows the user's followers in a pull-up paging list and lets them follow a follower back.
 * initView and initData build the list and request the first page with cursor 0. Each later page
 * asks for 5 items after the dataId of the last loaded fan, and pull-up loads it while hasMoreData
 * is true. A single HttpRequest callback serves both the list request (op 85) and the follow
 * request (op 82), dispatching on the reply's op. A successful follow runs a one-shot listener
 * that marks the row as followed. The file also builds a group picker and an add-group dialog
 * whose names live only in memory.
 */
package com.calnevan.share.ui.myself;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.db.myself;
import com.calnevan.share.domain.Fans;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.PersonalHomePagerActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.DataUtil;
import com.calnevan.share.utils.DialogUtils;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * 粉丝界面
 *
 */
public class FansActivty extends BaseActivity implements View.OnClickListener {

	private PullListView fans_lv;
	private Adapter adapter;
	/**
	 * True until the first page arrives or LoadMoreData runs; while true, failures show as the
	 * list's placeholder message instead of toasts.
	 */
	private boolean isFirstLoad=true;	//是否是第一次加载数据
	/**
	 * Holds every loaded page in server order; the last element's dataId is the cursor for the
	 * next page.
	 */
	private List<Fans> fansList = new ArrayList<Fans>();
	private Fans lastFans;
	private myself me = new myself();
	/**
	 * Set from each page's size; the load-more handler does nothing while it is false.
	 */
	private boolean hasMoreData;
	private View footView;
	private Dialog groupDialog;
	private View dialogView;
	/**
	 * Filled with six default names on the first showFansGroupDialog; the add-group dialog appends
	 * to it.
	 */
	private List<String> groupNames;
	private ListView fans_dialog_lv_group;
	private FansGroupAdpter fansGroupAdpter;
	private Button fans_group_dialog_btn_cancle;
	private Button fans_group_dialog_btn_confrim;
	private Dialog addGroupDialog;
	private View addGroupDialogView;
	private Button add_group_btn_confirm;
	private Button add_group_btn_cancle;
	private EditText add_group_et;
	private PullToRefreshLayout mRefreshLayout;	
	/**
	 * One-shot callback for the next successful op 82 reply; it is cleared after it runs.
	 */
	private OnAttentionFinnishListener listener;
	/**
	 * Follow type sent with every follow request.
	 */
	private int TYPE_NORMAL_ATTENTION = 1;


	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_myself_fans, null);
		fans_lv = (PullListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);    
		//开启加载更多功能
		fans_lv.setPullDownEnable(false);
		fans_lv.setPullUpEnable(true);
		//设置界面标题
		tv_pager_name.setText(getResources().getString(R.string.myself_follow_me));
		return view;
	}

	@Override
	public void initData() {
		adapter = new Adapter();
		fans_lv.setAdapter(adapter);
		// Pull-up stays off until the first page shows whether more data exists.
		fans_lv.setPullUpEnable(false);
		//从网络拿数据
		getDataFromNet(0);
	}
	/**
	 * 发送网络请求，获取粉丝数据
	 * @param lastItem 最后一个fansId
	 */
	private void getDataFromNet(int lastItem) {
		ContentValues postContentValues = new ContentValues();
		String desc = "desc";	//排序规则
		String gt="gt";
		// Must match the size check in the callback, where a page with fewer than 5 items ends
		// paging.
		int pageCount = 5;  	//加载的数量
		// The callback recognises the list reply by this same op value, 85.
		int type=85;
		String params = JsonHelper.getCommonListInfoRequestInfo(type,desc, gt, pageCount, lastItem);
		postContentValues.put("data", params);
		HttpRequest("http://api.example:10001/user.list_fans", HttpMethod.POST, postContentValues, null);
	}

	private void LoadMoreData() {
		// hasMoreData only turns true after a full page was added, so the list is non-empty
		// whenever this runs.
		lastFans = fansList.get(fansList.size()-1);
		//从网络拿数据
		getDataFromNet(lastFans.dataId);
		// Cleared so that an empty later reply produces a toast instead of the placeholder.
		isFirstLoad = false;
	}
	/**
	 * xUtils3 数据请求
	 * @param sUrl 请求的url
	 * @param post 请求类型，post，或者get
	 * @param postContentValues 请求参数,无参数时可设为null
	 * @param getContentValues	请求参数,无参数时可设为null
	 */
	private void HttpRequest(String sUrl, HttpMethod post,  ContentValues postContentValues, ContentValues getContentValues)
	{
		Xutils3.HttpNetRequest(sUrl, post, postContentValues, getContentValues,
				new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int Code, String msg) {
						// Dismisses the shared loading dialog for list and follow replies alike;
						// only the follow click shows it.
						DialogUtils.dismissDialog();
						if (Code == 0) {
							JSONObject json;
							try {
								json = new JSONObject(msg);
								switch (json.getInt("op")) {
								case 85:	//获取粉丝列表
									if (json.getInt("code") == 0) {
										String data = json.getString("data");
										// The server may send an empty string or the literal text
										// "null" when there are no more rows.
										if(TextUtils.isEmpty(data) || data.equals("null")){	//没有更多数据啦
											if(!isFirstLoad){	//不是第一次加载
												Toast.makeText(FansActivty.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
											}else{
												fans_lv.setOnLoadDataFail("数据加载失败");
											}
											hasMoreData = false;
											fans_lv.setPullUpEnable(false);
											return;
										}
										// Rows are parsed with fastjson, while the envelope uses
										// org.json.
										JSONArray dataJa = JSONArray.parseArray(json.getString("data"));
										for (int i = 0; i < dataJa.size(); i++) {
											com.alibaba.fastjson.JSONObject myJson = dataJa
													.getJSONObject(i);
											// dataId is the paging cursor; friendUserId is the
											// user opened on item click and the one followed back.
											int dataId = myJson.getIntValue("dataId");
											int uid = myJson.getIntValue("friendUserId");
											String faceUri = myJson.getString("faceUri");
											String name = myJson.getString("name"); 
											int type = myJson.getIntValue("type");
											int sex = myJson.getIntValue("sex");
											String sign = myJson.getString("sign");
											long birthday = myJson.getLongValue("birthday");
											Fans fans = new Fans(dataId, uid, faceUri, name, type, sex, sign);
											fans.birthday = birthday;
											fansList.add(fans);
										}
										//第一次加载完数据时，则将加载更多布局删除
										if(isFirstLoad){
											isFirstLoad = false;
											// The load-more footer is removed once the first page
											// has filled the list.
											fans_lv.removeFooterView(fans_lv.loadMoreView);
										}
										adapter.notifyDataSetChanged();
										//这里到一定数据则无更多数据
										if(dataJa.size()<5){
											hasMoreData = false;
											fans_lv.setPullUpEnable(false);
										}else{
											hasMoreData = true;
											fans_lv.setPullUpEnable(true);
										}
									}
									// This check also runs after a code 0 reply; code 0 falls into
									// the else branch, which acts only while isFirstLoad, already
									// cleared above.
									if (json.getInt("code") == -1300) {//没有更多数据
										if(isFirstLoad){
											fans_lv.setOnLoadDataFail("还没有粉丝呢,赶快去加粉吧");
										}
									} else {//数据加载失败
										if(isFirstLoad){
											fans_lv.setPullUpEnable(false);
											fans_lv.setOnLoadDataFail("数据加载失败");
										}
									}
									break;
								// Reply to sendData2Attention; on success the pending listener
								// runs once.
								case 82:	//关注
									if(json.getInt("code")==0){
										if(listener!=null){
											listener.onAttentionFinnish();
											// Nulled so a later follow reply cannot repeat the
											// previous row's update.
											listener = null ;
										}
									}
									break;
								default:
									break;
								}

							} catch (JSONException e) {
								// Only the first page turns a parse error into the placeholder;
								// later pages fail without a message.
								if(isFirstLoad){	//加载第一页数据，就显示加载失败
									fans_lv.setPullUpEnable(false);
									fans_lv.setOnLoadDataFail("数据加载失败");
								}
								e.printStackTrace();
							}
						} else {
							// A transport failure always shows the toast, but the placeholder only
							// on the first page.
							if(isFirstLoad){	//加载第一页数据，就显示加载失败
								fans_lv.setPullUpEnable(false);
								fans_lv.setOnLoadDataFail("数据加载失败");
							}
							Toast.makeText(FansActivty.this,
									FansActivty.this.getResources().getString(
											R.string.net_work_exception),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	@Override
	public void initListener() {
		mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// When hasMoreData is false the pull-up gesture does nothing.
				if(hasMoreData){
					LoadMoreData();
					// refreshFinish is called as soon as the request is sent, not when its reply
					// arrives.
					mRefreshLayout.refreshFinish(true);
				}
			}
		});

		fans_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(FansActivty.this,PersonalHomePagerActivity.class);
				Fans fans = (Fans) adapter.getItem(position);
				// The uid is passed as a boxed Integer extra.
				intent.putExtra("uid", Integer.valueOf(fans.uid));
				intent.putExtra("name",fans.name);
				startActivity(intent);

			}
		});
	}
	/**
	 * Replaces any pending listener, so only the most recent follow click gets its row updated.
	 */
	public void setOnAttentionFinnishListener(OnAttentionFinnishListener listener){
		this.listener = listener;
	}
	public interface OnAttentionFinnishListener{
		public void onAttentionFinnish();
	}
	/**
	 *
	 * @param myFansId 要关注的用户Id
	 */
	private void sendData2Attention(int myFansId){

		ContentValues postContentValues = new ContentValues();
		String params = JsonHelper.getFollowRequestInfo(TYPE_NORMAL_ATTENTION,myFansId);
		postContentValues.put("data", params);
		HttpRequest("http://api.example:10001/user.follow", HttpMethod.POST, postContentValues, null);

	}
	/**
	 * Caches the row's views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		public ViewHolder(View view) {
			fans_iv_icon = (ImageView) view.findViewById(R.id.fans_iv_icon);
			fans_iv_sex = (ImageView) view.findViewById(R.id.fans_iv_sex);
			iv_attention_search_item_operation = (ImageView) view.findViewById(R.id.iv_attention_search_item_operation);
			fans_tv_name = (TextView) view.findViewById(R.id.fans_tv_name);
			fans_tv_sign = (TextView) view.findViewById(R.id.fans_tv_sign);
			ll_man = (LinearLayout)view.findViewById(R.id.ll_man);
			tv_age_man = (TextView)view.findViewById(R.id.tv_age_man);
			ll_woman = (LinearLayout)view.findViewById(R.id.ll_woman);
			tv_age_woman = (TextView)view.findViewById(R.id.tv_age_woman);
		}
		private ImageView fans_iv_icon;
		private ImageView fans_iv_sex;
		private TextView fans_tv_name;
		private TextView fans_tv_sign;
		private LinearLayout ll_man;
		private TextView tv_age_man;
		private LinearLayout ll_woman;
		private TextView tv_age_woman;
		private ImageView iv_attention_search_item_operation;
	}

	class Adapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list.
			return (fansList == null || fansList.size() <= 0) ? 0 : fansList.size();
		}

		@Override
		public Object getItem(int position) {
			return fansList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder field is shared by all rows, so it is reset on each call.
			holder = null;
			if (convertView == null) {

				convertView = View.inflate(FansActivty.this,
						R.layout.fragment_myself_fans_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Fans fans = fansList.get(position);
			//加载头像
			if(TextUtils.isEmpty(fans.faceUri)){
				holder.fans_iv_icon.setImageResource(R.drawable.head);
			}else{
				NetImageLoader.LoadImagePic(fans.faceUri, holder.fans_iv_icon);
			}			
			// Only sex 1 shows the male badge; any other value, including 0, shows the female
			// badge.
			if(TextUtils.equals(fans.sex+"", "1")){
				holder.ll_woman.setVisibility(View.GONE);
				holder.ll_man.setVisibility(View.VISIBLE);
				//获取年龄
				if(fans.birthday==0){
					// A birthday of 0 means none was given, and 99 is shown as the age.
					holder.tv_age_man.setText("99");
				}else{
					setAge(holder.tv_age_man, fans.birthday);
				}								
			}else{
				holder.ll_woman.setVisibility(View.VISIBLE);
				holder.ll_man.setVisibility(View.GONE);
				if(fans.birthday==0){
					holder.tv_age_woman.setText("99");
				}else{
					setAge(holder.tv_age_woman, fans.birthday);
				}				
			}
			
			holder.fans_tv_name.setText(fans.name);
			holder.fans_tv_sign.setText(fans.sign);

			// Type 4 shows the followed icon and type 1 the follow button; other types set no
			// image here.
			if(fans.type==4)//前面显示关注
				holder.iv_attention_search_item_operation.setImageResource(R.drawable.fans_attention);
			// Rows are recycled, so the click is cleared first; otherwise a reused row for a type
			// 4 fan would keep the previous fan's follow action.
			holder.iv_attention_search_item_operation.setOnClickListener(null);
			if(fans.type ==1){
				holder.iv_attention_search_item_operation.setImageResource(R.drawable.fans_to_attention);
				holder.iv_attention_search_item_operation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RelativeLayout parent = (RelativeLayout) v.getParent();
						final ViewHolder holder = (FansActivty.ViewHolder) parent.getTag();
						// The shared HttpRequest callback dismisses this dialog when the reply
						// comes back.
						DialogUtils.showDataLoadDialog(FansActivty.this,"关注中");
						sendData2Attention(fans.uid);
						// On success the fan becomes type 4 and the list is redrawn, which swaps
						// in the followed icon and drops the click.
						setOnAttentionFinnishListener(new OnAttentionFinnishListener() {
							@Override
							public void onAttentionFinnish() {
								fans.type = 4;
								adapter.notifyDataSetChanged();
							}
						});
					}
				});
			}			

			return convertView;
		}

	}
	/**
	 * 分组Dialog对应的ListView的Adapter
	 *
	 */
	class FansGroupAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			// groupNames must be filled before this adapter is used; showFansGroupDialog does that
			// first.
			return groupNames.size();
		}

		@Override
		public Object getItem(int position) {
			return groupNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(FansActivty.this,
					R.layout.fragment_myself_fans_dialog_lv_item, null);
			TextView tv_group_name = (TextView) view
					.findViewById(R.id.lv_group_name);
			tv_group_name.setText(groupNames.get(position));
			return view;
		}
	}
	/**
	 * 显示分组名称的Dialog
	 */
	public void showFansGroupDialog(){
		// Defaults are added only on the first show, so names added later persist for the
		// activity's lifetime.
		if(groupNames == null){
			groupNames = new ArrayList<String>();
			groupNames.add("同学");
			groupNames.add("同事");
			groupNames.add("家人");
			groupNames.add("陌生");
			groupNames.add("你猜");
			groupNames.add("哈哈");
		}
		fansGroupAdpter = new FansGroupAdpter();
		fans_dialog_lv_group.setAdapter(fansGroupAdpter);
		// initDialog must have run first, or the list view and dialog here are null.
		groupDialog.show();//显示Dialog
	}

	/**
	 * 初始化Dialog
	 */
	public void initDialog() {

		// Each dialog is built at most once and reused on later calls.
		if (groupDialog == null) {
			groupDialog = new Dialog(FansActivty.this);
			groupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView = View.inflate(FansActivty.this,R.layout.fragment_myself_fans_dialog, null);
			fans_dialog_lv_group = (ListView) dialogView.findViewById(R.id.fans_dialog_lv_group);
			fans_group_dialog_btn_cancle = (Button) dialogView.findViewById(R.id.fans_group_dialog_btn_cancle);
			fans_group_dialog_btn_confrim = (Button) dialogView.findViewById(R.id.fans_group_dialog_btn_confrim);
			fans_group_dialog_btn_cancle.setOnClickListener(this);
			fans_group_dialog_btn_confrim.setOnClickListener(this);
			fans_dialog_lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
					// The footer sits at index groupNames.size(), so only a click on it opens the
					// add-group dialog; group rows do nothing.
					if (position == groupNames.size()) {	//点击了“添加分组+号”
						addGroupDialog.show();	//显示添加分组的对话框
						return;
					}

				}

			});

			DisplayMetrics dm = CommonUtils.getDisplayMetrics(FansActivty.this);
			// 80% of screen width by 40% of height; a 1080x1920 screen gives 864x768.
			int width = (int) (dm.widthPixels*0.8);
			int height = (int) (dm.heightPixels*0.4);
			groupDialog.setContentView(dialogView, new ViewGroup.LayoutParams(width, height));
			// Transparent window background so only the inflated layout is drawn.
			groupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			groupDialog.setCanceledOnTouchOutside(false);
			groupDialog.setCancelable(false);
			footView = View.inflate(FansActivty.this, R.layout.fragment_myself_fans_dialog_lv_footview, null);
			fans_dialog_lv_group.addFooterView(footView);
		}
		if(addGroupDialog == null){
			addGroupDialog = new Dialog(FansActivty.this);					//新建Dialog
			addGroupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			addGroupDialogView = View.inflate(FansActivty.this, R.layout.fragment_myself_fans_add_group_dialog, null);
			add_group_et = (EditText) addGroupDialogView.findViewById(R.id.add_group_et);
			add_group_btn_confirm = (Button) addGroupDialogView
					.findViewById(R.id.add_group_btn_confirm);
			add_group_btn_cancle = (Button) addGroupDialogView.findViewById(R.id.add_group_btn_cancle);
			add_group_btn_confirm.setOnClickListener(this);
			add_group_btn_cancle.setOnClickListener(this);

			DisplayMetrics dm = CommonUtils.getDisplayMetrics(FansActivty.this);
			int width = (int) (dm.widthPixels*0.8);
			// Height is taken from screen width; 1080 pixels wide gives a 864x540 dialog.
			int height = (int) (dm.widthPixels*0.5);
			addGroupDialog.setContentView(addGroupDialogView, new ViewGroup.LayoutParams(width, height));
			addGroupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			addGroupDialog.setCanceledOnTouchOutside(false);
			addGroupDialog.setCancelable(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The group dialog's confirm button has no action.
			case R.id.fans_group_dialog_btn_confrim:
				break;
			case R.id.fans_group_dialog_btn_cancle:
				groupDialog.dismiss();	//隐藏Dialog
				break;
			case R.id.add_group_btn_confirm:
				String newGroupName = add_group_et.getText().toString().trim();
				if(TextUtils.isEmpty(newGroupName)){
					Toast.makeText(FansActivty.this, "分组名不能为空", Toast.LENGTH_SHORT).show();
				}else if(groupNames.contains(newGroupName)){
					Toast.makeText(FansActivty.this, "该分组应经存在", Toast.LENGTH_SHORT).show();
				}else{
					add_group_et.setText("");	//清空Editext中的信息，留待下次使用
					groupNames.add(newGroupName);	//在后台数据中添加该分组
					addGroupDialog.dismiss();	//使添加分组的对话框隐藏
					// The add-group dialog opens only from the group dialog, which
					// showFansGroupDialog set up with this adapter.
					fansGroupAdpter.notifyDataSetChanged();	//刷新ListView
				}
				break;
			case R.id.add_group_btn_cancle:
				addGroupDialog.dismiss();
				break;
			default:
				break;
		}
	}
	/**
	 * 显示年龄
	 * @param tv
	 * @param birthday
	 */
	private void setAge(TextView tv,long birthday){
		// The birthday is in seconds and Date needs milliseconds, so 1000 s becomes 1,000,000 ms.
		Date dateTime = new Date(birthday * 1000L);
		try {
			int age = DataUtil.getAge(dateTime);
			tv.setText(age+"");

		} catch (Exception e) {
			// Any failure in DataUtil.getAge leaves the age blank.
			tv.setText("");
			e.printStackTrace();
		}
	}
}
