/*
 * Lets a user request an SMS verification code for a phone number and then submit the number and
 * code to recover the account. Both fields share one TextWatcher that keeps the submit button
 * enabled only while both are non-empty. Both actions post through HttpRequest, which shows a
 * progress dialog and dispatches the reply on its option code, 501 for the SMS request and 91 for
 * the recovery. A successful 91 stores name, uid and sid on the CustomApplication instance, then
 * opens ResetPwdActivity and finishes.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {
	private EditText lostpwd_phone_number;
	private EditText lostpwd_et_verify;
	private LinearLayout layout_phone_clear_btn;
	private LinearLayout layout_code_clear_btn;
	private Button lostpwd_btn;
	private Button lostpwd_btn_getverify;
	private ProgressDialog MyDialog;
	/**
	 * Colour values resolved in initData and passed to CommonUtils.startTickTime with the code
	 * button.
	 */
	private int blue;
	private int gray;

	@Override
	public View initView() {
		View view = View
				.inflate(FindPwdActivity.this, R.layout.activity_find_lost_pwd,
						null);
		tv_pager_name.setText("找回密码");
		layout_phone_clear_btn = (LinearLayout) view
				.findViewById(R.id.getpass_phone_clear_btn);
		layout_code_clear_btn = (LinearLayout) view
				.findViewById(R.id.getpass_code_clear_btn);
		lostpwd_et_verify = (EditText) view.findViewById(R.id.getpass_code);
		lostpwd_phone_number = (EditText) view.findViewById(R.id.getpass_phone);
		lostpwd_btn = (Button) view.findViewById(R.id.getpass_query_btn);
		lostpwd_btn_getverify = (Button) view.findViewById(R.id.getpass_get_code);
		return view;
	}

	@Override
	public void initData() {
		blue = getResources().getColor(R.color.sdbl_login_default);
		gray = getResources().getColor(R.color.gray);
		// Starts disabled; afterTextChanged enables it once both fields hold text.
		lostpwd_btn.setEnabled(false);
	}

	@Override
	public void initListener() {
		layout_phone_clear_btn.setOnClickListener(this);
		layout_code_clear_btn.setOnClickListener(this);
		lostpwd_btn.setOnClickListener(this);
		lostpwd_btn_getverify.setOnClickListener(this);
		lostpwd_et_verify.addTextChangedListener(this);
		lostpwd_phone_number.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.getpass_phone_clear_btn:
			lostpwd_phone_number.setText("");
			break;
		case R.id.getpass_code_clear_btn:
			lostpwd_et_verify.setText("");
			break;
		case R.id.getpass_get_code:
			// Only an empty field is refused; the number is sent untrimmed, so whitespace passes
			// this check.
			if (!TextUtils.isEmpty(lostpwd_phone_number.getText().toString())) {
				// Called before the request is sent, so it runs whether or not the request
				// succeeds.
				CommonUtils.startTickTime(lostpwd_btn_getverify,
						"获取验证码", gray, blue);


				ContentValues sValue = new ContentValues();
				sValue.put("data",
						JsonHelper.getSmsRequestInfo(
								501, lostpwd_phone_number.getText().toString()));
		        // The option code goes both inside the JSON data and as a separate "op" field; the
		        // callback switches on the option in the reply.
		        sValue.put("op", 501);
				HttpRequest("http://share.example:10001/sms.push",
						HttpMethod.POST, sValue, null);
			} else {
				Toast.makeText(FindPwdActivity.this,
						getResources().getString(R.string.put_phone_num),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.getpass_query_btn:

	 		// Values are trimmed here, but the button was enabled on untrimmed text, so a field of
	 		// only spaces is sent as "".
	 		String phoneNumber = lostpwd_phone_number.getText().toString().trim();
			String verify = lostpwd_et_verify.getText().toString().trim();
			ContentValues sValue = new ContentValues();
			sValue.put("data",
					JsonHelper.getFindPassRequestInfo(91,
							phoneNumber, verify));
	        sValue.put("op", 91);
			HttpRequest("http://share.example:10001/"
					+ "user.getpass", HttpMethod.POST, sValue, null);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields are checked on every edit of either, since the same watcher is attached to
		// both.
		if (TextUtils.isEmpty(lostpwd_et_verify.getText())
				|| TextUtils.isEmpty(lostpwd_phone_number.getText())) {
			lostpwd_btn.setEnabled(false);
		} else {
			lostpwd_btn.setEnabled(true);
		}
	}

	public void HttpRequest(String sUrl, HttpMethod method,
			ContentValues sPostValues, ContentValues sGetValues) {
		// The last argument makes the dialog non-cancelable; the callback dismisses it first, on
		// success and on failure alike.
		MyDialog = ProgressDialog.show(FindPwdActivity.this, null,
				getResources().getString(R.string.login_wait), true, false);
		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues,
				new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int Code, String msg) {
						if (MyDialog.isShowing()) {
							MyDialog.dismiss();
						}
						if (Code == 0) {
							// The response can carry the session id, so its body is not logged
							Log.e("onSuccess", "response received");
							ResultInfo ret = JsonHelper.getResponseInfo(msg);
							switch (ret.getOption()) {
							case 91:
								if (ret.getStatus() == 0) {
									try {
										// If the data fails to parse or lacks a key, the exception
										// is printed and the reset screen still opens; values read
										// before the failure stay set, e.g. with "sid" missing,
										// name and uid are updated and sid is left as it was.
										JSONObject json = new JSONObject(
												ret.getData());
										CustomApplication.getInstance().sName = json
												.getString("name");
										CustomApplication.getInstance().sUid=json.getInt("uid");
										CustomApplication.getInstance().sSid= json
												.getString("sid");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									startActivity(new Intent(
											FindPwdActivity.this,
											ResetPwdActivity.class));
									finish();
								} else {
									Toast.makeText(FindPwdActivity.this,
											"提交失败：" + ret.getMsg(),
											Toast.LENGTH_LONG).show();
								}
								break;
							case 501:
								if (ret.getStatus() == 0) {
									Log.i("HttpRequest", "Sms send success!");
								} else {
									Toast.makeText(FindPwdActivity.this, "获取验证码失败：" + ret.getMsg(), Toast.LENGTH_LONG).show();
								}
								break;
							}

						} else {
							Toast.makeText(
									FindPwdActivity.this,
									getResources().getString(
											R.string.net_work_exception)
											+ msg, Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
