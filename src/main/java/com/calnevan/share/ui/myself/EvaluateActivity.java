/*
 * Lets the user rate a received item with stars and optional text, posts the rating to the server,
 * and reports the outcome back to the activity that launched it. onCreate binds the views, reads
 * shareId and userId from the launching intent, and wires the back and confirm buttons. Confirm
 * builds a JSON request through JsonHelper and sends it with Xutils3 behind a progress dialog. The
 * callback parses the reply, and for op 196 with code 0 it sets evaluate_success, returns it with
 * setResult and finishes. The back button and the hardware back key both store the current
 * evaluate_success as the result before the screen closes.
 */
package com.calnevan.share.ui.myself;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * 评价界面
 */
public class EvaluateActivity extends Activity implements View.OnClickListener {
	
	private RelativeLayout btn_back;
	private Button btn_ok;
	/**
	 * Both are read from the launching intent's extras in initData and sent in every evaluation
	 * request; a missing key reads as 0 through Bundle.getInt.
	 */
	private int userId,shareId;
	private RatingBar rating_bar;
	private EditText et_content;
	/**
	 * A new dialog is created for each request in HttpRequest and dismissed in its callback.
	 */
	private ProgressDialog MyDialog;
	/**
	 * Stays false until the server confirms op 196 with code 0; every exit path returns this value
	 * through putDataToPreActivity.
	 */
	private boolean evaluate_success; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_infomation_evaluate);
		initView();
		initData();
		initListner();
	}
	private void initView(){
		btn_back = (RelativeLayout)findViewById(R.id.btn_back);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		rating_bar = (RatingBar)findViewById(R.id.rating_bar);
		et_content = (EditText)findViewById(R.id.et_content);
	}
	private void initData(){
		Intent intent = getIntent();
		shareId = intent.getExtras().getInt("shareId");
		userId = intent.getExtras().getInt("userId");
	}
	private void initListner(){
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// The result is set before finish so the caller sees whether the evaluation went
			// through.
			putDataToPreActivity(evaluate_success);
			finish();
			break;
		case R.id.btn_ok:
			sendData2Server();
			break;
		default:
			break;
		}
	}
	
	private void sendData2Server(){
		float f = rating_bar.getRating();
		// RatingBar reports 0 when no star is picked, so nothing is sent until at least one star
		// is chosen.
		if(f == 0){
			Toast.makeText(EvaluateActivity.this, "您还没有评星哟", Toast.LENGTH_SHORT).show();
		}else{
			// The cast drops any fraction, so 3.5 stars would be sent as 3.
			int rating = (int)f;
			String content = et_content.getText().toString().trim();
			ContentValues postContentValues = new ContentValues();
			String params = JsonHelper.getEvaluateRequestInfo(userId, shareId, rating, content);
			// The whole request travels as one JSON string under the "data" form key.
			postContentValues.put("data", params);
			HttpRequest("http://api.example:10001/share.recv", HttpMethod.POST, postContentValues, null);
		}
	}
	/**
	 * xUtils3 数据请求
	 * @param sUrl 请求的url
	 * @param post 请求类型，post，或者get
	 * @param postContentValues 请求参数,无参数时可设为null
	 * @param getContentValues	请求参数,无参数时可设为null
	 */
	private void HttpRequest(String sUrl, HttpMethod post,  ContentValues postContentValues, ContentValues getContentValues)
	{
		// The dialog is cancelable, so the user may dismiss it mid-request; the callback checks
		// isShowing before dismissing.
		MyDialog = ProgressDialog.show(this, null, "评价中...", true, true);
		Xutils3.HttpNetRequest(sUrl, post, postContentValues, getContentValues,
				new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int Code, String msg) {
						if(MyDialog.isShowing()){
							MyDialog.dismiss();
						}
						// Code 0 only means the transport worked; the server's verdict is the
						// "code" field inside the JSON body.
						if (Code == 0) {
							Log.e("onSuccess", "str:" + msg);
							JSONObject json;
							try {
								json = new JSONObject(msg);
								// Only op 196 is handled; any other op leaves the screen open with
								// no message.
								switch (json.getInt("op")) {
								case 196:	//收取物品并评价
									if (json.getInt("code") == 0) {
										evaluate_success = true;	
										Toast.makeText(EvaluateActivity.this, "物品收取成功!", Toast.LENGTH_SHORT).show();
										//数据包含：evaluate_success
										putDataToPreActivity(evaluate_success);
										finish();
									}else{
										// The screen stays open so the user can try again.
										evaluate_success = false;
										Toast.makeText(EvaluateActivity.this, "物品收取失败!", Toast.LENGTH_SHORT).show();
									}
									break;
								default:
									break;
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								// A body that is not valid JSON is reported the same way as a
								// rejected evaluation.
								Toast.makeText(EvaluateActivity.this, "物品收取失败!", Toast.LENGTH_SHORT).show();
							}
							
						} else {
							// On a transport failure the network error text is shown with msg
							// appended.
							Toast.makeText(EvaluateActivity.this,
									EvaluateActivity.this.getResources().getString(
											R.string.net_work_exception) + msg,
									Toast.LENGTH_LONG).show();
						}

					}

				});
	}
	/**
	 * 设定回传给上一个Activity的数据
	 * 数据包含：evaluate_success
	 */
	private void putDataToPreActivity(boolean evaluate_success){
		// The result always uses result code 0 and carries from = 2 together with
		// evaluate_success.
		Intent data = new Intent();
		//数据是使用Intent返回
		data.putExtra("from", 2);
		//把返回数据存入Intent
		data.putExtra("evaluate_success", evaluate_success);
		//设置返回数据
		EvaluateActivity.this.setResult(0, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// This only records the result; returning super leaves the default back handling in
			// place.
			putDataToPreActivity(evaluate_success); 
		}
		return super.onKeyDown(keyCode, event);
	}
}
