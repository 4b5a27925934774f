/*
 * Edits one profile text field that the caller passes in as "name" and "title" extras, and returns
 * the new value with setResult. When the title equals the nickname string resource, the new value
 * is posted to the server first and returned only after a successful reply. For any other title,
 * the entered text is returned at once without a request.
 */
package com.calnevan.share.ui.myself;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;

import org.xutils.http.HttpMethod;

/**
 * @ClassName: NickNameEditActivity
 * @Description: 编辑昵称或姓名
 */
public class NickNameEditActivity extends BaseActivity {
	private TextView myself_info_tv;
	private EditText myself_info_et_nickname;
	private ProgressDialog MyDialog;

	private Button btn_submit;
	private String sName;
	private String sTitle;

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_myself_myinfo_nickname_edit, null);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		myself_info_et_nickname = (EditText) view.findViewById(R.id.myself_info_et_nickname);
		myself_info_tv = (TextView) view.findViewById(R.id.myself_info_tv_name);
		return view;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		Intent in = getIntent();
		if (in != null) {
			// The fields are filled from the extras before the submit listener is set, because the
			// listener reads sName and sTitle.
			sName = in.getStringExtra("name");
			myself_info_et_nickname.setText(sName);
			// Puts the cursor after the existing text.
			myself_info_et_nickname.setSelection(sName.length());
			sTitle = in.getStringExtra("title");
			if (sTitle.contains("昵称")) {
				myself_info_et_nickname.setHint("输入昵称不超过8字符");
				// Nicknames are capped at 8 characters; the filter cuts off typed or pasted text
				// beyond that.
				InputFilter[] filters = { new InputFilter.LengthFilter(8) };
				myself_info_et_nickname.setFilters(filters);
			}
			tv_pager_name.setText(sTitle);
			myself_info_tv.setText(sTitle);
		}

		// 更改昵称提交
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any title other than the nickname resource skips the network and returns the
				// text as typed, even when it is empty.
				if (!sTitle.equals(getResources().getString(R.string.myself_nick))) {
					Intent intent = new Intent();
					intent.putExtra("name", myself_info_et_nickname.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				} else if (myself_info_et_nickname.getText().toString().equals("")
						|| myself_info_et_nickname.getText().toString().equals(sName)) {

				} else {
					// Reached only for a non-empty nickname that differs from the original; an
					// empty or unchanged nickname makes the tap do nothing.
					ContentValues sValue = new ContentValues();
					sValue.put("data", JsonHelper.getChangeNameRequestInfo(34,
							CustomApplication.getInstance().sSid, myself_info_et_nickname.getText().toString()));
					// Operation code 34 is sent alongside the JSON, and the callback matches the
					// same option.
					sValue.put("op", 34);
					HttpRequest("http://server.example:10001/user.put_name", HttpMethod.POST, sValue, null);
				}
			}
		});

	}

	public void HttpRequest(String sUrl, HttpMethod method, ContentValues sPostValues, ContentValues sGetValues) {
		// The dialog is indeterminate and not cancelable, so the user cannot interact until the
		// callback dismisses it, whatever the outcome.
		MyDialog = ProgressDialog.show(this, null, getResources().getString(R.string.submit_wait), true, false);
		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult() {
			@Override
			public void HttpCallBack(int Code, String msg) {
				if (MyDialog.isShowing())
					MyDialog.dismiss();
				if (Code == 0) {
					Log.e("onSuccess", "str:" + msg);
					ResultInfo ret = JsonHelper.getResponseInfo(msg);
					// Only option 34 is handled: status 0 returns the new name, -1101 gets the
					// name-in-use message, and any other status gets the generic failure message,
					// each with the server's msg appended.
					switch (ret.getOption()) {
						case 34 :
							if (ret.getStatus() == 0) {
								Intent intent = new Intent();
								intent.putExtra("name", myself_info_et_nickname.getText().toString());
								setResult(RESULT_OK, intent);
								finish();
							} else if (ret.getStatus() == -1101) {
								Toast.makeText(NickNameEditActivity.this, "该昵称已使用！" + ret.getMsg(), Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(NickNameEditActivity.this, "修改失败！" + ret.getMsg(), Toast.LENGTH_LONG).show();
							}
							break;
					}
				} else {
					Toast.makeText(NickNameEditActivity.this, getResources().getString(R.string.net_work_exception), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
