/*
 * Runs the "myself" profile tab: a register/login panel is shown when logged out, and the user's
 * avatar, profile fields and entry rows to related activities are shown when logged in. Control
 * flows onCreateView → initView → OnResume → initData. initData loads the avatar, then looks up
 * the profile row in local SQLite by the session uid. On a cache hit that row is rendered through
 * UpdateDataToView. On a miss, HttpRequest fetches the profile; its callback parses the JSON into
 * a new myself object, stores it in the CustomApplication singleton, renders it and saves it to
 * the database on a worker thread. The login flag, uid, sid, selfInfo and sName all live on that
 * shared singleton. UserIconActicty reports a changed avatar back through onChangeIcon.
 */
package com.calnevan.share.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.commondb.ContentValuesUtils;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.db.myself;
import com.calnevan.share.model.UserModel;
import com.calnevan.share.mygoods.ui.RecvGoodsActivity;
import com.calnevan.share.mygoods.ui.SendGoodsActivity;
import com.calnevan.share.mygoods.ui.ShareGoodsActivity;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.RegistActivity;
import com.calnevan.share.ui.myself.AddressBookActivity;
import com.calnevan.share.ui.myself.AttentionActivity;
import com.calnevan.share.ui.myself.FansActivty;
import com.calnevan.share.ui.myself.MyInfoActivity;
import com.calnevan.share.ui.myself.SettingActivity;
import com.calnevan.share.ui.myself.UserIconActicty;
import com.calnevan.share.utils.CommonUtils;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

public class MyselfFragment extends Fragment implements View.OnClickListener,UserIconActicty.OnchangiconListener {

	/**
	 * Each HttpRequest call creates and shows this dialog, and that request's callback dismisses
	 * it.
	 */
	private ProgressDialog MyDialog;
	/**
	 * Holds the data payload of the last successful profile response.
	 */
	private String sResultString;
	// 整个页面
	RelativeLayout view_layout;
	
    private ImageView iv_user_icon;
	private ImageView myself_edit;
	private TextView myself_tv_name;
	private TextView myself_tv_sign;
	private TextView myself_tv_addr;
	
	private TextView myself_tv_sex;
	private TextView myself_tv_birthday;
	private TextView myself_tv_hobby;
	
	private TextView myself_tv_goods_share_num;
	private TextView myself_tv_goods_send_num;
	private TextView myself_tv_goods_recv_num;
	
	private LinearLayout btn_goods_share;
	private LinearLayout btn_goods_send;
	private LinearLayout btn_goods_recv;
	
	private RelativeLayout myself_rl_setting;
	private RelativeLayout myself_rl_address_book;
	private RelativeLayout myself_rl_my_fans;
	private RelativeLayout myself_rl_my_follow;
	
	private List<UserModel> users;
	
	private Button btn_regist,btn_login;
	private LinearLayout ll_myself_info;
	private LinearLayout ll_myself_info_login;
	private Cursor cursor;
	

	public List<UserModel> getUsers() {
		return users;
	}

	public void setUsers(List<UserModel> users) {
		this.users = users;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.e("MyselfFragment", "onCreateView...");
		View view = inflater.inflate(R.layout.fragment_myself, null);
		// initView runs first because initListener dereferences the views it assigns. initView
		// also ends in OnResume, so a profile request can start before the listeners are attached.
		initView(view);
		initListener();
		return view;
	}

    Bitmap bmp;
	/**
	 * Does nothing when logged out. When logged in, the avatar comes from the application's head
	 * URL, or the bundled head drawable if that URL is null. The profile is then taken from the
	 * cache or requested from the server.
	 */
	private void initData(){
		if (CustomApplication.getInstance().mIsLogin) {

			Log.e("user initData", "url:"+CustomApplication.getInstance().getUseheadUrl());
			if (CustomApplication.getInstance().getUseheadUrl() != null) {
				
				NetImageLoader.LoadImagePic(CustomApplication.getInstance().getUseheadUrl(), iv_user_icon);
			}else {
				
				iv_user_icon.setImageResource(R.drawable.head);
			}
			
			// Only uid is filled in, because this object serves purely as the lookup key for the
			// SQLite query.
			myself tempMyself = new myself();
			tempMyself.uid = CustomApplication.getInstance().sUid;
			myself user = QuerySqliteUtils.queryMyselfFormUid(tempMyself, getActivity());
			
			// On a cache hit no network call is made. On a miss the server response later fills
			// selfInfo and the callback saves it, so the next initData hits the cache.
			if (user != null) {
				CustomApplication.getInstance().selfInfo = user;
				UpdateDataToView(CustomApplication.getInstance().selfInfo);
			}else {
				ContentValues sValue = new ContentValues();
				// The request code 31 appears both inside the JsonHelper payload (alongside the
				// session id) and as the "op" field. The response handler's switch matches the
				// same code.
				sValue.put("data", JsonHelper.getBaseRequestInfo(31, CustomApplication.getInstance().sSid));
				sValue.put("op", 31);
		        HttpRequest("http://share.example:10001/user.get_self",HttpMethod.POST,sValue,null);		
			}
				
		}
	}
	
	private void initListener(){
		btn_goods_share.setOnClickListener(this);
		btn_goods_send.setOnClickListener(this);
		btn_goods_recv.setOnClickListener(this);
		myself_edit.setOnClickListener(this);
		myself_rl_setting.setOnClickListener(this);
		myself_rl_address_book.setOnClickListener(this);
		myself_rl_my_fans.setOnClickListener(this);
		myself_rl_my_follow.setOnClickListener(this);
		iv_user_icon.setOnClickListener(this);
	}

	private void initView(View view){
		myself_edit = (ImageView)view.findViewById(R.id.myself_iv_edit);		
		btn_goods_share = (LinearLayout)view.findViewById(R.id.btn_my_goods_share);
		btn_goods_send = (LinearLayout)view.findViewById(R.id.btn_my_goods_send);
		btn_goods_recv = (LinearLayout)view.findViewById(R.id.btn_my_goods_recv);
		
		myself_rl_setting = (RelativeLayout)view.findViewById(R.id.myself_rl_setting);
		myself_rl_address_book = (RelativeLayout)view.findViewById(R.id.myself_rl_address_book);
		myself_rl_my_fans = (RelativeLayout)view.findViewById(R.id.myself_rl_follow_my);
		myself_rl_my_follow = (RelativeLayout)view.findViewById(R.id.myself_rl_my_follow);
		ll_myself_info = (LinearLayout)view.findViewById(R.id.private_info_layout);
		ll_myself_info_login = (LinearLayout)view.findViewById(R.id.ll_hv_button);
		
		myself_tv_goods_share_num = (TextView)view.findViewById(R.id.myself_tv_goods_share_num);
		myself_tv_goods_send_num = (TextView)view.findViewById(R.id.myself_tv_goods_send_num);
		myself_tv_goods_recv_num = (TextView)view.findViewById(R.id.myself_tv_goods_recv_num);

		iv_user_icon = (ImageView)view.findViewById(R.id.myself_iv_user_icon);
		myself_tv_name = (TextView)view.findViewById(R.id.myself_tv_name);
		myself_tv_addr = (TextView)view.findViewById(R.id.myself_tv_addr);
		myself_tv_sign = (TextView)view.findViewById(R.id.myself_tv_sign);
		
		myself_tv_sex = (TextView)view.findViewById(R.id.myself_tv_sex);
		myself_tv_birthday = (TextView)view.findViewById(R.id.myself_tv_birthday);
		myself_tv_hobby = (TextView)view.findViewById(R.id.myself_tv_hobby);
		btn_regist = (Button)view.findViewById(R.id.btn_regist);
		btn_login = (Button)view.findViewById(R.id.btn_login);
		
		btn_login.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		OnResume();
	}
	
	/**
	 * Always returns 0. When logged out it also resets the avatar to the default drawable and
	 * clears the name, so a previous user's data is not left on screen. initData runs in both
	 * branches, which means each call while logged in with no cached row starts another request.
	 */
	public int OnResume()
	{
		if (!CustomApplication.getInstance().mIsLogin) {
			ll_myself_info_login.setVisibility(View.VISIBLE);
			ll_myself_info.setVisibility(View.GONE);
			iv_user_icon.setImageResource(R.drawable.head);
			myself_tv_name.setText("");
		}else {
			ll_myself_info_login.setVisibility(View.GONE);
			ll_myself_info.setVisibility(View.VISIBLE);
			
		}
		
		initData();

		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			getActivity().startActivity(new Intent(getActivity(), RegistActivity.class));		
			break;
		case R.id.btn_login:
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.myself_iv_edit:
			// The edit icon and the avatar react only when logged in, while the goods and list
			// rows open their activities regardless of login state.
			if (CustomApplication.getInstance().mIsLogin) {
			Intent sIntent = new Intent(getActivity(),MyInfoActivity.class);//MyInfoActivity
			getActivity().startActivity(sIntent);
			}
			break;
		case R.id.myself_iv_user_icon:
			Log.v("", "点击了头像");
			if (CustomApplication.getInstance().mIsLogin) {
			// The fragment registers itself on UserIconActicty before launching it, so a changed
			// avatar URI reaches onChangeIcon.
			UserIconActicty.setOnchangeListener(this);
			Intent iconIntent = new Intent(getActivity(),UserIconActicty.class);
			getActivity().startActivity(iconIntent);
			}
			break;
		case R.id.btn_my_goods_share:
			// Going by the classes started, the share entry opens SendGoodsActivity, the send
			// entry opens ShareGoodsActivity, and the recv entry opens RecvGoodsActivity.
			Intent brow_intent = new Intent(getActivity(), SendGoodsActivity.class);
			getActivity().startActivity(brow_intent);
			break;
		case R.id.btn_my_goods_send:
			Intent attention_intent = new Intent(getActivity(), ShareGoodsActivity.class);
			getActivity().startActivity(attention_intent);
			break;
		case R.id.btn_my_goods_recv:
			Intent coupons_intent = new Intent(getActivity(), RecvGoodsActivity.class);
			getActivity().startActivity(coupons_intent);
			break;
		case R.id.myself_rl_my_follow:
			Intent myFollow = new Intent(getActivity(), AttentionActivity.class);
			getActivity().startActivity(myFollow);
			break;
        case R.id.myself_rl_follow_my:
        	Intent FollowMy = new Intent(getActivity(), FansActivty.class);
        	getActivity().startActivity(FollowMy);
        	break;
        case R.id.myself_rl_address_book:
        	Intent intent = new Intent(getActivity(), AddressBookActivity.class);
        	getActivity().startActivity(intent);
        	break;
        case R.id.myself_rl_setting:
        	Intent setting_intent = new Intent(getActivity(), SettingActivity.class);
        	getActivity().startActivity(setting_intent);
        	break;
		default:
			break;
		}
	
	}
	
	
	/**
	 * Shows an indeterminate progress dialog that the user cannot cancel, then sends the request
	 * through Xutils3. The callback handles only option 31, with three outcomes: populate the
	 * profile, force the logged-out view, or toast the server message.
	 */
	public void HttpRequest(String sUrl,HttpMethod method,ContentValues sPostValues,ContentValues sGetValues) {
        MyDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.load_wait), true, false);
        Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult() {		
			@Override
			public void HttpCallBack(int Code, String msg) {
				// The dialog is dismissed before any branching, so it closes on transport failure
				// and on every response status.
				if (MyDialog.isShowing()) {
					MyDialog.dismiss();
				}
				// A non-zero Code is only logged, so the user sees no message and the profile
				// fields keep their previous contents.
				if (Code == 0) {
					Log.e("onSuccess", "str:" + msg);
					ResultInfo ret = JsonHelper.getResponseInfo(msg);
					 switch (ret.getOption()) {
					case 31:
						// Status 0 fills the profile. Status -10 clears the login flag, and
						// calling OnResume again then swaps in the register/login panel. Any other
						// status shows a toast with the server's message.
						if (ret.getStatus() == 0) {
							sResultString = ret.getData();
							System.out.println("OPTION_USER_GET_SELF-----"+sResultString);
							try {
								
								// selfInfo is replaced before parsing. If a key is missing, getInt
								// or getString throws JSONException partway through; selfInfo is
								// left partly filled, the view is not updated and nothing is
								// saved.
								CustomApplication.getInstance().selfInfo = new myself();
								JSONObject json = new JSONObject(ret.getData());
								// uid and sid come from the current session on the singleton, not
								// from the response.
								CustomApplication.getInstance().selfInfo.setUid(CustomApplication.getInstance().sUid);
								CustomApplication.getInstance().selfInfo.setSid(CustomApplication.getInstance().sSid);
								CustomApplication.getInstance().selfInfo.setFans(json.getInt("nFans"));
								CustomApplication.getInstance().selfInfo.setSex(json.getInt("sex"));
								CustomApplication.getInstance().selfInfo.setAccount(json.getString("account"));
								CustomApplication.getInstance().setUseAccount(json.getString("account"));
								CustomApplication.getInstance().selfInfo.setName(json.getString("name"));
								CustomApplication.getInstance().selfInfo.setCityId(json.getInt("cityValue"));
								CustomApplication.getInstance().selfInfo.setCity(json.getString("cityName"));
								CustomApplication.getInstance().selfInfo.setSign(json.getString("sign"));
								CustomApplication.getInstance().selfInfo.setHobby(json.getString("hobby"));
								// Birthday is read as an int. UpdateDataToView treats any value
								// greater than 0 as set and anything else as unset.
								CustomApplication.getInstance().selfInfo.setBirthday(json.getInt("birthday"));
								CustomApplication.getInstance().selfInfo.setRegtime(json.getInt("timeIn"));
								CustomApplication.getInstance().selfInfo.setPhotos(json.getString("photos"));
								CustomApplication.getInstance().selfInfo.setUrl(json.getString("faceUri"));
								CustomApplication.getInstance().selfInfo.setAttention(json.getInt("nFollow"));
								CustomApplication.getInstance().selfInfo.setGoods(json.getInt("nShareGoods"));
								CustomApplication.getInstance().selfInfo.setIsFirstLogin(true);
								CustomApplication.getInstance().selfInfo.setJob(json.getString("jobName"));
								
								UpdateDataToView(CustomApplication.getInstance().selfInfo);
								
								 
				                ContentValues c = new ContentValues();
				                c.put("sid", CustomApplication.getInstance().selfInfo.getSid());
				                System.out.println("MyselfFragment---->"+CustomApplication.getInstance().selfInfo.getSid());
								// The pool has 5 core threads, a maximum of 10, a 200 ms
								// keep-alive and a queue of 5. With core timeout allowed, its idle
								// threads end 200 ms after the single save task finishes, which
								// writes selfInfo to SQLite off the main thread.
								ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(5, 10, 200,
										TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(5));
								poolExecutor.allowCoreThreadTimeOut(true);
								poolExecutor.execute(new Runnable() {
									@Override
									public void run() {
										 ContentValuesUtils.addMyselfValues(CustomApplication.getInstance().selfInfo,getActivity());							
									}
								});		
								
							}catch (JSONException e) {
								e.printStackTrace();
								Log.e("JSONException", "JSONException:"+e.getMessage());
							}
						}else if (ret.getStatus() == -10) {
							CustomApplication.getInstance().mIsLogin= false;
							OnResume();
						}
						 else {
							Toast.makeText(getActivity(), "获取数据失败!"+ret.getMsg(), Toast.LENGTH_LONG).show();
						}
						break;
					default:
						break;
					}		
				}else {
					Log.e("MyselfFrament", getResources().getString(R.string.net_work_exception)+msg);
				}
			}
		});
	     		
	}
    
    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			System.out.println("onHiddenChanged......");
		}
	}
    
    /**
     * Writes the name into CustomApplication.sName as well as the view. An empty city becomes
     * blank text. An empty sign or hobby gets gray italic hint text, and a present one gets black
     * normal text. Sex 0 shows one label and every other value shows the other, so 1 and 2 display
     * the same. Birthday is formatted by CommonUtils.GetStringByLong2 when greater than 0;
     * otherwise a fixed placeholder string is shown.
     */
    public void UpdateDataToView(myself me){
    	CustomApplication.getInstance().sName = me.getName();
    	myself_tv_name.setText(me.getName());
    	if (!TextUtils.isEmpty(me.getCity())) {
    		myself_tv_addr.setText(me.getCity());
		}else {
			myself_tv_addr.setText("");
		}
    	if (!TextUtils.isEmpty(me.getSign())) {
    		myself_tv_sign.setText(me.getSign());
    		myself_tv_sign.setTextColor(Color.BLACK);
    		Typeface font = Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL);    
    		myself_tv_sign.setTypeface(font); 
		}else {
			myself_tv_sign.setTextColor(Color.GRAY);
			Typeface font = Typeface.create(Typeface.SANS_SERIF,Typeface.ITALIC);    
			myself_tv_sign.setTypeface(font); 
			myself_tv_sign.setText("写点什么吧");
		}
    	if (me.getSex() == 0) {
    		myself_tv_sex.setText("女");
		}else {
			myself_tv_sex.setText("男");
		}
    	if (me.getBirthday()>0) {
			myself_tv_birthday.setText(CommonUtils.GetStringByLong2(me.getBirthday()));
		}else {
			myself_tv_birthday.setText("1995-06-01");
		}
    	
    	if (!TextUtils.isEmpty(me.getHobby())) {
			myself_tv_hobby.setText(me.getHobby());	
			myself_tv_hobby.setTextColor(Color.BLACK);
			Typeface font = Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL);    
    		myself_tv_hobby.setTypeface(font); 
		}else {
			myself_tv_hobby.setText("填写兴趣，找到同道之人吧");
			myself_tv_hobby.setTextColor(Color.GRAY);
			Typeface font = Typeface.create(Typeface.SANS_SERIF,Typeface.ITALIC);    
			myself_tv_hobby.setTypeface(font); 
		}
    	
    }

	@Override
	public void onChangeIcon(String uri) {
		NetImageLoader.LoadImagePic(uri, iv_user_icon);
	}

}
