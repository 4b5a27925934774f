/*
 * Collects a name and sex after registration and sends them as option 34 along with the session id
 * held in CustomApplication. The sex can be chosen only through a small dialog, which writes the
 * label into the sex field and stores 1 or 0 as that field's tag; the submit reads the tag, not
 * the text. Skip or a successful update closes the screen; failures show a toast and leave the
 * form open.
 */
package com.calnevan.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;

import org.xutils.http.HttpMethod;

public class RegisterComActivity extends Activity implements View.OnClickListener {
	private Button regist_btn;
	private TextView skip;
	private EditText regist_et_name,regist_et_sex;
	/**
	 * Created on first use in showSexDialog and reused for every later opening.
	 */
	private Dialog sexDialog;
	private RelativeLayout layout_sex_change;
	private ProgressDialog MyDialog;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_com);
		regist_btn = (Button) findViewById(R.id.reg_submit);
		regist_btn.setOnClickListener(this);
		skip=(TextView)findViewById(R.id.reg_name_skip);
		skip.setOnClickListener(this);
		
		regist_et_name = (EditText) findViewById(R.id.user_name);
		regist_et_sex  = (EditText) findViewById(R.id.editText_sex);
		layout_sex_change = (RelativeLayout) this.findViewById(R.id.Layout_sex);
		layout_sex_change.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.reg_submit:
			if(!TextUtils.isEmpty(regist_et_name.getText().toString())
			  &&!TextUtils.isEmpty(regist_et_sex.getText().toString())
			  &&regist_et_sex.getTag() != null){
				Integer in = (Integer) regist_et_sex.getTag();
				ContentValues sValue = new ContentValues();  
				sValue.put("data", JsonHelper.getChangeNameSexRequestInfo(34, CustomApplication.getInstance().sSid, regist_et_name.getText().toString(),
						in.intValue()));
				sValue.put("op", 34);  
				HttpRequest("http://api.example:10001/user.put_name",HttpMethod.POST,sValue,null);
				}
			break;

		case R.id.Layout_sex:
			showSexDialog(regist_et_sex);
			break;
			
		case R.id.reg_name_skip:
			// Skipping just closes the screen; nothing is sent and the stored user name stays as
			// it was.
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/********显示性别修改页面******/
	private void showSexDialog(final EditText textView) {
		// The dialog and its listeners are built once; the listeners keep the EditText passed on
		// that first call, which is always regist_et_sex here.
		if (null == sexDialog) {
			sexDialog = new Dialog(this);
			sexDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
			sexDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			sexDialog.setCanceledOnTouchOutside(true);
			sexDialog.setCancelable(true);

			View dialogView = View.inflate(
					this,
					R.layout.fragment_myself_myinfo_sex_dialog, null);
			sexDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView tv_sex_man = (TextView) dialogView
					.findViewById(R.id.tv_sex_man);
			TextView tv_sex_woman = (TextView) dialogView
					.findViewById(R.id.tv_sex_woman);
		
			tv_sex_man.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sexDialog.dismiss();
					textView.setText("男");
					// Picking male sets tag 1 and female sets tag 0 below; onClick sends this tag
					// as the sex value.
					textView.setTag(1);
				}
			});
			tv_sex_woman.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sexDialog.dismiss();
					textView.setText("女");
					textView.setTag(0);
				}
			});
			
		}
		
		sexDialog.show();
		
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
        MyDialog = ProgressDialog.show(this, null, getResources().getString(R.string.submit_wait), true, false);

		// The ProgressDialog shown just before cannot be cancelled, so the screen stays blocked
		// until this callback dismisses it.
		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult() {

			@Override
			public void HttpCallBack(int Code, String msg) {

				if(MyDialog.isShowing()){
	                MyDialog.dismiss();
	            }
				
				if (Code == 0) {

					Log.e("onSuccess", "str:"+ msg);
					ResultInfo ret = JsonHelper
							.getResponseInfo(msg);

					// Only option 34 is handled; a reply with any other option just closes the
					// dialog.
					switch (ret.getOption()){
					case 34: //个人信息修改请求
						if(ret.getStatus() ==0){
							// On success the name typed in the field is stored locally, not a name
							// from the reply, and then the screen closes.
							CustomApplication.getInstance().setUserName(regist_et_name.getText().toString());
							finish();
							
						}else if(ret.getStatus() ==-1101){
							Toast.makeText(RegisterComActivity.this, "该昵称已使用！"+ret.getMsg(), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(RegisterComActivity.this, "修改失败！"+ret.getMsg(), Toast.LENGTH_LONG).show();
						}
						break;
					default:
						break;
					}
				}else{
					Toast.makeText(RegisterComActivity.this, getResources().getString(R.string.net_work_exception), Toast.LENGTH_LONG).show();
				}

			}
		});
	}
}
