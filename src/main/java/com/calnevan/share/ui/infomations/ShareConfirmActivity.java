/*
 * Confirms giving away a shared item. onCreate binds the views, attaches click handling, and reads
 * the share id, the user id and two image URLs from the launching intent. The confirm button posts
 * a JSON request through Xutils3 behind a progress dialog, and the callback parses the reply. The
 * back icon, the cancel button, the hardware back key and a successful share each call
 * putDataToPreActivity first. That way the caller gets the share_success flag as the result.
 */
package com.calnevan.share.ui.infomations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

public class ShareConfirmActivity extends Activity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_infomations_share_confirm); 
		// Listeners attach to the views found in initView, and initData fills two of those image
		// views, so this order is needed.
		initView();		
		initListener();
		initData();
    }

	private ImageView chat_iv_back;
	private ImageView iv_goods_icon;
	private ImageView iv_people_icon;
	private Button btn_share_cancle;
	private Button btn_share_ok;
	private int shareId;
	private String url_goods_icon;
	private String url_people_icon;
	private ProgressDialog MyDialog;
	/**
	 * Stays false until a reply reports success; every exit path passes it back to the caller.
	 */
	private boolean share_success;
	private int userId;
	private void initView() {
		chat_iv_back = (ImageView) findViewById(R.id.chat_iv_back);
		iv_goods_icon = (ImageView) findViewById(R.id.iv_goods_icon);
		iv_people_icon = (ImageView) findViewById(R.id.iv_people_icon);
		btn_share_cancle = (Button) findViewById(R.id.btn_share_cancle);
		btn_share_ok = (Button) findViewById(R.id.btn_share_ok);
	}
	private void initListener() {
		chat_iv_back.setOnClickListener(this);
		btn_share_cancle.setOnClickListener(this);
		btn_share_ok.setOnClickListener(this);
	}
	
	private void initData() {
		// The launching intent must carry extras; getInt returns 0 for a missing key.
		shareId = getIntent().getExtras().getInt("shareId");
		userId = getIntent().getExtras().getInt("userId");
		url_goods_icon = getIntent().getExtras().getString("url_goods_icon");
		url_people_icon = getIntent().getExtras().getString("url_people_icon");
		NetImageLoader.LoadImagePic(url_goods_icon, iv_goods_icon);
		NetImageLoader.LoadImagePic(url_people_icon, iv_people_icon);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_iv_back:
			// Leaving without sharing still sets a result, so the caller always receives the flag.
			putDataToPreActivity(share_success);
			finish();
			break;
		case R.id.btn_share_cancle:
			putDataToPreActivity(share_success);
			finish();
			break;
		case R.id.btn_share_ok:
			shareGoods();
			break;
		default:
			break;
		}
	}

	/**
	 * 赠送物品
	 */
	private void shareGoods() {
		// 获取赠送物品的地址
		String sUlr = "http://share.example:10001/share.give";
		ContentValues postContentValue = new ContentValues();
		// The JSON built from shareId and userId goes under the "data" form key, and no query
		// values are sent.
		String sendGoodsRequestJSON = JsonHelper.getShareGoodsRequestInfo(shareId,userId);
		postContentValue.put("data", sendGoodsRequestJSON);
		HttpRequest(sUlr, HttpMethod.POST, postContentValue, null);
	}
	
	private void HttpRequest(String sUrl, HttpMethod Method,
			ContentValues contentValuesPost, ContentValues contentValuesGet) {
		// The last argument makes the dialog non-cancelable, so the user cannot dismiss it while
		// the request runs; the callback closes it.
		MyDialog = ProgressDialog.show(ShareConfirmActivity.this, null, "赠送中...", true, false);
		Xutils3.HttpNetRequest(
				sUrl, Method,
				contentValuesPost, contentValuesGet,new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int Code, String msg) {
						// The dialog is dismissed first, whatever the outcome.
						if (MyDialog.isShowing()) {
							MyDialog.dismiss();
						}
						// Code 0 means the request went through and msg holds the reply body; any
						// other code appends msg to the network error text.
						if (Code == 0) {
							Log.e("onSuccess", "str:" + msg);
							try {
								JSONObject json = new JSONObject(msg);
								int op = json.getInt("op");
								// Only the op value marked as the item share reply is handled, and
								// other replies are ignored.
								switch (op) {
								case 195://物品分享
									int giveGoodsResult = json.getInt("code");
									if (giveGoodsResult == 0) {//物品分享成功，返回之前的页面
										Toast.makeText(ShareConfirmActivity.this, "分享成功",
												Toast.LENGTH_LONG).show();
										//将分享成功的状态返回给调用此页面的页面
										share_success = true;
										// The result is set before finish so the caller sees true.
										putDataToPreActivity(share_success);
										finish();
									} else {//物品分享失败
										Toast.makeText(ShareConfirmActivity.this, "物品分享失败!",
												Toast.LENGTH_SHORT).show();
										// On failure the page stays open, so the user can press
										// confirm again.
										share_success = false;
									}
									break;
								default:
									break;
								}
							} catch (JSONException e) {
								// A malformed reply is only logged; the dialog is already closed
								// and no toast is shown.
								System.out.println("出错了：" + e.getMessage());
								e.printStackTrace();
							}
						} else {
							Toast.makeText(
									ShareConfirmActivity.this,
									getResources().getString(R.string.net_work_exception)
											+ msg, Toast.LENGTH_LONG).show();
						}

					}
				});
	}
	
	/**
	 * Sets result code 0 with extras "from" = 1 and "share_sucess" spelled as keyed here. The
	 * caller must read the extra rather than the code, since 0 equals RESULT_CANCELED. The last
	 * call before finishing wins.
	 */
	private void putDataToPreActivity(boolean share_sucess){
		Intent intent = new Intent();
		intent.putExtra("from", 1);
		intent.putExtra("share_sucess", share_sucess);
		//设置返回数据
		this.setResult(0, intent);
	}
	
	/** 
     * 捕捉返回按钮
     * 如果拦截，就需要自己进行页面的关闭等处理
     */
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event still goes to super, so the default back handling closes the page after the
        // result is set.
        if(keyCode == KeyEvent.KEYCODE_BACK){ 
        	putDataToPreActivity(share_success);
        }
        return super.onKeyDown(keyCode, event);
    }
}
