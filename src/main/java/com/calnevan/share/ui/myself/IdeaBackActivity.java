/*
 * Feedback screen: the user types text, and a send tap trims it and either refuses it with a short
 * toast when empty or wraps it as JSON under the key "data" and posts it through Xutils3. The
 * callback closes the screen only when the reply parses as option 86 with status 0. Any other
 * status, or a transport failure, leaves the screen open with a toast.
 */
package com.calnevan.share.ui.myself;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;

import org.xutils.http.HttpMethod;

/**
 * 设置的意见反馈
 */
public class IdeaBackActivity extends Activity implements View.OnClickListener {
	private RelativeLayout setting_btn_back;
	private Button btn_send;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView in initView, because window features cannot be requested
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Views are bound before listeners are attached, because initListener dereferences the
		// fields that initView fills.
		initView();
		initData();
		initListener();
	}

	public void initView() {
		View view = View.inflate(this, R.layout.fragment_myself_setting_idea_back, null);
		setting_btn_back = (RelativeLayout) view.findViewById(R.id.setting_btn_back);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		et_content = (EditText) view.findViewById(R.id.et_content);
		setContentView(view);
	}

	public void initData() {

	}

	public void initListener() {
		setting_btn_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_btn_back :
				finish();
				break;
			case R.id.btn_send :
				// Trimming makes whitespace-only input count as empty, so "   " is refused like an
				// empty field.
				String content = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(this, "说点什么吧...", Toast.LENGTH_SHORT).show();
				} else {
					sendContent2Server(content);
				}
				break;
		}

	}

	/**
	 * @Title: sendContent2Server
	 * @Description: 效验后，发送到服务器
	 * @param content
	 * @return: void
	 */
	private void sendContent2Server(String content) {
		ContentValues values = new ContentValues();
		values.put("data", JsonHelper.getIdeaBackRequestInfo(content));
		HttpRequest("http://server.example:10001/user.feekback", HttpMethod.POST, values, null);
	}

	/**
	 * @Title: HttpRequest
	 * @Description: 通过Xutils发送Http请求
	 * @param sUrl
	 * @param method
	 * @param sPostValues
	 * @param sGetValues
	 * @return: void
	 */
	public void HttpRequest(String sUrl, HttpMethod method, ContentValues sPostValues, ContentValues sGetValues) {
		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult() {
			@Override
			public void HttpCallBack(int Code, String msg) {
				// Code 0 means the request itself completed and msg is the response body; for any
				// other code, msg is appended to the network-exception message.
				if (Code == 0) {
					Log.e("onSuccess", "str:" + msg);
					ResultInfo ret = JsonHelper.getResponseInfo(msg);
					// Only option 86 is acted on; a reply with any other option is ignored and the
					// screen stays open.
					switch (ret.getOption()) {
						case 86 :
							if (ret.getStatus() == 0) {
								Toast.makeText(IdeaBackActivity.this, "提交成功！" + ret.getMsg(), Toast.LENGTH_LONG).show();
								finish();
							} else {
								Toast.makeText(IdeaBackActivity.this, "提交失败！" + ret.getMsg(), Toast.LENGTH_LONG).show();
							}
							break;
					}
				} else {
					Toast.makeText(IdeaBackActivity.this, getResources().getString(R.string.net_work_exception) + msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
