/*
 * Shows which third-party accounts and phone number are bound to the signed-in account, and lets
 * the user bind WeChat, QQ or Weibo. initData asks the server for the current bindings. A tapped
 * row records a platform type code, registers a login-finish listener and starts that platform's
 * login, and the login result is posted as a bind request. Both requests go through HttpRequest,
 * which shows a progress dialog and handles the reply by its option code: 23 updates the status
 * labels and 21 reports the bind outcome. The type and value fields carry the chosen platform and
 * its user note from the login callback to the reply handler.
 */
package com.calnevan.share.ui.myself;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.tripartitelogin.UserInfo;
import com.calnevan.share.utils.TripartiteLoginUtils;

import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *  其他账号绑定页面
 */
public class AccountBoundActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_qq_bound)
	private TextView tv_qq_bound;
	@ViewInject(R.id.tv_weixin_bound)
	private TextView tv_weixin_bound;
	@ViewInject(R.id.tv_weibo_bound)
	private TextView tv_weibo_bound;
	@ViewInject(R.id.tv_phone_bound)
	private TextView tv_phone_bound;
	@ViewInject(R.id.rl_weixin)
	private RelativeLayout rl_weixin;
	@ViewInject(R.id.rl_QQ)
	private RelativeLayout rl_QQ;
	@ViewInject(R.id.rl_weibo)
	private RelativeLayout rl_weibo;
	@ViewInject(R.id.rl_phone)
	private RelativeLayout rl_phone;

	@ViewInject(R.id.tv_account)
	private TextView tv_account;
	
	private ProgressDialog MyDialog;
	/**
	 * Platform code of the last tapped row (101, 100 or 102, as set in onClick). It is sent with
	 * the bind request and forwarded to BoundNoticeActivity.
	 */
	private int type;
	/**
	 * User note from the last third-party login, kept so the already-bound notice screen can
	 * receive it.
	 */
	private String value;
	/**
	 * 设置界面
	 */
	
	@Override
	public View initView() {
		View view=View.inflate(this,R.layout.fragment_myself_setting_account_bound, null);	
	    tv_pager_name.setText("绑定其他账号");	
		return view;
	}

	@Override
	public void initData() {
		// Views are injected here rather than in initView, so tv_account and the row layouts stay
		// null until this runs; initListener needs this to have run first.
		x.view().inject(AccountBoundActivity.this);
		tv_account.setText(CustomApplication.getInstance().sAccount);
		//请求账号绑定信息
		ContentValues sValue=new ContentValues();
		// Option 23 marks the bind query, and the reply handler uses the same number to pick the
		// label-updating branch.
		sValue.put("data", JsonHelper.getBaseRequestInfo(23, CustomApplication.getInstance().sSid));
		HttpRequest("http://app-server.example:10001/account.bind_get", HttpMethod.POST, sValue, null);
	}

	

	@Override
	public void initListener() {
		rl_phone.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_QQ.setOnClickListener(this);
		rl_weibo.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_phone:
			Intent intent=new Intent(this,PhoneNumBoundActivity.class);
			startActivity(intent);
			break;
			
		case R.id.rl_weixin:
			type=101;
			// The listener is registered before the login starts so the login result has a handler
			// waiting for it.
			tripartiteLogin();
			TripartiteLoginUtils.WeiXin_Login(this);
			break;
			
		case R.id.rl_QQ:
			type=100;
			tripartiteLogin();
			TripartiteLoginUtils.QQ_Login(this);
			break;
			
		case R.id.rl_weibo:
			type=102;
			tripartiteLogin();
			TripartiteLoginUtils.WeiBo_Login(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Registers a callback that, for a non-null login result, sends a bind request with option 21,
	 * the session id, the current type and the user's note; a null result sends nothing.
	 */
	public void tripartiteLogin(){
		TripartiteLoginUtils.setOnLoginFinishListener(new TripartiteLoginUtils.OnLoginFinishListener() {
			
			@Override
			public void OnLoginFinish(UserInfo userInfo, String platformName) {
				
				if (userInfo!=null) {
					ContentValues sValue=new ContentValues();
					value=userInfo.getUserNote();
					sValue.put("data",JsonHelper.getBindInfo(21, CustomApplication.getInstance().sSid, type, userInfo.getUserNote(), ""));
					HttpRequest("http://app-server.example:10001/account.bind", HttpMethod.POST, sValue, null);
				}
			}	
		});
	}
	

	public void HttpRequest(String sUrl,HttpMethod Method,ContentValues sPostValues,ContentValues sGetValues){
		// Indeterminate and not cancelable, so the user waits until the callback dismisses it.
		MyDialog=ProgressDialog.show(this, null, getResources().getString(R.string.load_wait), true, false);
		Xutils3.HttpNetRequest(sUrl, Method, sPostValues, sGetValues, new IOxUtilsResult(){
			@Override
			public void HttpCallBack(int Code, String msg) {
				if (MyDialog.isShowing()) {
					MyDialog.dismiss();
				}
				// Code 0 means the transport succeeded; any other code only shows the network
				// error text followed by msg.
				if (Code==0) {
					Log.e("onSuccess", "str:"+msg);
					ResultInfo ret = JsonHelper.getResponseInfo(msg);
					switch (ret.getOption()) {
					case 21:
						if (ret.getStatus()==0) {
							//绑定成功
							Toast.makeText(AccountBoundActivity.this, "绑定成功！", Toast.LENGTH_LONG).show();
							finish();
						}else if (ret.getStatus()==-1102) {
							//该账号以被其他账号绑定			
							Intent i= new Intent(AccountBoundActivity.this, BoundNoticeActivity.class);
							// Passes the note and platform so the notice screen knows which
							// account is already taken.
							i.putExtra("value", value);
							i.putExtra("type", type);
							startActivity(i);
						}else{	
							//绑定失败
							Toast.makeText(AccountBoundActivity.this, "绑定失败："+ret.getMsg(), Toast.LENGTH_LONG).show();
						}
						break;
					case 23:
						//返回JSONArray类型
						if (ret.getStatus()==0) {
							Log.e("data", "str:"+ret.getData());
							try {
								// Each element has an int type and a string value, and unknown
								// types are ignored. Labels for platforms absent from the array
								// keep their layout text.
								JSONArray arry=JSONArray.parseArray(ret.getData());
								int n=arry.size();
								for (int i=0; i<n; ++i) {
								    JSONObject json = arry.getJSONObject(i);
								    Log.e("onSuccess", "type:"+json.getIntValue("type")+",value:"+json.getString("value"));
								    switch (json.getIntValue("type")) {
									case 1:
										//手机
										String sPhone=json.getString("value");
										if (sPhone!=null&&sPhone.length()==11) {
											// Only an 11-character value is shown, masked by
											// keeping the first three and last four characters:
											// 12345678901 becomes 123****8901.
											tv_phone_bound.setText(sPhone.subSequence(0, 3)+"****"+sPhone.subSequence(7, sPhone.length()));
											tv_phone_bound.setTextColor(getResources().getColor(R.color.gray_black));
										}
										break;
					
									case 100:
										//qq
										tv_qq_bound.setText("已绑定");
										tv_qq_bound.setTextColor(getResources().getColor(R.color.gray_black));
										break;
									case 101:
										//微信
										tv_weixin_bound.setText("已绑定");
										tv_weixin_bound.setTextColor(getResources().getColor(R.color.gray_black));
										break;
									case 102:
										//微博
										tv_weibo_bound.setText("已绑定");
										tv_weibo_bound.setTextColor(getResources().getColor(R.color.gray_black));
										break;

									default:
										break;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(AccountBoundActivity.this, "查询绑定信息失败！"+ret.getMsg(), Toast.LENGTH_LONG).show();
						}
						break;					
					default:
						break;
					}			
				}else{
					Toast.makeText(AccountBoundActivity.this, getResources().getString(R.string.net_work_exception)+msg, Toast.LENGTH_LONG).show();				}
			}
		});
	}
	

}
