/*
 * Shows the signed-in user's profile from the application-wide selfInfo record, lets each field be
 * edited through dialogs or child activities, and sends only the changed fields to the server.
 * Pending edits live in the TextViews themselves: the text is what is shown, and the view tag
 * holds the numeric code for sex, city id and birthday. Photos are kept in the application's
 * shared tempSelectBitmap list. On submit, local photo files are uploaded first through
 * HttpUpFile, whose callback then calls HttpRequest with the change map. A successful reply copies
 * the screen values into selfInfo, stores them through UpDateCommondb and closes the screen.
 */
package com.calnevan.share.ui.myself;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.db.myself;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.photos.LinearLayoutSharePhotoForUserInfo;
import com.calnevan.share.ui.self.FriendListActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.photoutils.ImageItem;
import com.calnevan.share.utils.photoutils.PhotosFileUtils;
import com.calnevan.share.widget.wheelView.WheelMain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyInfoActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.myself_info_tv_account)
	private TextView myself_info_tv_account;
	@ViewInject(R.id.myself_info_tv_nickname)
	private TextView myself_info_tv_nickname;
	@ViewInject(R.id.myself_info_tv_place)
	private TextView myself_info_tv_place;
	@ViewInject(R.id.myself_info_tv_birthday)
	private TextView myself_info_tv_birthday;
	@ViewInject(R.id.myself_info_tv_interest)
	private TextView myself_info_tv_interest;
	@ViewInject(R.id.myself_info_tv_sign)
	private TextView myself_info_tv_sign;
	@ViewInject(R.id.myself_info_tv_sex)
	private TextView myself_info_tv_sex;
	@ViewInject(R.id.myself_info_tv_job)
	private TextView myself_info_tv_job;
	/**
	 * Single text-entry dialog built lazily by showCommenDialog; it and the three views below are
	 * looked up once and reused on later calls.
	 */
	private Dialog dialog;
	private EditText add_group_et;
	private Button add_group_btn_confirm;
	private Button add_group_btn_cancle;
	private TextView title_name;
	/**
	 * 选择生日
	 */
	private Dialog birthdayDialog;
	/**
	 * 选择所在地
	 */
	private Dialog placeDialog;
	/**
	 * 选择性别
	 */
	private Dialog sexDialog;
	/**
	 * Both sex options are set only when showSexDialog builds its dialog for the first time.
	 */
	private TextView tv_sex_man;
	private TextView tv_sex_woman;
	/**
	 * Application-wide profile record. When it is null, every non-empty field is put into the
	 * change map on submit.
	 */
	private myself selfInfo;

	private AlertDialog timePickerDialog;
	private WheelMain wheelMain;
	private LinearLayoutSharePhotoForUserInfo myself_ll_container;
	private ImageView myself_info_iv_back;
	@ViewInject(R.id.myself_info_btn_submit)
	private Button myself_info_submit;
	/**
	 * Change set built on submit. It must outlive onClick because the upload callback adds
	 * "photos" to it before sending.
	 */
	private HashMap<String, Object> map;
	
	/**
	 * Names of photos already on the server plus names returned by an upload. It is cleared at
	 * each submit and joined with commas to form the "photos" value.
	 */
	private ArrayList<String> sFileName = new ArrayList<String>();
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Progress dialog shared by submit and both network methods; each network method dismisses the
	 * current one before showing its own.
	 */
	private ProgressDialog MyDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// initView must run before initListener, because the listener wiring uses the row views
    	// that are filled during initView.
    	super.onCreate(savedInstanceState);
    	initView();
    	initData();
    	initListener();
    }

	/**
	 * Fills every field from selfInfo. For birthday, a positive stored value is formatted by
	 * CommonUtils.GetStringByLong2 and also kept as the tag. Otherwise a fixed default date is
	 * shown while the tag keeps the stored value, so an untouched birthday equals the record and
	 * is not submitted.
	 */
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_myself_myinfo, null);
		setContentView(view);
		x.view().inject(this);
		selfInfo = CustomApplication.getInstance().selfInfo;
		if (selfInfo != null) {
			myself_info_tv_account.setText(selfInfo.getAccount());
			myself_info_tv_nickname.setText(selfInfo.getName());
			myself_info_tv_place.setText(selfInfo.getCity());
			myself_info_tv_place.setTag(selfInfo.getCityId());
				if (selfInfo.getBirthday() > 0) {
					myself_info_tv_birthday.setText(CommonUtils.GetStringByLong2(selfInfo.getBirthday()));
					myself_info_tv_birthday.setTag(selfInfo.getBirthday());
				} else {
					myself_info_tv_birthday.setText("1995-06-01");
					myself_info_tv_birthday.setTag(selfInfo.getBirthday());
				}
			myself_info_tv_interest.setText(selfInfo.getHobby());
			myself_info_tv_sign.setText(selfInfo.getSign());
			myself_info_tv_job.setText(selfInfo.getJob());
			// Sex code 0 shows one label and any other code shows the other; the tag keeps the
			// numeric code that submit compares.
			if (selfInfo.getSex() == 0) {
				myself_info_tv_sex.setText("女");
			} else {
				myself_info_tv_sex.setText("男");
			}
			myself_info_tv_sex.setTag(selfInfo.getSex());
			// The shared photo list is cleared and reloaded from the comma-separated photos
			// string, which is used only when it is longer than three characters. For example
			// "a.jpg,b.jpg" gives two items whose paths do not start with "/", so submit treats
			// them as names already on the server.
			CustomApplication.getInstance().tempSelectBitmap.clear();
			if(selfInfo.getPhotos().length()>3){
				String[] sTmp = selfInfo.getPhotos().split(",");
				for(String tmp:sTmp){
					ImageItem m = new ImageItem();
					m.setImagePath(tmp);
					Log.e("test", "file:"+"http://i1.app.example:9080/get/"+tmp);
					CustomApplication.getInstance().tempSelectBitmap.add(m);
				}
			}
		}
		// Looked up after the content view is set; onResume and initListener need this view and
		// the back button to be non-null.
		myself_ll_container = (LinearLayoutSharePhotoForUserInfo) view
				.findViewById(R.id.myself_ll_container);
		myself_info_iv_back = (ImageView) view
				.findViewById(R.id.myself_info_iv_back);
		return view;
	}
	
	@Override
	protected void onResume() {
		// Refreshes the photo grid each time the screen returns to the front, since another screen
		// can change the shared photo list meanwhile.
		myself_ll_container.getPhotosAdapter().notifyDataSetChanged();
		super.onResume();
	}
	
	public void initData() {
		x.view().inject(this);
	}
	
	public void initListener() {
		myself_info_iv_back.setOnClickListener(this);
		myself_info_rl_account.setOnClickListener(this);
		myself_info_rl_nickname.setOnClickListener(this);
		myself_info_rl_sex.setOnClickListener(this);
		myself_info_rl_job.setOnClickListener(this);
		myself_info_rl_place.setOnClickListener(this);
		myself_info_rl_sign.setOnClickListener(this);
		myself_info_rl_interest.setOnClickListener(this);
		myself_info_rl_birthday.setOnClickListener(this);
		myself_info_submit.setOnClickListener(this);
	}
	
	/**
	 * These row fields are declared below initListener but are filled by the same injection in
	 * initView, so they are set before initListener uses them.
	 */
	@ViewInject(R.id.myself_info_rl_nickname)
	private RelativeLayout myself_info_rl_nickname;
	@ViewInject(R.id.myself_info_rl_account)
	private RelativeLayout myself_info_rl_account;
	@ViewInject(R.id.myself_info_rl_sex)
	private RelativeLayout myself_info_rl_sex;
	@ViewInject(R.id.myself_info_rl_place)
	private RelativeLayout myself_info_rl_place;
	@ViewInject(R.id.myself_info_rl_sign)
	private RelativeLayout myself_info_rl_sign;
	@ViewInject(R.id.myself_info_rl_job)
	private RelativeLayout myself_info_rl_job;
	@ViewInject(R.id.myself_info_rl_interest)
	private RelativeLayout myself_info_rl_interest;
	@ViewInject(R.id.myself_info_rl_birthday)
	private RelativeLayout myself_info_rl_birthday;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myself_info_iv_back:
			// The shared photo list is emptied before finishing, so the next time the screen opens
			// it reloads from the stored photos string.
			showIsSaveEdit();
			finish();
			break;
		case R.id.myself_info_rl_account:
			// 修改账号
			Intent intent = new Intent(MyInfoActivity.this,
					AccountBoundActivity.class);
			startActivity(intent);
			break;
		case R.id.myself_info_rl_nickname:
			// Nickname, sign, interest and job all reuse NickNameEditActivity with a title and the
			// current text; the request code tells onActivityResult which view receives the
			// result.
			Intent i = new Intent(MyInfoActivity.this,
					NickNameEditActivity.class);
			i.putExtra("title", getResources().getString(R.string.myself_nick));
			i.putExtra("name", myself_info_tv_nickname.getText().toString());
			startActivityForResult(i, REQUEST_CHANGE_NAME);

			break;
		case R.id.myself_info_rl_sex:
			showSexDialog(myself_info_tv_sex);
			break;
		case R.id.myself_info_rl_job:
			Intent i4 = new Intent(MyInfoActivity.this,
					NickNameEditActivity.class);
			i4.putExtra("title", getResources().getString(R.string.myself_job));
			i4.putExtra("name", myself_info_tv_job.getText().toString());
			startActivityForResult(i4, REQUEST_CHANGE_JOB);
			break;
		case R.id.myself_info_rl_place:
			// The place comes back from FriendListActivity as a name and an integer id, which
			// onActivityResult puts into the place text and tag.
			Intent i2 = new Intent(MyInfoActivity.this,FriendListActivity.class);
			startActivityForResult(i2, REQUEST_CHANGE_PLACE);
			break;
		case R.id.myself_info_rl_sign:
			Intent i3 = new Intent(MyInfoActivity.this,
					NickNameEditActivity.class);
			i3.putExtra("title", getResources().getString(R.string.myself_sign));
			i3.putExtra("name", myself_info_tv_sign.getText().toString());
			startActivityForResult(i3, REQUEST_CHANGE_SIGN);
			break;
		case R.id.myself_info_rl_interest:
			Intent i5 = new Intent(MyInfoActivity.this,
					NickNameEditActivity.class);
			i5.putExtra("title", getResources().getString(R.string.myself_love));
			i5.putExtra("name", myself_info_tv_interest.getText().toString());
			startActivityForResult(i5, REQUEST_CHANGE_LOVE);
			break;
		case R.id.myself_info_rl_birthday:
			showTimePickerDialog();
			break;
		case R.id.myself_info_btn_submit:
			// Submit stops with a toast when PhotosFileUtils reports no available external
			// storage, before any progress dialog or change map is created.
			boolean available = PhotosFileUtils.getAvailableExternal();
	        if(!available)
	        {
	        	Toast.makeText(this, "存储空间不足,修改失败", Toast.LENGTH_SHORT).show();
	            return;
	        }
	        MyDialog = ProgressDialog.show(this, null,"发布中...", true, true);
	        map = new HashMap<String, Object>();
			// A field is added only when its view is non-empty and differs from selfInfo: numeric
			// fields compare the view tag, text fields compare strings. For example, tag 1 against
			// stored sex 0 puts sex=1, while equal values put nothing.
			if (!TextUtils.isEmpty(myself_info_tv_sex.getText().toString())) {
				Integer in = (Integer) myself_info_tv_sex.getTag();
				if(selfInfo == null || (selfInfo != null && selfInfo.getSex() != in)){
					map.put("sex",(int) in);
				}
			}
			if (!TextUtils.isEmpty(myself_info_tv_place.getText().toString())) {
				Integer in = (Integer) myself_info_tv_place.getTag();
				if(selfInfo == null || (selfInfo != null && selfInfo.getCityId() != in)){
					map.put("cityValue", (int) in);
					map.put("cityName", myself_info_tv_place.getText().toString());
				}
			}
			if (!TextUtils.isEmpty(myself_info_tv_sign.getText().toString())) {
				if(selfInfo == null || (selfInfo != null && !myself_info_tv_sign.getText().toString().equals(selfInfo.getSign()))){
					map.put("sign", myself_info_tv_sign.getText().toString());
				}
			}
			if (!TextUtils.isEmpty(myself_info_tv_job.getText().toString())) {
				if(selfInfo == null || (selfInfo != null && !myself_info_tv_job.getText().toString().equals(selfInfo.getJob()))){
					map.put("jobName", myself_info_tv_job.getText().toString());
				}
			}
			if (!TextUtils.isEmpty(myself_info_tv_interest.getText().toString())) {
				if(selfInfo == null || (selfInfo != null && !myself_info_tv_interest.getText().toString().equals(selfInfo.getHobby()))){
					map.put("hobby", myself_info_tv_interest.getText().toString());
				}
			}
			if (!TextUtils.isEmpty(myself_info_tv_birthday.getText().toString())) {
				Integer in = (Integer) myself_info_tv_birthday.getTag();
				if(selfInfo == null || (selfInfo != null && selfInfo.getBirthday() != in)){
					map.put("birthday", (int) in);
				}
			}
			// Sorts the shared photos. A path starting with "/" is a local file; it is compressed
			// to a new path from PhotosFileUtils.GetPath and queued for upload only when
			// CompressImageToFile returns 0. Any other path is a server name and is kept in
			// sFileName.
			ArrayList<String> sFilePath = new ArrayList<String>();
			sFileName.clear();
			if (CustomApplication.getInstance().tempSelectBitmap.size() > 0) {
				for (int i1 = 0; i1 < CustomApplication.getInstance().tempSelectBitmap
						.size(); i1++) {
					if (CustomApplication.getInstance().tempSelectBitmap.get(i1).imagePath
							.startsWith("/")) {
						String sNewPath = PhotosFileUtils.GetPath();
						System.out.println(sNewPath);
						if (CustomApplication.getInstance().tempSelectBitmap.get(i1)
								.CompressImageToFile(sNewPath) == 0) {
							sFilePath.add(sNewPath);
						}
					}
					else {
						sFileName.add(CustomApplication.getInstance().tempSelectBitmap
								.get(i1).imagePath);
					}
				}
			}
			
			// With new files to send, the upload runs first and the change request is sent from
			// its callback, so the "photos" key is completed there.
			if(sFilePath.size() > 0){
				ContentValues sValue = new ContentValues();
				sValue.put("uid", CustomApplication.getInstance().sUid);
				HttpUpFile("http://i1.app.example:8090/up/", sFilePath, sValue);
			}else{
				// Without new files, "photos" is sent only when the stored list was non-empty and
				// the count changed. It is an empty string when every photo was removed, otherwise
				// the remaining names joined with commas. For example, stored "a,b,c" with [a,c]
				// left sends "a,c".
				if(selfInfo != null && selfInfo.getPhotos().length()>0){
					if(sFileName.size() == 0){
						map.put("photos", "");
					}else if(selfInfo.getPhotos().split(",").length != sFileName.size()){
						StringBuffer str = new StringBuffer();
						for(String tmp:sFileName){
							if(str.length()>0){
								str.append(","+tmp);
							}else{
								str.append(tmp);
							}
						}

						map.put("photos", str.toString());
					}
				}
				// Nothing differs from the record: the user gets a toast, the dialog is closed and
				// no request is made.
				if(map.isEmpty()){
					Toast.makeText(this, "没有数据项可提交！",Toast.LENGTH_LONG).show();
					MyDialog.dismiss();
					break;
				}
				// The request carries op 32 both as its own value and inside the JSON built by
				// JsonHelper with the session id; HttpRequest's callback acts only on replies
				// whose option is 32.
				ContentValues sValue = new ContentValues();
				sValue.put("data", JsonHelper.getPrivateInfoChangeRequest(32,
						CustomApplication.getInstance().sSid, map));
				sValue.put("op", 32);
				HttpRequest("http://app.example:10001/user.put_self",HttpMethod.POST, sValue, null);
			}
			
			break;
		default:
			break;
		}

	}
	
	/**
	 * Removes every item from the shared photo list one by one through its iterator; nothing is
	 * written anywhere.
	 */
	private void showIsSaveEdit(){
		Iterator<ImageItem> imageIterator = CustomApplication
				.getInstance().tempSelectBitmap.iterator();
		while (imageIterator.hasNext()) {
			imageIterator.next();
			imageIterator.remove();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the shared photos and finishes, consuming the event; every other key
		// goes to the default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showIsSaveEdit();
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	public void showCommenDialog(String titleName,final TextView textView) {
		// Built once and sized from the screen width: 80% wide and 50% tall. For example, a width
		// of 1080 px gives 864 by 540.
		if(dialog == null){
			dialog = new Dialog(MyInfoActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
			dialog.setCanceledOnTouchOutside(true);// 外部点击取消
			dialog.setCancelable(true);// 可以用“返回键”取消
			View dialogView = View.inflate(MyInfoActivity.this,
					R.layout.fragment_myself_fans_add_group_dialog, null);
			add_group_et = (EditText) dialogView
					.findViewById(R.id.add_group_et);
			add_group_btn_confirm = (Button) dialogView
					.findViewById(R.id.add_group_btn_confirm);
			add_group_btn_cancle = (Button) dialogView
					.findViewById(R.id.add_group_btn_cancle);
			title_name = (TextView) dialogView.findViewById(R.id.title_name);
			DisplayMetrics dm = CommonUtils.getDisplayMetrics(this);
			dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
					(int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.5)));
		}
		title_name.setText(titleName);
		add_group_et.setHint(titleName);
		// The listeners are replaced on every call, so confirm writes the trimmed text into the
		// TextView passed in this time. The edit box is cleared only when the dialog was showing.
		add_group_btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = add_group_et.getText().toString().trim();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					add_group_et.setText("");
				}
				textView.setText(str);
			}
		});
		add_group_btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					add_group_et.setText("");
				}
			}
		});
		dialog.show();
	}
	
	private void showSexDialog(final TextView textView) {
		// Built only once, so both listeners keep the TextView from the first call. Picking an
		// option sets the label and a tag of 1 or 0, the same code that submit compares and sends.
		if (sexDialog == null) {
			sexDialog = new Dialog(MyInfoActivity.this);
			sexDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			sexDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			sexDialog.setCanceledOnTouchOutside(true);// 外部点击取消
			sexDialog.setCancelable(true);// 可以用“返回键”取消
			View dialogView = View.inflate(MyInfoActivity.this,
					R.layout.fragment_myself_myinfo_sex_dialog, null);
			sexDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tv_sex_man = (TextView) dialogView.findViewById(R.id.tv_sex_man);
			tv_sex_woman = (TextView) dialogView.findViewById(R.id.tv_sex_woman);
			tv_sex_man.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sexDialog.dismiss();
					textView.setText("男");
					textView.setTag(1);
				}
			});
			tv_sex_woman.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sexDialog.dismiss();
					textView
							.setText("女");
					textView.setTag(0);
				}
			});
		}
		sexDialog.show();
	}
	
	/**
	 * 日期选择器
	 */
	public void showTimePickerDialog() {
		// The picker starts from the shown "yyyy-MM-dd" text, with one subtracted from the month
		// for the picker: "1995-06-01" gives (1995, 5, 1). Text that does not split into three
		// parts leaves the picker without a start date from here, and empty text starts at the
		// same default date.
		View timepickerview = View.inflate(this, R.layout.timepicker, null);
		DisplayMetrics dm = CommonUtils.getDisplayMetrics(this);
		wheelMain = new WheelMain(timepickerview, this);
		wheelMain.screenheight = dm.heightPixels;
		Log.e("showTimePickerDialog", "time:"+myself_info_tv_birthday.getTag());
		if((!TextUtils.isEmpty(myself_info_tv_birthday.getText().toString())) ){
			String str[] = myself_info_tv_birthday.getText().toString().split("-");
			if(str.length == 3){
				wheelMain.initDateTimePicker(Integer.parseInt(str[0]), Integer.parseInt(str[1])-1, Integer.parseInt(str[2]));
			}
		}else{
			wheelMain.initDateTimePicker(1995,5, 1);
		}
		
		// Confirm stores the formatted text from getTime and the integer from getIntTime as the
		// tag; submit and the success callback read that tag as an Integer. Cancel changes
		// nothing.
		timePickerDialog = new AlertDialog.Builder(this).setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myself_info_tv_birthday.setText(wheelMain.getTime());
						myself_info_tv_birthday.setTag(wheelMain.getIntTime());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	//修改信息
	public static final int REQUEST_CHANGE_NAME = 1001;
	/**
	 * Request codes for the child activities; onActivityResult matches each one to the view it
	 * updates.
	 */
	public static final int REQUEST_CHANGE_PLACE = 1002;
	public static final int REQUEST_CHANGE_SIGN = 1003;
	public static final int REQUEST_CHANGE_LOVE = 1004;
	public static final int REQUEST_CHANGE_JOB = 1005;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("onActivityResult", "resultCode:" + resultCode);
		// Results are used only with RESULT_OK and non-null data.
		if (resultCode == RESULT_OK) {
			Log.e("onActivityResult", "requestCode:" + requestCode);
			switch (requestCode) {
			case REQUEST_CHANGE_NAME:
				if (data != null) {
					// A nickname is applied at once to the application, selfInfo and the local
					// database without a server request. The other fields only update their views
					// until submit.
					String name = data.getStringExtra("name");
					myself_info_tv_nickname.setText(name);
					CustomApplication.getInstance().setUserName(name);
					if (selfInfo != null) {
						selfInfo.setName(name);
						UpDateCommondb.updateUserNickName(selfInfo, this);
					}
				}
				break;
			case REQUEST_CHANGE_PLACE:
				if (data != null) {
					myself_info_tv_place.setText(data.getExtras().getString("name"));
					// The "ids" extra becomes the place tag, which submit compares with the stored
					// city id.
					myself_info_tv_place.setTag(data.getExtras().getInt("ids"));
					Log.e("onActivityResult", "lat:"+data.getExtras().getDouble("lat")+",lon:"+data.getExtras().getDouble("lon"));
				}
				break;
			case REQUEST_CHANGE_SIGN:
				if (data != null) {
					myself_info_tv_sign.setText(data.getStringExtra("name"));
				}
				break;
			case REQUEST_CHANGE_LOVE:
				if (data != null) {
					myself_info_tv_interest
							.setText(data.getStringExtra("name"));
				}
				break;
			case REQUEST_CHANGE_JOB:
				if (data != null) {
					myself_info_tv_job.setText(data.getStringExtra("name"));
				}
				break;
			default:
				break;
			}
		}
	}
	
	public void HttpRequest(String sUrl, HttpMethod method,
			ContentValues sPostValues, ContentValues sGetValues) {
		// Replaces any open progress dialog with one that cannot be cancelled, so the user waits
		// for the reply.
		if (MyDialog != null) MyDialog.dismiss();
		MyDialog = ProgressDialog.show(this, null,
				getResources().getString(R.string.submit_wait), true, false);
		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues,
				new IOxUtilsResult() {

					@Override
					public void HttpCallBack(int Code, String msg) {
						if (MyDialog.isShowing()) {
							MyDialog.dismiss();
						}
						// A Code of 0 takes the success path: the reply is parsed into a
						// ResultInfo, and only option 32 is handled.
						if (Code == 0) {
							Log.e("onSuccess", "str:" + msg);
							ResultInfo ret = JsonHelper.getResponseInfo(msg);
							switch (ret.getOption()) {
							case 32:
								if (ret.getStatus() == 0) {
									// On status 0, every non-empty view value is copied into
									// selfInfo, not only the changed ones, and a new record is
									// made if there was none. This keeps the stored record equal
									// to the screen.
									if(selfInfo == null){
										selfInfo = new myself();
									}
									if (!TextUtils.isEmpty(myself_info_tv_sex.getText().toString())) {
										Integer in = (Integer) myself_info_tv_sex.getTag();
										selfInfo.setSex(in);
									}
									if (!TextUtils.isEmpty(myself_info_tv_place.getText().toString())) {
										Integer in = (Integer) myself_info_tv_place.getTag();
										selfInfo.setCity(myself_info_tv_place.getText().toString());
										selfInfo.setCityId(in);
									}
									if (!TextUtils.isEmpty(myself_info_tv_sign.getText().toString())) {
										selfInfo.setSign(myself_info_tv_sign.getText().toString());
									}
									if (!TextUtils.isEmpty(myself_info_tv_job.getText().toString())) {
										selfInfo.setJob(myself_info_tv_job.getText().toString());
									}
									if (!TextUtils.isEmpty(myself_info_tv_interest.getText().toString())) {
										selfInfo.setHobby(myself_info_tv_interest.getText().toString());
									}
									if (!TextUtils.isEmpty(myself_info_tv_birthday.getText().toString())) {
										Integer in = (Integer) myself_info_tv_birthday.getTag();
										selfInfo.setBirthday(in);
									}
									// Photos become the comma-joined sFileName, which after an
									// upload also holds the new names, or an empty string when
									// there are none.
									if(sFileName.size()>0){
										StringBuffer str = new StringBuffer();
										for(String tmp:sFileName){
											if(str.length()>0){
												str.append(","+tmp);
											}else{
												str.append(tmp);
											}
										}
										selfInfo.setPhotos(str.toString());
									} else {
										selfInfo.setPhotos("");
									}
									// The record is stored before the screen closes; a failure
									// instead shows a toast and leaves the screen open so the user
									// can try again.
									UpDateCommondb.updateUserMsg(selfInfo,MyInfoActivity.this);
									finish();
								} else {
									Toast.makeText(MyInfoActivity.this,"修改失败！"+ret.getMsg(), Toast.LENGTH_LONG).show();
								}
								break;
							default:
								break;
							}
						} else {
							Toast.makeText(
									MyInfoActivity.this,
									getResources().getString(
											R.string.net_work_exception)
											+ msg, Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	public void HttpUpFile(String sUrl, ArrayList<String> sFilePath,
			ContentValues sPostValues) {
		// Uploads the compressed files together with the user id. The reply data is read as a JSON
		// array of objects with a "name" field.
		if (MyDialog != null) MyDialog.dismiss();
		MyDialog = ProgressDialog.show(this, null,
				getResources().getString(R.string.submit_wait), true, false);
		Xutils3.HttpUpFile(sUrl, sFilePath, sPostValues, new IOxUtilsResult() {

			@Override
			public void HttpCallBack(int Code, String msg) {
				if (MyDialog != null && MyDialog.isShowing()) {
					MyDialog.dismiss();
				}
				if (Code == 0) {
					Log.e("onSuccess", "str:" + msg);
					ResultInfo ret = JsonHelper.getResponseInfo(msg);
					if (ret.getStatus() == 0) {
						try {
							JSONArray arry = new JSONArray(ret.getData());
							int n = arry.length();
							for (int i = 0; i < n; i++) {
								JSONObject json = new JSONObject(
										arry.getJSONObject(i).toString());
								// Uploaded names are appended after the kept server names, so the
								// photo order is the kept photos first, then the new ones.
								sFileName.add(json.getString("name"));
							}
							// The change request is sent only when at least one name exists. It
							// reuses the map built at submit, with "photos" set to every name.
							if(sFileName.size()>0){
								StringBuffer str = new StringBuffer();
								for(String tmp:sFileName){
									if(str.length()>0){
										str.append(","+tmp);
									}else{
										str.append(tmp);
									}
								}
								map.put("photos", str.toString());
								ContentValues sValue = new ContentValues();
								sValue.put("data", JsonHelper.getPrivateInfoChangeRequest(32,
										CustomApplication.getInstance().sSid, map));
								sValue.put("op", 32);
								HttpRequest("http://app.example:10001/user.put_self",HttpMethod.POST, sValue, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MyInfoActivity.this,"修改失败！", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(MyInfoActivity.this,"修改失败！"+ret.getMsg(), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(
							MyInfoActivity.this,
							getResources().getString(
									R.string.net_work_exception)
									+ msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
