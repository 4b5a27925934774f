/*
 * Lets the user set a new password by typing it twice and submitting it as option 93 with the
 * session id from CustomApplication. The submit button stays disabled until both fields have text,
 * the two trimmed values must match before anything is sent, and HttpRequest shows a blocking
 * dialog while the call runs. A success reply opens MainActivity and closes this screen; a failure
 * leaves the form in place with a toast.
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

import org.xutils.http.HttpMethod;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private EditText resetpwd_et_pwd;
	private Button resetpwd_btn;
	private EditText resetpwd_et_confirm_pwd;
	private LinearLayout layout_pass_clear_btn, layout_pass_confirm_clear_btn;
	/**
	 * Replaced on each HttpRequest call and dismissed in its callback.
	 */
	private ProgressDialog MyDialog;

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.activity_reset_pwd, null);
		tv_pager_name.setText("重置密码");
		resetpwd_et_pwd = (EditText) view.findViewById(R.id.reset_pass);
		resetpwd_et_confirm_pwd = (EditText) view
				.findViewById(R.id.reset_pass_query);
		layout_pass_clear_btn = (LinearLayout) view
				.findViewById(R.id.reset_pass_clear_btn);
		layout_pass_confirm_clear_btn = (LinearLayout) view
				.findViewById(R.id.reset_pass_query_clear_btn);
		resetpwd_btn = (Button) view.findViewById(R.id.reset_pass_sub);
		return view;
	}

	@Override
	public void initData() {
		// Starts disabled; afterTextChanged enables it once both password fields are non-empty.
		resetpwd_btn.setEnabled(false);
	}

	@Override
	public void initListener() {

		layout_pass_clear_btn.setOnClickListener(this);
		layout_pass_confirm_clear_btn.setOnClickListener(this);
		resetpwd_btn.setOnClickListener(this);
		resetpwd_et_pwd.addTextChangedListener(this);
		resetpwd_et_confirm_pwd.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_pass_clear_btn:
			resetpwd_et_pwd.setText("");
			break;
		case R.id.reset_pass_query_clear_btn:
			resetpwd_et_confirm_pwd.setText("");
			break;
		case R.id.reset_pass_sub:
			// 点击提交时，第一步校验密码一致性
			String oldPass = resetpwd_et_pwd.getText().toString().trim();
			String newPass = resetpwd_et_confirm_pwd.getText().toString().trim();
			if (oldPass.equals(newPass)) {
				ContentValues sValue = new ContentValues();
				// The trimmed confirmation value is what gets sent as the new password.
				sValue.put("data", JsonHelper.getResetPassRequestInfo(93,
						CustomApplication.getInstance().sSid, newPass));
				sValue.put("op", 93);
				HttpRequest("http://api.example:10001/user.getpass",
						HttpMethod.POST, sValue, null);
			} else {
				// On a mismatch only this toast appears; nothing is sent and both fields keep
				// their text.
				Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Emptiness is tested on the raw text, so a field of only spaces counts as filled here but
		// trims to an empty string in onClick.
		if (!TextUtils.isEmpty(resetpwd_et_confirm_pwd.getText())
				&& !TextUtils.isEmpty(resetpwd_et_pwd.getText())) {
			resetpwd_btn.setEnabled(true);
		} else {
			resetpwd_btn.setEnabled(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 统一post请求
	 * 
	 * @param sUrl
	 *            请求地址
	 * @param sPostValues
	 *            post请求联网参数
	 * @param sGetValues
	 *            get请求联网参数
	 */
	public void HttpRequest(String sUrl, HttpMethod method,
			ContentValues sPostValues, ContentValues sGetValues) {
		// 打开联网提醒对话框
		MyDialog = ProgressDialog.show(this, null, getResources().getString(
				R.string.login_wait), true, false);

		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues,
				new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int Code, String msg) {

						if (MyDialog.isShowing()) {
							MyDialog.dismiss();
						}

						// A Code of 0 means a reply arrived and is parsed; other codes show the
						// network-error text followed by msg.
						if (Code == 0) {

							Log.e("onSuccess", "str:" + msg);
							ResultInfo ret = JsonHelper
									.getResponseInfo(msg);

							// Only option 93 is acted on; any other option ends once the dialog
							// has closed.
							switch (ret.getOption()) {
							case 93:
								if (ret.getStatus() == 0) {
									// Success opens MainActivity and finishes this screen, so
									// pressing back does not return to the form.
									startActivity(new Intent(ResetPwdActivity.this,
											MainActivity.class));// 设置成功，进入主界面
									ResetPwdActivity.this.finish();
								} else {
									Toast.makeText(ResetPwdActivity.this,
											"设置密码失败！" + ret.getMsg(),
											Toast.LENGTH_LONG).show();
								}
								break;
							default:
								break;
							}
						} else {
							Toast.makeText(ResetPwdActivity.this,
									getResources().getString(
											R.string.net_work_exception)
											+ msg, Toast.LENGTH_LONG).show();
						}

					}
				});
	}
}
