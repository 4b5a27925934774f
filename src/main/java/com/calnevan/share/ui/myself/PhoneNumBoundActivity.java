/*
 * Binds a phone number to the current session in two steps with the backend. The verify button
 * asks the server to send a code to the entered number. The submit button sends the number, the
 * typed code and the session id from CustomApplication. Both clicks go through HttpRequest, which
 * shows a progress dialog and later routes the parsed reply by the same op value that was put in
 * the request body. A bind success closes the screen, one specific status hands the number and
 * code on to BoundNoticeActivity, and any other outcome is shown as a toast.
 */
package com.calnevan.share.ui.myself;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.utils.CommonUtils;

import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhoneNumBoundActivity extends BaseActivity {

	@ViewInject(R.id.et_phone_num)
	private EditText et_phone_num;
	@ViewInject(R.id.btn_get_verify)
	private Button btn_get_verify;
	@ViewInject(R.id.et_verify)
	private EditText et_verify;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	/**
	 * Shared by both requests: each HttpRequest call reassigns it, and the callback reads the
	 * field when it runs, so it dismisses whichever dialog was shown last.
	 */
	private ProgressDialog MyDialog;
	
	/**
	 * Colors read in initData and passed to the countdown on the verify button.
	 */
	private int blue,gray;

	@Override
	public View initView() {
		View view = View.inflate(this,
				R.layout.fragment_myself_setting_account_bound_phone, null);
		tv_pager_name.setText("绑定手机号");
		return view;
	}

	@Override
	public void initData() {
		// The @ViewInject fields stay null until this call, so initListener's use of the buttons
		// depends on initData having run first.
		x.view().inject(this);
		blue=getResources().getColor(R.color.title_bar_background_color);
		gray=getResources().getColor(R.color.gray);
		
	}

	@Override
	public void initListener() {
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends whatever the two fields hold, with no emptiness check. The op value 21 in
				// this body is the value the callback matches to handle the reply.
				ContentValues sValue = new ContentValues();
				sValue.put(
						"data",
						JsonHelper.getBindInfo(21,
								CustomApplication.getInstance().sSid, 1,
								et_phone_num.getText().toString(), et_verify
										.getText().toString()));
				sValue.put("op", 21);

				HttpRequest("http://api.backend.example:10001/account.bind", HttpMethod.POST, sValue,
						null);
			}
		});

		btn_get_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty number only shows a toast; the countdown and the SMS request start only
				// when some text is present.
				if (!TextUtils.isEmpty(et_phone_num.getText().toString())) {
					CommonUtils.startTickTime(btn_get_verify, "获取验证码", gray, blue);
					ContentValues sValue = new ContentValues();

					sValue.put("data",
							JsonHelper
									.getSmsRequestInfo(501, et_phone_num.getText().toString()));
					sValue.put("op", 501);

					HttpRequest("http://api.backend.example:10001/sms.push", HttpMethod.POST, sValue, null);

				} else {
					Toast.makeText(PhoneNumBoundActivity.this,
							getResources().getString(R.string.put_phone_num),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void HttpRequest(String sUrl, HttpMethod method,
			ContentValues sPostValues, ContentValues sGetValues) {
		// 显示正在加载对话框
		MyDialog = ProgressDialog.show(PhoneNumBoundActivity.this, null,
				getResources().getString(R.string.login_wait), true, false);
		// The dialog above is not cancelable (last argument false), so it stays up until this
		// callback dismisses it, whatever the result.
		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues,
				new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int Code, String msg) {
						// 结束加载对话框
						if (MyDialog.isShowing()) {
							MyDialog.dismiss();
						}
						// A non-zero Code skips parsing entirely; the error toast then appends msg
						// to the network-exception string.
						if (Code == 0) // 请求网络成功的处理
						{
							Log.e("onSuccess", "str:" + msg);
							ResultInfo ret = JsonHelper.getResponseInfo(msg);

							// The cases match the op values the two click handlers send: 21 for
							// binding and 501 for the SMS request.
							switch (ret.getOption()) {
							case 21: // 用户请求绑定
								if (ret.getStatus() == 0) {
									Toast.makeText(PhoneNumBoundActivity.this,
											"绑定成功！", Toast.LENGTH_LONG)
											.show();
									finish();
								} else if (ret.getStatus() == -1102) {
									// Forwards the entered number, type 1 and the typed code as
									// extras, then closes this screen.
									Intent intent = new Intent(
											PhoneNumBoundActivity.this,
											BoundNoticeActivity.class);
									intent.putExtra("value",et_phone_num.getText().toString());
									intent.putExtra("type",1);
									intent.putExtra("code", et_verify.getText()
											.toString());
									startActivity(intent);
									finish();
								} else {
									Toast.makeText(PhoneNumBoundActivity.this,
											"绑定失败：" + ret.getMsg(),
											Toast.LENGTH_LONG).show();
								}
								break;
							case 501:
								if (ret.getStatus() == 0) {
									// On SMS success only a log line is written; a failure shows
									// the server's message.
									Log.i("HttpRequest", "Sms send success!");
								} else {
									Toast.makeText(PhoneNumBoundActivity.this,
											"获取验证码失败：" + ret.getMsg(),
											Toast.LENGTH_LONG).show();
								}
								break;
							default:
								break;

							}

						} else // 请求网络出错的处理
						{
							Toast.makeText(
									PhoneNumBoundActivity.this,
									getResources().getString(
											R.string.net_work_exception)
											+ msg, Toast.LENGTH_LONG).show();
						}

					}
				});

	}

}
