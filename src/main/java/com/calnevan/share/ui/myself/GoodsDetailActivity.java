/*
 * Shows the detail page of one post reached either from the topic feed or from a circle, loads it
 * over HTTP, and offers praise, comment, chat, share, report and lock actions. isFromHome comes
 * from the intent's from extra and picks the path: the topic path fills goodsDetailInfo, the
 * circle path fills circleDetail, and later handlers read whichever object that flag selects. One
 * reply callback in HttpRequest routes every server answer by its op field. It first fills the
 * header views and attaches the three-page pager of praise, comment and forward fragments, and
 * later applies praise changes. A praise click changes the label at once and stores a static
 * callback; once the server confirms, that callback writes the local praise record and posts an
 * EventBus event. ShareSDK reports share results through platform callbacks, which a Handler turns
 * into toasts.
 */
package com.calnevan.share.ui.myself;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.calnevan.share.AppDefine;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseTitileBarActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.domain.CircleDetail;
import com.calnevan.share.domain.Extend;
import com.calnevan.share.domain.GoodsDetailInfo;
import com.calnevan.share.event.ShareEvent;
import com.calnevan.share.model.CirclePraise;
import com.calnevan.share.model.GoodsPraise;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.pager.fragment.CommentPagerFragment;
import com.calnevan.share.pager.fragment.GreatPagerFragment;
import com.calnevan.share.pager.fragment.TransmitPagerFragment;
import com.calnevan.share.ui.ChatActivity;
import com.calnevan.share.ui.DetailReportActivity;
import com.calnevan.share.ui.ImagePagerActivity;
import com.calnevan.share.ui.state.StateTransCommActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.DataUtil;
import com.calnevan.share.utils.DialogUtils;
import com.calnevan.share.widget.MultiImageView;
import com.calnevan.share.widget.StickyNavLayout;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

//类说明 商品从话题和圈子 进入的详情页
public class GoodsDetailActivity extends BaseTitileBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PlatformActionListener {
    /**
     * Tags stored on each cell of the more-actions dialog and switched on in onItemClick, so every
     * value must stay distinct. initDataPopupWindow decides which of them appear.
     */
    public static final int ACTION_SHARE_QQ = 0;
    public static final int ACTION_SHARE_WEIBO = 1;
    public static final int ACTION_SHARE_WEIXIN = 2;
    public static final int ACTION_OTHER_LOCK = 3;
    public static final int ACTION_OTHER_REPORT = 4;
    public static final int ACTION_SHARE_WEIXIN_MOMENTS = 9;
    /**
     * Value of the state extra that sets isNeedpackUp once the detail loads, so the first window
     * focus scrolls the header out of view.
     */
    public static String COMMENT = "comment";
    /**
     * Values of the from extra. Only FROMHOME selects the topic path; any other value, FROMCIRCLE
     * included, takes the circle path.
     */
    public static String FROMHOME = "fromHome";
    public static String FROMCIRCLE = "fromCircle";
    public static String FROM = "from";

    /**
     * Praise action codes; of the three, only ADD_PRAISE is assigned, when a topic add-praise
     * reply arrives.
     */
    public static int ADD_PRAISE = 0;
    public static int CANCLE_PRAISE = 1;
    public static int NONE_PRAISE = 2;

    //记录来源（从话题 还是圈子）
    public String curFrom;
    /**
     * Made visible when a request fails or a detail reply carries a non-zero code.
     */
    private TextView tv_notice;
    //是否是从话题进入该页面的标志
    public boolean isFromHome;
    // 下拉刷新
    private PullToRefreshLayout mRefreshLayout;
    // 见面布局的最外层布局容器
    private LinearLayout user_main_layout;
    // 底部功能布局
    private LinearLayout ll_bottom_function_container;
    // 包裹评论的父布局
    private RelativeLayout mRlBottomComment;
    // 包裹点赞的父布局
    private RelativeLayout mRlBottomGreat;
    /**
     * Both grids are found only when showDialog first builds the dialog, so they stay null until
     * then.
     */
    private GridView mGvShareItem;
    private GridView mGvAction;
    /**
     * Radio tab above the praise page; its text carries the praise count from the detail reply.
     */
    private RadioButton mRbGreat;
    /**
     * Holds the header and the pager; onWindowFocusChanged scrolls it by the header height when
     * the page was opened from a comment.
     */
    private StickyNavLayout container_stickyNavLayout;
    // 头部
    private RelativeLayout id_stickynavlayout_topview;
    // viewpager
    private ViewPager id_stickynavlayout_viewpager;
    // 显示是否已赞
    private TextView moments_tv_great_count;
    // 别人发表的九宫格图片显示控件
    private MultiImageView mGvFrendImage;
    // 别人的头像
    private ImageView detail_iv_frend_headimage;
    // 别人的性别标志
    private ImageView detail_iv_frend_sex;
    /**
     * 标记是否需要判断登陆
     */
    private boolean isLogin = false;

    // 性别岁数布部局
    private LinearLayout ll_mian, ll_man, ll_woman;
    private TextView tv_age_man;
    private TextView tv_age_woman;
    // 别人的昵称
    private TextView detail_tv_frendname;
    // 别人的分享留在地区的显示
    private TextView detail_tv_frend_shareadress;
    // 别人的分享内容的显示
    private TextView detail_tv_frend_sharecontent;
    // 代表 与别人私聊的按钮
    private Button detail_bt_frend_chat;
    /**
     * 话题商品的图片地址
     */
    private List<String> phonesUrlList;
    /**
     * 别人发表的图片 九宫格
     */
    private List<String> mFrendImages = new ArrayList<String>();
    /**
     * 从comment进入时 判断是否拉高stickeyNavlayout
     */
    private boolean isNeedpackUp;
    // 标志位 代表当前位置的设置是否为最开始
    private boolean isFrist = true;
    /**
     * 商品的详情数据
     */
    public GoodsDetailInfo goodsDetailInfo;

    /**
     * Filled by parseCirclejson on the circle path and left null on the topic path, just as
     * goodsDetailInfo stays null on the circle path. Code must choose between them by isFromHome,
     * as isDetailLoaded does.
     */
    public CircleDetail circleDetail;
    /**
     * 全局的对话框
     */

    private ProgressDialog MyDialog;
    /**
     * 存储 fragment对应的位置
     */
    private SparseArrayCompat<Fragment> mCaches = new SparseArrayCompat<Fragment>();

    /**
     * 是否是从comment进入的
     */
    private String state = "";
    /**
     * 自定义的dialog
     */
    private Dialog dialog;

    /**
     * 是否 该条记录被当前用户点赞
     */
    private boolean isHomePraise;

    /**
     * Circle counterpart of isHomePraise, read back from the local praise table both when the
     * detail loads and on each praise click.
     */
    private boolean isCirclePraise;
    /**
     * Starts as the intent's shareId and is overwritten by the dataId of the parsed topic reply.
     */
    public int shareId;
    public int circleId;
    /**
     * goods 点赞的request
     */
    private GoodsPraise goodsPraise;
    /**
     * Circle 点赞的request
     */
    private CirclePraise circlePraise;

    private int currt_ispraise_type;
    /**
     * This is static, so all instances of this screen share it. It holds the last callback set,
     * and the activity that callback captures, until it is replaced or its reply arrives.
     */
    private static AddOrCanclePraiseFinishListener listener = null;
    /**
     * 圈子的图片地址
     */
    private List<String> circlePhonesUrlList;

    /**
     * 代表当前是否选中的是关注
     */
    private boolean isCommentChecked;

    /**
     * Poster id from the intent; when it equals the signed-in uid, initView hides the chat button.
     */
    private int userId;

    /**
     * Reads the launch extras that every later step depends on. initView compares userId, so this
     * must run before it.
     */
    @Override
    public void initTitleBarData() {
        // Without extras, curFrom stays null, isFromHome stays false, and the circle path is used
        // with circleId 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            state = (String) getIntent().getExtras().get("state");
            curFrom = getIntent().getExtras().getString(FROM);
            userId = getIntent().getExtras().getInt("userId");
            // The from extra must be present whenever extras exist, because equals is called on it
            // directly.
            if (curFrom.equals(FROMHOME)) {
                isFromHome = true;
                this.shareId = getIntent().getExtras().getInt("shareId");
            } else {
                isFromHome = false;
                circleId = getIntent().getExtras().getInt("circleId");

            }
        }
        // The title bar views used here come from the base title-bar activity.
        iv_down_arrow.setVisibility(View.GONE);
        mIvLeft.setImageResource(R.drawable.login_back);
        mIvRight.setImageResource(R.drawable.title_more_share);
        mTvTitle.setTextColor(Color.BLACK);
        mTvTitle.setText("详情");
        // The loading dialog opened here is dismissed at the top of the HTTP reply callback,
        // whatever the reply holds.
        DialogUtils.showDataLoadDialog(this,null);
    }


    /**
     * Inflates the detail layout into the base content frame and looks up every view the rest of
     * the class touches.
     */
    @Override
    public void initView() {
        // ShareSDK must be initialised before onItemClick asks it for a platform.
        ShareSDK.initSDK(this);
        View view = View.inflate(this, R.layout.fragment_myself_goods_good_detail, null);
        mFlBaseContent.addView(view);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
        // 最外层布局
        user_main_layout = (LinearLayout) findViewById(R.id.user_main_layout);
        // 底部布局
        ll_bottom_function_container = (LinearLayout) view.findViewById(R.id.ll_bottom_function_container);

        // 包裹评论的父布局
        mRlBottomComment = (RelativeLayout) view.findViewById(R.id.details_rl_comment);
        // 包裹点赞的父布局
        mRlBottomGreat = (RelativeLayout) view.findViewById(R.id.details_rl_great);

        // 是否已赞
        moments_tv_great_count = (TextView) view.findViewById(R.id.moments_tv_great_count);
        // 代表点赞
        mRbGreat = (RadioButton) view.findViewById(R.id.details_rb_great);
        // Placeholder label; initUserInfoDetail or initCircleUserInfoDetail replaces it once the
        // detail arrives.
        mRbGreat.setText("点赞");

        id_stickynavlayout_viewpager = (ViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager);
        container_stickyNavLayout = (StickyNavLayout) view.findViewById(R.id.container_stickyNavLayout);
        // 头部布局
        id_stickynavlayout_topview = (RelativeLayout) view.findViewById(R.id.id_stickynavlayout_topview);

        // 圈子发表人相册显示
        mGvFrendImage = (MultiImageView) view.findViewById(R.id.detail_gv_frendimages);
        // 别人的头像
        detail_iv_frend_headimage = (ImageView) view.findViewById(R.id.detail_iv_frend_headimage);

        // 别人的性别标志
        detail_iv_frend_sex = (ImageView) view.findViewById(R.id.detail_iv_frend_sex);

        // 别人的昵称
        detail_tv_frendname = (TextView) view.findViewById(R.id.detail_tv_frendname);

        // 代表 与别人私聊的按钮
        detail_bt_frend_chat = (Button) view.findViewById(R.id.detail_bt_frend_chat);
        // The chat button is relabelled here and later hidden for the viewer's own post or when no
        // one is signed in.
        detail_bt_frend_chat.setText("申请赠予");

        // 别人的分享现在地区的显示
        detail_tv_frend_shareadress = (TextView) view.findViewById(R.id.detail_tv_frend_shareadress);
        // 别人的分享内容的显示
        detail_tv_frend_sharecontent = (TextView) view.findViewById(R.id.detail_tv_frend_sharecontent);
        ll_mian = (LinearLayout) view.findViewById(R.id.ll_mian);
        tv_notice = (TextView) view.findViewById(R.id.tv_notice);
        /**
         * 显示年龄和性别的布局
         */
        ll_man = (LinearLayout) view.findViewById(R.id.ll_man);
        tv_age_man = (TextView) view.findViewById(R.id.tv_age_man);
        ll_woman = (LinearLayout) view.findViewById(R.id.ll_woman);
        tv_age_woman = (TextView) view.findViewById(R.id.tv_age_woman);

        // Tells the sticky layout that no action bar sits above it, which it uses when measuring
        // its scroll range.
        container_stickyNavLayout.setIsNeedActionBar(false);
        // The viewer cannot chat about their own post, so the button is hidden when the poster id
        // from the intent matches the signed-in uid.
        if(userId == CustomApplication.getInstance().sUid){
            detail_bt_frend_chat.setVisibility(View.GONE);
        }
        // When signed out, both chat and the title-bar more button are hidden, so the share dialog
        // cannot be opened.
        if(!CustomApplication.getInstance().mIsLogin){
            detail_bt_frend_chat.setVisibility(View.GONE);
            mRlRight.setVisibility(View.GONE);
        }

    }

    /**
     * Only starts the detail request; the views are filled later in the reply callback.
     */
    @Override
    public void initData() {
        /**获取用户详情数据*/
        getUserDataFromNet();

    }

    /**
     * 显示从话题进入的商品详情信息
     */
    private void initUserInfoDetail() {

        // Fills the header from goodsDetailInfo after parsejson; goodsDetailInfo must be non-null
        // by now.
        ll_mian.setVisibility(View.VISIBLE);
        //在其他客户端登陆
        if (!isLogin) {
            // A topic reply whose message is not "ok" clears the app-wide login flag here, which
            // later stops comment and praise clicks with a sign-in prompt.
            CustomApplication.getInstance().mIsLogin = false;
            detail_bt_frend_chat.setVisibility(View.GONE);
        }
        // The grid is shown only for a non-empty photo list; null or empty hides it.
        mFrendImages = goodsDetailInfo.photos;
        if(mFrendImages != null && mFrendImages.size() != 0){
            mGvFrendImage.setVisibility(View.VISIBLE);
            mGvFrendImage.setList(mFrendImages);
            // A tapped cell passes its measured size to ImagePagerActivity through a static field
            // before the viewer starts, so the pager can size its opening image.
            mGvFrendImage.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // 图片跳转

                    List<String> photoList = mFrendImages;
                    // copy globle view location value for ImagePagerActivity
                    ImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    ImagePagerActivity.startImagePagerActivity(GoodsDetailActivity.this, photoList, position);
                }
            });
        }else{
            mGvFrendImage.setVisibility(View.GONE);
        }
        // Replaces the intent's shareId with the parsed dataId, so the comment intent and praise
        // requests use the server's id.
        shareId = goodsDetailInfo.dataId;
        // An empty or null avatar URL shows the bundled head image instead of a network load.
        if (TextUtils.isEmpty(goodsDetailInfo.faceUri)) {
            detail_iv_frend_headimage.setImageResource(R.drawable.head);
        } else {
            NetImageLoader.LoadImagePic(goodsDetailInfo.faceUri, detail_iv_frend_headimage);
        }
        // Only sex "1" shows the man block; any other value, null included, shows the woman block.
        if (TextUtils.equals(goodsDetailInfo.sex, "1")) {
            ll_woman.setVisibility(View.GONE);
            ll_man.setVisibility(View.VISIBLE);
            // A birthday of 0 means none was parsed, and the literal "99" is shown instead of a
            // computed age.
            if (goodsDetailInfo.birthday == 0) {
                tv_age_man.setText("99");
            }else{
                setAge(tv_age_man,goodsDetailInfo.birthday);
            }
        } else {
            ll_woman.setVisibility(View.VISIBLE);
            ll_man.setVisibility(View.GONE);
            if (goodsDetailInfo.birthday == 0) {
                tv_age_woman.setText("99");
            }else{
                setAge(tv_age_woman,goodsDetailInfo.birthday);
            }

        }
        // Name, city and content are shown as parsed; null values simply leave the text views
        // empty.
        detail_tv_frendname.setText(goodsDetailInfo.name);
        detail_tv_frend_shareadress.setText(goodsDetailInfo.cityName);
        detail_tv_frend_sharecontent.setText(goodsDetailInfo.content);
        String nComment = goodsDetailInfo.nComment; // 评论数
        String nPraise = goodsDetailInfo.nPraise; // 赞数
        String nForward = goodsDetailInfo.nForward; // 转发数

        // The praise count is appended to the label unless it equals "0". For example, nPraise "5"
        // gives the label followed by 5, while "0" leaves the label alone.
        mRbGreat.setText(TextUtils.equals(nPraise, "0") ? "点赞" : "点赞" + nPraise);
        // The pager adapter is attached only after the detail has loaded, so the praise, comment
        // and forward fragments are created at this point.
        id_stickynavlayout_viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Arms the one-time header scroll in onWindowFocusChanged when the page was opened from a
        // comment.
        if (TextUtils.equals(state, COMMENT)) {
            isNeedpackUp = true;
        }
        isCommentChecked = true;
        /**
         * 判断是否已经点赞
         */
        goodsPraise = new GoodsPraise();
        // The record built here is the key for the local praise lookup and is also updated later
        // by the praise callbacks.
        goodsPraise.setgPraiseDataId(goodsDetailInfo.dataId);
        // The poster userId is a string in the topic model and must hold digits, or
        // Integer.valueOf throws.
        goodsPraise.setgPraiseGuid(Integer.valueOf(goodsDetailInfo.userId));
        goodsPraise.setgPraiseUid(CustomApplication.getInstance().sUid);
        // The local praise table is consulted only when signed in; signed out, the label starts
        // unpraised.
        if (CustomApplication.getInstance().mIsLogin) {
            isHomePraise = QuerySqliteUtils.queryGpraise(GoodsDetailActivity.this, goodsPraise);
        }else{
            isHomePraise = false;
        }
        // The praised-state text is separate from the count on mRbGreat and is the one the praise
        // click toggles.
        if (isHomePraise) {
            moments_tv_great_count.setText("已赞");
        } else {
            moments_tv_great_count.setText("赞");
        }
    }

    /**
     * 显示从圈子进入的详情信息
     */
    private void initCircleUserInfoDetail() {
        // Circle-path twin of initUserInfoDetail that fills the same views from circleDetail,
        // which must already be parsed.
        ll_mian.setVisibility(View.VISIBLE);
        mFrendImages = circleDetail.photos;
        if(mFrendImages != null && mFrendImages.size() != 0){
            mGvFrendImage.setVisibility(View.VISIBLE);
            mGvFrendImage.setList(mFrendImages);
            mGvFrendImage.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // 图片跳转
                    List<String> photoList = mFrendImages;
                    // copy globle view location value for ImagePagerActivity
                    ImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    ImagePagerActivity.startImagePagerActivity(GoodsDetailActivity.this, photoList, position);

                }
            });
        }else{
            mGvFrendImage.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(circleDetail.faceUri)) {
            detail_iv_frend_headimage.setImageResource(R.drawable.head);
        } else {
            NetImageLoader.LoadImagePic(circleDetail.faceUri, detail_iv_frend_headimage);
        }
        // The circle model keeps sex as a number, so it is turned into text before being compared
        // with "1".
        if (TextUtils.equals(circleDetail.sex + "", "1")) {
            ll_woman.setVisibility(View.GONE);
            ll_man.setVisibility(View.VISIBLE);
            if (circleDetail.birthday == 0) {
                tv_age_man.setText("99");
            }else{
                setAge(tv_age_man,circleDetail.birthday);
            }
        } else {
            ll_woman.setVisibility(View.VISIBLE);
            ll_man.setVisibility(View.GONE);
            if (circleDetail.birthday == 0) {
                tv_age_woman.setText("99");
            }else{
                setAge(tv_age_woman,circleDetail.birthday);
            }
        }
        detail_tv_frendname.setText(circleDetail.name);
        // The circle reply gives its place as geoName, where the topic reply uses cityName.
        detail_tv_frend_shareadress.setText(circleDetail.geoName);
        detail_tv_frend_sharecontent.setText(circleDetail.content);

        String nComment = circleDetail.nComment; // 评论数
        String nPraise = circleDetail.nPraise; // 赞数
        String nForward = circleDetail.nForward; // 转发数

        mRbGreat.setText(TextUtils.equals(nPraise, "0") ? "点赞" : "点赞" + nPraise);

        id_stickynavlayout_viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        if (TextUtils.equals(state, COMMENT)) {
            isNeedpackUp = true;
        }
        isCommentChecked = true;
        /**
         * 判断是否已经点赞
         */
        circlePraise = new CirclePraise();
        circlePraise.setCirclePraiseDataId(circleDetail.dataId);
        circlePraise.setCirclePraiseGuid(circleDetail.userId);
        circlePraise.setCirclePraiseUid(CustomApplication.getInstance().sUid);
        // Unlike the topic path, this lookup does not depend on the login flag.
        isCirclePraise = QuerySqliteUtils.queryCPraise(GoodsDetailActivity.this, circlePraise);
        if (isCirclePraise) {
            moments_tv_great_count.setText("已赞");
        } else {
            moments_tv_great_count.setText("赞");
        }


    }


    /**
     * 网络请求 获取网络
     */
    private void getUserDataFromNet() {
        // The op passed into the request builder, 151 for a topic and 352 for a circle, is the
        // value the reply switch routes on.
        if (isFromHome) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("data", JsonHelper.getShareAndCircleContentRequestInfo(shareId, true, 151));
            HttpRequest("http://api.sample.example:10001/share.content", HttpMethod.POST, contentValues, null);
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("data", JsonHelper.getShareAndCircleContentRequestInfo(circleId, false, 352));
            HttpRequest("http://api.sample.example:10001/circle.detail", HttpMethod.POST, contentValues, null);
        }

    }

    /**
     * Every request in this class goes through here and shares one reply callback. The HttpMethod
     * parameter is named Post but is passed straight through as the request method.
     */
    private void HttpRequest(String sUrl, HttpMethod Post, ContentValues postcontentvalues, ContentValues getcontentvalues) {

        // Code 0 from the wrapper means a reply arrived; any other code is handled as a network
        // failure.
        Xutils3.HttpNetRequest(sUrl, Post, postcontentvalues, getcontentvalues, new IOxUtilsResult() {

            @Override
            public void HttpCallBack(int Code, String str) {
                // Dismissed first so the loading dialog closes on success, on an error code and on
                // a JSON failure alike.
                DialogUtils.dismissDialog();
                if (Code == 0) {
                    Log.e("onSuccess", "str:" + str);
                    try {
                        JSONObject json = new JSONObject(str);
                        // The reply is read with org.json, while its data member is handed to
                        // fastjson for field extraction. A missing op, code or message throws
                        // JSONException, which the catch below only prints, so nothing on the page
                        // is filled.
                        switch (json.getInt("op")) {
                            case 151: // 话题
                                if (json.getInt("code") == 0) {
                                    // Records whether the server answered with message "ok";
                                    // initUserInfoDetail reads it just afterwards.
                                    isLogin = json.get("message").equals("ok");
                                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json.getString("data"));
                                    parsejson(jsonObject);
                                    // Runs right after parsing, so if parsejson failed,
                                    // goodsDetailInfo is whatever it held before.
                                    initUserInfoDetail();
                                } else {
                                    // A non-zero code hides the more button and shows the notice
                                    // text, leaving the header unfilled.
                                    showErrorView();
                                }
                                break;
                            case 352: // 圈子
                                if (json.getInt("code") == 0) {
                                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json.getString("data"));
                                    parseCirclejson(jsonObject);
                                    initCircleUserInfoDetail();
                                } else {
                                    showErrorView();
                                }
                                break;
                            // The four praise replies share a pattern: on code 0 they run the
                            // stored static callback, and the callback is cleared whatever the
                            // code.
                            case 112: // 话题：添加点赞
                                currt_ispraise_type = ADD_PRAISE;
                                if (json.getInt("code") == 0
                                        && null != listener) {
                                    listener.onAddOrCanclePraiseFinish();
                                }
                                // Cleared even on failure, so a stale callback cannot run for a
                                // later reply.
                                listener = null;
                                break;
                            case 122: // 话题：取消点赞
                                if (json.getInt("code") == 0) {
                                    if (null != listener) {
                                        listener.onAddOrCanclePraiseFinish();
                                    }
                                    // After a cancel, the praise list fragment is told to drop the
                                    // current uid; the flag passed is true on the topic path and
                                    // false on the circle path. getFragmentCache creates the
                                    // fragment if needed, so the cast target is non-null.
                                    GreatPagerFragment fragmentCache = (GreatPagerFragment) getFragmentCache(0);
                                    fragmentCache.notifyPraiseDataChanged(true, CustomApplication.getInstance().sUid);
                                }
                                listener = null;
                                break;
                            case 321: // 圈子：添加点赞
                                if (json.getInt("code") == 0
                                        && null != listener) {
                                    listener.onAddOrCanclePraiseFinish();
                                }
                                listener = null;
                                break;
                            case 322: // 圈子：取消点赞
                                if (json.getInt("code") == 0) {
                                    if (null != listener) {
                                        listener.onAddOrCanclePraiseFinish();
                                    }
                                    // Circle cancel mirrors the topic cancel above but passes
                                    // false as the first argument.
                                    GreatPagerFragment greatPagerFragment = (GreatPagerFragment) getFragmentCache(0);
                                    greatPagerFragment.notifyPraiseDataChanged(false, CustomApplication.getInstance().sUid);
                                }
                                listener = null;
                                break;
                            // Replies with any other op, such as those of lock requests, are
                            // ignored here.
                            default:
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only the failure branch writes text into the notice; showErrorView just
                    // reveals it.
                    tv_notice.setVisibility(View.VISIBLE);
                    tv_notice.setText("网络异常");
                    Toast.makeText(GoodsDetailActivity.this, getResources().getString(R.string.net_work_exception), Toast.LENGTH_LONG).show();


                }
            }
        });

    }

    /**
     * Reveals the notice without changing its text and hides the more button, so no actions can be
     * opened for a failed detail.
     */
    private void showErrorView() {
        mRlRight.setVisibility(View.GONE);
        tv_notice.setVisibility(View.VISIBLE);
    }

    /**
     * @param dataId
     * @param isPaise isFromhome 代表 从话题里面进入的点赞对象
     */
    private void postPraiseChanged(int dataId, boolean isPaise, boolean isFromhome) {
        // Broadcasts the confirmed praise change on the default EventBus so other screens that
        // show this item can update. The event_type and the constructor argument are fixed by this
        // method.
        ShareEvent event = new ShareEvent(0);
        event.event_type = 1;
        event.praiseId = dataId;
        event.isPaise = isPaise;
        event.isFromHome = isFromhome;
        EventBus.getDefault().post(event);
    }

    // 新浪微博分享成功
    private static final int SINA_COMPLETE_MOMENTS = 11;

    /**
     * Wires the pager, pull-to-refresh, bottom bar, title buttons and chat button; the handlers
     * read fields filled once the detail loads.
     */
    @Override
    public void initListener() {
        /**
         * 滑动界面事件
         */
        id_stickynavlayout_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Page 1, the comments page, has no case here, so selecting it starts no load.
                switch (arg0) {
                    case 0: //点赞

                        // Selecting the praise page triggers its first load if it has not yet
                        // succeeded.
                        mRbGreat.setChecked(true);
                        // Leaving the comment tab is recorded in isCommentChecked, which the
                        // detail loaders set back to true.
                        isCommentChecked = false;
                        // 进行数据的查询//
                        GreatPagerFragment greatPagerFragment = (GreatPagerFragment) getFragmentCache(0);
                        if (!greatPagerFragment.isFirstLoadSuccess) {
                            greatPagerFragment.initData();
                        }
                        break;
                    case 2: // the forwards list loads when its page is selected
                        TransmitPagerFragment transmitPagerFragment = (TransmitPagerFragment) getFragmentCache(2);
                        if (!transmitPagerFragment.isFirstLoadSuccess) {
                            transmitPagerFragment.initData();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        /**
         * 设置刷新
         */
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The refresh runs after a one-second delay and always refreshes the praise page,
                // whichever page is showing.
                mRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        GreatPagerFragment greatPagerFragment = (GreatPagerFragment) getFragmentCache(0);
                        // A new finish listener is set on each pull, so the pull indicator closes
                        // only when the praise fragment reports it is done.
                        greatPagerFragment.setOnReFreshFinnishListener(new GreatPagerFragment.OnReFreshFinnishListener() {
                            @Override
                            public void onReFreshFinnish() {
                                mRefreshLayout.refreshFinish(true);
                            }
                        });
                        greatPagerFragment.refreshData();

                    }
                }, 1000);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        // Every click below lands in the single onClick switch, keyed on view id.
        mRbGreat.setOnClickListener(this);

        mRlLeft.setOnClickListener(this);
        mRlRight.setOnClickListener(this);
        mRlBottomGreat.setOnClickListener(this);
        mRlBottomComment.setOnClickListener(this);
        //聊天
        detail_bt_frend_chat.setOnClickListener(this);

    }

    /**
     * Uses the first focus after the detail has loaded to collapse the header, since its measured
     * height is only known after layout.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Both flags must hold. If focus arrives before the detail reply has set isNeedpackUp,
        // isFrist stays true and a later focus change still triggers the scroll.
        if (isFrist && isNeedpackUp) {
            // Scrolling by the full header height pins the pager tabs to the top. For example, a
            // 600-pixel header scrolls the layout to y 600.
            container_stickyNavLayout.scrollTo(0, id_stickynavlayout_topview.getMeasuredHeight());
            isFrist = false;
            isNeedpackUp = false;
        }

        // The outer layout is made visible on every focus change, not just the first.
        user_main_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Fragments are cached by position so the pager, the refresh handler and the page listener all
     * reach the same instance: 0 praise, 1 comments, 2 forwards.
     */
    public Fragment getFragmentCache(int pos) {
        // Creates the fragment for a position on first request and stores it; later calls return
        // the stored instance. Positions other than 0 to 2 store and return null.
        Fragment fragment = mCaches.get(pos);
        if (fragment == null) {
            switch (pos) {
                case 0:
                    fragment = new GreatPagerFragment();
                    break;
                case 1:
                    fragment = new CommentPagerFragment();
                    break;
                case 2:
                    fragment = new TransmitPagerFragment();
                    break;
            }
            // Stored before returning so the pager, the page listener and the reply callback all
            // get the same object.
            mCaches.put(pos, fragment);
        }
        return fragment;
    }

    /**
     * Every action except back and the praise tab first checks isDetailLoaded, because it reads
     * the parsed detail.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_return_btn:
                finish();
                break;
            case R.id.title_bar_action_btn:
                // The dialog needs the parsed detail for isSelf and for the lock label, so it is
                // not shown before then.
                if (isDetailLoaded()) {
                    showDialog();
                }
                break;
            // 跳到评论
            case R.id.details_rl_comment: {
                // 判断当前是否已经登陆
                if (!CustomApplication.getInstance().mIsLogin) {
                    // A signed-out viewer gets a sign-in prompt and no comment screen.
                    DialogUtils.showDialog(GoodsDetailActivity.this, "登录后可评论哟");
                    return;
                }
                if (!isDetailLoaded()) {
                    return;
                }
                // The comment screen receives the mode, the item id and the poster id as the reply
                // target, taken from whichever detail object the mode selects.
                Intent comment = new Intent(GoodsDetailActivity.this, StateTransCommActivity.class);
                comment.putExtra("STATE", "COMMENT");
                if (isFromHome) {
                    comment.putExtra(StateTransCommActivity.FROM, "fromHome");
                    comment.putExtra("shareId", shareId);
                    comment.putExtra("toUserId", goodsDetailInfo.userId);
                } else {
                    comment.putExtra(StateTransCommActivity.FROM, "fromCircle");
                    comment.putExtra("circleId", circleId);
                    // The circle poster id is numeric, so it is turned into a string to match the
                    // topic path's string extra.
                    comment.putExtra("toUserId", circleDetail.userId + "");

                }
                startActivity(comment);
                break;
            }
            case R.id.details_rl_great: {
                // Praise needs both a signed-in user and a loaded detail; either check failing
                // ends the click.
                if (!CustomApplication.getInstance().mIsLogin) {
                    DialogUtils.showDialog(GoodsDetailActivity.this, "登录后可点赞哟");
                    return;
                }
                if (!isDetailLoaded()) {
                    return;
                }
                // 根据当前点赞状态 添加或取消点赞
                if (isFromHome) {
                    // The local table is re-queried on each click rather than trusting
                    // isHomePraise, so repeated taps toggle between cancel and add.
                    isHomePraise = QuerySqliteUtils.queryGpraise(GoodsDetailActivity.this, goodsPraise);
                    if (isHomePraise) {
                        System.out.println("取消点赞");
                        // The request is sent before the callback is stored; the reply handler
                        // reads the static listener only when the reply is processed.
                        addOrDeletePraise(goodsDetailInfo.dataId, false, 122);
                        // The label changes at once; the local record and the EventBus event
                        // change only in the callback on a code-0 reply, so a failed request
                        // leaves the label out of step with the table.
                        moments_tv_great_count.setText("赞");

                        // Each callback captures this activity and the praise record; the static
                        // field keeps them until a praise reply clears it.
                        setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
                            @Override
                            public void onAddOrCanclePraiseFinish() {
                                // The confirmed state is written to the local praise table, which
                                // the next click reads back.
                                goodsPraise.setPraise(false);
                                UpDateCommondb.upDateGpraise(goodsPraise, GoodsDetailActivity.this);
                                postPraiseChanged(goodsDetailInfo.dataId, false, true);
                            }
                        });
                    } else {
                        System.out.println("添加点赞");
                        addOrDeletePraise(goodsDetailInfo.dataId, true, 112);
                        moments_tv_great_count.setText("已赞");

                        setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
                            @Override
                            public void onAddOrCanclePraiseFinish() {
                                goodsPraise.setPraise(true);
                                UpDateCommondb.upDateGpraise(goodsPraise, GoodsDetailActivity.this);
                                postPraiseChanged(goodsDetailInfo.dataId, true, true);
                            }
                        });
                    }
                } else {
                    // Circle praise follows the same steps as the topic path, using the circle
                    // praise table and ops 322 and 321.
                    isCirclePraise = QuerySqliteUtils.queryCPraise(GoodsDetailActivity.this, circlePraise);
                    if (isCirclePraise) {
                        addOrDeletePraise(circleDetail.dataId, false, 322);
                        moments_tv_great_count.setText("赞");

                        setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
                            @Override
                            public void onAddOrCanclePraiseFinish() {
                                circlePraise.setCircleIsPraise(false);
                                UpDateCommondb.upDateCPraise(circlePraise, GoodsDetailActivity.this);
                                postPraiseChanged(circleDetail.dataId, false, false);
                            }
                        });
                    } else {
                        addOrDeletePraise(circleDetail.dataId, true, 321);
                        moments_tv_great_count.setText("已赞");

                        setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
                            @Override
                            public void onAddOrCanclePraiseFinish() {
                                circlePraise.setCircleIsPraise(true);
                                UpDateCommondb.upDateCPraise(circlePraise, GoodsDetailActivity.this);
                                postPraiseChanged(circleDetail.dataId, true, false);
                            }
                        });
                    }
                }
                break;
            }
            // The chat screen receives the whole detail object as a Serializable extra, plus a
            // chat type and source matching the mode.
            case R.id.detail_bt_frend_chat: {
                Intent intent = new Intent(this, ChatActivity.class);
                if (isFromHome) {
                    // The topic path opens a goods chat, and the circle path below opens a normal
                    // chat.
                    intent.putExtra(ChatActivity.CHAT_TYPE, ChatActivity.FROM_GOODS_CHAT);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ChatActivity.INFO, goodsDetailInfo);
                    intent.putExtras(bundle);
                    intent.putExtra(ChatActivity.FROM, ChatActivity.FROM_HOME_DETAIL);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ChatActivity.INFO, circleDetail);
                    intent.putExtras(bundle);
                    intent.putExtra(ChatActivity.CHAT_TYPE, ChatActivity.FROM_NOMAL_CHAT);
                    intent.putExtra(ChatActivity.FROM, ChatActivity.FROM_CICLE_DETAIL);
                }
                startActivity(intent);
                break;
            }
            // Tapping the praise tab jumps to page 0 without animation; onPageSelected then loads
            // that page if needed.
            case R.id.details_rb_great: {
                mRbGreat.setChecked(true);
                id_stickynavlayout_viewpager.setCurrentItem(0, false);
                break;
            }
        }
    }

    /**
     * 用来判断添加点赞还是取消点赞
     */
    private void addOrDeletePraise(int Id, boolean isAdd, int op) {
        // Picks one of four endpoints by add or delete and by mode, and passes the op so the reply
        // switch can route the answer. The poster id must parse as an integer.
        ContentValues values = new ContentValues();
        if (isAdd) {
            if (isFromHome) {
                values.put("data", JsonHelper.getShareSupportRequestInfo(Id, op, true, Integer.valueOf(goodsDetailInfo.userId)));
                HttpRequest("http://api.sample.example:10001/share.support", HttpMethod.POST, values, null);
            } else {
                values.put("data", JsonHelper.getShareSupportRequestInfo(Id, op, false, Integer.valueOf(circleDetail.userId)));
                HttpRequest("http://api.sample.example:10001/circle.support", HttpMethod.POST, values, null);

            }
        } else {
            if (isFromHome) {
                values.put("data", JsonHelper.getShareSupportRequestInfo(Id, op, true, Integer.valueOf(goodsDetailInfo.userId)));
                HttpRequest("http://api.sample.example:10001/share.support_delete", HttpMethod.POST, values, null);
            } else {
                values.put("data", JsonHelper.getShareSupportRequestInfo(Id, op, false, Integer.valueOf(circleDetail.userId)));
                HttpRequest("http://api.sample.example:10001/circle.support_del", HttpMethod.POST, values, null);
            }
        }
    }

    /**
     * 显示底部的分享与更多操作对话框
     */
    private void showDialog() {

        // The dialog is built once and then reused, so initDataPopupWindow runs only on the first
        // open and its choice of items reflects the state at that moment.
        if (dialog == null) {
            dialog = new Dialog(this);
            View view = getLayoutInflater().inflate(R.layout.popwindow_share_detail_more, null);
            mGvShareItem = (GridView) view.findViewById(R.id.detailpop_gv_shareitem);
            mGvAction = (GridView) view.findViewById(R.id.detailpop_gv_action);
            mGvShareItem.setOnItemClickListener(this);
            mGvAction.setOnItemClickListener(this);
            TextView tv_share_cancle = (TextView) view.findViewById(R.id.tv_share_cancle);
            tv_share_cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            // Grid adapters are set before the window is styled; initDataPopupWindow also hides
            // grids that do not apply.
            initDataPopupWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics dm = CommonUtils.getDisplayMetrics(this);
            dialog.setContentView(view,
                    new LinearLayout.LayoutParams(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            // A fully transparent background lets the layout's own background show with no frame
            // around it.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            // Setting y to the display height pushes the window to the bottom edge, so the sheet
            // slides up from the bottom.
            wl.y = getWindowManager().getDefaultDisplay().getHeight();
            dialog.onWindowAttributesChanged(wl);
            // A tap outside the sheet closes it, as the cancel text does.
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.show();
    }

    /**
     * Builds three parallel lists per grid, names, logos and tags, that MoreShareAdapter reads by
     * the same position, so the lists for a grid must have equal length.
     */
    private void initDataPopupWindow() {
        // The share item array must not hold more than three entries, because getCount uses the
        // name count while getView also indexes the three logos and tags.
        String[] shareItemS = getResources().getStringArray(R.array.detailmore_shareitems);
        List<String> mListShareName_list = new ArrayList<String>();
        for (int i = 0; i < shareItemS.length; i++) {
            mListShareName_list.add(shareItemS[i]);
        }
        // Logo order must match the share tags below: moments, friends, QQ.
        List<Integer> mListShare_Logo_list = new ArrayList<Integer>();
        mListShare_Logo_list.add(R.drawable.ssdk_oks_logo_wechatmoments);
        mListShare_Logo_list.add(R.drawable.logo_weixin);
        mListShare_Logo_list.add(R.drawable.logo_qq);

        List<Integer> mListAction_Logo_list = new ArrayList<Integer>();
        // Topic posts show report to others and lock to the owner; circle posts show report to
        // others and nothing to the owner.
        if (isFromHome) {
            if (!isSelf()) {
                mListAction_Logo_list.add(R.drawable.tip_off);
            } else {
                mListAction_Logo_list.add(R.drawable.details_close);
            }
        } else {
            if (!isSelf()) {
                mListAction_Logo_list.add(R.drawable.tip_off);
            }
        }

        List<Integer> mListShareTag_Id_list = new ArrayList<Integer>();// 分享id
        mListShareTag_Id_list.add(ACTION_SHARE_WEIXIN_MOMENTS);
        mListShareTag_Id_list.add(ACTION_SHARE_WEIXIN);
        mListShareTag_Id_list.add(ACTION_SHARE_QQ);

        List<Integer> mListActionTag_Id_list = new ArrayList<Integer>();
        if (isFromHome) {
            if (!isSelf()) {
                mListActionTag_Id_list.add(ACTION_OTHER_REPORT);
            } else {
                mListActionTag_Id_list.add(ACTION_OTHER_LOCK);
            }
        } else {
            if (!isSelf()) {
                mListActionTag_Id_list.add(ACTION_OTHER_REPORT);
            }
        }

        // Entry 0 of the actions array labels report and entry 1 labels lock; getView overwrites
        // the lock label from the post status.
        String[] moreActionitemS = getResources().getStringArray(R.array.detailmore_actions);
        List<String> mListActionRes_list = new ArrayList<String>();
        // For the owner of a circle post all three action lists stay empty and the grid is hidden.
        if (!isFromHome) {
            if (!isSelf()) {
                mListActionRes_list.add(moreActionitemS[0]);
            } else {
                // mGvAction is non-null here because showDialog looks it up before calling this
                // method.
                mGvAction.setVisibility(View.GONE);
            }
        } else {
            if (!isSelf()) {
                mListActionRes_list.add(moreActionitemS[0]);
            } else {
                mListActionRes_list.add(moreActionitemS[1]);
            }
        }
        // Each adapter gets its own lists, and the tag each cell receives is what onItemClick
        // switches on.
        mGvShareItem.setAdapter(new MoreShareAdapter(mListShareName_list, mListShare_Logo_list, mListShareTag_Id_list));
        mGvAction.setAdapter(new MoreShareAdapter(mListActionRes_list, mListAction_Logo_list, mListActionTag_Id_list));
        // Sharing reads goodsDetailInfo, so the share grid is hidden on the circle path, where
        // that object is null.
        if (!isFromHome) {
            mGvShareItem.setVisibility(View.GONE);
        }

    }

    /**
     * 解析从话题接口获得的数据
     *
     * @param jsonObject
     */
    public void parsejson(com.alibaba.fastjson.JSONObject jsonObject) {
        // Turns the topic reply's data object into goodsDetailInfo. fastjson's getIntValue and
        // getLongValue give 0 for a missing key, and getString gives null.
        try {
            // Photos arrive as one comma-separated string. For example, "a.jpg,b.jpg" becomes the
            // two-element list [a.jpg, b.jpg].
            String photos = jsonObject.getString("photos");
            if (!TextUtils.isEmpty(photos)) {
                String[] sTmp = photos.split(",");
                // Arrays.asList returns a fixed-size list backed by the array, so callers must not
                // add to or remove from it.
                phonesUrlList = Arrays.asList(sTmp);
            } else {
                // An empty or missing photo string gives an empty mutable list, so later isEmpty
                // checks see zero photos instead of null.
                phonesUrlList = new ArrayList<String>();
            }



            // Only the keys read here are kept; the rest of the reply is ignored.
            int dataId = jsonObject.getIntValue("dataId");
            int wealth = jsonObject.getIntValue("wealth");
            int cityValue = jsonObject.getIntValue("cityValue");
            // The topic reply names the avatar faceUrl, while parseCirclejson reads faceUri.
            String faceUri = jsonObject.getString("faceUrl");
            String content = jsonObject.getString("content");
            String cityName = jsonObject.getString("cityName");
            String geoCode = jsonObject.getString("geoCode");
            String geoLat = jsonObject.getString("geoLat");
            String geoLng = jsonObject.getString("geoLng");
            String userId = jsonObject.getString("userId");
            String nComment = jsonObject.getString("nComment");
            String nPraise = jsonObject.getString("nPraise");
            String nForward = jsonObject.getString("nForward");
            String nPic = jsonObject.getString("nPic");
            String sex = jsonObject.getString("sex");
            String status = jsonObject.getString("status");
            String timeIn = jsonObject.getString("timeIn");
            String typeValue = jsonObject.getString("typeValue");
            String nReported = jsonObject.getString("nReported");
            int toUserId = jsonObject.getIntValue("toUserId");
            String name = jsonObject.getString("name");
            long birthday = jsonObject.getLongValue("birthday");
            // toUserId and birthday are not constructor arguments, so they are set on the object
            // just after it is built.
            goodsDetailInfo = new GoodsDetailInfo(dataId, cityValue, wealth,
                    faceUri, content, cityName, geoCode, geoLat,
                    geoLng, userId, nComment, nPraise, nForward, nPic,
                    sex, status, timeIn, typeValue, nReported,
                    name, phonesUrlList);
            goodsDetailInfo.toUserId = toUserId;
            goodsDetailInfo.birthday = birthday;
            Log.e("GoodsDetailActivity", goodsDetailInfo.toString());
        } catch (Exception e) {
            // Any exception is printed and goodsDetailInfo keeps its previous value, which is null
            // on the first load.
            System.err.println("出错了" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 解析从圈子接口获得的数据
     *
     * @param jsonObject
     */
    protected void parseCirclejson(com.alibaba.fastjson.JSONObject jsonObject) {

        // Builds circleDetail from the circle reply's data object with the same missing-key
        // defaults as parsejson.
        try {
            // Starts with an empty Extend, so circleDetail gets a non-null Extend even when the
            // reply has none.
            Extend extend = new Extend();

            int dataId = jsonObject.getIntValue("dataId");
            int userId = jsonObject.getIntValue("userId");
            String content = jsonObject.getString("content");
            String geoCode = jsonObject.getString("geoCode");
            String geoName = jsonObject.getString("geoName");
            int nPic = jsonObject.getIntValue("nPic");
            String photos = jsonObject.getString("photos");
            if (!TextUtils.isEmpty(photos)) {
                String[] sTmp = photos.split(",");
                // Same comma split as the topic path; the circle list is kept in its own field.
                this.circlePhonesUrlList = Arrays.asList(sTmp);

            } else {
                this.circlePhonesUrlList = new ArrayList<String>();
            }
            // getString yields JSON text whether extend arrives as a nested object or as a string,
            // and that text is parsed again into Extend.
            String extendStr = jsonObject.getString("extend");
            if (!TextUtils.isEmpty(extendStr)) {
                extend = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("extend"), Extend.class);

            }
            long timeIn = jsonObject.getLongValue("timeIn");
            int nRead = jsonObject.getIntValue("nRead");
            String nComment = jsonObject.getString("nComment");
            String nPraise = jsonObject.getString("nPraise");
            String nForward = jsonObject.getString("nForward");
            String nReported = jsonObject.getString("nReported");
            int status = jsonObject.getIntValue("status");
            int sex = jsonObject.getIntValue("sex");
            String name = jsonObject.getString("name");
            String faceUri = jsonObject.getString("faceUri");
            long birthday = jsonObject.getLongValue("birthday");
            // Birthday is set after construction because the constructor does not take it; setAge
            // later reads it as seconds.
            this.circleDetail = new CircleDetail(dataId, userId, content, geoCode, geoName, nPic, this.circlePhonesUrlList, extend, timeIn, nRead, nComment, nPraise, nForward, nReported, status,
                    sex, name, faceUri);
            this.circleDetail.birthday = birthday;
        } catch (Exception e) {
            System.err.println("circleDetail出错了" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * viewpager 需要处理stickeyNav滚动的适配器
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The pager adapter hands out the cached fragments from getFragmentCache instead of
         * creating its own.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the instance the rest of the activity already holds for this position.
            Fragment fragment = getFragmentCache(arg0);

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment restored by the FragmentManager without
            // calling getItem, so the cache is updated with the instance actually attached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mCaches.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Three fixed pages: 0 praise, 1 comments, 2 forwards.
            return 3;
        }
    }

    /**
     * Handles taps in both dialog grids by the tag stored on the cell, then closes the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tag is set as an Integer by MoreShareAdapter.getView and unboxed here.
        int tag = (Integer) view.getTag();
        System.out.println("Tag:" + tag);
        switch (tag) {
            case ACTION_SHARE_QQ:
                // 分享QQ
                Platform.ShareParams sp1 = new Platform.ShareParams();
                sp1.setTitle("来自翘翘板的分享");
                sp1.setText(goodsDetailInfo.content);
                // The share items read goodsDetailInfo and its first photo, if any. They need the
                // share-path data.
                if (!goodsDetailInfo.photos.isEmpty()) {
                    // The image URL is the file download base joined with the first photo name.
                    sp1.setImageUrl(AppDefine.FILE_DOWN_URI + goodsDetailInfo.photos.get(0));
                }
                // The title link points to a page for this post, built from its dataId.
                sp1.setTitleUrl("http://share.sample.example:800/1/" + goodsDetailInfo.dataId + ".html");// 网友点击链接后，可以看到分享的详情

                // 执行图文分享
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                // The activity is the listener, so the result comes back to onComplete, onError or
                // onCancel.
                qq.setPlatformActionListener(this); // 设置分享事件回调
                qq.share(sp1);
                break;
            case ACTION_SHARE_WEIBO:
                // 分享新浪微博
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText("我是分享文本，啦啦啦~http://www.sample.example/");
                if (!goodsDetailInfo.photos.isEmpty()) {
                    sp.setImageUrl(AppDefine.FILE_DOWN_URI + goodsDetailInfo.photos.get(0));
                }
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                sinaWeibo.setPlatformActionListener(this); // 设置分享事件回调
                // 执行分享
                sinaWeibo.share(sp);
                break;
            case ACTION_SHARE_WEIXIN:
                // 微信
                System.out.println("微信分享 ");
                // Checks for the installed client first; without it, a short toast is shown and
                // nothing is shared.
                if(isWeixinAvilible(this)){
                    Platform.ShareParams sp3 = new Platform.ShareParams();
                    sp3.setShareType(4);
                    sp3.setTitle("来自跷跷板的分享");
                    sp3.setText(goodsDetailInfo.content);
                    if (!goodsDetailInfo.photos.isEmpty()) {
                        sp3.setImageUrl(AppDefine.FILE_DOWN_URI + goodsDetailInfo.photos.get(0));
                    }
                    // Builds a cache-dir path from the first photo name, or from an empty name
                    // when there are no photos.
                    String imagePath = getCacheDir().getAbsoluteFile()+File.separator+(goodsDetailInfo.photos.isEmpty() ? "" : goodsDetailInfo.photos.get(0));
                    File file = new File(imagePath);
                    sp3.setUrl("http://share.sample.example:800/1/" + goodsDetailInfo.dataId + ".html");
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this); // 设置分享事件回调
                    // 执行图文分享
                    wechat.share(sp3);
                }else{
                    Toast.makeText(this,"微信客户端未安装",Toast.LENGTH_SHORT).show();
                }
                break;
            case ACTION_OTHER_LOCK:
                // Status 1 sends a lock request and any other numeric status sends unlock; a
                // non-numeric status makes Integer.valueOf throw.
                if (Integer.valueOf(goodsDetailInfo.status) == 1) {
                    lockOrUnLockGoods(true);
                }else{
                    lockOrUnLockGoods(false);
                }
                break;
            case ACTION_OTHER_REPORT:
                Intent intent = new Intent(this, DetailReportActivity.class);
                // The report screen gets the report type and item id that match the mode.
                if (isFromHome) {
                    intent.putExtra(DetailReportActivity.REPORT_TYPE, DetailReportActivity.REPORT_GOODS);
                    intent.putExtra("id", goodsDetailInfo.dataId);
                } else {
                    intent.putExtra(DetailReportActivity.REPORT_TYPE, DetailReportActivity.REPORT_CIRCLE);
                    intent.putExtra("id", circleDetail.dataId);
                }
                startActivity(intent);
                // The dialog is closed here before leaving for the report screen and checked again
                // after the switch; the isShowing guard keeps the second call harmless.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case ACTION_SHARE_WEIXIN_MOMENTS:
                if(isWeixinAvilible(this)){
                    // 分享朋友圈
                    Platform.ShareParams sp2 = new Platform.ShareParams();
                    sp2.setShareType(4);
                    sp2.setTitle("来自跷跷板的分享");
                    sp2.setText(goodsDetailInfo.content);
                    if (!goodsDetailInfo.photos.isEmpty()) {
                        sp2.setImageUrl(AppDefine.FILE_DOWN_URI + goodsDetailInfo.photos.get(0));
                    }
                    sp2.setUrl("http://share.sample.example:800/1/" + goodsDetailInfo.dataId + ".html");

                    Platform WechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    WechatMoment.setPlatformActionListener(this); // 设置分享事件回调
                    // 执行图文分享
                    WechatMoment.share(sp2);
                }else{
                    Toast.makeText(this,"微信客户端未安装",Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Runs for every tag, so any tap closes the dialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Sends op 190 to the lock endpoint when b is true, otherwise op 191 to unlock, for the topic
     * post's dataId.
     */
    private void lockOrUnLockGoods(boolean b) {
        ContentValues values = new ContentValues();
        String url = "";
        if (b) {
            url = "share.lock";
            values.put("data", JsonHelper.lockOrUnLockGoodsRequestInfo(190, goodsDetailInfo.dataId));
        } else {
            url = "share.unlock";
            values.put("data", JsonHelper.lockOrUnLockGoodsRequestInfo(191, goodsDetailInfo.dataId));
        }
        // The endpoint name is appended to the API base; the reply reaches the shared callback,
        // where the switch has no case for these ops.
        HttpRequest("http://api.sample.example:10001/" + url, HttpMethod.POST, values, null);
    }

    /**
     * Grid adapter over three parallel lists of names, logos and tags, indexed by the same
     * position.
     */
    class MoreShareAdapter extends BaseAdapter {
        private List<String> name;
        List<Integer> logo;
        List<Integer> tag;

        public MoreShareAdapter(List<String> name, List<Integer> logo, List<Integer> listTag) {
            this.name = name;
            this.logo = logo;
            this.tag = listTag;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every call; convertView is not reused.
            View view = View.inflate(GoodsDetailActivity.this, R.layout.gv_share_item, null);
            ImageView iv_share_platform_logo = (ImageView) view.findViewById(R.id.iv_share_platform_logo);
            TextView tv_share_platform_name = (TextView) view.findViewById(R.id.tv_share_platform_name);
            iv_share_platform_logo.setImageResource(logo.get(position));
            tv_share_platform_name.setText(name.get(position));
            // The tag stored here is what onItemClick reads to choose the action.
            view.setTag(tag.get(position));
            // 代表显示锁定或者解锁
            if (isFromHome) {
                // The lock cell's icon and text are recomputed from the post status on every draw,
                // overriding the label taken from the actions array.
                if (tag.get(position) == ACTION_OTHER_LOCK) {
                    iv_share_platform_logo.setImageResource(Integer.valueOf(goodsDetailInfo.status) == 1 ? R.drawable.details_close : R.drawable.details_open);
                    tv_share_platform_name.setText(Integer.valueOf(goodsDetailInfo.status) == 1 ? "锁定" : "解锁");
                }
            }
            return view;
        }

        @Override
        public int getCount() {
            // A null or empty name list gives zero cells, so the logo and tag lists are not read.
            return (name != null && name.size() > 0) ? name.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return name.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Static setter: the newest callback replaces any earlier one, even one from another instance
     * of this screen.
     */
    public static void setOnAddOrCanclePraiseFinishListener(AddOrCanclePraiseFinishListener _listener) {
        listener = _listener;
    }

    /**
     * True once the detail object for the current mode has been parsed; clicks that read it check
     * this first.
     */
    private boolean isDetailLoaded() {
        return isFromHome ? goodsDetailInfo != null : circleDetail != null;
    }

    /**
     * Callback run once the server confirms a praise add or cancel, before the stored listener is
     * cleared.
     */
    public interface AddOrCanclePraiseFinishListener {
        void onAddOrCanclePraiseFinish();
    }

    /**
     * Compares the post's poster id with the signed-in uid. It needs the detail for the current
     * mode to be loaded, which showDialog's caller checks.
     */
    public boolean isSelf() {

        boolean isSelf = false;

        // The topic poster id is a string and the circle one a number; both pass through
        // Integer.valueOf, so the comparison is numeric.
        if (isFromHome) {
            if (Integer.valueOf(goodsDetailInfo.userId) == CustomApplication.getInstance().sUid) {
                isSelf = true;
            } else {
                isSelf = false;
            }
        } else {
            if (Integer.valueOf(circleDetail.userId) == CustomApplication.getInstance().sUid) {
                isSelf = true;
            } else {
                isSelf = false;
            }
        }
        return isSelf;
    }

    /**
     * Message codes for the share handler; every value must differ from the others, since
     * handleMessage switches on them.
     */
    private static final int CANCEL_SHARE = 5;
    /**
     * A Handler made with no Looper argument binds to the thread that builds the activity, the
     * main thread, so the toasts below are shown there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CANCEL_SHARE: // 取消分享
                    Toast.makeText(GoodsDetailActivity.this, "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case QQ_COMPLETE_SHARE:
                    Toast.makeText(GoodsDetailActivity.this, "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case WX_COMPLETE:
                    Toast.makeText(GoodsDetailActivity.this, "微信好友分享成功", Toast.LENGTH_LONG).show();
                    break;
                case WX_COMPLETE_MOMENTS:
                    Toast.makeText(GoodsDetailActivity.this, "微信朋友圈分享成功", Toast.LENGTH_LONG).show();
                    break;
                case SINA_COMPLETE_MOMENTS:
                    Toast.makeText(GoodsDetailActivity.this, "新浪微博分享成功", Toast.LENGTH_LONG).show();
                    break;
                case ERROR_SHARE:
                    Toast.makeText(GoodsDetailActivity.this, "分享失败", Toast.LENGTH_LONG).show();
                    break;
            }
            // Codes not listed fall through to the default handling.
            super.handleMessage(msg);
        }
    };
    /**
     * 分享出错
     */
    private static final int ERROR_SHARE = 8;

    /**
     * QQ、QQ空间分享成功
     */
    private static final int QQ_COMPLETE_SHARE = 6;

    /**
     * 微信好友分享成功
     */
    private static final int WX_COMPLETE = 7;
    /**
     * Kept distinct from the moments-success and other message codes.
     */
    private static final int WX_COMPLETE_MOMENTS = 10;

    /**
     * Any platform's cancel shows the same toast.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        handler.sendEmptyMessage(CANCEL_SHARE);
    }

    /**
     * Chooses the success message by platform name; a platform not named here sends no message, so
     * no toast appears.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (platform.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(QQ_COMPLETE_SHARE);
        } else if (platform.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(WX_COMPLETE);
        } else if (platform.getName().equals(WechatMoments.NAME)) { // 微信朋友圈分享成功
            handler.sendEmptyMessage(WX_COMPLETE_MOMENTS);
        } else if (platform.getName().equals(SinaWeibo.NAME)) {
            handler.sendEmptyMessage(SINA_COMPLETE_MOMENTS);
        }

    }

    /**
     * Logs the error text, then shows the generic failure toast for any platform.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Log.d("hahahha", throwable.toString());
        handler.sendEmptyMessage(ERROR_SHARE);
    }

    /**
     * 判断是否有安装微信
     * @param context
     * @return
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package and returns true as soon as one has the package name
        // checked here.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        // A null package list, like no match, gives false.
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

    /**
     * Shows the age for a birthday held in seconds, which is why it is multiplied by 1000 before
     * building the Date.
     */
    private void setAge(TextView tv,long time) {
        // For example, 1000 seconds becomes 1,000,000 milliseconds; the product is computed as a
        // long, so realistic values cannot overflow.
        Date dateTime = new Date((long)time*1000);
        try {
            // If DataUtil.getAge throws, the exception is printed and the text view keeps its
            // previous text.
            int age = DataUtil.getAge(dateTime);
            tv.setText(age+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
