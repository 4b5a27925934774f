/*
 * Runs a one-to-one chat screen. It takes the peer, and optionally a shared item, from the
 * launching intent. It loads stored history from the local SQLite "message" table one page at a
 * time, sends new text over XMPP through PushService, and shows incoming messages that arrive
 * through EventBus. onCreate must build the views (initView, which also builds the emoji pager)
 * before initData fills them and initListener wires input, because initData sets touserId,
 * toUserName and faceUri, which the query, send, save and adapter code all read. The items list is
 * the only store MyAdapter renders: history pages are appended or prepended to it, and sent and
 * received messages are appended.
 */
package com.calnevan.share.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.commondb.ContentValuesUtils;
import com.calnevan.share.commondb.MyOpenHleper;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.domain.CircleDetail;
import com.calnevan.share.domain.GoodsDetailInfo;
import com.calnevan.share.domain.PersonPagerInfo;
import com.calnevan.share.domain.XmppMsgInfo;
import com.calnevan.share.event.MainEvent;
import com.calnevan.share.faceUtils.ChatEmoji;
import com.calnevan.share.faceUtils.FaceAdapter;
import com.calnevan.share.faceUtils.FaceConversionUtil;
import com.calnevan.share.faceUtils.ViewPagerAdapter;
import com.calnevan.share.model.MessageModel;
import com.calnevan.share.model.NotifacationModel;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.service.PushService;
import com.calnevan.share.ui.infomations.ShareConfirmActivity;
import com.calnevan.share.ui.myself.EvaluateActivity;
import com.calnevan.share.widget.CircleImageView;
import com.calnevan.share.widget.RefreshListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;
import com.calnevan.share.xmpp.XmppMsgItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * The activity is its own click listener (back icon, status button, panel toggles, send button)
 * and its own item-click listener for every emoji grid page.
 */
public class ChatActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * View types returned by MyAdapter.getItemViewType: SEND for rows written by the logged-in
	 * user, RECIEVE for rows from the peer. They must stay 0 and 1 because getViewTypeCount
	 * reports exactly two types.
	 */
	public static int SEND = 0;
	public static int RECIEVE = 1;

	public static int FROM_NOMAL_CHAT = 0;
	public static int FROM_GOODS_CHAT = 1;
	public static String CHAT_TYPE = "type";
	
	/**
	 * INFO is the extra key holding the Serializable peer or item object. The FROM_* strings are
	 * the values of the FROM extra, and each one selects a branch in initData and in the send case
	 * of onClick.
	 */
	public static String INFO = "Info";
	public static String FROM_HOME_DETAIL = "from_home_detail";
	public static String FROM_CICLE_DETAIL = "from_cicle_detail";
	public static String FROM_ADDRESS_BOOK = "from_address_book";
	public static String FROM_PERSONAL_HOME = "from_personal_home";
	public static String FROM_MSG = "from_msg";

	public static String FROM = "from";
	
	/** 聊天的名字 */
	private TextView chat_name;
	/** 返回键 */
	private ImageView chat_iv_back;
	/** 聊天记录列表 */
	private com.calnevan.share.widget.RefreshListView chat_lv;
	private PullToRefreshLayout pullToRefreshLayout;
	private RelativeLayout goods_info_container;
	private EditText et_content;
	private ImageView iv_choose;
	private ImageView iv_more_action;
	/** 发送消息按钮 */
	private TextView tv_send;
	/** 聊天更多功能 */
	private LinearLayout more;
	private LinearLayout ll_btn_container;
	
	private TextView tv_goods_descibe;
	private ImageView iv_goods_icon;
	private Button btn_recieve;
	private TextView tv_shareing;
	private LinearLayout bar_bottom;
	private MyAdapter messageAdapter;
	private String faceUri;
	private String useheadUrl;
	private ViewPager vp_face;
	private LinearLayout iv_image;
	private LinearLayout layout_point;
	private View mianView;
	private RelativeLayout ll_facechoose;
	/**
	 * et_height and max_height are measured once, after the first layout of the input box;
	 * max_height is 3.5 times the starting height.
	 */
	private int et_height;
	private InputMethodManager manager;
	private CharSequence temp;
	private int max_height;
	private int middle_height;
	/**
	 * The peer's identity, set by initData. touserId feeds the SQL filters, the XMPP address,
	 * saved rows and the sender check for incoming events.
	 */
	private String toUserName;
	private int touserId; 
	private boolean isNormalChat;
	private SQLiteDatabase db;
	private String curr_from;
	private int curr_type;
	private PersonPagerInfo pagerInfo;
	private CircleDetail cicleInfo;
	private String userName;
	private XmppMsgInfo xmppMsgInfo;
	private GoodsDetailInfo goodsDetailInfo;
	private CursorAdapter adapter;
	private Cursor cursor;
	protected MyOpenHleper hleper;
	/**
	 * Drive backward paging. currentPage starts at the last page of history, and each pull-down
	 * lowers it by one while hasMoreData is true.
	 */
	private boolean hasMoreData;
	private int currentPage;
	/**
	 * Scratch list for one older page. getAllItems fills it while isrfresh is set and then inserts
	 * it at the front of items, so that page keeps its ascending time order above the rows already
	 * shown.
	 */
	private List<MessageModel> refreshData = new ArrayList<MessageModel>();
	private GoodsDetailInfo goodsInfo;
	private String goods_icon;
	private int shareId;
	/**
	 * Holds TO_RECIEVE or TO_SHARE as chosen by showGoodsStatus. While it is still 0, the status
	 * button takes the share-confirm path in onClick.
	 */
	private int GOODS_STATUS ;
	private int TO_RECIEVE=1;
	private int TO_SHARE=2;
	private int REQUEST_CODE=0;
	private int goodToUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//点加号的时候不上推EditText
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// manager is the input method service used by hideKeyboard to close the soft keyboard.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		initData();
		initListener();
		
		// Registered only after initData has set touserId, which onEventMainThread compares
		// senders against; onDestroy unregisters to match.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * initFaceView runs right after setContentView because its Init_View looks up the emoji
	 * widgets with the activity's findViewById, which needs the content view set.
	 */
	public  View initView() {
		mianView = View.inflate(this, R.layout.activity_chat, null);
		setContentView(mianView);
		initFaceView();
		chat_iv_back = (ImageView) mianView.findViewById(R.id.chat_iv_back);
		this.chat_lv = (RefreshListView) mianView.findViewById(R.id.chat_lv);
		this.pullToRefreshLayout=(PullToRefreshLayout) mianView.findViewById(R.id.pullToRefreshLayout);
		this.pullToRefreshLayout.setIsNeedArrow(false);
		goods_info_container = (RelativeLayout) mianView.findViewById(R.id.goods_info_container);
		this.et_content = (EditText) mianView.findViewById(R.id.et_content);
		this.iv_choose = (ImageView) mianView.findViewById(R.id.iv_choose);
		this.iv_more_action = (ImageView) mianView.findViewById(R.id.iv_more_action);
		this.tv_send = (TextView) mianView.findViewById(R.id.tv_send);
		chat_name = (TextView) mianView.findViewById(R.id.chat_name);
		more = (LinearLayout) mianView.findViewById(R.id.more);
		ll_btn_container = (LinearLayout) mianView.findViewById(R.id.ll_btn_container);
		
		tv_goods_descibe = (TextView) mianView.findViewById(R.id.tv_goods_descibe);
		iv_goods_icon = (ImageView) mianView.findViewById(R.id.iv_goods_icon);
		btn_recieve = (Button) mianView.findViewById(R.id.btn_recieve);
		tv_shareing = (TextView) mianView.findViewById(R.id.tv_shareing);
		bar_bottom = (LinearLayout) mianView.findViewById(R.id.bar_bottom);
		return mianView;
	}
	
	

	/**
	 * The FROM extra must be present, since getExtras() and equals are called on it without
	 * checks. The branches are separate ifs, so a value matching none leaves touserId 0 and
	 * toUserName null. The sender name prefers the in-memory sName and falls back to getUserName.
	 */
	public  void initData() {
		useheadUrl = CustomApplication.getInstance().getUseheadUrl();
		curr_from = getIntent().getExtras().getString(FROM);
		
		
		if(!TextUtils.isEmpty(CustomApplication.getInstance().sName)){
			userName=CustomApplication.getInstance().sName;
		}else{
			userName=CustomApplication.getInstance().getUserName();
		}
		
		System.out.println("curr_from:"+curr_from);
		if(curr_from.equals(FROM_HOME_DETAIL)){
			// This branch needs at least one entry in goodsInfo.photos. userId and status are
			// strings parsed with Integer.valueOf, which throws NumberFormatException on
			// non-numeric text.
			goodsInfo = (GoodsDetailInfo) getIntent().getExtras().getSerializable(INFO);
			faceUri = goodsInfo.faceUri;
			touserId = Integer.valueOf(goodsInfo.userId);
			shareId = goodsInfo.dataId;
			toUserName = goodsInfo.name;
			isNormalChat=false;
			goods_icon = goodsInfo.photos.get(0);
			tv_goods_descibe.setText(goodsInfo.content);
			NetImageLoader.LoadImagePic(goods_icon, iv_goods_icon);
			showGoodsStatus(goodsInfo.toUserId,Integer.valueOf(goodsInfo.status),Integer.valueOf(goodsInfo.userId));
		}
		if(curr_from.equals(FROM_CICLE_DETAIL)){
			goods_info_container.setVisibility(View.GONE);
			cicleInfo = (CircleDetail) getIntent().getExtras()
					.getSerializable(INFO);
			faceUri = cicleInfo.faceUri;
			touserId = cicleInfo.userId;
			toUserName = cicleInfo.name;
			isNormalChat=true;
		}
		if(curr_from.equals(FROM_PERSONAL_HOME)||curr_from.equals(FROM_ADDRESS_BOOK)){
			goods_info_container.setVisibility(View.GONE);
			pagerInfo = (PersonPagerInfo) getIntent().getExtras().getSerializable(INFO);
			faceUri = pagerInfo.faceUri;
			touserId = pagerInfo.getUserId();
			toUserName = pagerInfo.name;
			isNormalChat=true;
		}
		// Entry from the message list. Type 4 is a plain chat with the item bar hidden. Any other
		// type is an item chat: the bar shows the picture and text carried in the message, and the
		// current status is requested from the server.
		if(curr_from.equals(FROM_MSG)){
			xmppMsgInfo = (XmppMsgInfo) getIntent().getExtras().getSerializable(INFO);
			int type = xmppMsgInfo.type;
			System.out.println("type:"+type);
			if(type==4){
				goods_info_container.setVisibility(View.GONE);
				isNormalChat=true;
			}else{
				getUserDataFromNet(xmppMsgInfo.goods.shareId);
				isNormalChat=false;
				shareId = xmppMsgInfo.goods.shareId;
				goods_icon = xmppMsgInfo.goods.url;
				tv_goods_descibe.setText(xmppMsgInfo.goods.content);
				NetImageLoader.LoadImagePic(goods_icon, iv_goods_icon);
			}
			faceUri = xmppMsgInfo.user.url;
			toUserName = xmppMsgInfo.user.name;
			touserId = xmppMsgInfo.user.userId;
		}
		chat_name.setText(toUserName);
		// Runs last because its SQL filters on the touserId assigned above.
		queryMessageInfo();
		System.out.println("faceUri:"+faceUri);
		System.out.println("touserId:"+touserId);
	}
	
	/**
	 * Sends a request body built by JsonHelper with op 151. The callback in HttpRequest only acts
	 * on responses whose op is 151, so the two numbers must agree.
	 */
	private void getUserDataFromNet(int shareId) {
		String fedBakUrl = "http://chat-api.example:10001/share.content";
		ContentValues postContentValues = new ContentValues();
		postContentValues.put("data", JsonHelper.getShareAndCircleContentRequestInfo(shareId, true, 151));
		HttpRequest(fedBakUrl,HttpMethod.POST,postContentValues,null);
		
	}

	private void HttpRequest(String sUrl, HttpMethod post,
			ContentValues postContentValues, ContentValues getContentValues) {
		Xutils3.HttpNetRequest(sUrl, post,
				postContentValues, getContentValues,
				new IOxUtilsResult() {
					@Override
					public void HttpCallBack(int Code, String msg) {
						// A Code of 0 counts as success. Any other code shows the network-error
						// string with msg appended. On success the body's own "code" field is
						// checked again, and a nonzero value shows the server's message in a
						// toast.
						if (Code == 0) {
							Log.e("onSuccess", "str:" + msg);
							try {
								JSONObject json = new JSONObject(msg);
								switch (json.getInt("op")) {
								case 151:
									if(json.getInt("code")==0){
									com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json.getString("data"));
									parsejson(jsonObject);
									// parsejson replaces goodsDetailInfo; the send path in onClick
									// prefers that status over the one carried in the original
									// message.
									showGoodsStatus(goodsDetailInfo.toUserId,Integer.valueOf(goodsDetailInfo.status),Integer.valueOf(goodsDetailInfo.userId));
									}else{
										Toast.makeText(ChatActivity.this, "获取数据失败!"+json.getString("message"), Toast.LENGTH_LONG).show();
									}
									break;
								default:
									break;
								}
							} catch (JSONException e1) {
								System.out.println("出错了："+e1.getMessage());
								e1.printStackTrace();
							} 
						}else{
							Toast.makeText(ChatActivity.this, getResources().getString(R.string.net_work_exception)+msg, Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * 根据物品状态和当前用户的身份显示分享按钮或状态文字
	 */
	private void showGoodsStatus(int toUserId , int status, int userId) {
		// Three roles are checked in order: owner (userId equals the logged-in sUid), recipient
		// (toUserId equals sUid), and anyone else. The owner sees the button only for statuses
		// other than 10 and 40, with TO_SHARE. The recipient sees it only at status 10, with
		// TO_RECIEVE, and for other statuses both views are left unchanged. Others never see the
		// button. Example: with sUid 5, userId 5 and status 20, the button is shown and
		// GOODS_STATUS becomes TO_SHARE.
		if(userId == CustomApplication.getInstance().sUid){
			if(status==10){
				tv_shareing.setVisibility(View.VISIBLE);
				btn_recieve.setVisibility(View.GONE);
				tv_shareing.setText("分享中");
			}else if(status==40){
				tv_shareing.setVisibility(View.VISIBLE);
				btn_recieve.setVisibility(View.GONE);
				tv_shareing.setText("分享完成");
			}else{
				tv_shareing.setVisibility(View.GONE);
				btn_recieve.setVisibility(View.VISIBLE);
				btn_recieve.setText("确认分享");
				GOODS_STATUS=TO_SHARE;
			}
		}else if(toUserId == CustomApplication.getInstance().sUid){
			if(status==10){
				tv_shareing.setVisibility(View.GONE);
				btn_recieve.setVisibility(View.VISIBLE);
				btn_recieve.setText("确认收取并评价");
				GOODS_STATUS=TO_RECIEVE;
			}
			if(status==40){
				tv_shareing.setVisibility(View.VISIBLE);
				btn_recieve.setVisibility(View.GONE);
				tv_shareing.setText("已接收");
			}
		}else{
			if(status==10){
				tv_shareing.setVisibility(View.VISIBLE);
				btn_recieve.setVisibility(View.GONE);
				tv_shareing.setText("分享中");
			}else if(status==40){
				tv_shareing.setVisibility(View.VISIBLE);
				btn_recieve.setVisibility(View.GONE);
				tv_shareing.setText("已分享完毕");
			}else{
				tv_shareing.setVisibility(View.VISIBLE);
				btn_recieve.setVisibility(View.GONE);
				tv_shareing.setText("未分享");
			}
			
		}
	}
	/**
	 * Builds a new GoodsDetailInfo with only toUserId, status and userId; fastjson's getIntValue
	 * gives 0 when toUserId is absent. Every read happens before the assignment, so if one throws,
	 * the exception is printed and goodsDetailInfo keeps its previous value.
	 */
	public void parsejson(com.alibaba.fastjson.JSONObject jsonObject) {
		String status;
		int toUserId ;
		String userId;
		try {
			status = jsonObject.getString("status");
			toUserId = jsonObject.getIntValue("toUserId");
			userId = jsonObject.getString("userId");
			goodsDetailInfo=new GoodsDetailInfo();
			goodsDetailInfo.toUserId=toUserId;
			goodsDetailInfo.status=status;
			goodsDetailInfo.userId=userId;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initListener() {
		chat_iv_back.setOnClickListener(this);
		// The listener removes itself on its first call so the height is taken once. For example,
		// an input 40 px tall gives max_height 40*35/10 = 140.
		et_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				et_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				et_height = et_content.getHeight();
				max_height = et_height * 35/10 ;
			}
		});
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send button is enabled from the untrimmed text, so input made only of spaces
				// still enables it; temp keeps the trimmed copy.
				temp = s.toString().trim();
				//当有内容时改变状态
				if(TextUtils.isEmpty(et_content.getText().toString())){
					tv_send.setBackgroundResource(R.drawable.shape_rectangle_lightgray);
					tv_send.setEnabled(false);
				}else{
					tv_send.setBackgroundResource(R.drawable.shape_rectangle_green);
					tv_send.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}


		});

		// Tapping the input closes the whole bottom panel, emoji grid and action buttons alike.
		et_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				more.setVisibility(View.GONE);
				ll_facechoose.setVisibility(View.GONE);
				ll_btn_container.setVisibility(View.GONE);
			}
		});
		tv_send.setOnClickListener(this);
		iv_choose.setOnClickListener(this);
		iv_more_action.setOnClickListener(this);
		btn_recieve.setOnClickListener(this);
		// Both refresh widgets take the same step back: clear refreshData, lower currentPage, load
		// that page synchronously through getAllItems, then end the refresh and redraw. Nothing
		// happens once hasMoreData is false. Example: 25 stored messages open on page 3; two pulls
		// load page 2 and then page 1, after which hasMoreData is false.
		chat_lv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (hasMoreData) {
					isrfresh = true;
					refreshData.clear();
					currentPage = currentPage - 1;
					getAllItems(currentPage, 10);
					pullToRefreshLayout.refreshFinish(true);
					chat_lv.onRefreshComplete(); 
					messageAdapter.notifyDataSetChanged();
				}
			}
		});
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				if (hasMoreData) {
					isrfresh = true;
					refreshData.clear();
					currentPage = currentPage - 1;
					getAllItems(currentPage, 10);
					pullToRefreshLayout.refreshFinish(true);
					messageAdapter.notifyDataSetChanged();
				}


			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			
			}


		});

		// Touching the list hides the keyboard and the emoji panel. Returning false leaves the
		// touch to the list, so scrolling and pull-down still work.
		this.chat_lv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				if (ll_facechoose.getVisibility() == View.VISIBLE) {
					ll_facechoose.setVisibility(View.GONE);
				}
				return false;
			}

		});
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_iv_back:
			updateChatSessionInfoStatus();
			finish();
			break;
		case R.id.btn_recieve:
			//备注：此事件未添加快速点击判断 如果连续点击需手动完善
			//跳转到评价界面或确认分享界面
			Intent intent;
			// Both targets receive the peer id and shareId, and the share-confirm screen also gets
			// both icon URLs. The result comes back to onActivityResult, which reads its "from"
			// extra to tell the two apart.
			if (GOODS_STATUS==TO_RECIEVE) {
				intent=new Intent(ChatActivity.this,EvaluateActivity.class);
				intent.putExtra("userId", touserId);
				intent.putExtra("shareId", shareId);
			}else {
				intent=new Intent(ChatActivity.this,ShareConfirmActivity.class);
				intent.putExtra("userId", touserId);
				intent.putExtra("shareId", shareId);
				intent.putExtra("url_goods_icon", goods_icon);
				intent.putExtra("url_people_icon", faceUri);
			}
			startActivityForResult(intent, REQUEST_CODE);
			break;
		// more is the shared container for the emoji panel (ll_facechoose) and the action buttons
		// (ll_btn_container). When more is closed, this opens it on the emoji panel; when it is
		// open on the buttons, it swaps to emoji; when it is open on emoji, it closes more.
		// iv_more_action below mirrors this with the two roles swapped.
		case R.id.iv_choose:
			if (more.getVisibility() == View.VISIBLE) {
				if (ll_btn_container.getVisibility()==View.VISIBLE) {
					ll_btn_container.setVisibility(View.GONE);
					ll_facechoose.setVisibility(View.VISIBLE);
				}else {
					ll_facechoose.setVisibility(View.GONE);
					more.setVisibility(View.GONE);
				}
				
			} else {
				more.setVisibility(View.VISIBLE);
				ll_facechoose.setVisibility(View.VISIBLE);
				ll_btn_container.setVisibility(View.GONE);
				hideKeyboard();
			}
			break;
		case R.id.iv_more_action:
			if (more.getVisibility() == View.VISIBLE) {
				if (ll_facechoose.getVisibility()==View.VISIBLE) {
					ll_facechoose.setVisibility(View.GONE);
					ll_btn_container.setVisibility(View.VISIBLE);
				}else {
					ll_btn_container.setVisibility(View.GONE);
					more.setVisibility(View.GONE);
				}
				
			} else {
				more.setVisibility(View.VISIBLE);
				ll_facechoose.setVisibility(View.GONE);
				ll_btn_container.setVisibility(View.VISIBLE);
				hideKeyboard();
			}
			break;
		// Item chats send type 7 with a Goods part; plain chats send type 4 with null goods. From
		// the message list, the status comes from goodsDetailInfo once the op 151 reply has been
		// parsed, and otherwise from the status carried in the opening message.
		case R.id.tv_send:
			
			XmppMsgInfo newXmppMsgInfo;
			String content = et_content.getText().toString().trim();
			if(curr_from.equals(FROM_HOME_DETAIL)){
			XmppMsgInfo.User user = new XmppMsgInfo.User(useheadUrl,userName, CustomApplication.getInstance().sUid);
			XmppMsgInfo.Goods goods = new XmppMsgInfo.Goods(goodsInfo.photos.get(0),goodsInfo.content,Integer.valueOf(goodsInfo.dataId),Integer.valueOf(goodsInfo.status));
			newXmppMsgInfo = new XmppMsgInfo(7,content,user,goods);
			}else if(curr_from.equals(FROM_MSG)){
				if(xmppMsgInfo.type==4){
					XmppMsgInfo.User user = new XmppMsgInfo.User(useheadUrl,userName, CustomApplication.getInstance().sUid);
					XmppMsgInfo.Goods goods =null;
					newXmppMsgInfo = new XmppMsgInfo(4,content,user,goods);
				}else{
					XmppMsgInfo.User user = new XmppMsgInfo.User(useheadUrl,userName, CustomApplication.getInstance().sUid);
					int status;
					if(goodsDetailInfo==null){
						status = xmppMsgInfo.goods.status;
					}else{
						status	=Integer.valueOf(goodsDetailInfo.status);
					}
					XmppMsgInfo.Goods goods = new XmppMsgInfo.Goods(xmppMsgInfo.goods.url,xmppMsgInfo.goods.content,xmppMsgInfo.goods.shareId,status);
					newXmppMsgInfo = new XmppMsgInfo(7,content,user,goods);
				}
			}else{
				XmppMsgInfo.User user = new XmppMsgInfo.User(useheadUrl,userName, CustomApplication.getInstance().sUid);
				XmppMsgInfo.Goods goods =null;
				newXmppMsgInfo = new XmppMsgInfo(4,content,user,goods);
			}
			// The outgoing JSON is serialized while user still holds the sender's own head URL,
			// name and sUid. The address is touserId followed by a fixed suffix.
			String jsonObjectPost = JSON.toJSONString(newXmppMsgInfo);
			PushService.XmppSendPacket(jsonObjectPost,touserId + "@sdbl");
			// The same object is then rewritten with the peer's id, face and name before the copy
			// to save is serialized, so the stored notification and the posted event describe the
			// conversation partner. Moving these lines above the send would send the peer's own
			// identity to the peer.
			newXmppMsgInfo.user.userId=touserId;
			newXmppMsgInfo.user.url=faceUri;
			newXmppMsgInfo.user.name=toUserName;
			System.out.println("toUserName:"+toUserName);
			String jsonObjectSave = JSON.toJSONString(newXmppMsgInfo);
			// content is the trimmed text. Clearing the input afterwards fires onTextChanged,
			// which disables the send button again.
			saveMessage(content,jsonObjectSave, newXmppMsgInfo);
			this.et_content.setText("");
			hideKeyboard();
			break;
		default:
			break;
		}
	}

	/**
	 * Does three things in order. It inserts a sent row (isCome 1, sender sUid, type 0, current
	 * time) into the message store, updates this peer's type 3 notification with the peer-filled
	 * JSON, and posts MainEvent(0) marked isFromChat. Then it appends the row to items and scrolls
	 * to it. msgItemString is the plain text and msgItemStringList is the saved JSON.
	 */
	private void saveMessage(String msgItemString,String msgItemStringList, XmppMsgInfo xmppMsgInfo) {
		MessageModel message = new MessageModel();
		message.setIsCome(1);
		message.setFromUserUid(CustomApplication.getInstance().sUid);
		message.setMessage(msgItemString);
		message.setMessageType(0);
		message.setSendTime(System.currentTimeMillis());
		message.setToUserId(touserId);
		ContentValuesUtils.addMessage(CustomApplication.getInstance().sUid+"", message,this);
		
		NotifacationModel notifacationModel = new NotifacationModel();
		notifacationModel.setType(3);
		notifacationModel.setFromUserId(touserId);
		notifacationModel.setNotifacationStatus(1);
		notifacationModel.setUid(CustomApplication.getInstance().sUid);
		notifacationModel.setContent(msgItemString);
		notifacationModel.setFaceUri(faceUri);
		notifacationModel.setName(toUserName);
		notifacationModel.setTime(System.currentTimeMillis());
		notifacationModel.setXmppMsg(msgItemStringList);
		UpDateCommondb.upDateNotifacationMsg(notifacationModel,this);
		
		MainEvent ev = new MainEvent(0);
		XmppMsgItem msg = new XmppMsgItem();
		// memo carries the plain text for event subscribers, which read it as onEventMainThread
		// does.
		xmppMsgInfo.memo=msgItemString;
		msg.setItemBody(msgItemStringList);
		msg.setIsFromChat(true);
		System.out.println("chat:"+msgItemStringList);
		System.out.println("xmppMsgInfo.user.name:"+xmppMsgInfo.user.name);
		System.out.println("xmppMsgInfo.user.userId:"+xmppMsgInfo.user.userId);
		msg.xmppMsgInfo=xmppMsgInfo;
		ev.setMsgItem(msg);
		EventBus.getDefault().post(ev);

		// The first message in a chat with no history creates the adapter here, because
		// queryMessageInfo sets one only when stored rows exist.
		items.add(message);
		if (messageAdapter == null) {
			messageAdapter = new MyAdapter();
			chat_lv.setAdapter(messageAdapter);
		} else {
			messageAdapter.notifyDataSetChanged();
		}
		if (messageAdapter != null && messageAdapter.getCount() > 0) {
			chat_lv.setSelection(messageAdapter.getCount() - 1);
		}

	}

	// 加载表情布局
	private List<FaceAdapter> faceAdapters;// 表情控件
	/**
	 * One list of emojis per pager page, each shown by the FaceAdapter at the same index in
	 * faceAdapters.
	 */
	private List<List<ChatEmoji>> emojis;// 表情包
	private ArrayList<View> pageViews;// 表情分页
	private ArrayList<ImageView> pointViews;// 点点

	// 初始化 控件
	private void Init_View() {
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		ll_facechoose = (RelativeLayout) findViewById(R.id.ll_facechoose);
	}

	// 初始化viewpager
	private void Init_viewPager() {

		// The page list is a blank view at index 0, then one GridView per emoji page, then a blank
		// view at the end. The blanks give onPageSelected somewhere to bounce back from; with 3
		// emoji pages there are 5 views.
		pageViews = new ArrayList<View>();
		// 左侧添加空页
		View nullView1 = new View(this);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		// 中间添加表情页

		faceAdapters = new ArrayList<FaceAdapter>();

		// 每页一个新的GridView
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(this);
			FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(this);
			// Every grid has 7 columns and shares this activity as its item listener, which uses
			// current to know which page's adapter was tapped.
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		// 右侧添加空页面
		View nullView2 = new View(this);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	// 绘制显示点
	private void Init_Point() {

		// There is one dot per page view, blanks included; the blanks' dots are hidden. Dot 1
		// starts highlighted to match the pager opening on item 1. Each dot is 8 px square with 10
		// px side margins.
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);

		}
	}

	// 填充数据
	private void Init_Data() {
		// current indexes faceAdapters and is one less than the pager index, so showing item 1
		// (the first emoji page) pairs with current 0.
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));

		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 当滑动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			// 当前页面被滑动时调用
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			@Override
			public void onPageSelected(int arg0) {
				// Example with 3 emoji pages (pager indices 0 to 4): selecting index 2 makes
				// current 1; selecting index 4 jumps back to 3 and highlights dot 3; selecting 0
				// jumps forward to 1.
				current = arg0 - 1;
				// 描绘分页点
				draw_Point(arg0);
				// 滑到首尾空页时跳回相邻的表情页
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					// 如果滑到了第一页则自动切换到第二页
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0+1);
						pointViews.get(1).setBackgroundResource(
								R.drawable.d2);
					} else {
						vp_face.setCurrentItem(arg0 - 1);
						pointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.d2);
					}
				}
			}
		});

	}

	// 绘制 显示点
	public void draw_Point(int index) {

		// Starts at 1 so the hidden dot 0 is never restyled. The dot at index gets d2 and all
		// others get d1.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);

			} else {
				pointViews.get(i).setBackgroundResource(
						R.drawable.d1);
			}
		}
	}

	private int current = 0;

	// 表情项Click事件
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position refers to the adapter of the page held in current, which is why onPageSelected
		// must keep current in step with the visible page.
		ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(
				position);
		if (emoji.getId() == R.drawable.emoji_delete) {

			// The delete key removes a whole "[...]" code when the cursor follows a closing
			// bracket, and otherwise one character. substring(selection - 1) runs to the end of
			// the text, so the bracket test matches only when the cursor sits right after a final
			// "]". Example: "hi[smile]" with the cursor at 9 finds "[" at 2 (lastIndexOf searches
			// the whole text) and deletes 2..9, leaving "hi".
			int selection = et_content.getSelectionStart();

			String text = et_content.getText().toString();
			if (selection > 0) {

				String text2 = text.substring(selection - 1);

				if ("]".equals(text2)) {

					int start = text.lastIndexOf("[");

					if (start >= 0) {
						int end = selection;
						et_content.getText().delete(start, end);

						return;
					}

				}

				et_content.getText().delete(selection - 1, selection);

			}

		}
		// Any other emoji with a character code is turned into a SpannableString by
		// FaceConversionUtil and appended at the end of the text, not at the cursor.
		if (!TextUtils.isEmpty(emoji.getCharacter())) {

			if (emoji.getId() != R.drawable.emoji_delete) {

				SpannableString spannableString = FaceConversionUtil
						.getInstace().addFace(this, emoji.getId(),
								emoji.getCharacter());

				et_content.append(spannableString);

			}

		}
	}

	// 当表情布局显示时，按下返回键隐藏表情布局

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key pressed while the emoji panel is open hides it, and only the back key is then
		// consumed. For every other case, updateChatSessionInfoStatus runs before the default
		// handling, which finishes the activity on back.
		boolean isemojiVisible = false;
		if (ll_facechoose.getVisibility() == View.VISIBLE) {
			isemojiVisible = true;
			ll_facechoose.setVisibility(View.GONE);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && isemojiVisible) {
			return true;
		} else {
			updateChatSessionInfoStatus();
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Steps must run in this order: widgets, then pages (which read emojis), then dots (which need
	 * pageViews' size), then the pager adapter and listener.
	 */
	public  void initFaceView() {
		// 初始化表情资源文件
		emojis = FaceConversionUtil.getInstace().emojiLists;
		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();
	}
	
	private void hideKeyboard() {
		// The keyboard is hidden only when the window's soft-input mode is not
		// SOFT_INPUT_STATE_HIDDEN and some view has focus, because the window token comes from the
		// focused view. HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& this.getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(
					this.getCurrentFocus()
							.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

	}
	
	
	/**
	 * Rows the adapter shows, oldest first. History pages, sent messages and received messages all
	 * end up here.
	 */
	private ArrayList<MessageModel> items = new ArrayList<MessageModel>();

	/**
	 * True only during a pull-down load. It makes getAllItems prepend instead of append, and
	 * getAllItems resets it once the page is inserted.
	 */
	private boolean isrfresh;
	
	/***
	 * 分页查询
	 * 
	 * @param currentPage
	 *            当前查询第几页 开始 1
	 * @param pageSize
	 *            每页查询数据的条数
	 */
	public ArrayList<MessageModel> getAllItems(int currentPage, int pageSize) {
		
		// The LIMIT offset is (page - 1) * pageSize; page 3 of size 10 gives offset 20, rows 21 to
		// 30. The query matches messages in either direction between sUid and touserId, in
		// ascending sendTime. It uses hleper, so queryMessageInfo must have run first, and it
		// returns items itself rather than a new list.
		int firstResult = (currentPage - 1) * pageSize;
		int i = currentPage * pageSize;
		System.out.println("数据库查询：touserId"+touserId+"CustomApplication.getInstance().sUid:"+CustomApplication.getInstance().sUid);
		db = hleper.getReadableDatabase();
		 String sql = "select * from message where (fromUserId = ? and toUserId=?)"
				 + "or(toUserId = ? and fromUserId= ? ) "
				 + "order by  sendTime ASC limit ?,?";
		Cursor mCursor = db.rawQuery(sql, new String[]{
				"" + CustomApplication.getInstance().sUid, 
				"" + touserId, 
				"" + CustomApplication.getInstance().sUid, 
				"" + touserId,
				String.valueOf(firstResult),
				String.valueOf(pageSize)});

		if (mCursor != null&&mCursor.getCount()>=1) {
			System.err.println("数据查询结果:"+mCursor.getCount());
			
			// After a non-empty page, hasMoreData and canPullDown are true only when the loaded
			// page is above page 1; an empty result leaves both unchanged.
			if (currentPage > 1) {
				hasMoreData = true;
				chat_lv.canPullDown=true;
			} else {
				hasMoreData = false;
				chat_lv.canPullDown=false;
			}
		}
		while (mCursor.moveToNext()) {
			MessageModel  msg = new MessageModel();
			msg.setUseruid(mCursor.getInt(mCursor.getColumnIndex("uid")));
			msg.setFromUserUid(mCursor.getInt(mCursor.getColumnIndex("fromUserId")));
			msg.setToUserId(mCursor.getInt(mCursor.getColumnIndex("toUserId")));
			msg.setMessage(mCursor.getString(mCursor.getColumnIndex("message")));
			mCursor.getInt(mCursor.getColumnIndex("isCome"));
			msg.setMessageType(mCursor.getInt(mCursor.getColumnIndex("messageType")));
			msg.setSendTime(mCursor.getLong(mCursor.getColumnIndex("sendTime")));
			if (isrfresh) {
				refreshData.add(msg);
			} else {
				items.add(msg);
			}
		}
		// Inserting the whole older page at index 0 keeps the overall list in time order.
		if (isrfresh) {
			items.addAll(0, refreshData);
			isrfresh = false;
		}

		mCursor.close();
		return items;
	}

	/**
	 * Renders items with the recieve layout for peer rows and the send layout for the user's own
	 * rows.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (items != null && items.size() > 0) {
				return items.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private MessageModel msg;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// A recycled convertView always matches the row's layout, because getViewTypeCount
				// reports two types and ListView only reuses views of the same type.
				if (getItemViewType(position) == RECIEVE) {
					convertView = View.inflate(ChatActivity.this,
							R.layout.recieve, null);
					viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				} else {
					convertView = View.inflate(ChatActivity.this,
							R.layout.send, null);
					viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				}
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// getView reads the msg field, which getItemViewType has just set for this position;
			// the content text below depends on that call coming first.
			if (getItemViewType(position) == RECIEVE) {
				if (TextUtils.isEmpty(faceUri)) {
					viewHolder.iv_user_icon.setImageResource(R.drawable.head);
				}else{
					NetImageLoader.LoadImagePic(faceUri, viewHolder.iv_user_icon);
				}
				// Received rows show the peer's face and open the peer's home page; sent rows show
				// the user's own head and open the user's own page. An empty URL falls back to
				// R.drawable.head.
				viewHolder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatActivity.this, PersonalHomePagerActivity.class);
						intent.putExtra("uid", touserId);
						intent.putExtra("name", toUserName);
						ChatActivity.this.startActivity(intent);
					}
				});

			} else {
				if (TextUtils.isEmpty(useheadUrl)) {
					viewHolder.iv_user_icon.setImageResource(R.drawable.head);
				}else{
					NetImageLoader.LoadImagePic(useheadUrl, viewHolder.iv_user_icon);
				}
				viewHolder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatActivity.this, PersonalHomePagerActivity.class);
						intent.putExtra("uid", CustomApplication.getInstance().sUid);
						intent.putExtra("name", CustomApplication.getInstance().getUserName());
						ChatActivity.this.startActivity(intent);
					}
				});
			}
			
			// getExpressionString turns the "[...]" codes in the stored text back into emoji
			// images.
			SpannableString spannableString = FaceConversionUtil
					.getInstace().getExpressionString(ChatActivity.this,
							msg.getMessage(), false);
			viewHolder.content
			.setText(spannableString);
			return convertView;

		}


		@Override
		public int getItemViewType(int position) {
			msg = items.get(position);
			return msg.getFromUserUid() != CustomApplication.getInstance().sUid ? RECIEVE : SEND;
		}

		@Override
		public int getViewTypeCount() {
			// BaseAdapter's default is 1, so this returns 2, matching SEND and RECIEVE.
			return super.getViewTypeCount() + 1;
		}
	}
	
	/**
	 * Caches the views of one row; both the recieve and send layouts must contain the content,
	 * tv_time and iv_user_icon ids.
	 */
	class ViewHolder {
		public ViewHolder(View view) {
			content = (TextView) view.findViewById(R.id.content);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			iv_user_icon = (CircleImageView) view.findViewById(R.id.iv_user_icon);
		}
		private TextView tv_time;
		private CircleImageView iv_user_icon;
		private TextView content;
	}

	/** 当接收到推送的消息之后通知用户 */
	public void onEventMainThread(MainEvent event) {
		// EventBus calls this on the main thread. Only event code 0 with a non-null xmppMsgInfo is
		// handled, and messages from any sender other than touserId are skipped. A received row
		// gets isCome 0 and the current time, and this method only adds it to items; it writes no
		// database row.
		XmppMsgItem msg = event.getMsgItem();
		XmppMsgInfo xmppMsgInfo = msg.xmppMsgInfo;
		if (xmppMsgInfo != null) {
			String memo = xmppMsgInfo.memo;
			switch (event.getMessage()) {
			case 0:
				//自己发出的消息在发送时已经添加过了
				if(!msg.isFromChat){
					int fromUserId = Integer.valueOf(xmppMsgInfo.user.userId);
					if (fromUserId != touserId) {
						break;
					}
					event.getMsgItem();
					MessageModel message = new MessageModel();
					message.setIsCome(0);
					message.setFromUserUid(fromUserId);
					message.setMessage(memo);
					message.setMessageType(0);
					message.setSendTime(System.currentTimeMillis());
					message.setToUserId(CustomApplication.getInstance().sUid);
					items.add(message);
					if (messageAdapter == null) {
						messageAdapter = new MyAdapter();
						chat_lv.setAdapter(messageAdapter);
					} else {
						messageAdapter.notifyDataSetChanged();
					}
					if (messageAdapter != null && messageAdapter.getCount() > 0) {
						chat_lv.setSelection(messageAdapter.getCount());
					}
				}
				break;
			default:
				break;
			}
		}

	}

	
	/**
	 * 截取jid 的前部分就是userId
	 * @param JId
	 * @return
	 */
	public String getUserId(String JId){
		// Returns the text before the first "@", for example "12@x" gives "12". A string with no
		// "@" makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
		return JId.substring(0, JId.indexOf("@"));
	}
	
	/**
	 * Created on the main thread along with the activity, so runnables posted from
	 * queryMessageInfo's worker thread run on the UI thread.
	 */
	private Handler handler=new Handler();
	
	/**
	 * The worker thread counts all stored messages with this peer, works out the last page and
	 * posts its load to the main thread, where it becomes currentPage and gets a fresh adapter.
	 * Example: 25 rows give ceil(25 / 10.0) = 3, so page 3 (rows 21 to 25) is shown first. With no
	 * rows, no adapter is set here.
	 */
	private void queryMessageInfo() {

		System.err.println("进入了小心查询");
		hleper = new MyOpenHleper(ChatActivity.this);
		db = hleper.getReadableDatabase();

		new Thread(new Runnable() {
			public void run() {
				System.err.println("开始了小心查询");
				String sql = "select * from message where (fromUserId = ? and toUserId=?)"
						 + "or(toUserId = ? and fromUserId= ? )";

				Cursor mCursor = db.rawQuery(sql, new String[]{
						"" + CustomApplication.getInstance().sUid, 
						"" + touserId, 
						"" + CustomApplication.getInstance().sUid, 
						"" + touserId});
				if (mCursor != null&&mCursor.getCount()>=1) {
					System.err.println("mCursor计算");
					//定位到最后一页
					final int pageCount = (int) Math.ceil(mCursor.getCount()/10.0);
					System.err.println("messagepageCount:"+pageCount);
					handler.post(new Runnable() {
						public void run() {
							currentPage = pageCount ;
							getAllItems(pageCount, 10);
							messageAdapter = new MyAdapter();
							chat_lv.setAdapter(messageAdapter);
						}
					});
				} else {
					System.err.println("mCursor查询为空");
				}
				mCursor.close();
			}
		}).start();
		System.err.println("消息查询完毕1111");

	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data!=null) {
			// from 1 is the share-confirm result, read from "share_sucess"; any other value is the
			// evaluate result, read from "evaluate_success". On success the button is hidden and
			// the label is set. Result codes are not checked, and null data does nothing.
			int from =data.getExtras().getInt("from");
			//from为1表示是处理分享过来的结果
			if (from==1) {
				boolean share_success = data.getExtras().getBoolean("share_sucess");
				if (share_success) {
					tv_shareing.setVisibility(View.VISIBLE);
					btn_recieve.setVisibility(View.GONE);
					tv_shareing.setText("分享中,等待接收");
				}
			}else {//处理接收评价完以后的结果
				boolean share_success = data.getExtras().getBoolean("evaluate_success");
				if (share_success) {
					tv_shareing.setVisibility(View.VISIBLE);
					btn_recieve.setVisibility(View.GONE);
					tv_shareing.setText("物品收取完成");
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Marks this peer's chat notification (type 3) read before leaving; the back icon and onKeyDown
	 * call this.
	 */
	public  void updateChatSessionInfoStatus() {
		
		// Only status, uid, type 3 and the peer id are filled in; this model is what
		// UpDateCommondb.updateNotifiStatus receives to locate and update this peer's
		// notification.
		NotifacationModel no = new NotifacationModel();
		no.setNotifacationStatus(1);
		no.setUid(CustomApplication.getInstance().sUid);
		no.setType(3);
		no.setFromUserId(touserId);
		UpDateCommondb.updateNotifiStatus(no,this);
		
	}
}
