/*
 * Shows a user's profile page. On create it reads the target uid and name from the intent extras,
 * shows a loading dialog, collapses the info panel and posts a profile request whose op code
 * depends on whether that uid is the signed-in user's. The shared HttpRequest callback dismisses
 * the dialog and dispatches on the op field of the reply. For a profile reply it parses the fields
 * into info and then fills the header views, the photo grid and a two-page ViewPager. Both pages
 * come from mCaches, which getFragmentCache and the pager adapter keep in step. Follow requests go
 * through the same callback, which restyles the follow button when the reply reports success.
 */
package com.calnevan.share.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.domain.PersonPagerInfo;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.pager.fragment.HomeGoodsPagerFragment;
import com.calnevan.share.pager.fragment.HomePagerFragment;
import com.calnevan.share.utils.DataUtil;
import com.calnevan.share.utils.DialogUtils;
import com.calnevan.share.widget.NoScrollGridView;
import com.calnevan.share.widget.SelectableRoundedImageView;
import com.calnevan.share.widget.StickyNavLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalHomePagerActivity extends FragmentActivity implements View.OnClickListener{
	@ViewInject(R.id.tv_report)
	private TextView tv_report;
	/**
	 * Assigned only inside initBottomPopuWindow, from the popup's layout, so both stay null until
	 * that method has run.
	 */
	private TextView tv_attention,tv_attention_cancle;
	private PopupWindow popupWindow;
	@ViewInject(R.id.btn_back)
	private RelativeLayout btn_back;
	@ViewInject(R.id.rl_main)
	private RelativeLayout rl_main;
	@ViewInject(R.id.ll_personal_publish)
	private LinearLayout ll_personal_publish;//我发布的
	@ViewInject(R.id.ll_personal_home_page)
	private LinearLayout ll_personal_home_page;//个人主页
	@ViewInject(R.id.iv_personal_bg)
	private ImageView iv_personal_bg;
	@ViewInject(R.id.id_stickynavlayout_indicator)
	private LinearLayout id_stickynavlayout_indicator;
	@ViewInject(R.id.id_stickynavlayout_topview)
	private LinearLayout id_stickynavlayout_topview;
	@ViewInject(R.id.id_stickynavlayout_viewpager)
	private ViewPager id_stickynavlayout_viewpager;
	@ViewInject(R.id.ll_people_info_container)
	private LinearLayout ll_people_info_container;
	@ViewInject(R.id.ll_down_arrow)
	private LinearLayout ll_down_arrow;
	@ViewInject(R.id.iv_down_arrow)
	private ImageView iv_down_arrow;
	@ViewInject(R.id.snL_personal_container)
	private StickyNavLayout snL_personal_container;
	@ViewInject(R.id.person_home_tv_name)
	private TextView person_home_tv_name;
	/**
	 * Has no ViewInject annotation, so injection leaves it null.
	 */
	private ImageView person_home_iv_sex;
	@ViewInject(R.id.tv_age_woman)
	private TextView tv_age_woman;
	@ViewInject(R.id.ll_woman)
	private LinearLayout ll_woman;
	@ViewInject(R.id.tv_age_man)
	private TextView tv_age_man;
	@ViewInject(R.id.ll_man)
	private LinearLayout ll_man;
	@ViewInject(R.id.myself_tv_sign)
	private TextView myself_tv_sign;
	/** 城市 */
	@ViewInject(R.id.tv_location)
	private TextView tv_location;
	@ViewInject(R.id.ll_location)
	private LinearLayout ll_location;
	/** 工作 */
	@ViewInject(R.id.tv_job)
	private TextView tv_job;
	@ViewInject(R.id.ll_job)
	private LinearLayout ll_job;
	/** 爱好 */
	@ViewInject(R.id.tv_hobby)
	private TextView tv_hobby;
	@ViewInject(R.id.ll_hobby)
	private LinearLayout ll_hobby;
	@ViewInject(R.id.tv_personal_home)
	private TextView tv_personal_home;
	@ViewInject(R.id.tv_personal_publish)
	private TextView tv_personal_publish;
	@ViewInject(R.id.home_blue_underline)
	private View home_blue_underline;
	@ViewInject(R.id.publish_blue_underline)
	private View publish_blue_underline;
	@ViewInject(R.id.gv_photo)
	private NoScrollGridView gv_photo;
	@ViewInject(R.id.ll_bottom_function_container)
	private LinearLayout ll_bottom_function_container;
	@ViewInject(R.id.rl_attention)
	private RelativeLayout rl_attention;
	@ViewInject(R.id.rl_chat)
	private RelativeLayout rl_chat;
	@ViewInject(R.id.moments_iv_focus)
	private ImageView moments_iv_focus;
	@ViewInject(R.id.Rl_tv_attention)
	private TextView Rl_tv_attention;
	@ViewInject(R.id.tv_notice)
	private TextView tv_notice;
	/**
	 * Read from the "uid" extra in initView and compared with the application's sUid. The result
	 * picks the request op and decides whether the follow and chat bar is shown.
	 */
	public int uid;//查看的用户id
	public String name;
	@ViewInject(R.id.ll_sign)
	private LinearLayout ll_sign;
	/**
	 * Built by parseJsonInfo from a successful profile reply and null until then. The follow and
	 * chat branches of onClick read it.
	 */
	public PersonPagerInfo info;
	private List<Integer> photos = new ArrayList<Integer>();
	private DisplayImageOptions options;
	private MyAdapter adapter;
	/**
	 * Side length in pixels of each grid cell. It is zero until the layout listener in
	 * setSinglePictureWidth fills it in.
	 */
	private int width;
	/**
	 * Holds the same list object as info.photos, which parseJsonInfo builds from the
	 * comma-separated "photos" field.
	 */
	private List<String> photoList;
	private List<String> phonesUrlList;
	private ImageLoader imageLoader;
	private List<Fragment> pagerFragments = new ArrayList<Fragment>();
	private List<String> list = new ArrayList<String>();
	/**
	 * Keyed by pager position, 0 for the goods page and 1 for the home page. getFragmentCache
	 * fills it on demand, and MyPagerAdapter.instantiateItem overwrites entries with the fragments
	 * actually attached.
	 */
	private SparseArrayCompat<Fragment> mCaches = new SparseArrayCompat<Fragment>();//缓存集合(避免重复加载,提升性能)
	/**
	 * Whether the info panel counts as expanded. toggle reads it and flips it at its end, so the
	 * first toggle from initView collapses the panel and leaves this false.
	 */
	private  boolean isOpened = true;
	/**
	 * 自己的个人主页不可以点击举报控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_home_personal_home_pager);
		// Must run after setContentView so the annotated fields resolve against the inflated
		// layout; every later step uses those fields.
		x.view().inject(this);
		// The dialog is dismissed at the top of the HttpRequest callback, whatever the reply code.
		DialogUtils.showDataLoadDialog(this, null);
		initView();
		initData();
		initListener();
	}

	private void initView(){
		// Bundle.getInt returns 0 when the key is absent; the intent must carry extras, because
		// getExtras is dereferenced directly.
		uid = getIntent().getExtras().getInt("uid");
		name = getIntent().getExtras().getString("name");
		snL_personal_container.setIsNeedActionBar(false);
		id_stickynavlayout_indicator.setVisibility(View.VISIBLE);
		// Because isOpened starts true and animated is false, this sets the panel height to 0 at
		// once and skips the arrow rotation.
		toggle(false,true);
	}
	
	private void initData(){
		getPersonHomePagerDataFromNet();
	}
	
	private void getPersonHomePagerDataFromNet(){
		ContentValues postContentValues = new ContentValues();
		String url;
		int op;
		// The op chosen here is written into the request JSON, and the callback's switch has a
		// case for both values.
		if(uid == CustomApplication.getInstance().sUid){
			op = 31;
			url = "http://server.example:10001/" + "user.get_self";
		}else{
			op = 51;
			url = "http://server.example:10001/" + "user.get_other";
		}
		// The body is a single "data" entry holding the JSON string built by JsonHelper.
		postContentValues.put("data", JsonHelper.getPersonHomePagerRequestInfo(uid, name, op, 8, "gt", 0, "desc", false));
		HttpRequest(url,HttpMethod.POST, postContentValues, null);
	}
	
	private void initListener(){
		//监听ViewPager的滑动状态,来改变indicator的颜色，选中状态和未选中的状态
		id_stickynavlayout_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Log.e("initListener","initListener.............position:"+position);
				switch (position) {
				case 0:
					// Position 0 is the publish page. Its fragment reloads only while
					// isFirstLoadSuccess is false, so selecting the page again after a good load
					// does not refetch.
					HomeGoodsPagerFragment homeGoodsPagerFragment = (HomeGoodsPagerFragment) getFragmentCache(0);
					if (!homeGoodsPagerFragment.isFirstLoadSuccess) {
						homeGoodsPagerFragment.initData();
					}
					setColorForIndicator(false);
					break;
				case 1:
					setColorForIndicator(true);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		tv_report.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		ll_personal_home_page.setOnClickListener(this);
		ll_personal_publish.setOnClickListener(this);
		rl_attention.setOnClickListener(this);
		rl_chat.setOnClickListener(this);
		ll_down_arrow.setOnClickListener(this);
		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The static size is set before launching so the viewer can use the tapped cell's
				// measured dimensions.
				ImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
				ImagePagerActivity.startImagePagerActivity(PersonalHomePagerActivity.this, photoList, position);
				for(int i=0;i<photoList.size();i++){
					Log.e(null, "传送:"+photoList.get(i));
				}
				
			}
		});
	}
	
	/**
	 * true colours the home tab light blue and shows its underline, with publish in black and its
	 * underline hidden; false reverses both. Page 1 is the home tab and page 0 the publish tab.
	 */
	protected void setColorForIndicator(boolean isHomeSelct) {
		tv_personal_home.setTextColor(isHomeSelct?getResources().getColor(R.color.light_blue):getResources().getColor(R.color.black));
		tv_personal_publish.setTextColor(!isHomeSelct?getResources().getColor(R.color.light_blue):getResources().getColor(R.color.black));
		
		home_blue_underline.setVisibility(isHomeSelct?View.VISIBLE:View.INVISIBLE);
		publish_blue_underline.setVisibility(isHomeSelct?View.INVISIBLE:View.VISIBLE);
	}
	

	/**
	 * Returns the cached fragment for pos, creating and storing it on first use:
	 * HomeGoodsPagerFragment for 0 and HomePagerFragment for 1.
	 */
	public Fragment getFragmentCache(int pos) {
		Fragment fragment = mCaches.get(pos);
		if(fragment ==null){
			switch (pos) {
			case 0:
				fragment = new HomeGoodsPagerFragment();
				break;
			case 1:
				fragment = new HomePagerFragment();
				break;
			}
			mCaches.put(pos, fragment);
		}
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_report:
			Intent report_intent = new Intent(PersonalHomePagerActivity.this, DetailReportActivity.class);
			report_intent.putExtra("id", uid);
			report_intent.putExtra(DetailReportActivity.REPORT_TYPE, DetailReportActivity.REPORT_PEOPLE);
			startActivity(report_intent);
			break;
		case R.id.ll_personal_publish:
			id_stickynavlayout_viewpager.setCurrentItem(0);
			break;
		case R.id.ll_personal_home_page:
			id_stickynavlayout_viewpager.setCurrentItem(1);
			break;
		case R.id.ll_down_arrow:
			// Animates the panel between its full measured height and 0 and also rotates the
			// arrow, since isFirst is false.
			toggle(true,false);
			break;
		case R.id.rl_attention:
			// attention_type 1 is the value the callback stores after a successful follow, so a
			// second tap only shows a toast.
			if(info.attention_type == 1){
				Toast.makeText(this, "你已经关注了TA", Toast.LENGTH_SHORT).show();
			} else {
				sendAttentionData2server(true);
			}
			break;
		case R.id.rl_chat://对话
			Intent chat_intent = new Intent(PersonalHomePagerActivity.this, ChatActivity.class);
			Bundle bundle = new Bundle();
			// The viewed user's id is copied into info before it is serialized into the bundle.
			// This screen then finishes, so Back from the chat skips it.
			info.setUserId(uid);
			bundle.putSerializable(ChatActivity.INFO, info);
			chat_intent.putExtras(bundle);
			chat_intent.putExtra(ChatActivity.FROM, ChatActivity.FROM_PERSONAL_HOME);
			chat_intent.putExtra(ChatActivity.CHAT_TYPE, ChatActivity.FROM_NOMAL_CHAT);//不是闲置聊天
			startActivity(chat_intent);
			finish();
			break;
		}
	}
	private void sendAttentionData2server(boolean isAttention){
		ContentValues postContentValues = new ContentValues();
		String sUrl = "http://server.example:10001/" + "user.follow";
		// The callback's op 82 branch is what marks the user as followed in the UI and in info.
		int type = isAttention ? 1 :0;
		postContentValues.put("data", JsonHelper.getFollowRequestInfo(type,uid));
		HttpRequest(sUrl, HttpMethod.POST, postContentValues, null);
	}

	public void initBottomPopuWindow() {
		// The popup is built once; later calls reuse the same window and its two TextViews.
		if (popupWindow == null) {
			View bottomView = View.inflate(this, R.layout.fragment_home_personal_attention_dialog, null);
			tv_attention = (TextView) bottomView.findViewById(R.id.tv_attention);
			tv_attention_cancle = (TextView) bottomView.findViewById(R.id.tv_attention_cancle);

			tv_attention.setOnClickListener(this);
			tv_attention_cancle.setOnClickListener(this);
			popupWindow = new PopupWindow(bottomView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 点击空白的时候，能让PopWindow消失
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// 如果点击弹出窗的事件不屏蔽掉，点击事件会传导到主内容面板
			popupWindow.setTouchable(true);
		}

	}
	
	/**
	 * 主要用function动态生成属性动画，使得髙度设在变化，而不是瞬间
	 * @param animated 需要动画
	 * @param isFirst 是不是第一次
	 */
	private void toggle(boolean animated,boolean isFirst) {
			// measure(0, 0) passes UNSPECIFIED specs, so the measured height is the panel's full
			// content height even while its layout height is 0. For example, with content 300 px
			// tall: open animates 300 to 0, closed animates 0 to 300.
			ll_people_info_container.measure(0, 0);
			int start,end;
			int height = ll_people_info_container.getMeasuredHeight();
			if (isOpened) {
				if(animated){
					start = height;
					end = 0;
					doAnimation(start,end);
				}else{
					ViewGroup.LayoutParams params = ll_people_info_container.getLayoutParams();
					params.height = 0;
					ll_people_info_container.setLayoutParams(params);
				}
			} else {
				if(animated){
					start = 0;
					end = height;
					doAnimation(start,end);
				}else{
					ViewGroup.LayoutParams params = ll_people_info_container.getLayoutParams();
					params.height = height;
					ll_people_info_container.setLayoutParams(params);
				}
				
			}
		// Closing rotates the arrow from -180 to 0 degrees and opening rotates it from 0 to 180.
		// The initial call skips this so the arrow keeps its layout rotation.
		if(!isFirst){//不是第一次
			if (isOpened) {
				ObjectAnimator.ofFloat(iv_down_arrow, "rotation", -180.0f, 0.0f).start();;
			} else {
				ObjectAnimator.ofFloat(iv_down_arrow, "rotation", 0.0f, 180.0f).start();;
			}
		}
		// Flipped after both branches, which read the old value.
		isOpened = !isOpened;
	}
	
	/**
	 * Runs for 300 ms. Each frame writes the current animated integer into the panel's layout
	 * height, and setLayoutParams requests a new layout.
	 */
	private void doAnimation(int start,int end){
		ValueAnimator animator = ValueAnimator.ofInt(start,end);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				Integer value = (Integer) animator.getAnimatedValue();
				ViewGroup.LayoutParams params = ll_people_info_container.getLayoutParams();
				params.height = value;
				ll_people_info_container.setLayoutParams(params);
			}
		});
		animator.start();
	}
	
	private void HttpRequest(String sUrl, HttpMethod post, ContentValues postContentValues,
			ContentValues getContentValues) {
		Xutils3.HttpNetRequest(sUrl,post,postContentValues,getContentValues, new IOxUtilsResult() {
					@Override
					public void HttpCallBack(int Code, String msg) {
						// Dismissed first so the dialog also closes on network failures and on
						// JSON errors.
						DialogUtils.dismissDialog();
						// Code here is the transport result; any non-zero value shows the
						// network-error string followed by msg.
						if (Code == 0) {
							Log.e("onSuccess", "str:" + msg);
							JSONObject json;
							try {
								json = new JSONObject(msg);
								int op = json.getInt("op");

								switch (op) {
								case 31:// Myself get myself person page pager info
								case 51:// other people get other person page pager info
									if (json.getInt("code") == 0) {
										// The data string is parsed again with fastjson because
										// parseJsonInfo takes a fastjson object. info must be set
										// before initPersonHomePageData reads it.
										String data = json.getString("data");
										com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
										parseJsonInfo(jsonObject);
										initPersonHomePageData();
									} else if (json.getInt("code") == -1300) {
										tv_notice.setVisibility(View.VISIBLE);
										Toast.makeText(PersonalHomePagerActivity.this, "获取数据失败!" + json.getString("message"), Toast.LENGTH_LONG).show();
									} else {
										DialogUtils.showDialog(PersonalHomePagerActivity.this, "请先登录");
										tv_report.setVisibility(View.GONE);
									}
									break;
								case 82://点击关注
									if (json.getInt("code") == 0) {
										Rl_tv_attention.setTextColor(getResources().getColor(R.color.pink));
										moments_iv_focus.setImageResource(R.drawable.personal_homepage_focused);
										Rl_tv_attention.setText("已关注");
										// Setting attention_type here makes a later tap on the
										// follow button take the toast branch instead of sending
										// again.
										info.attention_type = 1;
										Toast.makeText(PersonalHomePagerActivity.this, "关注成功", Toast.LENGTH_LONG).show();
									}
									
									break;
								}

							} catch (JSONException e1) {
								// Parse errors are only printed; the views keep their previous
								// state and the dialog is already gone.
								e1.printStackTrace();
							}
						} else {
							Toast.makeText(PersonalHomePagerActivity.this, 
									PersonalHomePagerActivity.this.getResources().getString(R.string.net_work_exception)+msg
									, Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	protected void initPersonHomePageData() {
		System.out.println("rl_main1:" +(rl_main.getVisibility() == View.VISIBLE));
		// rl_main becomes visible only after a successful profile reply.
		rl_main.setVisibility(View.VISIBLE);
		System.out.println("rl_main:" +(rl_main.getVisibility() == View.VISIBLE));
		photoList = info.photos;
		if(photoList !=null && photoList.size()>0){
			adapter = new MyAdapter();
			// The listener is registered before setAdapter. Cells bind first with width 0, and
			// once the grid is laid out the computed width triggers a rebind.
			setSinglePictureWidth();
			gv_photo.setVisibility(View.VISIBLE);
			gv_photo.setAdapter(adapter);
		}else{
			gv_photo.setVisibility(View.GONE);
		}
		
		person_home_tv_name.setText(info.name);
		// sex is compared as text. "1" shows the male badge, and every other value, including 0
		// for a missing field, shows the female one.
		if (TextUtils.equals(info.sex + "", "1")) {
			ll_woman.setVisibility(View.GONE);
			ll_man.setVisibility(View.VISIBLE);
			// birthday must be a decimal string of seconds. 0 shows the placeholder "99", and any
			// other value goes through setAge.
			if (Long.valueOf(info.birthday) == 0) {
				tv_age_man.setText("99");
			} else {
				setAge(tv_age_man, Long.valueOf(info.birthday));
			}
		} else {
			ll_woman.setVisibility(View.VISIBLE);
			ll_man.setVisibility(View.GONE);
			if (Long.valueOf(info.birthday) == 0) {
				tv_age_woman.setText("99");
			} else {
				setAge(tv_age_woman, Long.valueOf(info.birthday));
			}
		}
		if (TextUtils.isEmpty(info.sign)) {
			myself_tv_sign.setText("写点什么吧");
		} else {
			myself_tv_sign.setText(info.sign);
		}
		
		if (TextUtils.isEmpty(info.cityName)) {
			tv_location.setText("暂无");
		} else {
			tv_location.setText(info.cityName);
		}
		if (TextUtils.isEmpty(info.job)) {
			tv_job.setText("暂无");
		} else {
			tv_job.setText(info.job);
		}
		if (TextUtils.isEmpty(info.hobby)) {
			tv_hobby.setText("填写兴趣，找到同道之人吧");
		} else {
			tv_hobby.setText(info.hobby);
		}
		//如果有自己的身份就隐藏底部
		if(uid != CustomApplication.getInstance().sUid && CustomApplication.getInstance().mIsLogin){
			ll_bottom_function_container.setVisibility(View.VISIBLE);//显示聊天和关注
			if(info.attention_type == 1){
				Rl_tv_attention.setTextColor(getResources().getColor(R.color.pink));
				Rl_tv_attention.setText("已关注");
				moments_iv_focus.setImageResource(R.drawable.personal_homepage_focused);
			} else {
				moments_iv_focus.setImageResource(R.drawable.personal_homepage_focus);
				Rl_tv_attention.setText("关注");
				Rl_tv_attention.setTextColor(getResources().getColor(R.color.gray_black));
			}
		}else{
			tv_report.setVisibility(View.GONE);
			ll_bottom_function_container.setVisibility(View.GONE);//隐藏聊天和关注
		}
		// The adapter is attached only after the data arrives, so the pager has no pages until
		// then.
		id_stickynavlayout_viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));	
		Log.e("initListener","initPersonHomePageData.............");
		id_stickynavlayout_viewpager.setCurrentItem(0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	}

	/**
	 * type字段表示关注状态
	 */
	protected void parseJsonInfo(com.alibaba.fastjson.JSONObject jsonObject) {
		// fastjson's getString returns null and getIntValue or getLongValue return 0 for missing
		// keys, so absent fields arrive as null or 0.
		String account = jsonObject.getString("account");
		String birthday = jsonObject.getString("birthday");
		String cityName = jsonObject.getString("cityName");
		int cityValue = jsonObject.getIntValue("cityValue");
		int dataId = jsonObject.getIntValue("dataId");
		String faceUri = jsonObject.getString("faceUri");
		String hobby = jsonObject.getString("hobby");
		String levelName = jsonObject.getString("levelName");
		int nFans = jsonObject.getIntValue("nFans");
		int nFansInShadow = jsonObject.getIntValue("nFansInShadow");
		int nFollow = jsonObject.getIntValue("nFollow");
		int nFriends = jsonObject.getIntValue("nFriends");
		int nReported = jsonObject.getIntValue("nReported");
		int nScore = jsonObject.getIntValue("nScore");
		int nShareGoods = jsonObject.getIntValue("nShareGoods");
		String name = jsonObject.getString("name");
		String photos = jsonObject.getString("photos");
		String job = jsonObject.getString("jobName");
		int type = jsonObject.getIntValue("type");
		if (!TextUtils.isEmpty(photos)) {
			// For example, "a.jpg,b.jpg" gives a two-element list. Arrays.asList wraps the array
			// in a fixed-size list, while an empty or null field gives an empty ArrayList.
			String[] sTmp = photos.split(",");
			phonesUrlList = Arrays.asList(sTmp);
		} else {
			phonesUrlList = new ArrayList<String>();
		}
		int sex = jsonObject.getIntValue("sex");
		String sign = jsonObject.getString("sign");
		long regtime = jsonObject.getLongValue("timeIn");
		info = new PersonPagerInfo(account, birthday, cityName, cityValue, dataId, faceUri, hobby, levelName, nFans, 
				nFansInShadow, nFollow, nFriends, nReported, nScore, nShareGoods, name, phonesUrlList, sex, sign, regtime);
		// The type field is stored as the follow state, and jobName is assigned after construction
		// because the constructor takes no job.
		info.attention_type = type;
		info.job =job;
	}
	/**
	 * 设置单张图片的宽度
	 */
	public void setSinglePictureWidth() {
		gv_photo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on the first call, so the width is computed once.
				gv_photo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gv_photo.getLayoutParams();
				// Integer division over four columns; for example, a 1000 px grid with a 40 px
				// left margin gives 240 px cells.
				width = (gv_photo.getWidth() - lp.leftMargin) / 4;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * set age
	 */
	private void setAge(TextView tv, long time) {
		// time is in seconds, so it is scaled to the milliseconds Date expects.
		Date dateTime = new Date(time*1000);
		try {
			int age = DataUtil.getAge(dateTime);
			tv.setText(age + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads photoList directly, which initPersonHomePageData sets before creating the
			// adapter.
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(PersonalHomePagerActivity.this, R.layout.item_roundrect_iv, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Fresh params are applied on every bind so recycled cells pick up the width computed
			// after the first layout.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, width);
			viewHolder.imageView.setLayoutParams(lParams);
			// Each photo loads by its URL from photoList at the same position.
			NetImageLoader.LoadImagePic(photoList.get(position), viewHolder.imageView);
			return convertView;
		}
	}

	class ViewHolder {
		SelectableRoundedImageView imageView;

		public ViewHolder(View view) {
			imageView = (SelectableRoundedImageView) view.findViewById(R.id.load_image);
		}
	}

	/**
	 * Serves the two pages through getFragmentCache.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override public Fragment getItem(int position){
			return getFragmentCache(position);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem may return a fragment the FragmentManager already holds rather
			// than calling getItem, so the cache is overwritten with the attached instance.
			// onPageSelected then works on the visible fragment.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mCaches.put(position, fragment);
			return fragment;
		}
		@Override
		public int getCount() {
			return 2;
		}

	}

}
