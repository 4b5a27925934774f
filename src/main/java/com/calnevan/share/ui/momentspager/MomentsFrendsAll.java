/*
 * Shows a page of friends' moment posts inside a pager, loading them from the server five at a
 * time and holding them in list_items, which MomentsAdapter draws as rows. Pulling down asks for
 * posts newer than the top item's timeId, and pulling up asks for posts older than the last
 * item's. Every server reply, including like, cancel and delete replies, goes through one callback
 * in HttpRequest, which uses the reply's "op" field to pick a handler. The flags isFrist,
 * isRefresh and hasMoreData record which kind of list load is pending, so the callback knows where
 * to put new items and which spinner to stop. Like taps change the row at once, then use the
 * static listener to write the new state to the local database once the server confirms it.
 */
package com.calnevan.share.ui.momentspager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseTitleBarContent;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.SuperBaseAdapter;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.model.CirclePraise;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.ImagePagerActivity;
import com.calnevan.share.ui.PersonalHomePagerActivity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.ui.state.StateTransCommActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.DataUtil;
import com.calnevan.share.utils.SizeUtils;
import com.calnevan.share.widget.CircleImageView;
import com.calnevan.share.widget.MultiImageView;
import com.calnevan.share.widget.TextViewFixTouchConsume;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * Serves as its own click listener for the title bar, so the title bar's taps arrive in onClick
 * below.
 */
public class MomentsFrendsAll extends BaseTitleBarContent implements View.OnClickListener {

    /**
     * Pull-to-refresh container. Its refreshFinish and loadMoreFinish calls stop the spinner once
     * a pull's reply has been handled.
     */
    private PullToRefreshLayout mRefreshLayout;
    public PullListView mLvMoments;
    public MomentsAdapter mUserAdapter;
    /**
     * The adapter's only data source, kept newest first. A refresh inserts at the front, first
     * load and load-more append, and a row's delete button removes that entry.
     */
    private List<GoodsEntity> list_items = new ArrayList<>();
    /**
     * Overwritten in each getView call with that row's photo list and read only within the same
     * call.
     */
    private List<String> pictures=new  ArrayList<>();
    /**
     * Static, so one callback is shared by every row and every instance. Each like tap replaces
     * it just before sending, and each request keeps the callback that was set when it was sent.
     */
    private static AddOrCanclePraiseFinishListener listener;
    /**
     * Last item at the moment load-more runs; its timeId is the pivot of the "lt" request.
     */
    private GoodsEntity lasEntity;
    /**
     * Set only after a first-load or load-more reply that has items. It is true when that reply
     * held at least five items, a full page.
     */
    protected boolean hasMoreData;
    /**
     * True from initData until the first reply that has items. While true, the callback uses its
     * first-load branches.
     */
    protected boolean isFrist;
    /**
     * Set when a pull-down starts and cleared by whichever reply branch stops the refresh spinner.
     * While false, a list reply counts as a first load or a load-more.
     */
    protected boolean isRefresh;
    /**
     * Top item at the moment of a refresh; its timeId is the pivot of the "gt" request.
     */
    private GoodsEntity fristEntity;
    private GoodsEntity curr_delete_Entity;
    /**
     * Scratch holder for the photo list of the item being parsed. Each item gets its own list, and
     * Arrays.asList gives a fixed-size list backed by the split array.
     */
    private List<String> phonesUrlList;
    public static final String IMAGE_FROM_MOMENTSFRENDSALL = "MOMENTSFRENDSALL";
    private ListView mLvDownMenu;
    private List<String> mDownMenus;
    /**
     * Built once on the first showDownMenus call and reused after that, so its size comes from the
     * menu count at that first call.
     */
    private PopupWindow mDownMenusPop;
    /**
     * Row position recorded each time the down menu is shown.
     */
    private int mDownMenusPosition;

    /**
     * Hands the host Activity and pager to the base class, which supplies mActivity, the title bar
     * views and mFlBaseContent used below.
     */
    public MomentsFrendsAll(Activity activity, ViewPager vpmaincontent) {
        super(activity, vpmaincontent);
    }

    @Override
    public void initTitleBarData() {
        // Shows a back arrow on the left and hides the right icon and the down arrow, leaving only
        // the black title.
        this.mIvLeft.setImageResource(R.drawable.login_back);
        this.mIvRight.setVisibility(View.GONE);
        this.mTvTitle.setText(R.string.title_moments_frends);
        this.mTvTitle.setTextColor(Color.BLACK);
        this.iv_down_arrow.setVisibility(View.GONE);
        this.initTitleBarListener();
    }

    private void initTitleBarListener() {
        // Both containers report to onClick, which reacts only to the id title_bar_return_btn.
        this.mRlLeft.setOnClickListener(this);
        this.mRlRight.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView() {
        // Inflated with no parent and then added to mFlBaseContent by hand.
        View view=View.inflate(mActivity, R.layout.moments_frends_all, null);
        mFlBaseContent.addView(view);
        mLvMoments = (PullListView) view.findViewById(R.id.moments_lv_frends);
        mLvMoments.initHeadViewAndFootView(false);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
    }

    @Override
    public void initData() {
        // Both pulls stay off until the first load. A reply with items turns pull-down on, and
        // also pull-up when it is a full page.
        mLvMoments.setPullUpEnable(false);
        mLvMoments.setPullDownEnable(false);
        // The adapter is attached before the request goes out, so the reply's notifyDataSetChanged
        // has an adapter to update.
        this.initNomalUserData();
        // Set before sending so the reply handler treats this reply as the first load.
        isFrist = true;
        // Asks for five items in descending order with pivot 0 and direction "gt", the same
        // arguments a refresh uses when the list is empty.
        this.getDataFromNet(5, "gt", 0, "desc");
    }

    /**
     * Puts the request JSON built by JsonHelper into the "data" field of a POST body. The reply
     * comes back to the callback in HttpRequest. pv is a timeId pivot, and getMore ("gt" or "lt")
     * picks which side of it to fetch.
     */
    private void getDataFromNet(int pageSize, String getMore, int pv, String orderType) {
        ContentValues values = new ContentValues();
        values.put("data", JsonHelper.getFriendMomentsRequestInfo(pageSize, getMore, pv, orderType));
        this.HttpRequest("http://api.example:10001/circle.list", HttpMethod.POST, values, null);
    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Set before sending so the reply inserts its items at the top instead of
                // appending them.
                isRefresh = true;
                // With no items there is no pivot, so this repeats the first-load request. Because
                // isRefresh is true, the reply's items are still inserted from index 0.
                if (list_items.isEmpty()) {
                    getDataFromNet(5, "gt", 0, "desc");
                    return;
                }
                // Example: if the top item's timeId is 1200, this asks for up to five items on the
                // "gt" side of 1200, in descending order.
                fristEntity = list_items.get(0);
                getDataFromNet(5, "gt", fristEntity.timeId, "desc");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Nothing is sent once a short page has been seen. Pull-up is also turned off in
                // that case.
                if (hasMoreData) {
                    // The request goes out one second later. isRefresh stays false, so the reply
                    // is appended.
                    mRefreshLayout.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getMoreData();
                        }

                    }, 1000);
                }
            }
        });
        mLvMoments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id and userId are numeric strings here, because Integer.valueOf throws
                // NumberFormatException on anything else.
                GoodsEntity userEntity=(GoodsEntity) mUserAdapter.getItem(position);
                Intent intent=new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMCIRCLE);
                intent.putExtra("circleId", Integer.valueOf(userEntity.id));
                intent.putExtra("userId", Integer.valueOf(userEntity.userId));
                System.out.println("发送："+Integer.valueOf(userEntity.id));
                mActivity.startActivity(intent);
            }
        });
    }
    /**
     * With an empty list there is no pivot, so the spinner is stopped at once and nothing is sent.
     */
    private void getMoreData() {
        if (list_items.isEmpty()) {
            mRefreshLayout.loadMoreFinish(true);
            return;
        }
        // Example: if the last item's timeId is 900, the request asks for up to five items on the
        // "lt" side of 900.
        this.lasEntity = list_items.get(list_items.size() - 1);
        this.getDataFromNet(5, "lt", lasEntity.timeId, "desc");
    }

    private void initViewListHeader(){
        View momentsAdvLvHeader=View.inflate(mActivity, R.layout.moments_adv_header, null);
        // Adds an inflated header view above the moment rows.
        mLvMoments.addHeaderView(momentsAdvLvHeader);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_return_btn:
                // The back button closes the whole host Activity, not just this page.
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    private void initNomalUserData() {
        // The adapter reads list_items directly, so it needs no data handed in.
        this.mUserAdapter = new MomentsAdapter();
        mLvMoments.setAdapter(mUserAdapter);
    }

    /**
     * Sends the request through Xutils3. In the callback, Code 0 means msg is the reply body,
     * which is JSON with an "op" naming the handler and a "code" giving the result. Any other Code
     * counts as a network failure, and msg is appended to its toast.
     */
    private void HttpRequest(String sUrl, HttpMethod post, ContentValues postContentValues, ContentValues getContentValues) {
        final AddOrCanclePraiseFinishListener requestListener = listener;
        Xutils3.HttpNetRequest(sUrl, post, postContentValues, getContentValues, new IOxUtilsResult() {
            @Override
            public void HttpCallBack(int Code, String msg) {
                if (Code == 0) {
                    Log.e("onSuccess", "str:" + msg);
                    try {
                        JSONObject json = new JSONObject(msg);
                        // A missing "op", "code" or "message" key makes org.json throw
                        // JSONException, which the catch at the end turns into a finished spinner.
                        switch (json.getInt("op")) {
                            // Like confirmations: addOrDeletePraise sends 321 when adding. The
                            // row's icon and count were already changed before sending, so this
                            // branch only runs the captured callback that writes the liked state
                            // to the local database.
                            case 321:
                                if (json.getInt("code") == 0) {
                                    if (requestListener != null) {
                                        requestListener.onAddOrCanclePraiseFinish();
                                        System.out.println("点赞成功");
                                    }
                                }
                                break;
                            // Cancel confirmations: addOrDeletePraise sends 322 when cancelling.
                            // This works like the branch above but records the unliked state.
                            case 322:
                                if (json.getInt("code") == 0) {
                                    if (requestListener != null) {
                                        requestListener.onAddOrCanclePraiseFinish();
                                        System.out.println("取消点赞成功");
                                    }
                                }
                                break;
                            // List replies. Code 0 adds items, -1 counts as "nothing new", and any
                            // other code counts as a failure and shows the server's message.
                            case 351:
                                if (json.getInt("code") == 0) {
                                    String data = json.getString("data");
                                    // An empty string, the text "null" or an empty JSON array all
                                    // count as no items and go to the branch at the else below.
                                    if (!TextUtils.isEmpty(data) && !data.equals("null") && !data.equals("[]")) {
                                        // The envelope was parsed with org.json, but the item
                                        // array is parsed with fastjson.
                                        JSONArray array = JSONArray.parseArray(data);
                                        for (int i = 0; i < array.size(); i++) {
                                            com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
                                            if (jsonObject != null) {
                                            	
                                            	// 获取图片地址
                                                String photos = jsonObject.getString("photos");
                                                // photos is a comma-separated string. For example,
                                                // "a.jpg,b.jpg" gives two entries, and an empty
                                                // value gives an empty list.
                                                if (!TextUtils.isEmpty(photos)) {
                                                    String[] sTmp=photos.split(",");
                                                    phonesUrlList = Arrays.asList(sTmp);
                                                } else {
                                                    phonesUrlList = new ArrayList<String>();
                                                }
                                                // fastjson's getIntValue and getLongValue return 0
                                                // when the key is absent, so an item with no
                                                // birthday ends up with birthday 0.
                                                int timeId = jsonObject.getIntValue("timeId");
                                                String faceUri = jsonObject.getString("faceUrl");
                                                String content = jsonObject.getString("content");
                                                String cityName = jsonObject.getString("cityName");
                                                String geoCode = jsonObject.getString("geoCode");
                                                String geoLat = jsonObject.getString("geoLat");
                                                String geoLng = jsonObject.getString("geoLng");
                                                String id = jsonObject.getString("dataId");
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
                                                String name = jsonObject.getString("name");
                                                long birthday = jsonObject.getLongValue("birthday");
                                                GoodsEntity info = new GoodsEntity(faceUri, content, cityName, geoCode, geoLat, geoLng, id, userId, nComment, nPraise,
                                                        nForward, nPic, sex, status, timeIn, typeValue, nReported, name, phonesUrlList,photos);
                                                // timeId and birthday are not constructor arguments,
                                                // so they are set on the entity afterwards.
                                                info.timeId = timeId;
                                                info.birthday=birthday;
                                                // A refresh puts the new items at the top in the
                                                // reply's order (newest first), while first-load and
                                                // load-more results are appended.
                                                if (isRefresh) {
                                                    // Example: with the list [A, B] and the reply [X,
                                                    // Y], add(0, X) and then add(1, Y) give [X, Y, A,
                                                    // B].
                                                    list_items.add(i, info);
                                                } else {
                                                    list_items.add(info);
                                                }
                                            }
                                        }
                                        // Refresh replies leave hasMoreData alone. Example: a
                                        // load-more reply with five items turns pull-up on, and
                                        // one with three items turns it off.
                                        if (!isRefresh) {
                                            if (array.size() >= 5) {
                                                hasMoreData = true;
                                                mLvMoments.setPullUpEnable(true);
                                            } else {
                                                hasMoreData = false;
                                                mLvMoments.setPullUpEnable(false);
                                            }
                                        }
                                        // A first load was not started by a pull, so no spinner is
                                        // stopped. Instead the list's load-more footer is removed
                                        // and pull-down is turned on.
                                        if (isFrist) {
                                            mLvMoments.removeFooterView(mLvMoments.loadMoreView);
                                            isFrist = false;
                                            mLvMoments.setPullDownEnable(true);
                                        } else if (isRefresh) {
                                            isRefresh = false;
                                            mRefreshLayout.refreshFinish(true);
                                        } else {
                                            mRefreshLayout.loadMoreFinish(true);
                                        }
                                        mUserAdapter.notifyDataSetChanged();
                                    } else {
                                        // On the first load an empty reply shows the list's
                                        // empty-state text. isFrist stays true and both pulls stay
                                        // off. Later, an empty refresh ends with a "nothing new"
                                        // toast, and an empty load-more stops its spinner and
                                        // turns pull-up off.
                                        if (!isFrist) {
                                            if (isRefresh) {
                                                isRefresh = false;
                                                mRefreshLayout.refreshFinish(true);
                                                Toast.makeText(mActivity, "没有新消息了", Toast.LENGTH_SHORT).show();
                                            } else {
                                                mRefreshLayout.loadMoreFinish(true);
                                                mLvMoments.setPullUpEnable(false);
                                                Toast.makeText(mActivity, "没有更多消息了", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            mLvMoments.setOnLoadDataFail("还没有朋友圈数据哦");
                                        }
                                    }
                                } else if (json.getInt("code") == -1) {
                                    // No items are added. A refresh gets a toast. Anything else,
                                    // including a first load, goes through loadMoreFinish.
                                    if (isRefresh) {
                                        Toast.makeText(mActivity, "没有更新数据哟", Toast.LENGTH_SHORT).show();
                                        isRefresh = false;
                                        mRefreshLayout.refreshFinish(true);
                                    } else {
                                        mRefreshLayout.loadMoreFinish(true);
                                    }
                                } else {
                                    // Only the first load shows a failure state and turns both
                                    // pulls off. A failed refresh or load-more keeps its current
                                    // list.
                                    if (isFrist) {
                                        mLvMoments.setOnLoadDataFail("获取数据失败");
                                        mLvMoments.setPullDownEnable(false);
                                        mLvMoments.setPullUpEnable(false);
                                    }
                                    Toast.makeText(mActivity, "获取数据失败!" + json.getString("message"), Toast.LENGTH_LONG).show();
                                    if (isRefresh) {
                                        isRefresh = false;
                                        mRefreshLayout.refreshFinish(true);
                                    } else {
                                        mRefreshLayout.loadMoreFinish(true);
                                    }
                                }
                                break;
                            // Delete replies: deleteCicleInfo sends 302. The row was already
                            // removed locally before sending, so success only shows a toast.
                            case 302:
                                if (json.getInt("code") == 0) {
                                    Toast.makeText(mActivity, "删除成功", Toast.LENGTH_LONG).show();

                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e2) {
                        // Stops whichever kind of load is pending. On the first load it also shows
                        // a parse-error state and turns both pulls off.
                        if (isFrist) {
                            mLvMoments.setOnLoadDataFail("json数据解析异常");
                            mLvMoments.setPullDownEnable(false);
                            mLvMoments.setPullUpEnable(false);
                        }
                        if (isRefresh) {
                            isRefresh = false;
                            mRefreshLayout.refreshFinish(true);
                        } else {
                            mRefreshLayout.loadMoreFinish(true);
                        }
                        e2.printStackTrace();
                    }
                } else {
                    // On the first load this shows an error state in the list. Otherwise it stops
                    // the pending spinner. In every case the toast appends the msg from Xutils3.
                    if (isFrist) {
                        mLvMoments.setOnLoadDataFail("网络异常");
                        mLvMoments.setPullDownEnable(false);
                        mLvMoments.setPullUpEnable(false);
                    } else if (isRefresh) {
                        isRefresh = false;
                        mRefreshLayout.refreshFinish(true);
                    } else {
                        mRefreshLayout.loadMoreFinish(true);
                    }
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.net_work_exception) + msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Rows for the down menu. Each call inflates a new view without reusing convertView, and takes
     * its text from mDownMenus at that position.
     */
    class DownMenuAdapter extends SuperBaseAdapter<String> {

        public DownMenuAdapter(List<String> dataSource) {
            super(dataSource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mActivity, R.layout.listview_moments_down_menu_item, null);
            TextView tvView = (TextView) view.findViewById(R.id.downmenu_tv_item);
            // Joining with an empty string shows a null entry as the text "null".
            tvView.setText(mDownMenus.get(position) + "");
            return view;
        }

    }

    /**
     * Replaces the single shared callback. Requests sent afterwards report to the latest one set.
     */
    public static void setOnAddOrCanclePraiseFinishListener(AddOrCanclePraiseFinishListener listener) {
        MomentsFrendsAll.listener = listener;
    }

    /**
     * Runs once when the server confirms a like or cancel, as decided by the reply branches for
     * 321 and 322.
     */
    public interface AddOrCanclePraiseFinishListener {
        public void onAddOrCanclePraiseFinish();
    }

    /**
     * Reads the outer list_items directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class MomentsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (list_items != null && list_items.size() > 0) ? list_items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the row position, not the post id.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ListHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.fragment_home_personal_home_pager_home_item, null);
                holder = new ListHolder();
                holder.iv_home_headimage = (CircleImageView) convertView.findViewById(R.id.iv_home_headimage);
                holder.detail = (ImageView) convertView.findViewById(R.id.more_info);
                holder.detail_gv_frendimages = (MultiImageView) convertView.findViewById(R.id.detail_gv_frendimages);
                holder.tv_home_nickname = (TextView) convertView.findViewById(R.id.tv_home_nickname);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.sex = (ImageView) convertView.findViewById(R.id.user_sex);
                holder.address_city = (TextView) convertView.findViewById(R.id.address_city);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.detail_tv_frend_sharecontent = (TextViewFixTouchConsume) convertView.findViewById(R.id.detail_tv_frend_sharecontent);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
                holder.tv_great_count = (TextView) convertView.findViewById(R.id.tv_great_count);
                holder.home_commemt = (RelativeLayout) convertView.findViewById(R.id.home_commemt);
                holder.home_great = (RelativeLayout) convertView.findViewById(R.id.home_great);
                holder.moments_iv_great = (ImageView) convertView.findViewById(R.id.moments_iv_great);
                holder.ll_man = (LinearLayout) convertView.findViewById(R.id.ll_man);
                holder.tv_age_man = (TextView) convertView.findViewById(R.id.tv_age_man);
                holder.ll_woman = (LinearLayout) convertView.findViewById(R.id.ll_woman);
                holder.tv_age_woman = (TextView) convertView.findViewById(R.id.tv_age_woman);
                convertView.setTag(holder);
            } else {
                holder = (ListHolder) convertView.getTag();
            }
            final GoodsEntity userEntity = list_items.get(position);
            // Key for the local like record: post id, poster id and the signed-in user's uid. It
            // is used both to read and to update that record.
            final CirclePraise circlePraise=new CirclePraise();
            circlePraise.setCirclePraiseDataId(Integer.valueOf(userEntity.id));
            System.out.println("userEntity.id:"+userEntity.id);
            circlePraise.setCirclePraiseGuid(Integer.valueOf(userEntity.userId));
            circlePraise.setCirclePraiseUid(CustomApplication.getInstance().sUid);
            // The like icon comes from the local database, not from any server field.
            boolean isPraise = QuerySqliteUtils.queryCPraise(mActivity, circlePraise);
            holder.moments_iv_great.setImageResource(isPraise?R.drawable.user_like:R.drawable.appreciate);
            // Only the signed-in user's own posts get a delete button. Other rows hide it, so a
            // recycled row does not keep one.
            if(Integer.valueOf(userEntity.userId)==CustomApplication.getInstance().sUid){
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request goes out and the row is removed right away, without
                        // waiting for the reply. remove(Object) drops the first entry equal to
                        // this entity.
                        curr_delete_Entity = userEntity;
                        deleteCicleInfo(Integer.valueOf(curr_delete_Entity.id));
                        list_items.remove(curr_delete_Entity);
                        mUserAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                holder.tv_delete.setVisibility(View.GONE);
            }
            holder.iv_home_headimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mActivity, PersonalHomePagerActivity.class);
                    intent.putExtra("uid", Integer.valueOf(userEntity.userId));
                    intent.putExtra("name", userEntity.name);
                    System.out.println("nane:"+userEntity.name);
                    mActivity.startActivity(intent);
                }
            });
            pictures = userEntity.photos;
            String faceUri=userEntity.faceUri;
            if(TextUtils.isEmpty(faceUri)){
                holder.iv_home_headimage.setImageResource(R.drawable.head);
            } else {
                NetImageLoader.LoadImagePic(faceUri, holder.iv_home_headimage);
            }
            holder.tv_home_nickname.setText(userEntity.name);
            // Sex "1" shows the male badge and any other value shows the female one. A birthday of
            // 0 shows "99" instead of a computed age.
            if (TextUtils.equals(userEntity.sex, "1")) {
                holder.ll_woman.setVisibility(View.GONE);
                holder.ll_man.setVisibility(View.VISIBLE);
                if (userEntity.birthday == 0) {
                    holder.tv_age_man.setText("99");
                } else {
                    setAge(holder.tv_age_man, userEntity.birthday);
                }
            } else {
                holder.ll_woman.setVisibility(View.VISIBLE);
                holder.ll_man.setVisibility(View.GONE);
                if (userEntity.birthday == 0) {
                    holder.tv_age_woman.setText("99");
                } else {
                    setAge(holder.tv_age_woman, userEntity.birthday);
                }
            }
            // The distance text is always hidden in this list.
            holder.tv_distance.setVisibility(View.INVISIBLE);
            // timeIn is parsed as a long, so it must be a numeric string.
            String time = CommonUtils.getInterval(Long.valueOf(userEntity.timeIn));
            holder.tv_time.setText(time);
            CommonUtils.setLightTextUtil(mActivity, userEntity.content, holder.detail_tv_frend_sharecontent);
            // A count of "0" is replaced by the label text. Example: nPraise "3" shows 3.
            holder.tv_great_count.setText(userEntity.nPraise.equals("0")?"赞":userEntity.nPraise);
            holder.tv_comment_count.setText(userEntity.nComment.equals("0")?"评论":userEntity.nComment);
            // The photo grid is hidden when there are no photos. Otherwise its list and click
            // listener are replaced for this post.
            if (pictures == null || pictures.size() <= 0) {
                System.out.println(position+"执行了");
                holder.detail_gv_frendimages.setVisibility(View.GONE);
            } else {
                holder.detail_gv_frendimages.setVisibility(View.VISIBLE);
                holder.detail_gv_frendimages.setList(pictures);
                holder.detail_gv_frendimages.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        List<String> photoList=userEntity.photos;
                        ImagePagerActivity.imageSize = new ImageSize(view
                                .getMeasuredWidth(), view.getMeasuredHeight());
                        ImagePagerActivity.startImagePagerActivity(mActivity,
                        		photoList, position);
                        for(int i=0;i<photoList.size();i++){
                        	System.out.println("传送:"+photoList.get(i));
                        }
                    
                    }
                });
            }
            holder.home_commemt.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // A post with no comments opens the comment compose screen. Otherwise it opens
                    // the detail screen in its comment state.
                    if(TextUtils.equals("0", userEntity.nComment)){
                        intent=new Intent(mActivity,StateTransCommActivity.class);
                        intent.putExtra("circleId", Integer.valueOf(userEntity.id));
                        intent.putExtra("toUserId", userEntity.userId);
                        intent.putExtra(StateTransCommActivity.FROM, "fromCircle");
                        intent.putExtra("STATE","COMMENT"); 
                        
                    }else {
                        intent=new Intent(mActivity, GoodsDetailActivity.class);
                        intent.putExtra("state",GoodsDetailActivity.COMMENT); 
                        intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMCIRCLE);
                        intent.putExtra("circleId", Integer.valueOf(userEntity.id));
                    }
                    mActivity.startActivity(intent);
                }
            });
            holder.home_great.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current local like state at tap time, instead of the value read
                    // when the row was bound.
                    boolean isPraise = QuerySqliteUtils.queryCPraise(mActivity, circlePraise);
                    if (isPraise) {
                        // Example: nPraise "3" becomes "2". A count that drops below zero shows
                        // the label instead of the number.
                        userEntity.nPraise = (Integer.valueOf(userEntity.nPraise) - 1) + "";
                        if(Integer.valueOf(userEntity.nPraise)<0){
                            holder.tv_great_count.setText("赞");
                        } else {
                            holder.tv_great_count.setText(userEntity.nPraise);
                        }
                        holder.moments_iv_great.setImageResource(R.drawable.appreciate);
                        // Set before addOrDeletePraise is called, so HttpRequest captures this
                        // callback for the cancel request.
                        setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {
                            @Override
                            public void onAddOrCanclePraiseFinish() {
                                circlePraise.setCircleIsPraise(false);
                                UpDateCommondb.upDateCPraise(circlePraise, mActivity);
                            }
                        });
                        addOrDeletePraise(Integer.valueOf(userEntity.id), false,322,Integer.valueOf(userEntity.userId));
                    } else {
                        // Example: nPraise "0" becomes "1", and the filled icon is shown before
                        // the server replies.
                        userEntity.nPraise = (Integer.valueOf(userEntity.nPraise) + 1) + "";
                        holder.moments_iv_great.setImageResource(R.drawable.user_like);
                        holder.tv_great_count.setText(userEntity.nPraise);
                        setOnAddOrCanclePraiseFinishListener(new AddOrCanclePraiseFinishListener() {

                            @Override
                            public void onAddOrCanclePraiseFinish() {
                                circlePraise.setCircleIsPraise(true);
                                UpDateCommondb.upDateCPraise(circlePraise, mActivity);
                            }
                        });
                        addOrDeletePraise(Integer.valueOf(userEntity.id), true,321, Integer.valueOf(userEntity.userId));
                    }
                }
            });
            return convertView;
        }

        /**
         * Sends a delete request with op 302, which the reply handler answers with a toast on
         * success.
         */
        protected void deleteCicleInfo(int circleId) {
            ContentValues values = new ContentValues();
            values.put("data", JsonHelper.getDeleteGoodsAndCircleRequestIndo(circleId, false, 302));
            HttpRequest("http://api.example:10001/circle.del", HttpMethod.POST, values, null);

        }

        /**
         * Does nothing when the menu is empty. The popup is half the screen wide, and its height
         * is the item count times the title bar button height plus 2 px per gap. Example: three
         * items at 48 px give 3 × 48 + 2 × 2 = 148.
         */
        private void showDownMenus(ImageView ivBtn, int position) {
            mDownMenusPosition = position;
            if (mDownMenus.size() == 0)
                return;
            if (mDownMenusPop == null) {
                int popHeight = mDownMenus.size() * (int) mActivity.getResources().getDimension(R.dimen.title_bar_btn_height) + (mDownMenus.size() - 1) * 2;
                mDownMenusPop = new PopupWindow(mLvDownMenu, SizeUtils.getScreenWidth(mActivity) / 2, popHeight);
            }
            mDownMenusPop.setFocusable(true);
            mDownMenusPop.setBackgroundDrawable(new BitmapDrawable());
            mDownMenusPop.showAsDropDown(ivBtn, 0, 0);

        }

        private void showDetail(int post, String object) {
        }

        /**
         * isAdd picks the endpoint. The op passed in (321 or 322) goes into the request JSON, and
         * those are the values the reply handler checks to pick its like or cancel branch.
         */
        private void addOrDeletePraise(int circleId, boolean isAdd,int op, int publisUserId) {
            ContentValues values = new ContentValues();
            values.put("data", JsonHelper.getCircleSupportRequestInfo(circleId,op, publisUserId));
            if (isAdd) {
                HttpRequest("http://api.example:10001/circle.support", HttpMethod.POST, values, null);
            } else {
                HttpRequest("http://api.example:10001/circle.support_del", HttpMethod.POST, values, null);
            }

        }
    }

    /**
     * Child views of a row, stored as the row's tag so a recycled row skips findViewById.
     */
    public class ListHolder {
        private RelativeLayout home_great;
        private RelativeLayout home_commemt;
        public ImageView moments_iv_great;
        private TextView address_city;
        private TextViewFixTouchConsume detail_tv_frend_sharecontent;
        private TextView tv_delete;
        private TextView tv_distance;
        private TextView tv_home_nickname;
        private CircleImageView iv_home_headimage;
        private TextView tv_comment_count;
        public TextView tv_great_count;
        private TextView tv_time;
        private ImageView sex;
        MultiImageView detail_gv_frendimages;// 9宫格显示
        ImageView detail;
        private TextView tv_age_man;
        private TextView tv_age_woman;
        private LinearLayout ll_man;
        private LinearLayout ll_woman;

    }
    /**
     * time is in seconds and is multiplied by 1000 to get the milliseconds Date expects. Example:
     * 1000 becomes 1,000,000 ms. If DataUtil.getAge throws, the age text is left empty.
     */
    private void setAge(TextView tv, long time) {
        Date dateTime= new Date(time*1000);
        try {
            int age= DataUtil.getAge(dateTime);
            tv.setText(age+"");
        } catch (Exception e) {
            tv.setText("");
            e.printStackTrace();
        }
    }
}
