/*
 * Builds the share-post page shown inside a ViewPager-hosted title-bar container. It inflates the
 * photo-and-text editor, wires the back and submit buttons, and sends the post. When the app-wide
 * tempSelectBitmap list holds photos, a worker thread compresses each photo to a new file and
 * uploads the files; the upload callback then builds the post map from the returned file names and
 * calls HttpRequest. With no photos, the worker builds the map itself and calls HttpRequest
 * directly. The progress dialog opened in sendData2Server is closed by whichever callback ends the
 * flow, and content and acArticle are shared by the click handler, the worker thread and the
 * callbacks.
 */
package com.calnevan.share.ui.momentspager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseTitleBarContent;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.db.article;
import com.calnevan.share.map.BaiDuMapHelper;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.photos.LinearLayoutSharePhoto;
import com.calnevan.share.ui.share.ShareMoodActivity;
import com.calnevan.share.utils.Geohash;
import com.calnevan.share.utils.photoutils.ImageItem;
import com.calnevan.share.utils.photoutils.PhotosFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * 分享朋友圈
 */
public class MomentsMaking extends BaseTitleBarContent implements View.OnClickListener {

	/**
	 * Editor created in initView; the submit flow reads its text field and position label, so it
	 * is null until initView has run.
	 */
	public LinearLayoutSharePhoto mSdvMake;//发布内容的布局。
	private Button mBtSubmit;
	private ProgressDialog MyDialog;

	private ShareMoodActivity activity;
	/**
	 * Paths of the images that compressed successfully; rebuilt on the worker thread for each
	 * submission.
	 */
	private ArrayList<String> sFilePath;
	/**
	 * Server file names parsed from the upload response; cleared before each parse so an earlier
	 * upload's names are not reused.
	 */
	private ArrayList<String> sFileName = new ArrayList<String>();

	/**
	 * Post being assembled; created on the worker thread and its content map replaced in the
	 * upload callback.
	 */
	private article acArticle;
	/**
	 * Trimmed text captured on the submit click, then read by the worker thread and the upload
	 * callback.
	 */
	private String content;
	private int currentState;

	private BaiDuMapHelper baiDuMapHelper;
	private BDLocation bLocation;
	private Handler handler = new Handler();

	public MomentsMaking(Activity activity, ViewPager mVpMainContent) {
		super(activity, mVpMainContent);
		// The cast requires the host to be ShareMoodActivity, whose position field supplies the
		// chosen place.
		this.activity = (ShareMoodActivity)activity;
	}

	

	public LinearLayoutSharePhoto getSdvMake() {
		return mSdvMake;
	}

	/**
	 * 初始化TitleBar的数据
	 */
	@Override
	public void initTitleBarData() {
		mIvLeft.setImageResource(R.drawable.login_back);
		mRlRight.setVisibility(View.GONE);
		mTvTitle.setText(R.string.title_share_monment);
		mTvTitle.setTextColor(Color.BLACK);
		iv_down_arrow.setVisibility(View.GONE);
		initTitleBarListener();
	}

	/**
	 * 初始化TitleBar的点击事件监听者
	 */
	private void initTitleBarListener() {
		mRlLeft.setOnClickListener(this);
	}


	@Override
	public void initView() {
		// Inflated without a parent and attached to the base class's content frame; the shared
		// photo layout's position row and tips are hidden on this page.
		View view = View.inflate(mActivity, R.layout.moments_making, null);
		mSdvMake = (LinearLayoutSharePhoto) view
				.findViewById(R.id.momentsmake_sdv);
		mSdvMake.mllPosition.setVisibility(View.GONE);
		mSdvMake.mTvTips.setVisibility(View.GONE);
		mBtSubmit = (Button) view.findViewById(R.id.momentsmake_bt_submit);
		mFlBaseContent.addView(view);

	}

	@Override
	public void initData() {
		mSdvMake.mEtContent.setHint(R.string.share_monment_hint);
	}

	/**
	 * 初始化监听者
	 */
	@Override
	public void initListener() {
		mBtSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_btn:
			mActivity.finish();
			break;
		case R.id.momentsmake_bt_submit:
			// Submission is refused only when the text is empty and no photo is selected; text
			// alone or photos alone are enough.
			content = mSdvMake.mEtContent.getText().toString().trim();
			if (TextUtils.isEmpty(content) && (CustomApplication.getInstance().tempSelectBitmap==null || 
					CustomApplication.getInstance().tempSelectBitmap.size()==0)) {
				Toast.makeText(mActivity, "想想说点什么吧", Toast.LENGTH_SHORT)
						.show();
			} else {
				sendData2Server();
			}
			break;
		}
	}

	/**
	 * Checks external storage first, then shows the dialog and does all file and network work off
	 * the UI thread.
	 */
	private void sendData2Server() {
		final boolean availableExternal = PhotosFileUtils.getAvailableExternal();
		if (!availableExternal) {
			Toast.makeText(activity, "存储空间不足,发布失败", Toast.LENGTH_SHORT).show();
		} else {
			// Dialog is indeterminate and cancelable; every callback below checks isShowing before
			// dismissing it.
			MyDialog = ProgressDialog.show(activity, null, "发布中...",true, true);
			// Compression runs here so the UI thread is not blocked; results come back through
			// runOnUiThread or the network callbacks.
			new Thread(new Runnable() {
				@Override
				public void run() {
					acArticle = new article();
					if (CustomApplication.getInstance().tempSelectBitmap.size() > 0) {
						sFilePath = new ArrayList<String>();
						for (int i = 0; i < CustomApplication.getInstance().tempSelectBitmap.size(); i++) {
							CustomApplication.getInstance().tempSelectBitmap.get(i).getBitmap();
							String sNewPath = PhotosFileUtils.GetPath();
							System.out.println(sNewPath);
							// A return of 0 counts as success; any other result drops just that
							// image, so with 3 photos and one failure, 2 paths are uploaded.
							int iRes = CustomApplication.getInstance().tempSelectBitmap.get(i).CompressImageToFile(sNewPath);
							if (iRes == 0) {
								sFilePath.add(sNewPath);
							}
						}
						// Reached when every image failed: the dialog is closed on the UI thread
						// and nothing is sent.
						if (sFilePath == null || sFilePath.size() == 0) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (MyDialog.isShowing()) {
										MyDialog.dismiss();
									}
									Toast.makeText(mActivity, "发布失败，请稍后再试", Toast.LENGTH_SHORT).show();
								}
							});
							return;
						}
						ContentValues sValue = new ContentValues();
						// The upload carries only the uid; the post itself is sent later from the
						// upload callback once file names are known.
						sValue.put("uid", CustomApplication.getInstance().sUid);
						HttpUpFile("http://files.example:8090/up/", sFilePath, sValue);
					} else {
						// Text-only post: photos is empty and nPic is 0; the other keys match
						// those built in HttpUpFile.
						acArticle.content = new HashMap<String, Object>();
						acArticle.content.put("photos", "");
						acArticle.content.put("nPic", 0);
						acArticle.content.put("extend", "");
						acArticle.content.put("visibleType", 1);
						acArticle.content.put("visibleDefine", "");
						acArticle.content.put("userId", CustomApplication.getInstance().sUid);
						acArticle.content.put("content", content);
						String positionName = mSdvMake.mTvPosition.getText().toString().trim();
						// A location is sent only when the label no longer reads 所在位置 and the host
						// has a position; the geohash comes from its latitude and longitude,
						// otherwise both geo fields are empty strings.
						if(!positionName.equals("所在位置") && activity.position!=null){
							Geohash geohash = new Geohash();
							LatLng location = activity.position.location;
							acArticle.content.put("geoCode", geohash.encode(location.latitude, location.longitude));
							acArticle.content.put("geoName", activity.position.address);
						}else{
							acArticle.content.put("geoCode", "");
							acArticle.content.put("geoName", "");
						}
						if (acArticle.content.isEmpty()) {
							Toast.makeText(activity, "没有数据项可提交！", Toast.LENGTH_LONG).show();
							return;
						}
						ContentValues sValue = new ContentValues();
						// The map is wrapped with option 301 and the session id; the HttpRequest
						// callback acts only on option 301 responses.
						sValue.put("data", JsonHelper.getPrivateInfoChangeRequest(301, CustomApplication.getInstance().sSid, acArticle.content));
						HttpRequest("http://api.example:10001/circle.add", HttpMethod.POST, sValue,null);
					}
				}
			}).start();
		}
	}

	/**
	 * Empties the app-wide selected-image list through its iterator and refreshes the photo grid,
	 * so the next post starts with no photos.
	 */
	public void showIsSaveEdit(){
		Iterator<ImageItem> imageIterator = CustomApplication.getInstance().tempSelectBitmap.iterator();
		while(imageIterator.hasNext()){
			imageIterator.next();
			imageIterator.remove();
		}
		mSdvMake.getPhotosAdapter().notifyDataSetChanged();
	}
	

	/**
	 * The callback closes the dialog first. On code 0 it parses the response, and for option 301
	 * it finishes the host activity when the status is 0 or shows the server message otherwise.
	 * Any non-zero code shows the network-error text with msg appended.
	 */
	public void HttpRequest(String sUrl,HttpMethod eMethod,ContentValues sPostValues,ContentValues sGetValues) {
		Xutils3.HttpNetRequest(sUrl, eMethod, sPostValues, sGetValues, new IOxUtilsResult() {
			@Override
			public void HttpCallBack(int Code, String msg) {
				if (MyDialog.isShowing()) {
					MyDialog.dismiss();
				}
				if(Code == 0){
					Log.e("onSuccess","str:"+msg);
					ResultInfo ret = JsonHelper.getResponseInfo(msg);
					// For option values other than 301 the callback only closes the dialog.
					switch (ret.getOption()){
					case 301:
						if(ret.getStatus() == 0){
							Toast.makeText(activity, "发布成功！"+ret.getMsg(), Toast.LENGTH_LONG).show();
							activity.finish();
						}else{
							Toast.makeText(activity, "发布失败！"+ret.getMsg(), Toast.LENGTH_LONG).show();
						}
						break;
					}
				}else{
					Toast.makeText(activity, activity.getResources().getString(R.string.net_work_exception)+msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	
	/**
	 * Uploads the compressed files. On status 0 the returned names become the post's photos before
	 * the post request is sent; on a failed status, a bad JSON body or a non-zero code, the
	 * callback closes the dialog and shows an error.
	 */
	public void HttpUpFile(String sUrl,ArrayList<String> sFilePath,ContentValues sPostValues) {
		Xutils3.HttpUpFile(sUrl, sFilePath, sPostValues,  new IOxUtilsResult() {
			@Override
			public void HttpCallBack(int Code, String msg) {
				if(Code == 0){
					Log.e("fileonSuccess","str:"+msg);
					ResultInfo ret = JsonHelper.getResponseInfo(msg);
					int status = ret.getStatus();
					try {
						if(status == 0){
							sFileName.clear();
							// The data field is read as a JSON array of objects, each with a name
							// string.
							JSONArray arry = new JSONArray(ret.getData());
							int n = arry.length();
							for (int i = 0; i < n; i++) {
								JSONObject json = new JSONObject(arry.getJSONObject(i).toString());
								sFileName.add(json.getString("name"));
							}
							if(sFileName.size() > 0){
								// Joins the names with commas; for names a and b, photos becomes
								// "a,b" and nPic is 2.
								StringBuffer names = new StringBuffer();
								for (String tmp : sFileName) {
									// The separator goes before every name except the first.
									if(names.length()>0){
										names.append(","+tmp);
									}else{
										names.append(tmp);
									}
								}
								acArticle.content = new HashMap<String, Object>();
								acArticle.content.put("photos", names.toString());
								acArticle.content.put("nPic", sFileName.size());
								acArticle.content.put("extend", "");
								acArticle.content.put("visibleType", 1);
								acArticle.content.put("visibleDefine", "");
								acArticle.content.put("userId", CustomApplication.getInstance().sUid);
								acArticle.content.put("content", content);
								String positionName = mSdvMake.mTvPosition.getText().toString().trim();
								if(!positionName.equals("所在位置") && activity.position!=null){
									Geohash geohash = new Geohash();
									LatLng location = activity.position.location;
									acArticle.content.put("geoCode", geohash.encode(location.latitude, location.longitude));
									acArticle.content.put("geoName", activity.position.address);
								}else{
									acArticle.content.put("geoCode", "");
									acArticle.content.put("geoName", "");
								}
								ContentValues sValue = new ContentValues();
								sValue.put("data", JsonHelper.getPrivateInfoChangeRequest(301, CustomApplication.getInstance().sSid, acArticle.content));
								// The dialog stays open here and is closed by the HttpRequest
								// callback.
								HttpRequest("http://api.example:10001/circle.add", HttpMethod.POST, sValue,null);
								
							}
						}else{
							if (MyDialog.isShowing()) {
								MyDialog.dismiss();
							}
							Toast.makeText(activity, "发布失败！"+ret.getMsg(), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (MyDialog.isShowing()) {
							MyDialog.dismiss();
						}
						Toast.makeText(activity, "发布失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}else{
					if (MyDialog.isShowing()) {
						MyDialog.dismiss();
					}
					Toast.makeText(activity, activity.getResources().getString(R.string.net_work_exception)+msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	

	/**
	 * 初始化位置
	 */
	private void initPosition() {
		// Starts a one-time location fix; the first result writes the province and city into the
		// position label, then the helper is stopped and released so later fixes cannot overwrite
		// the label.
		baiDuMapHelper = BaiDuMapHelper.getInstance(mActivity);
		baiDuMapHelper
				.setOnPositionFixFinishListener(new BaiDuMapHelper.OnPositionFixFinishListener() {
					@Override
					public void onPositionFix(BDLocation result) {
						bLocation = result;
						mSdvMake.mTvPosition.setText(result.getProvince()
								+ " " + result.getCity());
						// 关闭定位，找到了正确的位置
						if (baiDuMapHelper != null) {
							baiDuMapHelper.stopFixPosition();
							baiDuMapHelper = null;
						}
					}

					@Override
					public void onNearPositionListFix(List<PoiInfo> nearPositions) {
					}
				});
		baiDuMapHelper.startFixPosition();
	}

}
