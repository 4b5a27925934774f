/*
 * Drives the sign-in screen. It switches between password, SMS-code and saved-account modes, and
 * keeps the login button enabled only while both fields hold text. It sends login, SMS-code,
 * praise-list and position requests through one shared HTTP helper. Each response goes through the
 * same callback code, which dispatches on the op value. On op 2 it fills the application singleton
 * with the user's profile, starts the push and location services, may fetch the praise list and
 * then opens the main screen. On op 801 it writes the returned liked ids into the local database
 * on background tasks.
 */
package com.calnevan.share.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.calnevan.share.AppDefine;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.db.myself;
import com.calnevan.share.map.BaiDuMapHelper;
import com.calnevan.share.model.CircleCommentPraise;
import com.calnevan.share.model.CirclePraise;
import com.calnevan.share.model.GoodsCommentPraise;
import com.calnevan.share.model.GoodsPraise;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.service.LocationService;
import com.calnevan.share.service.PushService;
import com.calnevan.share.threadManager.ThreadManager;
import com.calnevan.share.tripartitelogin.UserInfo;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.Geohash;
import com.calnevan.share.utils.PreferencesUtils;
import com.calnevan.share.utils.TripartiteLoginUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * 登陆主界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener, TextWatcher {

	/**
	 * 记录登陆界面的模式
	 */
	private int currentMode = LoginActivity.NORMAL;

	private EditText login_phone_number;
	private Button login_btn;
	private EditText login_et_pwd;
	private Button login_get_code;
	private TextView login_tv_find_pwd;
	private RelativeLayout login_layout_regist;
	private TextView login_tv_other_weibo, login_tv_other_qq, login_tv_other_weix, login_tv_other_weix_Line, login_tv_way, login_tv_change_account, login_user_name;
	private ImageView login_clear_pwd_img, login_user_head_img, login_back_img;
	private LinearLayout Layout_input_user;
	private FrameLayout layout_pass_clear;
	private LinearLayout layout_account_clear;
	private Geohash geohash;
	private String geo;
	private BaiDuMapHelper baiDuMapHelper;
	public BDLocation location;
	/**
	 * Mode values kept in currentMode: NORMAL is account plus password, VERIFY is account plus SMS
	 * code, and LOGINED shows a remembered account whose input row is hidden, so only the password
	 * is typed.
	 */
	private static int NORMAL = 0;
	private static int VERIFY = 1;
	private static int LOGINED = 2;
	/**
	 * Dialog of the most recent request; HttpRequest replaces it, and onDestroy dismisses it if it
	 * is still showing so it closes with the screen.
	 */
	private ProgressDialog MyDialog;
	/**
	 * Account recorded when a login request is sent and copied into the application singleton when
	 * the op 2 response succeeds; for third-party sign-in it holds the user note instead.
	 */
	private String loginAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
		initListener();
	}

	/**
	 * 控件的初始化
	 */
	public void initView() {
		View view = View.inflate(this, R.layout.activity_login, null);
		setContentView(view);
		login_clear_pwd_img = (ImageView) view.findViewById(R.id.login_user_pass_clear_image);

		login_back_img = (ImageView) view.findViewById(R.id.login_back);
		login_back_img.setOnClickListener(this);

		login_user_head_img = (ImageView) view.findViewById(R.id.login_head);
		layout_pass_clear = (FrameLayout) view.findViewById(R.id.login_user_pass_clear_btn);
		layout_pass_clear.setOnClickListener(this);

		layout_account_clear = (LinearLayout) view.findViewById(R.id.login_user_account_clear_btn);
		layout_account_clear.setOnClickListener(this);

		Layout_input_user = (LinearLayout) view.findViewById(R.id.linearLayout_input_user);

		login_tv_other_weix = (TextView) view.findViewById(R.id.login_way_weixin);
		login_tv_other_weix_Line = (TextView) view.findViewById(R.id.login_way_weixinLine);
		login_tv_other_weix.setOnClickListener(this);
		login_tv_other_qq = (TextView) view.findViewById(R.id.login_way_qq);
		login_tv_other_qq.setOnClickListener(this);
		login_tv_other_weibo = (TextView) view.findViewById(R.id.login_way_weibo);
		login_tv_other_weibo.setOnClickListener(this);

		// Hides the third-party button and its separator line when the package checked by
		// isWeixinAvilible is not installed.
		if (isWeixinAvilible(LoginActivity.this)) {
			login_tv_other_weix.setVisibility(View.VISIBLE);
			login_tv_other_weix_Line.setVisibility(View.VISIBLE);
		} else {
			login_tv_other_weix.setVisibility(View.GONE);
			login_tv_other_weix_Line.setVisibility(View.GONE);
		}

		// 账号密码
		login_phone_number = (EditText) view.findViewById(R.id.login_user_account);
		// The listeners are attached here, before initData runs, so the setText in initData
		// already fires afterTextChanged.
		login_phone_number.addTextChangedListener(this);

		login_et_pwd = (EditText) view.findViewById(R.id.login_user_pass);
		login_et_pwd.addTextChangedListener(this);
		login_btn = (Button) view.findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);

		// 获取验证码
		login_get_code = (Button) view.findViewById(R.id.login_get_code);
		login_get_code.setOnClickListener(this);
		// 登陆方式切换
		login_tv_way = (TextView) view.findViewById(R.id.login_change_way);
		login_tv_way.setOnClickListener(this);
		// 切换账号
		login_tv_change_account = (TextView) view.findViewById(R.id.login_change_account);
		login_tv_change_account.setOnClickListener(this);

		login_layout_regist = (RelativeLayout) view.findViewById(R.id.login_reg_user);
		login_layout_regist.setOnClickListener(this);
		login_tv_find_pwd = (TextView) view.findViewById(R.id.login_user_findpass);
		login_tv_find_pwd.setOnClickListener(this);

		// 用户名
		login_user_name = (TextView) view.findViewById(R.id.login_user_name);
	}

	/**
	 * 数据的初始化
	 */
	public void initData() {
		// A stored account means a user has signed in before; if it is present the screen uses
		// LOGINED mode, otherwise NORMAL.
		String phoneNumber = PreferencesUtils.getString(this, CustomApplication.USER_ACCOUNT);
		if (!TextUtils.isEmpty(phoneNumber)) {
			// 设置登陆的账号，并且换成登陆后的模式
			login_phone_number.setText(phoneNumber);
			// The account field keeps the saved value even though its row is hidden; the login
			// click later reads it back into loginAccount.
			Layout_input_user.setVisibility(View.GONE);
			login_tv_change_account.setVisibility(View.VISIBLE);

			NetImageLoader.LoadImagePic(CustomApplication.getInstance().getUseheadUrl(), login_user_head_img);
			login_user_name.setVisibility(View.VISIBLE);
			login_user_name.setText(CustomApplication.getInstance().sName);

			login_tv_way.setVisibility(View.GONE);
			login_tv_find_pwd.setVisibility(View.VISIBLE);
			login_clear_pwd_img.setVisibility(View.GONE);
			currentMode = LoginActivity.LOGINED;
		} else {
			Layout_input_user.setVisibility(View.VISIBLE);
			login_tv_change_account.setVisibility(View.GONE);
			login_user_name.setVisibility(View.GONE);
			login_tv_way.setVisibility(View.VISIBLE);
			login_tv_way.setText(getResources().getString(R.string.login_way_sms));
			login_get_code.setVisibility(View.GONE);
			login_tv_find_pwd.setVisibility(View.VISIBLE);
			login_clear_pwd_img.setVisibility(View.GONE);
			currentMode = LoginActivity.NORMAL;
		}
		// Disabled again at the end because the password is still empty in both modes;
		// afterTextChanged enables it once both fields have text.
		login_btn.setEnabled(false);

	}

	/**
	 * 控件的事件监听
	 */
	public void initListener() {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs for edits to either field and re-reads both, so it does not matter which EditText s
		// came from. Example: account "a" and password "" give bUser true and bPass false, so the
		// button stays disabled; typing "1" as the password makes both true and enables it.
		boolean bUser = false; // 账号是否填好
		boolean bPass = false;// 密码是否填好
		if (TextUtils.isEmpty(login_phone_number.getText().toString())) {
			layout_account_clear.setVisibility(View.GONE);
		} else {
			bUser = true;
			layout_account_clear.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(login_et_pwd.getText().toString())) {
			layout_pass_clear.setVisibility(View.VISIBLE);
			// In VERIFY mode the second field holds an SMS code, so the forgot-password link stays
			// hidden even while it is empty.
			if (currentMode == LoginActivity.VERIFY) {
				login_tv_find_pwd.setVisibility(View.GONE);
			} else {
				login_tv_find_pwd.setVisibility(View.VISIBLE);
			}
			login_clear_pwd_img.setVisibility(View.GONE);
		} else {
			bPass = true;
			layout_pass_clear.setVisibility(View.VISIBLE);
			login_clear_pwd_img.setVisibility(View.VISIBLE);
			login_tv_find_pwd.setVisibility(View.GONE);
		}

		if (bUser && bPass) {// 如果登陆的账号和密码不为空则启用登陆按钮
			login_btn.setEnabled(true);
		} else {
			login_btn.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		// 切换账号
		case R.id.login_change_account:
			// Only resets the view to NORMAL; the account text is left in place and the
			// mode-switch link keeps whatever visibility it had.
			currentMode = NORMAL;
			login_user_head_img.setImageResource(R.drawable.logo);
			login_user_name.setVisibility(View.GONE);
			login_tv_change_account.setVisibility(View.GONE);
			Layout_input_user.setVisibility(View.VISIBLE);
			break;
		// 切换登陆方式-手机验证码登陆or密码登陆
		case R.id.login_change_way:
			// Clearing both fields fires afterTextChanged while currentMode still holds the old
			// mode; the explicit visibility calls below run afterwards and set the final state.
			// From LOGINED only the two fields are cleared.
			login_et_pwd.setText("");
			login_phone_number.setText("");
			if (currentMode == LoginActivity.NORMAL) {// 登陆方式1：手机验证码登陆
				currentMode = LoginActivity.VERIFY;
				login_tv_way.setText(getResources().getString(R.string.login_way_nomal));
				login_get_code.setVisibility(View.VISIBLE);
				login_tv_find_pwd.setVisibility(View.GONE);
				login_et_pwd.setHint("请输入验证码");

			} else if (currentMode == LoginActivity.VERIFY) {// 登陆方式2： 账号密码的登陆
				currentMode = LoginActivity.NORMAL;
				login_tv_way.setText(getResources().getString(R.string.login_way_sms));
				login_get_code.setVisibility(View.GONE);
				login_tv_find_pwd.setVisibility(View.VISIBLE);
				login_et_pwd.setHint("请输入密码");

			}

			break;
		// 删除登陆的账号
		case R.id.login_user_account_clear_btn:
			login_phone_number.setText("");
			break;

		// 删除密码
		case R.id.login_user_pass_clear_btn:
			login_et_pwd.setText("");
			break;

		// 忘记密码
		case R.id.login_user_findpass:
			startActivity(new Intent(LoginActivity.this, FindPwdActivity.class));

			break;

		// 获取验证码
		case R.id.login_get_code:
			// The countdown and the request start only when an account has been typed; op 501 tags
			// the request so the callback can report a failed send.
			if (!TextUtils.isEmpty(login_phone_number.getText().toString())) {
				CommonUtils.startTickTime(login_get_code, "获取验证码", getResources().getColor(R.color.gray), getResources().getColor(R.color.sdbl_login_default));

				ContentValues sValue = new ContentValues();
				sValue.put("data", JsonHelper.getSmsRequestInfo(501, login_phone_number.getText().toString()));
				sValue.put("op", 501);
				HttpRequest("http://api.app.example:10001/sms.push", HttpMethod.POST, sValue, null);
			}else {
				Toast.makeText(this, getResources().getString(R.string.put_phone_num), Toast.LENGTH_SHORT).show();
			}
			break;

		// 登陆
		case R.id.login_btn:
			// Builds the login payload for the current mode, and all three branches send op 2. In
			// LOGINED the account comes from the application singleton rather than the hidden
			// field, while the password field is read in every mode.
			ContentValues sValue = new ContentValues();
			if (currentMode == LoginActivity.NORMAL) {// 密码登陆
				String sAccount = login_phone_number.getText().toString().trim();
				String sPassword = login_et_pwd.getText().toString().trim();
				sValue.put("data", JsonHelper.getLoginInfo(2, 0x01, sAccount, sPassword));
			}
			if (currentMode == LoginActivity.VERIFY) {// 验证码登陆
				String sAccount = login_phone_number.getText().toString().trim();
				String sPassword = login_et_pwd.getText().toString().trim();
				sValue.put("data", JsonHelper.getSmsCodeLoginInfo(2, 0x02, sAccount, sPassword));
			}
			if (currentMode == LoginActivity.LOGINED) {// 重新登陆
				String sAccount = CustomApplication.getInstance().getUseAccount();
				String sPassword = login_et_pwd.getText().toString().trim();
				sValue.put("data", JsonHelper.getLoginInfo(2, 0x01, sAccount, sPassword));
			}
			sValue.put("op", 2);
			// Read from the field in every mode, including LOGINED, where the field still holds
			// the account set in initData.
			loginAccount = login_phone_number.getText().toString().trim();

			HttpRequest("http://api.app.example:10001/account.login", HttpMethod.POST, sValue, null);

			break;

		// 注册
		case R.id.login_reg_user:

			startActivity(new Intent(this, RegistActivity.class));
			break;

		// 微信登陆
		case R.id.login_way_weixin:
			// The result listener is registered before the platform login starts, so the result
			// reaches this screen's login request.
			tripartiteLogin();
			TripartiteLoginUtils.WeiXin_Login(LoginActivity.this);

			break;

		// QQ登陆
		case R.id.login_way_qq:

			tripartiteLogin();
			TripartiteLoginUtils.QQ_Login(LoginActivity.this);
			break;

		// 微博登陆
		case R.id.login_way_weibo:

			tripartiteLogin();
			TripartiteLoginUtils.WeiBo_Login(LoginActivity.this);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("LoginActivity_---->onDestroy");
		if (MyDialog != null && MyDialog.isShowing()) {
			MyDialog.dismiss();
		}
		// Stops the third-party sharing SDK together with this screen.
		ShareSDK.stopSDK(this);
	}

	/**
	 * Single request path for every call on this screen. Any dialog still showing is closed before
	 * the next one appears, so at most one is visible. The callback closes its own dialog rather
	 * than MyDialog, so it does not touch a newer request's dialog.
	 */
	public void HttpRequest(String sUrl, HttpMethod method, ContentValues sPostValues, ContentValues sGetValues) {
		if (MyDialog != null && MyDialog.isShowing()) {
			MyDialog.dismiss();
		}
		// Indeterminate and cancelable, so the user can dismiss it with back while the request
		// itself carries on.
		final ProgressDialog requestDialog = ProgressDialog.show(this, null, getResources().getString(R.string.login_wait), true, true);
		MyDialog = requestDialog;
		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult() {
			@Override
			public void HttpCallBack(int Code, String str) {
				ResultInfo ret;
				if (requestDialog.isShowing()) {
					requestDialog.dismiss();
				}
				// Code 0 is handled as a delivered response; any other code shows the
				// network-error text followed by str.
				if (Code == 0) {
					Log.e("onSuccess", "str:" + str);

					try {
						JSONObject jsonPraise = new JSONObject(str);
						// org.json getString throws when "data" is missing, which sends the whole
						// body, op dispatch included, into the catch below.
						String data = jsonPraise.getString("data");
						// 点赞列表的返回数据
						if (jsonPraise.getInt("code") == 0 && jsonPraise.getInt("op") == 801) {
							com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
							final String share = jsonObject.getString("share");
							final String share_comment = jsonObject.getString("share_comment");
							final String circle = jsonObject.getString("circle");
							final String circle_comment = jsonObject.getString("circle_comment");
							// Each of the four arrays is written by its own task on the long pool,
							// keeping the database work off the callback's thread.
							ThreadManager.getLongPool().execute(new Runnable() {

								@Override
								public void run() {
									// 第一步，需要先在数据库中添加点赞记录表内数据。
									Log.e(null, "开始数据插入添加物品点赞");
									// An absent or empty array returns without touching the
									// database.
									if (TextUtils.isEmpty(share)) {
										return;
									} else {

										JSONArray array = JSONArray.parseArray(share);
										Object[] dataIds = array.toArray();
										for (Object dataId : dataIds) {
											GoodsPraise goodsPraise = new GoodsPraise();
											goodsPraise.setPraise(true);
											// Each id is cast straight to Integer and marked as
											// liked by the current uid; the query helper receives
											// one record per id.
											goodsPraise.setgPraiseDataId((Integer) dataId);
											goodsPraise.setgPraiseUid(CustomApplication.getInstance().sUid);
											QuerySqliteUtils.queryGpraise(LoginActivity.this, goodsPraise);
										}

									}

								}
							});

							ThreadManager.getLongPool().execute(new Runnable() {

								@Override
								public void run() {
									if (TextUtils.isEmpty(share_comment)) {
										return;
									} else {
										JSONArray array = JSONArray.parseArray(share_comment);
										Object[] dataIds = array.toArray();
										for (Object dataId : dataIds) {
											GoodsCommentPraise goodsCommentPraise = new GoodsCommentPraise();
											goodsCommentPraise.setCommentIsPraise(true);
											goodsCommentPraise.setgCommentDataId((Integer) dataId);
											goodsCommentPraise.setgCommentPraiseUid(CustomApplication.getInstance().sUid);
											QuerySqliteUtils.queryGCommentPraise(LoginActivity.this, goodsCommentPraise);
										}

									}

								}
							});

							ThreadManager.getLongPool().execute(new Runnable() {

								@Override
								public void run() {
									if (TextUtils.isEmpty(circle)) {
										return;
									} else {
										JSONArray array = JSONArray.parseArray(circle);
										Object[] dataIds = array.toArray();
										for (Object dataId : dataIds) {
											CirclePraise circlePraise = new CirclePraise();
											circlePraise.setCircleIsPraise(true);
											circlePraise.setCirclePraiseDataId((Integer) dataId);
											circlePraise.setCirclePraiseUid(CustomApplication.getInstance().sUid);
											QuerySqliteUtils.queryCPraise(LoginActivity.this, circlePraise);
										}

									}
								}
							});

							ThreadManager.getLongPool().execute(new Runnable() {
								@Override
								public void run() {
									if (TextUtils.isEmpty(circle_comment)) {
										return;
									} else {
										JSONArray array = JSONArray.parseArray(circle_comment);
										Object[] dataIds = array.toArray();
										for (Object dataId : dataIds) {
											CircleCommentPraise circleCommentPraise = new CircleCommentPraise();
											circleCommentPraise.setCircleCommentIsPraise(true);
											circleCommentPraise.setCircleCommentPraiseDataId((Integer) dataId);
											circleCommentPraise.setCircleCommentPraiseUid(CustomApplication.getInstance().sUid);
											QuerySqliteUtils.queryCCommentpraise(LoginActivity.this, circleCommentPraise);
										}

									}
								}
							});
						}
						ret = JsonHelper.getResponseInfo(str);
						// Dispatches on the op carried in the response: 2 is login, 501 is the
						// SMS-code request, and anything else falls to default.
						switch (ret.getOption()) {
						case 2:
							if (ret.getStatus() == 0) {

								// Location starts only when the application has none; when one
								// exists it is reported to the server further down instead.
								if (CustomApplication.getInstance().CurrentLocationIsEmpty()) {
									Log.e(null, "开始定位");
									initPosition();
								} else {
									Log.e(null, "有位置信息:" + CustomApplication.getInstance().CurrentLocation.sCityName);
								}
								try {
									JSONObject json = new JSONObject(ret.getData());
									// Profile fields go into the application singleton. A missing
									// key stops the remaining assignments, but the praise and
									// navigation steps below still run.
									CustomApplication.getInstance().sName = json.getString("name");

									CustomApplication.getInstance().setUid(json.getInt("uid"));
									CustomApplication.getInstance().setSsid(json.getString("sid"));
									CustomApplication.getInstance().setUseAccount(loginAccount);
									CustomApplication.getInstance().setUseheadUrl(json.getString("url"));
									CustomApplication.getInstance().setLoginStatus(true);
									CustomApplication.getInstance().setUserName(json.getString("name"));
									// Skipped when PushService is already running.
									if (!AppDefine.isServiceRunning(LoginActivity.this, PushService.class.getName())) {
										startService(new Intent(LoginActivity.this, PushService.class));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									/**
									 * 获取点赞各个表之间的关系，如果存在此次登陆的用户
									 * 首次登陆的用户点赞等表数据为空的，
									 * 需要进行操作
									 */
									boolean isNull = QuerySqliteUtils.queryPraiseTable(LoginActivity.this);
									myself myself = new myself();
									myself.uid = CustomApplication.getInstance().sUid;
									myself queryDatas = QuerySqliteUtils.queryMyselfFormUid(myself, LoginActivity.this);
									// With an existing user record and a false result from
									// queryPraiseTable, the praise list is fetched only on first
									// login, after the flag is cleared. Otherwise it is always
									// fetched.
									if (queryDatas != null && !isNull) {
										/**
										 * 首次使用点赞功能的数据处理
										 */
										if (queryDatas.getIsFirstLogin()) {
											if (queryDatas.getIsFirstLogin()) {

												UpDateCommondb.updateMyselfIsFirstLogin(myself.uid + "", LoginActivity.this, false);
											}
											getPraiseList();
										}
									} else {
										getPraiseList();
									}

									// When a location is known, status 1 is added and the position
									// is reported. That request replaces the praise-list dialog in
									// MyDialog, and finish then lets onDestroy close whichever
									// dialog is still showing.
									Intent intent = new Intent(LoginActivity.this, MainActivity.class);
									if (!CustomApplication.getInstance().CurrentLocationIsEmpty()) {
										intent.putExtra("status", 1);
										sendPositionInfo2Server();
									}
									startActivity(intent);
									finish();

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// A login status other than 0 keeps the user on this screen and
								// shows the server's message.
								Toast.makeText(LoginActivity.this, "登录失败：" + ret.getMsg(), Toast.LENGTH_LONG).show();
							}
							break;

						case 501:
							if (ret.getStatus() == 0) {
								Log.i("HttpRequest", "Sms send success!");
							} else {
								Toast.makeText(LoginActivity.this, "获取验证码失败：" + ret.getMsg(), Toast.LENGTH_LONG).show();
							}
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.net_work_exception) + str, Toast.LENGTH_LONG).show();

				}
			}

		});
	}

	/**
	 * 获取一共点赞的列表
	 */
	protected void getPraiseList() {

		// No op is put here; the reply is recognised in the callback by the op 801 inside the
		// response.
		ContentValues values = new ContentValues();
		values.put("data", JsonHelper.getPraiseListRequestInfo());
		HttpRequest("http://api.app.example:10001/user.support_list", HttpMethod.POST, values, null);
	}

	/**
	 * 第三方登陆成功返回值的回调 接口
	 */
	public void tripartiteLogin() {
		TripartiteLoginUtils.setOnLoginFinishListener(new TripartiteLoginUtils.OnLoginFinishListener() {

			@Override
			public void OnLoginFinish(UserInfo userInfo, String platformName) {
				// A null userInfo means no login request is sent.
				if (userInfo != null) {
					ContentValues sValue = new ContentValues();

					// Platform names map to type codes 100, 102 and 101; an unmatched name leaves
					// the type unchanged.
					if (platformName.equals("QQ")) {
						userInfo.setType(100);// QQ是100
						System.out.println("qq登陆成功");
					}

					if (platformName.equals("SinaWeibo")) {
						System.out.println("微博登陆成功");
						userInfo.setType(102);
					}

					if (platformName.equals("Wechat")) {// 微信登陆成功
						userInfo.setType(101);
					}
					// op 2 and the app version name travel inside the user info, so the reply is
					// handled by the login case of the callback.
					userInfo.setOp(2);
					userInfo.setVn(AppDefine.getAppVersionName(getApplicationContext()));// 版本号
					sValue.put("data", JsonHelper.getTripartiteLoginInfo(userInfo));
					// The user note stands in for the account that the success branch saves.
					loginAccount = userInfo.getUserNote();
					HttpRequest("http://api.app.example:10001/account.login", HttpMethod.POST, sValue, null);
				}

			}
		});

	}

	// 定位
	private void initPosition() {
		// 启动百度定位服务
		Intent in = new Intent(this, LocationService.class);
		// Starts the location service and keeps the helper instance; the code shown reads the
		// location only from the application singleton.
		startService(in);
		baiDuMapHelper = BaiDuMapHelper.getInstance(this);
	}

	/**
	 * 上报位置信息
	 */
	public void sendPositionInfo2Server() {
		ContentValues values = new ContentValues();
		// Sends the application's current location; it is called only after CurrentLocationIsEmpty
		// has returned false.
		values.put("data", JsonHelper.getPositionInfoRequestInfo(CustomApplication.getInstance().CurrentLocation));
		HttpRequest("http://api.app.example:10001/user.report_gps", HttpMethod.POST, values, null);
	}
	
	/*
	 * 检测微信是否安装
	 */
	public static boolean isWeixinAvilible(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Flag 0 asks for no extra package details. The list is scanned for an exact package-name
		// match, and false is returned when none matches or the list is null.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;
	}

}
