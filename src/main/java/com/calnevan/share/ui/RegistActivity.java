/*
 * Runs phone-number sign-up: the user fills in a phone number, password, confirmation and SMS
 * code, asks for the code, then submits. Every field edit runs afterTextChanged, which keeps the
 * submit button enabled only while all four fields have text. Both the code request (op 501) and
 * the registration (op 1) go through HttpRequest, which shows a blocking progress dialog and
 * branches on the option carried back in the reply. A successful registration stores the returned
 * name, uid and sid and the typed phone number in the CustomApplication singleton, marks the user
 * logged in, makes sure PushService runs and moves on to RegisterComActivity.
 */
package com.calnevan.share.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calnevan.share.AppDefine;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.service.PushService;
import com.calnevan.share.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

public class RegistActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private EditText regist_phone_number;
	private EditText regist_et_pwd;
	private Button regist_btn;
	private ImageView regist_btn_back;
	private Button regist_btn_getverify;
	private EditText regist_et_confirm_pwd;
	private EditText regist_et_verify;
	private ImageView regist_show_pwd;
	private ImageView regist_show_confirm_pwd;
	/**
	 * Text colors read in initData and passed to the countdown on the code button, so they must be
	 * loaded before that button is clicked.
	 */
	private int blue, gray;
	private LinearLayout layout_phone_clear,layout_pass_clear,layout_pass_confirm_clear,layout_code_clear;
	/**
	 * Holds the dialog of the latest request; each HttpRequest call replaces it, and the callback
	 * dismisses whichever dialog this field holds at that moment.
	 */
	private ProgressDialog MyDialog;  

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.activity_regist, null);
		tv_pager_name.setText("手机号注册");
		regist_btn = (Button) view.findViewById(R.id.reg_submit);
		regist_btn_getverify = (Button) view.findViewById(R.id.reg_get_code);
		regist_et_pwd = (EditText) view.findViewById(R.id.reg_password);
		regist_et_confirm_pwd = (EditText) view.findViewById(R.id.reg_password_confirm);
		regist_et_verify = (EditText) view.findViewById(R.id.reg_code);

		regist_phone_number = (EditText) view.findViewById(R.id.reg_phone);
		layout_phone_clear=(LinearLayout) view.findViewById(R.id.reg_phone_clear_btn);
		layout_pass_clear=(LinearLayout) view.findViewById(R.id.reg_password_clear_btn);
		layout_pass_confirm_clear=(LinearLayout) view.findViewById(R.id.reg_password_confirm_clear_btn);
		layout_code_clear=(LinearLayout) view.findViewById(R.id.reg_code_clear_btn);
		
		return view;
	}

	@Override
	public void initData() {
		blue = getResources().getColor(R.color.sdbl_login_default);
		gray = getResources().getColor(R.color.gray);
		regist_btn.setEnabled(false);
	}

	@Override
	public void initListener() {
		layout_phone_clear.setOnClickListener(this);
		layout_pass_clear.setOnClickListener(this);
		layout_pass_confirm_clear.setOnClickListener(this);
		layout_code_clear.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		regist_btn_getverify.setOnClickListener(this);
		// All four fields share this watcher because an edit in any of them can flip the submit
		// button's enabled state.
		regist_et_confirm_pwd.addTextChangedListener(this);
		regist_et_pwd.addTextChangedListener(this);
		regist_et_verify.addTextChangedListener(this);
		regist_phone_number.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.reg_phone_clear_btn:
			regist_phone_number.setText("");
			break;	
		case R.id.reg_password_clear_btn:
			regist_et_pwd.setText("");
			break;
		case R.id.reg_password_confirm_clear_btn:
			regist_et_confirm_pwd.setText("");
			break;	
		case R.id.reg_code_clear_btn:
			regist_et_verify.setText("");
			break;

		case R.id.reg_get_code:
			// Only emptiness is checked, so any non-empty phone text is sent as typed, untrimmed.
			if(!TextUtils.isEmpty(regist_phone_number.getText().toString())){
				// Starts the countdown on the code button before the request goes out, using the
				// button label and the gray and blue colors from initData.
				CommonUtils.startTickTime(regist_btn_getverify, "获取验证码", gray, blue);

				ContentValues sValue = new ContentValues();  
				sValue.put("data", JsonHelper.getSmsRequestInfo(501,regist_phone_number.getText().toString()));  
				// The op value here is what the reply echoes back, so 501 routes the answer to the
				// SMS branch of the callback.
				sValue.put("op", 501);  
				HttpRequest("http://api.example:10001/sms.push",HttpMethod.POST,sValue,null);
			}else{
				Toast.makeText(this, getResources().getString(R.string.put_phone_num), Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.reg_submit:
			// Raw, untrimmed texts are compared, so "abc" and "abc " count as different and stop
			// the submit with a toast.
			if (!regist_et_pwd.getText().toString().equals(regist_et_confirm_pwd.getText().toString())) {
				Toast.makeText(RegistActivity.this, getResources().getString(R.string.fail_confirm_pwd), Toast.LENGTH_SHORT).show();
				return;
			}
			if(!TextUtils.isEmpty(regist_phone_number.getText().toString())
					&& !TextUtils.isEmpty(regist_et_verify.getText().toString())){

				ContentValues sValue = new ContentValues();  

				// The confirmation field is sent as the password; after the equality check above
				// it holds the same text as the password field.
				sValue.put("data", JsonHelper.getRegInfo(1, regist_phone_number.getText().toString(), regist_et_confirm_pwd.getText().toString(),regist_et_verify.getText().toString()));  
				sValue.put("op", 1);  
				HttpRequest("http://api.example:10001/sms.push",HttpMethod.POST,sValue,null);
			}

			break;
		default:
			break;
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Reads all four fields directly instead of the edited Editable s, so the result is the
		// same whichever field changed.
		if ( !TextUtils.isEmpty(regist_et_confirm_pwd.getText())
				&& !TextUtils.isEmpty(regist_et_pwd.getText())
				&& !TextUtils.isEmpty(regist_et_verify.getText())
				&& !TextUtils.isEmpty(regist_phone_number.getText())) {
			regist_btn.setEnabled(true);
		} else {
			regist_btn.setEnabled(false);
		}	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 统一post请求
	 * @param sUrl 请求地址
	 * @param sPostValues post请求联网参数
	 * @param sGetValues get请求联网参数
	 */
	public void HttpRequest(String sUrl, HttpMethod method , ContentValues sPostValues , ContentValues sGetValues)
	{
		//打开联网提醒对话框
		MyDialog = ProgressDialog.show(this, null, getResources().getString(R.string.login_wait), true, false);

		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult() {

			@Override
			public void HttpCallBack(int Code, String msg) {

				if(MyDialog.isShowing()){
					MyDialog.dismiss();
				}

				// A Code of 0 is handled as a received reply and parsed; any other code shows the
				// network-error text with msg appended.
				if (Code == 0) {

					// 响应中含有会话id，不写入日志
					Log.e("onSuccess", "response received");
					ResultInfo ret = JsonHelper
							.getResponseInfo(msg);

					// Branches on the option in the reply, not on which button was pressed;
					// options other than 501 and 1 are ignored.
					switch (ret.getOption()){
					case 501:
						if (ret.getStatus() == 0) {
							Log.i("HttpRequest","Sms send success!");
						} else {
							Toast.makeText(RegistActivity.this, "获取验证码失败：" + ret.getMsg(), Toast.LENGTH_LONG).show();
						}
						break;
					case 1://注册请求返回
						if(ret.getStatus() ==0){
							try {
								// ret.getData() must be a JSON object with name, uid and sid; bad
								// JSON or a missing key throws JSONException, which is only
								// printed, so setters before the failing one keep their values and
								// the rest are skipped.
								JSONObject json  = new JSONObject(ret.getData());
								// 获取到sid,并保存
								CustomApplication.getInstance().setUserName(json.getString("name"));
								CustomApplication.getInstance().setUid(json.getInt("uid"));
								CustomApplication.getInstance().setSsid(json.getString("sid"));
								CustomApplication.getInstance().setUseAccount(regist_phone_number.getText().toString().trim());
								CustomApplication.getInstance().setLoginStatus(true);
								// Checks by class name so a PushService that is already running is
								// not started again.
								if (!AppDefine.isServiceRunning(RegistActivity.this, PushService.class.getName())) {
									startService(new Intent(RegistActivity.this, PushService.class));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Sits outside the try, so the app moves to RegisterComActivity and
							// closes this screen even when the reply could not be parsed.
							RegistActivity.this.startActivity(new Intent(RegistActivity.this,
									RegisterComActivity.class));
							RegistActivity.this.finish();//注册完成，登陆完成
						}else{
							Toast.makeText(RegistActivity.this, "注册失败："+ret.getMsg(), Toast.LENGTH_LONG).show();
						}
						break;
					default:
						break;
					}
				}else{
					Toast.makeText(RegistActivity.this, getResources().getString(R.string.net_work_exception)+msg, Toast.LENGTH_LONG).show();
				}

			}
		});
	}
}
