/*
 * Shows one user's shared goods as a paged, pull-up list inside a personal home page, loading
 * eight items at a time from a server and toggling likes on each item. onCreateView wires the
 * views, starts the first request with cursor 0, and registers for EventBus events. Each server
 * reply goes through HttpRequest's callback, which parses the JSON array into goodsEntities and
 * updates the paging flags hasMoreData, isLoadingMore and isFirstLoad. The adapter renders
 * goodsEntities and, on like clicks, sends a support or support_delete request and records the
 * state in a local SQLite table, while like changes made elsewhere arrive as ShareEvent and are
 * patched into the matching row in place.
 */
package com.calnevan.share.pager.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.event.ShareEvent;
import com.calnevan.share.model.GoodsPraise;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.ImagePagerActivity;
import com.calnevan.share.ui.PersonalHomePagerActivity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.widget.CircleImageView;
import com.calnevan.share.widget.MultiImageView;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * 个人主页-物品
 *
 */
public class HomeGoodsPagerFragment extends Fragment {

    /**
     * Backing list for the adapter; it is created once per fragment instance in the constructor
     * and only appended to by parseData, so pages accumulate in server order.
     */
    private List<GoodsEntity> goodsEntities;
    private PersonalHomePagerActivity activity;
    private PullListView listView;
    private HomeGoodsPagerAdapter adapter;
    /**
     * Set true only when the last reply's array held eight or more items; together with
     * isLoadingMore it gates onLoadMore so that only one page request is in flight.
     */
    private boolean hasMoreData;
    /**
     * Raised in onLoadMore before the request and cleared at the top of every HTTP callback,
     * whatever the outcome.
     */
    private boolean isLoadingMore;
    private PullToRefreshLayout mRefreshLayout;
    /**
     * True until the first page succeeds or LoadMoreData runs; while true, failures are reported
     * inline in the list via setOnLoadDataFail instead of by toast.
     */
    private boolean isFirstLoad = true;
    /**
     * Reassigned to the current row's photo list on each getView call; it holds no state between
     * rows.
     */
    private List<String> pictures;
    private List<String> phonesUrlList;
    /**
     * True after a successful first page or an empty-list reply on the first load, false after a
     * first-load failure.
     */
    public boolean isFirstLoadSuccess;
    /**
     * Last loaded entity, whose id becomes the cursor for the next page request.
     */
    public GoodsEntity lastEntity;

    public HomeGoodsPagerFragment() {
        // Creating the list here rather than in onCreateView keeps loaded items with the fragment
        // instance when its view is rebuilt.
        goodsEntities = new ArrayList<GoodsEntity>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initView must run first because initListener and initData use listView,
        // mRefreshLayout and activity, and registration comes last so ShareEvent handling never
        // sees a null adapter or list.
        View view = View.inflate(getActivity(), R.layout.fragment_tab, null);
        initView(view);
        initListener();
        initData();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters in step with the register in onCreateView, so events stop before the list
        // view is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void initView(View view) {
        // The cast requires the host to be PersonalHomePagerActivity; its uid, name and info
        // fields supply the request parameters, the nickname and the avatar for every row.
        activity = (PersonalHomePagerActivity) getActivity();
        listView = (PullListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);

        // Pull-down refresh is turned off, which is why onRefresh below does nothing.
        listView.setPullDownEnable(false);
    }

    public void initListener() {
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Guards against repeated load-more gestures while a page is still in flight or
                // after the last page; refreshFinish is called right after issuing the request,
                // not when the reply arrives.
                if (hasMoreData && !isLoadingMore) {
                    isLoadingMore = true;
                    LoadMoreData();
                    mRefreshLayout.refreshFinish(true);

                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Looks up the clicked entity; its id string is parsed as an integer for the
                // shareId extra, so a non-numeric id throws NumberFormatException here.
                GoodsEntity userEntity = (GoodsEntity) adapter.getItem(position);
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMHOME);
                intent.putExtra("shareId", Integer.valueOf(userEntity.id));
                activity.startActivity(intent);
            }
        });
    }

    public void initData() {
        adapter = new HomeGoodsPagerAdapter();
        //设置默认不能拉到底部
        listView.setAdapter(adapter);
        // Pull-up stays off until a reply brings a full page; the first request uses cursor 0.
        listView.setPullUpEnable(false);
        getDataFromNet(0);
    }

    private void getDataFromNet(int lastItemId) {
        ContentValues values = new ContentValues();
        // Builds the request body with op 165 and page size 8, which match the op check and the
        // size-8 threshold in HttpRequest's callback; lastItemId and the "gt" and "desc" strings
        // are passed through to JsonHelper unchanged.
        values.put("data", JsonHelper.getPersonHomePagerRequestInfo(activity.uid, activity.name, 165, 8, "gt", lastItemId, "desc", true));
        final String url = "http://share.example:10001/user.get_share_list";
        HttpRequest(url, HttpMethod.POST, values, null);
    }

    /**
     * 加载更多数据
     */
    private void LoadMoreData() {
        // Expects at least one loaded entity, since hasMoreData only turns true after a reply of
        // eight or more items. For example, if the last loaded id is "42", the next request is
        // sent with cursor 42.
        lastEntity = goodsEntities.get(goodsEntities.size() - 1);
        // Clearing isFirstLoad here makes later failures show as toasts rather than replacing the
        // list with an error message.
        isFirstLoad = false;
        getDataFromNet(Integer.valueOf(lastEntity.id));
    }

    /**
     * xUtils3.0+开源控件
     *
     * @param sUrl              http请求地址
     * @param post              请求类型
     * @param postContentValues POST请求参数
     */
    private void HttpRequest(String sUrl, final HttpMethod post, final ContentValues postContentValues, final ContentValues getContentValues) {
        // Every request from this fragment, page loads and like toggles alike, shares this
        // callback; only replies whose op is 165 are handled, and others fall out of the switch
        // untouched.
        Xutils3.HttpNetRequest(sUrl, post, postContentValues, getContentValues, new IOxUtilsResult() {
            @Override
            public void HttpCallBack(int Code, String msg) {
                // Cleared before any branch so that a failed or unparsable reply still lets the
                // next load-more gesture through.
                isLoadingMore = false;
                // A Code of 0 means the transport returned a body in msg; any other code is
                // treated as no network.
                if (Code == 0) {
                    Log.e("onSuccess", "str:" + msg);
                    try {
                        JSONObject json = new JSONObject(msg);
                        switch (json.getInt("op")) {
                            case 165:
                                if (json.getInt("code") == 0) {
                                    String data = json.getString("data");
                                    // The server may send an empty string or the literal text null
                                    // for data, and both count as no more items.
                                    if (!TextUtils.isEmpty(data) && !data.equals("null")) {
                                        JSONArray array = JSONArray.parseArray(json.getString("data"));
                                        parseData(array);
                                        // A short page ends paging. For example, 5 items set
                                        // hasMoreData false and disable pull-up, while 8 items
                                        // keep both on so the next pull-up fetches from the last
                                        // id.
                                        if (array.size() < 8) {
                                            hasMoreData = false;
                                            listView.setPullUpEnable(false);
                                        } else {
                                            hasMoreData = true;
                                            listView.setPullUpEnable(true);
                                        }
                                        if (isFirstLoad) {
                                            // On the first success the list's built-in load-more
                                            // footer is removed.
                                            listView.removeFooterView(listView.loadMoreView);
                                            isFirstLoad = false;
                                            isFirstLoadSuccess = true;
                                            isFirstLoadSuccess = true;
                                        }
                                        // Must run after parseData so the adapter sees the
                                        // appended entities.
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // On the first load an empty reply is shown inline as a
                                        // load failure; on later pages it shows a "no more data"
                                        // toast instead.
                                        if (!isFirstLoad) {
                                            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        } else {

                                            listView.setOnLoadDataFail("数据加载失败");
                                        }
                                        hasMoreData = false;
                                        listView.setPullUpEnable(false);
                                    }
                                } else if (json.getInt("code") == -1300) {
                                    if (isFirstLoad) {
                                        isFirstLoadSuccess = true;
                                        listView.setPullUpEnable(false);
                                        listView.setOnLoadDataFail("暂时还没有物品信息哟");
                                    }
                                } else {
                                    // Any other server code is reported only on the first load; on
                                    // later pages the previous paging flags are kept and nothing
                                    // is shown.
                                    if (isFirstLoad) {
                                        isFirstLoadSuccess = false;
                                        listView.setPullUpEnable(false);
                                        listView.setOnLoadDataFail("数据加载失败");
                                    }
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        // A malformed body is handled like a server failure: shown inline on the
                        // first load, only logged otherwise.
                        if (isFirstLoad) {
                            isFirstLoadSuccess = false;
                            listView.setPullUpEnable(false);
                            listView.setOnLoadDataFail("数据加载失败");
                        }
                        e.printStackTrace();
                    }
                } else {
                    // On transport failure the inline message appears on the first load only, but
                    // the network toast is shown in every case.
                    if (isFirstLoad) {
                        isFirstLoadSuccess = false;
                        listView.setPullUpEnable(false);
                        listView.setOnLoadDataFail("数据加载失败");
                    }
                    //网络不通
                    Toast.makeText(getActivity(), getResources().getString(R.string.net_work_exception), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Converts each JSON object into a GoodsEntity and appends it; each item sits in its own try
     * block, so one malformed item is skipped and logged while the rest still load.
     */
    private void parseData(JSONArray array) {
        for (int i = 0; i < array.size(); i++) {
            try {
                com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
                String photos = jsonObject.getString("photos");
                // The photos field is a comma-separated URL string. For example, "a.jpg,b.jpg"
                // becomes a two-element list, while a missing or empty field gives an empty list
                // that getView treats as no pictures.
                if (!TextUtils.isEmpty(photos)) {
                    System.out.println("array" + i + ":" + photos);
                    String[] sTmp = photos.split(",");
                    // Arrays.asList returns a fixed-size list backed by the split array; a fresh
                    // list is built per item, so entities never share one.
                    phonesUrlList = (List<String>) Arrays.asList(sTmp);
                } else {
                    phonesUrlList = new ArrayList<String>();
                }
                String faceUri = jsonObject.getString("faceUri");
                String content = jsonObject.getString("content");
                String cityName = jsonObject.getString("cityName");
                String geoCode = jsonObject.getString("geoCode");
                String geoLat = jsonObject.getString("geoLat");
                String geoLng = jsonObject.getString("geoLng");
                // The entity's id comes from dataId; this is the value later parsed as an integer
                // for detail navigation, the paging cursor and like requests.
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
                GoodsEntity info = new GoodsEntity(faceUri, content, cityName, geoCode,
                        geoLat, geoLng, id, userId, nComment, nPraise, nForward, nPic, sex, status,
                        timeIn, typeValue, nReported, name, phonesUrlList, photos);
                goodsEntities.add(info);
            } catch (Exception e) {
                System.out.println("物品出错了：" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置点赞
     *
     * @param shareId 分享id
     * @param isAdd   true 添加赞  false 取消赞
     * @param op      操作码
     * @param objId   对象id
     */
    private void addOrDeletePraise(int shareId, boolean isAdd, int op, int objId) {
        // Like and unlike requests share HttpRequest's callback, which takes no action on a reply
        // unless its op is 165; the caller updates the local count and icon before any reply.
        ContentValues values = new ContentValues();
        values.put("data", JsonHelper.getShareSupportRequestInfo(shareId, op, true, objId));

        // isAdd picks the endpoint; the body is built the same way for both, with op supplied by
        // the caller.
        if (isAdd) {
            final String url = "http://share.example:10001/share.support";
            HttpRequest(url, HttpMethod.POST, values, null);
        } else {
            final String url = "http://share.example:10001/share.support_delete";
            HttpRequest(url, HttpMethod.POST, values, null);
        }

    }

    /**
     * Runs on the main thread for each ShareEvent posted while the view exists; only type 1 events
     * from the home page are handled, by finding the entity whose id equals event.praiseId and
     * adjusting its like count.
     */
    public void onEventMainThread(ShareEvent event) {
        switch (event.event_type) {
            case 1:
                System.out.println("收到通知HomeGoodsFragment");
                if (event.isFromHome) {
                    //刷新点赞列表
                    GoodsEntity tmpEntity = null;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        tmpEntity = (GoodsEntity) adapter.getItem(i);
                        if (Integer.valueOf(tmpEntity.id) == event.praiseId) {
                            // Converts the adapter position into a child index of the visible
                            // rows. For example, with item 10 and first visible position 7 the row
                            // is child 3, and an off-screen item gives null.
                            View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
                            if (row == null) {
                                // Out of view: the row shows the entity's count when it is bound.
                                tmpEntity.nPraise = String.valueOf(Math.max(0, Integer.valueOf(tmpEntity.nPraise) + (event.isPaise ? 1 : -1)));
                                break;
                            }
                            // The tag is the ViewHolder set in getView, so the icon and count can
                            // be changed without rebinding the row.
                            HomeGoodsPagerFragment.ViewHolder viewHolder = (HomeGoodsPagerFragment.ViewHolder) row.getTag();
                            if (event.isPaise) {
                                viewHolder.moments_iv_great.setImageResource(R.drawable.user_like);
                                tmpEntity.nPraise = String.valueOf(Integer.valueOf(tmpEntity.nPraise) + 1);
                                viewHolder.tv_great_count.setText(tmpEntity.nPraise);

                            } else {
                                // Unlike never goes below zero; a count of 1 becomes 0, and the
                                // label then shows the plain like word instead of the number.
                                int num = Integer.valueOf(tmpEntity.nPraise) - 1;
                                if (num < 0) num = 0;
                                tmpEntity.nPraise = String.valueOf(num);
                                viewHolder.moments_iv_great.setImageResource(R.drawable.appreciate);
                                viewHolder.tv_great_count.setText(num == 0 ? "赞" : tmpEntity.nPraise);
                            }
                            break;
                        } else {
                            continue;
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    class HomeGoodsPagerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, otherwise the size.
            return goodsEntities != null && goodsEntities.size() > 0 ? goodsEntities.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return goodsEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; no stable ids are declared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are looked up only when a row is first inflated and are cached in a ViewHolder
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_home_personal_home_pager_home_item, null);
                holder = new ViewHolder();
                holder.iv_home_headimage = (CircleImageView) convertView.findViewById(R.id.iv_home_headimage);
                holder.detail = (ImageView) convertView.findViewById(R.id.more_info);
                holder.detail_gv_frendimages = (MultiImageView) convertView.findViewById(R.id.detail_gv_frendimages);
                holder.tv_home_nickname = (TextView) convertView.findViewById(R.id.tv_home_nickname);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.sex = (ImageView) convertView.findViewById(R.id.user_sex);
                holder.address_city = (TextView) convertView.findViewById(R.id.address_city);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                holder.detail_tv_frend_sharecontent = (TextView) convertView
                        .findViewById(R.id.detail_tv_frend_sharecontent);
                holder.tv_great_count = (TextView) convertView.findViewById(R.id.tv_great_count);
                holder.home_great = (RelativeLayout) convertView.findViewById(R.id.home_great);
                holder.moments_iv_great = (ImageView) convertView.findViewById(R.id.moments_iv_great);

                // 性别
                holder.ll_man = (LinearLayout) convertView.findViewById(R.id.ll_man);
                holder.ll_woman = (LinearLayout) convertView.findViewById(R.id.ll_woman);

                // Both gender blocks are hidden once at inflation and are not made visible
                // anywhere in this adapter.
                holder.ll_man.setVisibility(View.GONE);
                holder.ll_woman.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GoodsEntity userEntity = goodsEntities.get(position);
            // A fresh GoodsPraise key is built per bind from the item id, its owner id and the
            // signed-in user id; it is used both to read the stored like state and, in the click
            // handler, to update it.
            final GoodsPraise goodsPraise = new GoodsPraise();
            goodsPraise.setgPraiseDataId(Integer.valueOf(userEntity.id));
            goodsPraise.setgPraiseGuid(Integer.valueOf(userEntity.userId));
            goodsPraise.setgPraiseUid(CustomApplication.getInstance().sUid);

            boolean queryGpraise = false;
            // The local like table is only consulted when logged in; otherwise the row always
            // shows the not-liked icon.
            if (CustomApplication.getInstance().mIsLogin) {
                queryGpraise = QuerySqliteUtils.queryGpraise(getActivity(), goodsPraise);
            }

            holder.moments_iv_great.setImageResource(queryGpraise ? R.drawable.user_like : R.drawable.appreciate);

            pictures = userEntity.photos;
            // Every row shows the profile owner's avatar and name from the host activity, not
            // per-item values; an empty avatar URI falls back to the default head image.
            String faceUri = activity.info.faceUri;
            if (TextUtils.isEmpty(faceUri)) {
                holder.iv_home_headimage.setImageResource(R.drawable.head);
            } else {
                NetImageLoader.LoadImagePic(faceUri, holder.iv_home_headimage);
            }

            holder.tv_home_nickname.setText(activity.name);
            holder.tv_distance.setVisibility(View.INVISIBLE);
            // timeIn is parsed as a long and turned into an interval string by CommonUtils.
            String time = CommonUtils.getInterval(Long.valueOf(userEntity.timeIn));
            holder.tv_time.setText(time);
            holder.detail_tv_frend_sharecontent.setText(userEntity.content);

            // A count of exactly "0" shows the like word instead of a number.
            holder.tv_great_count.setText(userEntity.nPraise.equals("0") ? "赞" : userEntity.nPraise);
            // Rows without photos hide the image grid; since views are recycled, the grid must be
            // shown again explicitly for rows that have photos.
            if (pictures == null || pictures.size() == 0) {
                holder.detail_gv_frendimages.setVisibility(View.GONE);
            } else {
                holder.detail_gv_frendimages.setVisibility(View.VISIBLE);
                holder.detail_gv_frendimages.setVisibility(View.VISIBLE);

                holder.detail_gv_frendimages.setList(pictures);

            /**
             * 注意这里的事件重新定义
             */
                holder.detail_gv_frendimages.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        List<String> srcs = userEntity.photos;
                        // The tapped thumbnail's measured size is stored in a static field on
                        // ImagePagerActivity before it starts, alongside the full photo list and
                        // the tapped index.
                        ImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                        ImagePagerActivity.startImagePagerActivity(getActivity(), srcs, position);
                    }
                });
            }

            // The holder is copied to a final local so the click listener can reach it; each bind
            // replaces the listener, so it always acts on the entity bound at that moment.
            final ViewHolder holder1 = holder;
            // 点赞
            holder.home_great.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The like state is read from SQLite again at click time rather than taken
                    // from bind time, so repeated taps alternate. The unlike path uses op 122 and
                    // support_delete, sets the local record false and subtracts one, and a result
                    // of 0 or below shows the like word.
                    boolean queryGpraise = QuerySqliteUtils.queryGpraise(getActivity(), goodsPraise);
                    if (queryGpraise) {
                        addOrDeletePraise(Integer.valueOf(userEntity.id), false, 122, Integer.valueOf(userEntity.userId));
                        goodsPraise.setPraise(false);
                        UpDateCommondb.upDateGpraise(goodsPraise, getActivity());
                        userEntity.nPraise = String.valueOf(Integer.valueOf(userEntity.nPraise) - 1);
                        holder1.moments_iv_great.setImageResource(R.drawable.appreciate);
                        if (Integer.valueOf(userEntity.nPraise) <= 0) {
                            holder1.tv_great_count.setText("赞");
                        } else {
                            holder1.tv_great_count.setText(userEntity.nPraise);
                        }
                    } else {
                        // The like path uses op 112 and the support endpoint, sets the local
                        // record true, adds one and shows the count as a number.
                        addOrDeletePraise(Integer.valueOf(userEntity.id), true, 112, Integer.valueOf(userEntity.userId));
                        goodsPraise.setPraise(true);
                        UpDateCommondb.upDateGpraise(goodsPraise, getActivity());
                        userEntity.nPraise = String.valueOf(Integer.valueOf(userEntity.nPraise) + 1);
                        holder1.moments_iv_great.setImageResource(R.drawable.user_like);
                        holder1.tv_great_count.setText(userEntity.nPraise);
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Holds the views found once per inflated row; it is stored as the row's tag so getView and
     * onEventMainThread can reach the icon and count directly.
     */
    class ViewHolder {
        private CircleImageView iv_home_headimage;
        ImageView detail;
        MultiImageView detail_gv_frendimages;
        private TextView tv_home_nickname;
        private TextView tv_distance;
        private ImageView sex;
        private TextView address_city;
        private TextView tv_time;
        private TextView detail_tv_frend_sharecontent;
        private TextView tv_great_count;
        private TextView tv_comment_count;
        private LinearLayout ll_man;
        private LinearLayout ll_woman;
        private RelativeLayout home_great;
        private ImageView moments_iv_great;
        private RelativeLayout home_commemt_;
    }
}
