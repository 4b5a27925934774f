/*
 * Lets the user replace their avatar by taking a photo or picking one from the gallery, cropping
 * it to a 400x400 square file, and previewing it. On save, it uploads that file as multipart form
 * data and reads the stored file name from the reply. It then sends a second request that
 * registers the name, and on success updates the app state, the local database and the static
 * listener, then finishes. sNewPath links choosing, cropping and saving, and sFilePath carries the
 * uploaded name from the upload callback to the registration callback. MyDialog is created by the
 * upload and dismissed by whichever callback ends the chain.
 */
package com.calnevan.share.ui.myself;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnevan.share.AppDefine;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.commondb.Confige;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.exception.CustomDialog;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.photoutils.ImageItem;
import com.calnevan.share.utils.photoutils.PhotosFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserIconActicty extends BaseActivity implements View.OnClickListener{
	private Button btn_choose_icon,btn_save;
	private ImageView iv_user_icon;
	/**
	 * Local target file for the chosen image: a new path is generated on each choose press, the
	 * camera and the crop write into it, and a cancelled crop resets it to null so that save does
	 * nothing.
	 */
	private String sNewPath;
	private ArrayList<ImageItem> tempSelectBitmap;
	//拍照
	public static final int INTENT_CAMERA = 123;
	//选择照片
	public static final int INTENT_GALLARY = 456;
	//裁减图片
	public static final int REQUEST_CROP_IMAGE = 891;
	/**
	 * Callback through which other screens learn the new icon name once the server has accepted
	 * it.
	 */
	public  static interface OnchangiconListener{
		public void onChangeIcon(String iconPath);
	}
	/**
	 * Static, so one registered listener is shared by every instance of this activity until it is
	 * replaced through setOnchangeListener.
	 */
	private static OnchangiconListener listener;
	/**
	 * Created only in HttpUpFile; both network callbacks dismiss it, so HttpRequest must run after
	 * HttpUpFile has shown it.
	 */
	private ProgressDialog MyDialog;
	
	@Override
	public View initView() {
		View view=View.inflate(this, R.layout.fragment_myself_myinfo_my_icon, null);
		tv_pager_name.setText("头像");
		btn_choose_icon=(Button)view.findViewById(R.id.btn_choose_icon);
		btn_save=(Button)view.findViewById(R.id.btn_save);
		iv_user_icon=(ImageView)view.findViewById(R.id.iv_user_icon);
		// Shows the current avatar while no new image has been chosen.
		if(CustomApplication.getInstance().getUseheadUrl()!=null){
			NetImageLoader.LoadImagePic(CustomApplication.getInstance().getUseheadUrl(),iv_user_icon);
		}
		
		return view;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		btn_choose_icon.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		
		case R.id.btn_choose_icon:
			Log.v("", "点击了更改");
			// A fresh path per press means a later choice never overwrites an earlier file in
			// place.
			sNewPath=PhotosFileUtils.GetPath();
			showImageChooserDlg(sNewPath);
			break;
		case R.id.btn_save:
			// Saving needs a cropped local file; without one the button does nothing.
			if(sNewPath!=null&&sNewPath.length()>0){
				ContentValues sValue=new ContentValues();
				// uid and filename travel as plain form fields next to the file part.
				sValue.put("uid", CustomApplication.getInstance().sUid);
				sValue.put("filename", sNewPath);
				System.out.println(sNewPath);
				HttpUpFile("http://upload.example:8090/up/", sNewPath, sValue);
			}
			break;
		}
	}
	/**
	 * Sizes the image view as a square spanning the screen minus both side margins, e.g. width
	 * 1080 and left margin 40 gives 1000x1000.
	 */
	public void getpictureWidth() {
		// 判断屏幕大小
		DisplayMetrics displayMetrics = CommonUtils.getDisplayMetrics(this);
		int width = displayMetrics.widthPixels;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_user_icon.getLayoutParams();
		int pictureWidth=(width- layoutParams.leftMargin*2);
		layoutParams.width=pictureWidth;
		layoutParams.height=pictureWidth;
		iv_user_icon.setLayoutParams(layoutParams);
	}
	

	@Override
	public void onDestroy() {
		// Empties the app-wide list of selected images before the activity goes away.
		showIsSaveEdit();
		super.onDestroy();
	}
	public void showImageChooserDlg(final String filePath){
		final View view = LayoutInflater.from(this).inflate(R.layout.dlg_choose_image_layout, null);
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("图片选择");
		builder.setCancelable(true);
		builder.setContentView(view);
		final CustomDialog dlg = builder.create();
		dlg.show();
		
		RadioGroup group = (RadioGroup) view.findViewById(R.id.chooseRadioGroup);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The dialog closes as soon as either option is checked, before the chosen source
				// is launched.
				dlg.dismiss();
				if(checkedId == R.id.radioPhoto){
					Log.e("onCheckedChanged", "filePath:" + filePath);
					getImageFromCamera(filePath);
				} else if(checkedId == R.id.radioGallary){
					System.out.println("选中照片");
					getImageFromGallary();
				}
			}
		});
	}
	
	private void getImageFromCamera(String filePath) {
		try {
			// With EXTRA_OUTPUT the camera writes the full image to this file and returns no
			// bitmap, so onActivityResult checks the file instead of the result intent.
			Uri fileUri = Uri.fromFile(new File(filePath));
			Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(imageCaptureIntent, INTENT_CAMERA);
		}catch(ActivityNotFoundException e){
			e.printStackTrace();
			Toast.makeText(this, "未找到拍照程序!", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getImageFromGallary() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), INTENT_GALLARY);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "未找到图片浏览程序!", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case INTENT_CAMERA:
				// The result code is not checked here; the file's existence at sNewPath decides
				// whether cropping continues.
				if(TextUtils.isEmpty(sNewPath)){
					Toast.makeText(this, "保存文件失败。", Toast.LENGTH_SHORT).show();
					return;
				}
				File sFilePath = new File(sNewPath);
				if(!sFilePath.exists()){
					Toast.makeText(this, "保存文件失败。", Toast.LENGTH_SHORT).show();
					return;
				}
				cropImageUri(Uri.fromFile(sFilePath), 400, 400, REQUEST_CROP_IMAGE, Uri.fromFile(sFilePath));
				break;
			case INTENT_GALLARY:
				if(data == null){
					Toast.makeText(this, "获取文件失败。", Toast.LENGTH_SHORT).show();
					return;
				}
				// The resolved path only validates the selection; cropping reads the content Uri
				// and writes its output into the sNewPath file.
				String sPath = AppDefine.getPath(this, data.getData());
				if(TextUtils.isEmpty(sPath)){
					System.out.println("获取文件失败"+sPath);
					Toast.makeText(this, "获取文件失败。", Toast.LENGTH_SHORT).show();
					return;
				}
				File sFilePath1 = new File(sNewPath);
				cropImageUri(data.getData(), 400, 400, REQUEST_CROP_IMAGE, Uri.fromFile(sFilePath1));
				break;
			case REQUEST_CROP_IMAGE:
				// A cancelled or failed crop clears the path so the save button cannot upload a
				// half-finished image.
				if(resultCode != RESULT_OK){
					sNewPath = null;
					break;
				}
				// The preview is loaded from the local cropped file, not from the server.
				NetImageLoader.LoadImagePic(sNewPath,iv_user_icon);
				break;
		}
	}
	
	private void cropImageUri(Uri uri,int outputX, int outputY, int requestCode,Uri dst){
		// Asks a crop app for a 1:1 selection scaled to outputX by outputY, written as JPEG to
		// dst; return-data false keeps the bitmap out of the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	
	
	private void showIsSaveEdit(){
		// Removing through the iterator empties the shared list in place, so every holder of that
		// list sees it empty.
		for (Iterator<ImageItem> imageIterator=CustomApplication.getInstance().tempSelectBitmap.iterator();imageIterator.hasNext();){
			imageIterator.next();
			imageIterator.remove();
		}
		
	}
	
	public void HttpRequest(String sUrl,HttpMethod method,ContentValues sPostValues,ContentValues sGetValues){
		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult(){
			@Override
			public void HttpCallBack(int Code, String msg) {
				// The progress dialog is closed first, whatever the outcome.
				if(MyDialog.isShowing()){
					MyDialog.dismiss();
				}
				// Code 0 means the request itself succeeded; the option then matches the op number
				// sent in the registration request.
				if(Code == 0){
					Log.e("onSuccess", "str:"+msg);
					ResultInfo ret = JsonHelper.getResponseInfo(msg);
					switch(ret.getOption()){
					case 33:
						// Status 0 means the server stored the name, which HttpUpFile's callback
						// saved into sFilePath.
						if(ret.getStatus() ==  0)
						{	
							System.out.println("sFilePath======================:"+sFilePath);
							CustomApplication.getInstance().setUseheadUrl(sFilePath);
							UpDateCommondb.updateUserFaceurl(CustomApplication.getInstance().getUid(), sFilePath, UserIconActicty.this) ;
							if (listener != null) {
								listener.onChangeIcon(sFilePath);
							}
							// Reads back each stored u_url only to log it; nothing is taken from
							// the cursor.
							Cursor c = getContentResolver().query(Confige.USERMODEL_URI, null, null, null, null);
							while(c.moveToNext()){
								System.out.println("数据库"+c.getString(c.getColumnIndex("u_url")));
								c.getString(c.getColumnIndex("u_url"));
							}
							c.close();
							finish();
						}else{
							Toast.makeText(UserIconActicty.this, "获取数据失败!"+ret.getMsg(), Toast.LENGTH_LONG).show();
						}
						break;
					}
				}else{
					Toast.makeText(UserIconActicty.this,getResources().getString(R.string.net_work_exception)+ msg, Toast.LENGTH_LONG).show();
				}
			}});
	}
	/**
	 * Replaces any previously registered listener.
	 */
	public static void setOnchangeListener(OnchangiconListener listener){
		UserIconActicty.listener=listener;
	}
	private String sFilePath;
	/**
	 * Shows a non-cancellable progress dialog and posts a multipart request with a 20 second
	 * connect timeout and at most one retry. The return value is always 0; the outcome arrives
	 * later through the callbacks.
	 */
	public int HttpUpFile(String sUrl,String sPath,ContentValues sPostValue)
	{
		MyDialog= ProgressDialog.show(this, null, this.getResources().getString(R.string.submit_wait),true,false);
		RequestParams params = new RequestParams(sUrl);
		params.setConnectTimeout(20000);
		params.setMaxRetryCount(1);
		params.setMultipart(true);
		if(sPostValue!= null)
		{
			// Each ContentValues entry becomes a string body field.
			for(Map.Entry<String, Object> item : sPostValue.valueSet())
			{
				Log.e("sPostValue", "getKey:"+item.getKey() +",getValue:"+item.getValue().toString());
				params.addBodyParameter(item.getKey(), item.getValue().toString());
			}
		}
		if(sPath != null)
		{
			File sFilePost = new File(sPath);
			// The file part is attached only if the file exists; otherwise only the form fields
			// are sent.
			if(sFilePost.exists())
			{
				Log.e("sFilePost", "file:"+sPath);
				params.addBodyParameter("file", sFilePost);
			}
		}
		x.http().post(params, new Callback.ProgressCallback<String>(){
			// Reset to empty in onStarted and filled in onSuccess, so onFinished, which runs after
			// success or error, sees a reply only when the post succeeded.
			String sResult;
			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {
			}
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) 
			{
				Log.e("onError", "onError.....:"+throwable.getMessage());
				if(MyDialog.isShowing())
				{
					MyDialog.dismiss();
				}
			}

			@Override
			public void onFinished() {
				Log.e("onFinished", "onFinished.....");
				// An empty result means the post failed; onError has already closed the dialog.
				if(!TextUtils.isEmpty(sResult))
				{
					ResultInfo ret= JsonHelper.getResponseInfo(sResult);
					if(ret.getStatus() == 0)
					{
						try {
							// The data is expected to be a JSON array whose first object holds
							// "name", e.g. [{"name":"a.jpg"}] gives sFilePath "a.jpg".
							JSONArray arry = new JSONArray(ret.getData());
							JSONObject json= new JSONObject(arry.getJSONObject(0).toString());
					         sFilePath=json.getString("name");
							 System.out.println("JSONObject"+sFilePath);
							 if(sFilePath != null)
							 {
							  ContentValues sValue = new ContentValues();
							  HashMap<String, Object> map = new HashMap<>();
							  // op 33 is sent both inside the data JSON and as a top-level field;
							  // HttpRequest handles only a reply whose option is 33.
							  map.put("op", 33);
							  map.put("sid", CustomApplication.getInstance().sSid);
							  map.put("url", sFilePath);
							  sValue.put("data", JsonHelper.getMapRequestInfo(map));
							  sValue.put("op", 33);
							  // The dialog stays up across this second request, and its callback
							  // dismisses it.
							  HttpRequest("http://api.example:10001/user.put_url", HttpMethod.POST, sValue, null);
							 }else{
								 if(MyDialog.isShowing())
									{
										MyDialog.dismiss();
									}
							 }
						} catch (JSONException e) {
							e.printStackTrace();
							if(MyDialog.isShowing())
							{
								MyDialog.dismiss();
							}
							Toast.makeText(UserIconActicty.this, "获取数据失败!", Toast.LENGTH_LONG).show();
						}
					}else{
						if(MyDialog.isShowing())
						{
							MyDialog.dismiss();
						}
						Toast.makeText(UserIconActicty.this, "获取数据失败!"+ret.getMsg(), Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onSuccess(String result) {
				Log.e("onSuccess", "onSuccess.....:"+result);
				sResult = result;
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
			}

			@Override
			public void onStarted() {
				Log.e("onStarted", "onStarted.....");
				sResult = "";
			}

			@Override
			public void onWaiting() {
				
			}
		});
		return 0;
	}


}
