/*
 * Hosts the bottom tab bar and swaps four lazily created fragments in one content container. The
 * middle tab opens either the sharing screen or the login screen, depending on the application's
 * login flag. At creation the activity checks for updates, reads the unread-notification state and
 * shows the first tab. It may also start the location service before subscribing to EventBus and
 * to a content observer on the notification URI. Incoming XMPP events are written to the local
 * message and notification stores, and the observer recomputes the unread flag and redraws the
 * tab-1 icon whenever that URI reports a change. A place-picking result replaces the application's
 * current location and, when the city changes, reloads the home fragment.
 */
package com.calnevan.share.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.LocationItem;
import com.calnevan.share.commondb.Confige;
import com.calnevan.share.commondb.ContentValuesUtils;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.commondb.UpdateAppHelper;
import com.calnevan.share.domain.XmppMsgInfo;
import com.calnevan.share.event.MainEvent;
import com.calnevan.share.model.MessageModel;
import com.calnevan.share.model.NotifacationModel;
import com.calnevan.share.service.LocationService;
import com.calnevan.share.service.PushService;
import com.calnevan.share.ui.fragment.FindFragment;
import com.calnevan.share.ui.fragment.HomeFragment;
import com.calnevan.share.ui.fragment.MsgFragment;
import com.calnevan.share.ui.fragment.MyselfFragment;
import com.calnevan.share.utils.Geohash;
import com.calnevan.share.utils.NetworkStateManager;
import com.calnevan.share.utils.PreferencesUtils;
import com.calnevan.share.xmpp.XmppMsgItem;

import de.greenrobot.event.EventBus;

/**
 * Serves as the click listener for all five tab layouts; onClick maps each layout id to a tab
 * index.
 */
public class MainActivity extends Activity implements android.view.View.OnClickListener{

	private View homeLayout;
	private View nearLayout;
	private View shareLayout;
	private View msgLayout;
	private View myselfLayout;

	/**
	 * The image and text fields follow the layout ids, not the tab contents: nearImage and
	 * nearText belong to tab 1 (messages), and msgImage and msgText belong to tab 3 (find).
	 */
	private ImageView homeImage;
	private ImageView nearImage;
	private ImageView msgImage;
	private ImageView myselfImage;
	/**
	 * Holds the last index passed to setTabSelection, excluding 2. The observer reads it to choose
	 * the selected or unselected unread icon for tab 1.
	 */
	int currentId;

	private TextView homeText;
	private TextView nearText;
	private TextView msgText;
	private TextView myselfText;

	private FragmentManager fragmentManager ;

	private HomeFragment homeFragment;
	private FindFragment findFragment;
	private MsgFragment msgFragment;
	private MyselfFragment myselfFragment;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press shows the toast.
	 */
	private long mExitTime;
	/**
	 * Taken from the launching intent's "status" extra, or 0 when absent; in this class it is only
	 * logged.
	 */
	public int locationStatus;

	/**
	 * Unread flag from the notification query, set at creation and on each observer callback;
	 * clearSelection and the tab-1 branch use it to pick the red-dot icons.
	 */
	private boolean hasUnreadInfo;
	//符合城市
	public String curr_check_city = "";
	private LinearLayout mLlMainTab;
	private UpdateAppHelper up;
	private static CustomApplication app;
	/**
	 * Has the same value as the literal request code handled in onActivityResult.
	 */
	public static final int REQUEST_CHANGE_PLACE = 1011;
	private int NOTIFACATION_TYPE_COMMENT=1;
	private int NOTIFACATION_TYPE_FOLLOW=2;
	/**
	 * Created while the activity is constructed on the main thread, so the observer's onChange is
	 * delivered on that thread and may touch views.
	 */
	private Handler handler = new Handler();
	private MyContentObserver myContentObserver = new MyContentObserver(handler);
	boolean string;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		locationStatus = getIntent().getIntExtra("status", 0);
		Log.e("MainActivity", "locationStatus..........status:" + locationStatus);
		//自动更新
		up = new UpdateAppHelper(this,true);
		app = CustomApplication.getInstance();
		up.checkUpdate();
		initViews();
		// initViews has already drawn the tab-1 icon with hasUnreadInfo still false; this query
		// sets the real value, and clearSelection inside setTabSelection(0) redraws the icon with
		// it.
		hasUnreadInfo = QuerySqliteUtils.queryNotifacationTotalNum(this);
		// Must be assigned before setTabSelection, which begins a transaction on it.
		fragmentManager = getFragmentManager();
		//选择页卡
		setTabSelection(0);
		//首次启动时开启定位服务
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// On a fresh install the flag is absent, so the default true starts the location service
		// once; the flag is then stored as false through PreferencesUtils.
		boolean isFirst = sp.getBoolean("isFirst", true);
		if (isFirst) {
			Intent startService = new Intent(this, LocationService.class);
			startService(startService);
			PreferencesUtils.putBoolean(this, "isFirst",false);
		}
		
		// Both subscriptions come after the views exist, because the observer callback redraws
		// nearImage.
		EventBus.getDefault().register(this);
		registerContentObservers();
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		mLlMainTab=(LinearLayout) findViewById(R.id.main_tab);
		homeLayout = findViewById(R.id.home_layout);
		nearLayout = findViewById(R.id.near_layout);
		shareLayout=findViewById(R.id.share_layout);
		msgLayout = findViewById(R.id.msg_layout);
		myselfLayout = findViewById(R.id.myself_layout);

		homeImage = (ImageView) findViewById(R.id.home_layout_image_rr);
		nearImage = (ImageView) findViewById(R.id.near_layout_image);
		msgImage= (ImageView) findViewById(R.id.msg_layout_image);
		myselfImage = (ImageView) findViewById(R.id.myself_layout_image);

		homeText = (TextView) findViewById(R.id.home_layout_text);
		nearText = (TextView) findViewById(R.id.near_layout_text);
		msgText = (TextView) findViewById(R.id.msg_layout_text);
		myselfText = (TextView) findViewById(R.id.myself_layout_text);

		homeLayout.setOnClickListener(this);
		nearLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		msgLayout.setOnClickListener(this);
		myselfLayout.setOnClickListener(this);
		// Tab 1 starts unselected, so the plain icon is used, with or without the red dot.
		nearImage.setImageResource(hasUnreadInfo?R.drawable.main_msg_red:R.drawable.main_msg);
		
		
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("onActivityResult", "resultCode:"+resultCode);
		// Cancelled results are ignored; only RESULT_OK with request code 1011 is handled.
		if(resultCode== Activity.RESULT_OK){
			Log.e("onActivityResult", "requestCode:"+requestCode);
			switch (requestCode) {
			case 1011:
				if (data != null) {
					// Builds the new current location from the picker's extras: "lat" and "lon"
					// give the coordinates, the geohash is computed from them, and "ids" and
					// "name" give the city code and name.
					LocationItem location = new LocationItem();
					location.lat = data.getExtras().getDouble("lat");
					location.lng = data.getExtras().getDouble("lon");
					location.status = true;
					location.sGeoCode = new Geohash().encode(location.lat, location.lng);

					location.sCityCode = data.getExtras().getInt("ids");
					String cityName = data.getExtras().getString("name");
					location.sCityName = cityName;
					// Stored before the city comparison, so a pick within the same city still
					// updates the application's coordinates without reloading the home list.
					CustomApplication.getInstance().CurrentLocation = location;

					// TextUtils.equals treats two nulls as equal. Example: with curr_check_city
					// "A", a pick in "B" updates the title and reloads, while a second pick in "B"
					// only replaces the stored location.
					if (!TextUtils.equals(cityName, curr_check_city)) {
						curr_check_city = cityName;
						if(homeFragment!=null){
							homeFragment.title_bar_city_name.setText(cityName);
						}
						boolean networkConnected = NetworkStateManager.instance(this).isNetworkConnected();
						// When offline, the home fragment is given error type 1 and shows its
						// failure view instead of reloading.
						if (!networkConnected) {
							homeFragment.curr_err_type = 1;
							homeFragment.showGetDataFailView(homeFragment.curr_err_type);
						}else{
							// Both header views are removed before initHeadViewAndFootView(true)
							// builds them again, and the item lists are emptied and curr_type
							// reset to 0 before the new city's data is requested.
							homeFragment.lv_main.removeHeaderView(homeFragment.lv_main.aDView);
							homeFragment.lv_main.removeHeaderView(homeFragment.lv_main.dVView);
							homeFragment.lv_main.initHeadViewAndFootView(true);
					        
							homeFragment.list_items.clear();
							homeFragment.curr_type = 0;
							homeFragment.listUserEntities.clear();
							//更新头部广告，头部导航按钮
							homeFragment.showCityChooseData();
							homeFragment.initData();
							Log.e("onActivityResult", "lat:"+data.getExtras().getDouble("lat")+",lon:"+data.getExtras().getDouble("lon"));
						}
					}
				}				
				break;

			default:
				break;
			}
		}
	}

	//选择多了的button进入分享页面
	@Override
	public void onClick(View v) {
		// Each tab layout id maps to the index that setTabSelection expects; the share layout maps
		// to 2, which opens an activity instead of a fragment.
		switch (v.getId()) {
		case R.id.home_layout:
			setTabSelection(0);
			break;
		case R.id.near_layout:
			setTabSelection(1);
			break;
		case R.id.share_layout:
			setTabSelection(2);
			break;
		case R.id.msg_layout:
			setTabSelection(3);
			break;
		case R.id.myself_layout:
			setTabSelection(4);
			break;
		default:
			break;
		}
	}
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示消息，2表示发布，3表示发现，4表示我的。
	 */
	private void setTabSelection(int index) {

		// 每个tab页对应的下标。0表示首页，1表示消息，2表示发布，3表示发现，4表示我的。
		if (index != 2) currentId = index;
		
		// Index 2 starts ShareMyItemActivity when the application reports a login and
		// LoginActivity otherwise; the bar highlight and the visible fragment stay as they were.
		if (index==2) {
			if (CustomApplication.getInstance().mIsLogin) {
				//发布
				Intent intent = new Intent(MainActivity.this,ShareMyItemActivity.class);
				startActivity(intent);
			}else {
				Intent intent = new Intent(MainActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		}else {
			// Every tab is reset to its grey look first, so only the branch below highlights one
			// tab.
			clearSelection();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// 先隐藏掉所有的Fragment
			hideFragments(transaction);
			switch (index) {
			case 0:
				homeImage.setImageResource(R.drawable.main_home_r);
				homeText.setTextColor(Color.parseColor("#5FAAEF"));
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
					transaction.add(R.id.content, homeFragment);
				} else {
					transaction.show(homeFragment);
				}
				break;
			case 1:
				// The selected tab 1 uses the highlighted icon, with the red dot when
				// hasUnreadInfo is set.
				nearImage.setImageResource(hasUnreadInfo?R.drawable.main_msg_r_red:R.drawable.main_msg_r);
				nearText.setTextColor(Color.parseColor("#5FAAEF"));
				if (msgFragment == null) {
					msgFragment = new MsgFragment();
					transaction.add(R.id.content, msgFragment);
				} else {
					transaction.show(msgFragment);
				}
				break;
			case 3:
				msgImage.setImageResource(R.drawable.main_find_r);
				msgText.setTextColor(Color.parseColor("#5FAAEF"));
				if (findFragment == null) {
					findFragment = new FindFragment();
					transaction.add(R.id.content, findFragment);
				} else {
					transaction.show(findFragment);
				}
				break;
			// The default branch handles index 4 and any other value by showing MyselfFragment.
			default:
				myselfImage.setImageResource(R.drawable.main_myself_r);
				myselfText.setTextColor(Color.parseColor("#5FAAEF"));
				if (myselfFragment == null) {
					myselfFragment = new MyselfFragment();
					transaction.add(R.id.content, myselfFragment);
				} else {
					transaction.show(myselfFragment);
				}
				break;
			}

			// One commit applies the hides together with the show or add.
			transaction.commit();
		}
	}
	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// #82858b is the grey used for unselected tabs, and #5FAAEF in setTabSelection marks the
		// selected one.
		homeImage.setImageResource(R.drawable.main_home);
		homeText.setTextColor(Color.parseColor("#82858b"));
		nearImage.setImageResource(hasUnreadInfo?R.drawable.main_msg_red:R.drawable.main_msg);
		nearText.setTextColor(Color.parseColor("#82858b"));
		msgImage.setImageResource(R.drawable.main_find);
		msgText.setTextColor(Color.parseColor("#82858b"));
		myselfImage.setImageResource(R.drawable.main_myself);
		myselfText.setTextColor(Color.parseColor("#82858b"));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip fragments whose tab has not been opened yet, because each fragment
		// is created only on its first selection.
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (findFragment != null) {
			transaction.hide(findFragment);
		}
		if (msgFragment != null) {
			transaction.hide(msgFragment);
		}
		if (myselfFragment != null) {
			transaction.hide(myselfFragment);
		}
	}	
	/**
	 * 一些重新加载的刷新
	 */
	@Override
	protected void onResume() {
		Log.e("mainActivity", "onResume......");
		System.out.println("mainActivity,onResume......");
		super.onResume();
		// Forwards the resume to each fragment created so far, hidden or not; three of them get
		// their own OnResume method, and the home fragment has its onResume called directly.
		if(msgFragment!=null){
			msgFragment.OnResume();
		}
		if (myselfFragment!=null) {
			myselfFragment.OnResume();
			System.out.println("CustomApplication.getInstance().mIsLogin");
		}
		if (findFragment!=null) {
			findFragment.OnResume();
		}
		if (homeFragment!=null) {
			homeFragment.onResume();
		}
	}
	//收到的xmpp消息写入本地消息与通知
	public void onEventMainThread(MainEvent event){
		// EventBus calls this on the main thread for each posted MainEvent. An item without
		// xmppMsgInfo is ignored; getMessage() 0 stores a chat message, 1 turns a memo marker into
		// a notification, and any other value does nothing.
		XmppMsgItem msg = event.getMsgItem();
		XmppMsgInfo xmppMsgInfo=msg.xmppMsgInfo;
		if (xmppMsgInfo!=null) {
			String memo = xmppMsgInfo.memo;
			System.err.println("memo:"+memo+",type"+xmppMsgInfo.type);
			switch (event.getMessage()) {
			case 0:
				System.out.println("msg.isFromChat:"+msg.isFromChat);
				// Items flagged as coming from chat are skipped. Other items are saved as an
				// incoming message (isCome 0) to the current user, plus a type-3 notification
				// carrying the sender's face, name and raw item body.
				if (!msg.isFromChat) {
					System.out.println("zhixingle ");
					// The sender's userId must be numeric; otherwise Integer.valueOf throws
					// NumberFormatException.
					int fromUserId = Integer.valueOf(xmppMsgInfo.user.userId);
					msg = event.getMsgItem();
					//有消息publish消息到这里
					MessageModel message=new MessageModel();
					message.setIsCome(0);
					message.setFromUserUid(fromUserId);
					message.setMessage(memo);
					message.setMessageType(0);
					message.setSendTime(System.currentTimeMillis());
					message.setToUserId(app.sUid);
					NotifacationModel notifacationModel=new NotifacationModel();
					notifacationModel.setType(3);
					notifacationModel.setFromUserId(fromUserId);
					notifacationModel.setNotifacationStatus(0);
					notifacationModel.setUid(app.sUid);
					notifacationModel.setContent(memo);
					notifacationModel.setFaceUri(xmppMsgInfo.user.url);
					notifacationModel.setName(xmppMsgInfo.user.name);
					notifacationModel.setTime(System.currentTimeMillis());
					notifacationModel.setXmppMsg(msg.getItemBody());
					UpDateCommondb.upDateNotifacationMsg(notifacationModel, this);
					ContentValuesUtils.addMessage(app.sUid+"",message,this);
				}
				break;
			case 1:
				// Each marker is checked separately. The comment marker gives type 1 through
				// upDateNotifacation, with only type and user set. The receive, send and follow
				// markers give types 4, 5 and 2 through upDateNotifacationMsg, with the sender's
				// details.
				if (TextUtils.equals(memo, "@!comment_g!@")) {
					NotifacationModel notifacationModel=new NotifacationModel();
					notifacationModel.setType(NOTIFACATION_TYPE_COMMENT);
					notifacationModel.setUid(app.sUid);
					UpDateCommondb.upDateNotifacation(notifacationModel,this);
				}
				if (TextUtils.equals(memo, "@!recv_g!@")) {
					int fromUserId = Integer.valueOf(xmppMsgInfo.user.userId);
					NotifacationModel notifacationModel=new NotifacationModel();
					notifacationModel.setType(4);
					notifacationModel.setFromUserId(fromUserId);
					notifacationModel.setNotifacationStatus(0);
					notifacationModel.setTime(System.currentTimeMillis());
					notifacationModel.setFaceUri(xmppMsgInfo.user.url);
					notifacationModel.setName(xmppMsgInfo.user.name);
					notifacationModel.setUid(app.sUid);
					UpDateCommondb.upDateNotifacationMsg(notifacationModel, this);
				}
				if (TextUtils.equals(memo, "@!send_g!@")) {
					int fromUserId = Integer.valueOf(xmppMsgInfo.user.userId);
					NotifacationModel notifacationModel=new NotifacationModel();
					notifacationModel.setType(5);
					notifacationModel.setFromUserId(fromUserId);
					notifacationModel.setNotifacationStatus(0);
					notifacationModel.setTime(System.currentTimeMillis());
					notifacationModel.setFaceUri(xmppMsgInfo.user.url);
					notifacationModel.setName(xmppMsgInfo.user.name);
					notifacationModel.setUid(app.sUid);
					UpDateCommondb.upDateNotifacationMsg(notifacationModel, this);
				}
				if (TextUtils.equals(memo, "@!follow!@")) {
					int fromUserId = Integer.valueOf(xmppMsgInfo.user.userId);
					NotifacationModel notifacationModel=new NotifacationModel();
					notifacationModel.setType(NOTIFACATION_TYPE_FOLLOW);
					notifacationModel.setFromUserId(fromUserId);
					notifacationModel.setNotifacationStatus(0);
					notifacationModel.setTime(System.currentTimeMillis());
					notifacationModel.setFaceUri(xmppMsgInfo.user.url);
					notifacationModel.setName(xmppMsgInfo.user.name);
					notifacationModel.setUid(app.sUid);
					UpDateCommondb.upDateNotifacationMsg(notifacationModel, this);
				}
				break;
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both subscriptions made in onCreate, then stops PushService.
		EventBus.getDefault().unregister(this);
		unRegisterContentObservers();
		Intent push= new Intent(MainActivity.this, PushService.class);
		stopService(push);
	}

	public String getUserId(String JId){
		// Returns the part before the first @, so "42@host/res" gives "42"; for a string without
		// @, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		return JId.substring(0, JId.indexOf("@"));
	}
	/**
	 * Notified of changes to Confige.NOTIFICATION_URI; it queries the unread state again and
	 * redraws the tab-1 icon to match.
	 */
	class MyContentObserver extends ContentObserver{

		public MyContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			hasUnreadInfo=QuerySqliteUtils.queryNotifacationTotalNum(MainActivity.this);
			System.out.println("hasUnreadInfo:"+hasUnreadInfo);
			if (hasUnreadInfo) {
				// A currentId of 1 means the messages tab is selected, so the highlighted variants
				// are used; for example, unread items with tab 0 selected give main_msg_red.
				nearImage.setImageResource(currentId==1?R.drawable.main_msg_r_red:R.drawable.main_msg_red);
			}else {
				nearImage.setImageResource(currentId==1?R.drawable.main_msg_r:R.drawable.main_msg);
			}
			super.onChange(selfChange);
		}
	}

	private void registerContentObservers(){
		// With notifyForDescendants false, only changes reported on this exact URI trigger
		// onChange.
		getContentResolver().registerContentObserver(Confige.NOTIFICATION_URI, false, myContentObserver);
	}
	private void unRegisterContentObservers(){
		getContentResolver().unregisterContentObserver(myContentObserver);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each intent delivered to the running activity returns it to the home tab.
		setTabSelection(0);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms of the toast finishes the activity: presses at
			// 10000 and 11500 ms exit, while presses at 10000 and 12500 ms show the toast again.
			// Back presses are consumed either way.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出跷跷板", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
