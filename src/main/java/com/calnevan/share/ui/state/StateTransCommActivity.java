/*
 * Screen for commenting on or forwarding a post from the home share feed or the friend circle.
 * initData reads the STATE and FROM extras: comment mode loads the target ids and hides the
 * preview, while any other state is a forward that previews the first photo and text of a
 * serialized GoodsEntity. The send button routes by state and origin to one of four builders. Each
 * builder packs a map into a JSON request with an option code and posts it via HttpRequest, whose
 * callback matches the returned option code to a success toast before closing. The keyboard is
 * raised on resume and hidden on pause.
 */
package com.calnevan.share.ui.state;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseTitileBarActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.widget.TextViewFixTouchConsume;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.HttpMethod;

/**
 * 转发和评论
 *
 */
public class StateTransCommActivity extends BaseTitileBarActivity implements View.OnClickListener {
	private LinearLayout ll_transmit_thing;
	private EditText mEtContent;
	private ImageView mIvShow;
	private TextViewFixTouchConsume tv_content;
	private InputMethodManager mInputMethodManager;
	private ProgressDialog MyDialog;

	private Boolean mIsSameComment = false;
	private String mCurrentResult;
	private static final int CHOOSE = 10001;
	
	private GoodsEntity  userEntity;
	
	public static final String COMMENT = "COMMENT";
	public static  String FROM = "from";
	public static final String SENDSUCCESS = "SENDSUCCESS";
	public static final String TRANSMIT = "TRANSMIT";
	public static final String STATE = "STATE";
	public static final String ISSAMECOMMENT = "ISSAMECOMMENT";
	private String curState;
	private String curFrom;
	/**
	 * These values are compared against the FROM extra, and only fromHome and fromCircle are
	 * tested, so fromDetail falls into the non-home branches.
	 */
	public static final String FROMHOME = "fromHome";
	public static final String FROMCIRCLE = "fromCircle";
	public static final String FROMDETAIL = "fromDetail";
	
	/**
	 * Filled only in comment mode: circleId when FROM is fromCircle, shareId when it is fromHome;
	 * otherwise they stay 0.
	 */
	private int circleId;
	private int shareId;
	private int touserId;
	
	@Override
	public void initTitleBarData() {
		
		mIvLeft.setImageResource(R.drawable.title_back);
		mIvRight.setImageResource(R.drawable.title_send);
		mTvTitle.setTextColor(0xff000000);
		
		iv_down_arrow.setVisibility(View.GONE);
		
	}

	@Override
	public void initView() {
		
		View view=View.inflate(this, R.layout.activity_transmit, null);
		mFlBaseContent.addView(view);
        mEtContent=(EditText) view.findViewById(R.id.transmit_et_content);
		
		ll_transmit_thing=(LinearLayout) view.findViewById(R.id.ll_transmit_thing);
		mIvShow=(ImageView) view.findViewById(R.id.transmit_iv_show);
		tv_content=(TextViewFixTouchConsume) view.findViewById(R.id.tv_content);
		
        mInputMethodManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        
	}

	@Override
	public void initData() {
		curState=getIntent().getStringExtra(STATE);	
		curFrom=getIntent().getStringExtra(FROM);
		// STATE and FROM must both be present; any STATE other than COMMENT is treated as a
		// forward.
		if(curState.equals(COMMENT)){
			if(curFrom.equals(FROMCIRCLE)){
				circleId=getIntent().getExtras().getInt("circleId");
			}else if(curFrom.equals(FROMHOME)){
				shareId=getIntent().getExtras().getInt("shareId");
			}
			// toUserId is passed as a string and parsed here, so a non-numeric value throws
			// NumberFormatException.
			touserId=Integer.valueOf(getIntent().getExtras().getString("toUserId"));
			mTvTitle.setText(R.string.moments_frend_comment);
			ll_transmit_thing.setVisibility(View.GONE);
		}else{
			userEntity=(GoodsEntity)getIntent().getExtras().getSerializable("userEntity");	
			// Forward mode needs an entity with at least one photo, since only the first is
			// previewed.
			NetImageLoader.LoadImagePic(userEntity.photos.get(0), mIvShow);
			CommonUtils.setLightTextUtil(this, userEntity.content, tv_content);
			mTvTitle.setText(R.string.moments_frend_transimit);
			ll_transmit_thing.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void initListener() {
		mRlLeft.setOnClickListener(this);
		mRlRight.setOnClickListener(this);
		
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_btn:	
			finish();
			break;
		case R.id.title_bar_action_btn:
			sendTransmit();
			break;
		default:
			break;
		}		
		
	}

	private void sendTransmit() {
		String transmit=mEtContent.getText().toString();
		System.out.println(transmit);
		if(curState.equals(COMMENT)){
			if(curFrom.equals(FROMHOME)){
				// Only the home comment branch rejects empty text; the circle comment and both
				// forward branches send whatever was typed.
				if(TextUtils.isEmpty(transmit)){
					Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, transmit, Toast.LENGTH_SHORT).show();
					// Replying to oneself sends a target of 0. For example, with sUid 42 and
					// touserId 42 the request carries toUserId 0, while touserId 7 is sent as 7.
					if(touserId==CustomApplication.getInstance().sUid){
						sendHomeCommentData2Server(transmit,0);
					}else{
						sendHomeCommentData2Server(transmit,touserId);
					}

				}
			}else{
				
				if(touserId==CustomApplication.getInstance().sUid){
					sendCircleCommentData2Server(transmit,0);
				}else{
					sendCircleCommentData2Server(transmit,touserId);
				}
			}
		}else{
			// Forwards from home go to the share endpoint; any other origin goes to the circle
			// endpoint.
			if(curFrom.equals(FROMHOME)){
					sendHomeTransmitData2Server(transmit);
			}else{
					sendCircleTransmitData2Server(transmit);

			}
		}

	
	}

	private void sendCircleCommentData2Server(String content,int toUserId) {
		Map<String, Object>map=new HashMap<String, Object>();
		map.put("circleId", circleId);
		map.put("byUserId", CustomApplication.getInstance().sUid);
		map.put("toUserId", toUserId);
		map.put("content", content);
		System.out.println("评论circleId:"+circleId);
		System.out.println("评论circleIdbyUserId:"+CustomApplication.getInstance().sUid);
		System.out.println("评论circleIdtoUserId:"+toUserId);
		ContentValues cValues=new ContentValues();
		// The 311 code passed here is the one HttpRequest's callback matches to show the
		// circle-comment toast.
		cValues.put("data", JsonHelper.getAddCommentPostInfo(map, 311,toUserId));
		String commentUrl= "http://api.app.example:10001/circle.comment";
		HttpRequest(commentUrl, HttpMethod.POST, cValues, null);		
	}

	private void sendCircleTransmitData2Server(String content) {
		Map<String, Object>map=new HashMap<String, Object>();
		// The forwarded entity's own id and owner are sent as the circle id and user id.
		map.put("circleId", userEntity.id);
		map.put("userId", userEntity.userId);
		StringBuffer str = new StringBuffer();
		// Joins photo paths with commas and no trailing comma, so [a, b, c] becomes "a,b,c"; an
		// empty list gives an empty string.
		for (String tmp:userEntity.photos) {
			if (str.length() > 0) {
				str.append("," +tmp);
			} else {
				str.append(tmp);
			}
		}
		map.put("content", content);
		map.put("circlePhoto", str.toString());
		map.put("circleContent", userEntity.content);
		map.put("geoCode", userEntity.geoCode);
		map.put("geoName", userEntity.cityName);
	
		ContentValues values=new ContentValues();
		values.put("data", JsonHelper.getTransmitRequestInfo(map, 331));
		String sUrl="http://api.app.example:10001/circle.forward";
		HttpRequest(sUrl, HttpMethod.POST, values, null);			
	}

	/**
	 * 转发请求
	 * @param content
	 */
	private void sendHomeTransmitData2Server(String content) {
		Map<String, Object>map=new HashMap<String, Object>();
		map.put("shareId", userEntity.id);
		map.put("userId", userEntity.userId);
		StringBuffer str = new StringBuffer();
		// Same comma join as in the circle forward.
		for (String tmp:userEntity.photos) {
		if (str.length() > 0) {
			str.append("," +tmp);
		} else {
			str.append(tmp);
		}
		  }		  
		map.put("sharePhoto", str.toString());
		map.put("shareContent", userEntity.content);
		map.put("geoCode", userEntity.geoCode);
		map.put("geoName", userEntity.cityName);
		map.put("content", content);
			
		ContentValues values=new ContentValues();
		// Code 113 pairs with the forward success toast in HttpRequest's callback.
		values.put("data", JsonHelper.getTransmitRequestInfo(map, 113));
		String sUrl="http://api.app.example:10001/share.forward";
		HttpRequest(sUrl, HttpMethod.POST, values, null);			
		
	}

	/**
	 *评论请求
	 *@param  content ,commentToUserId
	 */
	private void sendHomeCommentData2Server(String content,int commentToUserId) {
		Map<String, Object>map=new HashMap<String, Object>();
		if(curFrom.equals(FROMHOME)){
			map.put("shareId", shareId);
			System.out.println("评论shareId:"+shareId);
		}else{
			map.put("circleId", circleId);
			System.out.println("评论circleId:"+circleId);
		}
		
		map.put("byUserId", CustomApplication.getInstance().sUid);
		map.put("toUserId", commentToUserId);
		map.put("content", content);
		System.out.println("评论byUserId:"+CustomApplication.getInstance().sUid);
		System.out.println("评论toUserId:"+commentToUserId);
		
		ContentValues cValues=new ContentValues();
		// Code 111 is matched in HttpRequest's callback to the publish-success toast.
		cValues.put("data", JsonHelper.getAddCommentPostInfo(map, 111,touserId));
		String commentUrl= "http://api.app.example:10001/share.comment";
		HttpRequest(commentUrl, HttpMethod.POST, cValues, null);		
	}
	
	/**
     * 网络请求方法
     * @param sUrl          请求url
     * @param method        请求类型(POST/GET)
     * @param sPostValues   POST数据
     * @param sGetValues    GET数据
     */
    private void HttpRequest(String sUrl, HttpMethod method, ContentValues sPostValues, ContentValues sGetValues) {
        // Shows a non-cancelable, indeterminate progress dialog that blocks the screen until the
        // callback dismisses it; each request replaces MyDialog.
        MyDialog = ProgressDialog.show(this, null, getResources().getString(R.string.submit_wait), true, false);
        Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult() {
            @Override
            public void HttpCallBack(int Code, String msg) {
                if (MyDialog.isShowing()) MyDialog.dismiss(); // 关闭进度条
                // Zero is taken as success; any other code shows the network-error string followed
                // by msg and keeps the screen open.
                if (Code == 0) {
                	Log.e("onSuccess", "str:" + msg);
                    ResultInfo ret = JsonHelper.getResponseInfo(msg);

                    // Option codes 111, 113, 311 and 331 each show their toast and finish; any
                    // other code leaves the screen open without a message.
                    switch (ret.getOption()) {
                        case 111:
                        	Toast.makeText(StateTransCommActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        	finish();
                            break;
                        case 113:
                        	Toast.makeText(StateTransCommActivity.this, "转发成功", Toast.LENGTH_SHORT).show();
                        	finish();
                            break;
                        case 311:
                        	Toast.makeText(StateTransCommActivity.this, "朋友圈评论成功", Toast.LENGTH_SHORT).show();
                        	finish();
                            break;
                        case 331:
                        	Toast.makeText(StateTransCommActivity.this, "朋友圈转发成功", Toast.LENGTH_SHORT).show();
                        	finish();
                            break;
                    } 
                } else {
                    Toast.makeText(StateTransCommActivity.this, getResources().getString(R.string.net_work_exception) + msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		//点击评论后在栏目下跳出软键盘
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mInputMethodManager.showSoftInput(mEtContent, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
		
	}
	
	@Override
	protected void onPause() {
		// Runs on every pause so that the keyboard forced up in onResume does not stay over the
		// next screen.
		super.onPause();
		//关闭输入法
		mInputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0); 		
	}
	
	// 按下屏幕时重新弹出软键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press-down while a focused view already has a window token re-raises the
		// keyboard; the event is still passed to super.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			mInputMethodManager.showSoftInput(mEtContent, InputMethodManager.SHOW_FORCED);
		}
		return super.onTouchEvent(event);
	}
	
}
