/*
 * Displays a paged list of users, each as a face image and a name, fetched from one of two list
 * endpoints for either the host activity's shareId or its circleId. The host's isFromHome flag
 * picks the backing list and request shape for the fragment's whole life. Every request goes
 * through HttpRequest, whose callback hands pages to parseGreat and then updates the paging state.
 * Load-more is started from the pull layout, while refresh is started from outside through
 * refreshData. The flags isFirstLoad, isRefresh and hasMoreData are shared by these methods and
 * decide how each response is handled.
 */
package com.calnevan.share.pager.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.domain.CirclePraiseInfo;
import com.calnevan.share.domain.PraiseInfo;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

public class GreatPagerFragment extends Fragment {

    private View rootView;
    private PullListView listView;
    private PullToRefreshLayout mRefreshLayout;
    private GoodsDetailActivity activity;
    private PraiseInfo lastPraiseInfo;
    private MyAdapter adapter;
    /**
     * Gates load-more; it becomes true only after a non-empty page of at least 8 items, so the
     * list is never empty when LoadMoreData runs.
     */
    private boolean hasMoreData = false;
    /**
     * Public result of the first load: true once it returned data or a no-data answer, false after
     * it failed.
     */
    public boolean isFirstLoadSuccess;
    /**
     * Stays true until a first response with data arrives, or until load-more or refresh starts;
     * the callback uses it to tell first-load handling apart from paging.
     */
    private boolean isFirstLoad = true;
    public List<PraiseInfo> praiseInfos = new ArrayList<PraiseInfo>();
    public List<CirclePraiseInfo> circlePraiseInfos = new ArrayList<CirclePraiseInfo>();
    /**
     * One-shot refresh listener: every path that completes a refresh with a listener set also
     * nulls it, so it has to be set again before each refreshData call.
     */
    public OnReFreshFinnishListener listener;
    private boolean isRefresh;
    private PraiseInfo firstPraiseInfo;
    /**
     * Buffers that hold refresh results until parseGreat prepends them to the visible lists.
     */
    private List<CirclePraiseInfo> refreshCirclePraiseInfos = new ArrayList<CirclePraiseInfo>();
    private List<PraiseInfo> refreshPraiseInfos = new ArrayList<PraiseInfo>();

    /**
     * Builds the view only once; on later calls the cached root view is
     * detached from its previous parent and reused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A View can have only one parent, so a cached root is detached from its old container
        // before it is returned again; otherwise adding it to the new container would throw.
        if (rootView == null) {
            rootView = initView();
            isFirstLoadSuccess = false;
            initData();
            initListener();
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }

        return rootView;

    }

    public View initView() {
        // The cast requires the fragment to be hosted by GoodsDetailActivity, whose isFromHome,
        // shareId and circleId are read later.
        activity = (GoodsDetailActivity) getActivity();

        View view = View.inflate(getActivity(), R.layout.fragment_tab, null);

        listView = (PullListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
        // Pull-down is turned off on the list; newer items arrive only through refreshData.
        listView.setPullDownEnable(false);

        return view;
    }

    public void initData() {
        // Both adapters wrap the live list objects, so later adds and removes show up after
        // notifyDataSetChanged without building a new adapter.
        if (activity.isFromHome) {
            adapter = new MyAdapter(praiseInfos);
        } else {
            adapter = new MyAdapter(circlePraiseInfos);
        }
        listView.setAdapter(adapter);

        // The first load has no anchor item, so it passes id 0 with the "gt" comparison.
        getGreatFromNet("desc", "gt", 0);

    }

    public void initListener() {

        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // When hasMoreData is false the pull is ignored here; the footer is handled by
                // setPullUpEnable in the response handling.
                if (hasMoreData) {
                    //加载更多
                    mRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The 1000 ms delay runs LoadMoreData on the UI thread through the
                            // layout's message queue.
                            LoadMoreData();
                        }
                    }, 1000);
                }
            }
        });
    }

    private void getGreatFromNet(String oderType, String pt, int pv) {
        ContentValues cv = new ContentValues();

        if (activity.isFromHome) {
            // The 8 passed here matches the full-page size the callback checks; a page with fewer
            // items is treated as the last one when paging.
            cv.put("data", JsonHelper.getListInfoRequestInfo(153, activity.shareId, oderType, pt, 8, pv, true));
            HttpRequest("http://api.example:10001/" + "share.list_support", HttpMethod.POST, cv, null);
        } else {
            cv.put("data", JsonHelper.getListInfoRequestInfo(362, activity.circleId, oderType, pt, 8, pv, false));
            HttpRequest("http://api.example:10001/" + "circle.support_list", HttpMethod.POST, cv, null);

        }


    }

    /**
     * Anchors on the oldest shown item. For example, with ids 50 down to 43 shown, this sends "lt"
     * with 43; the list must not be empty, which hasMoreData ensures.
     */
    private void LoadMoreData() {
        if (activity.isFromHome) {
            lastPraiseInfo = praiseInfos.get(praiseInfos.size() - 1);
        } else {
            lastPraiseInfo = circlePraiseInfos.get(circlePraiseInfos.size() - 1);
        }
        // Clearing isFirstLoad makes the callback treat the response as load-more, ending it with
        // loadMoreFinish instead of first-load messages.
        isFirstLoad = false;
        getGreatFromNet("desc", "lt", lastPraiseInfo.id);
    }

    /**
     * The type parameter is not bounded, but getView treats every element as a PraiseInfo, so only
     * the two praise lists should be passed in.
     */
    class MyAdapter<T> extends BaseAdapter {
        List<T> list;

        public MyAdapter(List<T> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows instead of throwing.
            return list != null && list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shared across getView calls and overwritten for each row; it holds no per-row state
         * between calls.
         */
        private PraiseInfo praiseInfo;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs once per
            // inflated row.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_myself_goods_detail_great_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            T t = list.get(position);
            if (t instanceof PraiseInfo) {
                praiseInfo = (PraiseInfo) t;
            } else {
                // CirclePraiseInfo is a subtype of PraiseInfo, as the wildcard list in refreshData
                // confirms, so both branches fill the same field.
                praiseInfo = (CirclePraiseInfo) t;
            }
            // An empty face URL shows the bundled default head image instead of starting a network
            // load.
            if (TextUtils.isEmpty(praiseInfo.byUserFaceUrl)) {
                holder.iv_goods_detail_transmit_icon.setImageResource(R.drawable.head);
            } else {
                NetImageLoader.LoadImagePic(praiseInfo.byUserFaceUrl, holder.iv_goods_detail_transmit_icon);
            }
            holder.tv_goods_detail_transmit_name.setText(praiseInfo.byUserName);
            return convertView;
        }
    }

    class ViewHolder {
        private final ImageView iv_goods_detail_transmit_icon;
        private final TextView tv_goods_detail_transmit_name;

        public ViewHolder(View view) {
            iv_goods_detail_transmit_icon = (ImageView) view.findViewById(R.id.iv_goods_detail_transmit_icon);
            tv_goods_detail_transmit_name = (TextView) view.findViewById(R.id.tv_goods_detail_transmit_name);
        }
    }


    /**
     * Needs setOnReFreshFinnishListener first, because parseGreat only merges refreshed items when
     * a listener is set. Anchors on the newest shown item: with ids 50 down to 43 shown, this
     * sends "gt" with 50; an empty list falls back to id 0.
     */
    public void refreshData() {
        isRefresh = true;
        isFirstLoad=false;
        List<? extends PraiseInfo> shown = activity.isFromHome ? praiseInfos : circlePraiseInfos;
        if(shown!=null && shown.size()>0){
            firstPraiseInfo = shown.get(0);
            getGreatFromNet("desc", "gt", firstPraiseInfo.id);
        }else{
            getGreatFromNet("desc", "gt", 0);
        }
    }


    private void HttpRequest(final String sUrl, final HttpMethod post, final ContentValues postContentValues,
                             final ContentValues getContentValues) {
        // Code 0 means the transport succeeded; the body then carries its own op and code fields.
        Xutils3.HttpNetRequest(sUrl, post, postContentValues, getContentValues, new IOxUtilsResult() {

            @Override
            public void HttpCallBack(int Code, String str) {
                // A non-zero transport code shows the failure message only on the first load.
                // Failures during refresh or load-more end that request through onRequestFail.
                if (Code == 0) {
                    Log.e("onSuccess", "str:" + str);
                    try {
                        JSONObject json = new JSONObject(str);
                        String data;
                        JSONArray array;
                        // Only op 153 or 362, the values sent by getGreatFromNet, are handled; any
                        // other op is ignored and no loading state is ended.
                        switch (json.getInt("op")) {
                            case 153:
                            case 362:
                                if (json.getInt("code") == 0) {
                                    data = json.getString("data");
                                    if (!TextUtils.isEmpty(data) && (!data.equals("null")) && (!data.equals("[]"))) {
                                        // The flag is saved before parsing because parseGreat may
                                        // clear isRefresh, and the short-page check below still
                                        // needs to know this was a refresh.
                                        boolean wasRefresh = isRefresh;
                                        array = JSONArray.parseArray(json.getString("data"));
                                        if (activity.isFromHome) {
                                            parseGreat(array,true);
                                        } else {
                                            parseGreat(array,false);
                                        }
                                        if (isFirstLoad) {
                                            isFirstLoad = false;
                                            isFirstLoadSuccess = true;
                                            // Removes the footer after the first page with data,
                                            // and only once, since isFirstLoad is cleared here.
                                            listView.removeFooterView(listView.loadMoreView);
                                        }
                                        // parseGreat has already cleared isRefresh when a listener
                                        // was registered, so in that case a refresh response also
                                        // updates the load-more state here, though a short
                                        // refresh page does not end paging.
                                        if(!isRefresh){
                                            mRefreshLayout.loadMoreFinish(true);
                                            if (array.size() < 8) {
                                                if (!wasRefresh) {
                                                    hasMoreData = false;
                                                    listView.setPullUpEnable(false);
                                                }
                                            } else {
                                                hasMoreData = true;
                                                listView.setPullUpEnable(true);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();

                                    } else {

                                        if (isRefresh && listener != null) {
                                            listener.onReFreshFinnish();
                                            listener = null;
                                            isRefresh = false;
                                            break;// nothing newer: paging stays as it was
                                        }

                                        // On the first load the footer is turned into an
                                        // empty-list message instead of ending a load-more;
                                        // isFirstLoad stays true in that case.
                                        if (!isFirstLoad) {
                                            mRefreshLayout.loadMoreFinish(true);
                                        } else {
                                            listView.setOnLoadDataFail("来太早了，还没有数据哟");
                                            isFirstLoadSuccess = true;
                                        }
                                        hasMoreData = false;
                                        listView.setPullUpEnable(false);
                                    }
                                } else if (json.getInt("code") == -1300) {
                                    if (isFirstLoad) {
                                        isFirstLoadSuccess = true;
                                        listView.setPullUpEnable(false);
                                        listView.setOnLoadDataFail("还没有人点赞哟");
                                    }
                                    if (isRefresh) {
                                        Toast.makeText(getActivity(), "暂时没有新的点赞", Toast.LENGTH_SHORT).show();
                                        if(listener != null){
                                            listener.onReFreshFinnish();
                                            listener = null;
                                            isRefresh = false;
                                        }

                                    } else {
                                        // A -1300 answer to a load-more ends paging for good, as
                                        // an empty data field does.
                                        hasMoreData = false;
                                        mRefreshLayout.loadMoreFinish(true);
                                        listView.setPullUpEnable(false);
                                    }

                                } else {
                                    if (isFirstLoad) {
                                        isFirstLoadSuccess = false;
                                        listView.setOnLoadDataFail("数据加载失败");
                                        listView.setPullUpEnable(false);
                                    }
                                    // Any other server code is treated like a transport failure.
                                    onRequestFail();
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        if (isFirstLoad) {
                            isFirstLoadSuccess = false;
                            listView.setOnLoadDataFail("数据加载失败");
                            listView.setPullUpEnable(false);
                        }
                        onRequestFail();
                        e.printStackTrace();
                    }

                } else {
                    if (isFirstLoad) {
                        isFirstLoadSuccess = false;
                        listView.setOnLoadDataFail("数据加载失败");
                        listView.setPullUpEnable(false);
                    }
                    onRequestFail();
                }
            }

        });
    }

    /**
     * Ends whichever operation was in flight. A refresh clears isRefresh even with no listener, so
     * a later refresh can start; load-more reports failure to the layout; a failed first load
     * already showed its message in the caller.
     */
    private void onRequestFail() {
        if (isRefresh) {
            if (listener != null) {
                listener.onReFreshFinnish();
                listener = null;
            }
            isRefresh = false;
        } else if (!isFirstLoad) {
            mRefreshLayout.loadMoreFinish(false);
        }
    }

    /**
     * While refreshing, new items are collected separately and prepended to the
     * list once the refresh listener has been notified.
     */
    private void parseGreat(JSONArray array,boolean isHome) {
        int id;
        String byUserId;
        String byUserName;
        String byUserFaceUrl;
        long time;
        // The fastjson getIntValue and getLongValue calls return 0 for missing fields, so an entry
        // without dataId gets id 0.
        for (int i = 0; i < array.size(); i++) {

            com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
            id = jsonObject.getIntValue("dataId");
            byUserId = jsonObject.getString("userId");
            byUserName = jsonObject.getString("userName");
            byUserFaceUrl = jsonObject.getString("userFaceUrl");
            time = jsonObject.getLongValue("timeIn");

            if (!isHome) {
                int circleId = jsonObject.getIntValue("circleId");
                CirclePraiseInfo circlePraiseInfo = new CirclePraiseInfo(id, byUserId, byUserName, byUserFaceUrl, time, circleId);
                // Refresh results go to the buffers so they can later be put ahead of the older
                // items rather than after them.
                if(isRefresh){
                    refreshCirclePraiseInfos.add(circlePraiseInfo);
                }else{
                    circlePraiseInfos.add(circlePraiseInfo);
                }
            } else {
                PraiseInfo praiseInfo = new PraiseInfo(id, byUserId, byUserName, byUserFaceUrl, time);
                if (isRefresh) {
                    refreshPraiseInfos.add(praiseInfo);
                }else{
                    praiseInfos.add(praiseInfo);
                }
            }

        }
        // Only with a listener set are buffered items merged. For example, ids 52 and 51 from a
        // refresh put ahead of 50 down to 43 give 52, 51, 50 ... 43. Without a listener they stay
        // buffered and isRefresh stays set.
        if (listener != null) {
            listener.onReFreshFinnish();
            if(isHome){
                // Clearing the buffer after prepending stops the same items from being added again
                // on the next refresh.
                praiseInfos.addAll(0,refreshPraiseInfos);
                refreshPraiseInfos.clear();
            }else{
                circlePraiseInfos.addAll(0,refreshCirclePraiseInfos);
                refreshCirclePraiseInfos.clear();
            }
            listener = null;
            isRefresh = false;
            // Once a refresh has merged new items, the load-more footer is removed, as it is after
            // a successful first load.
            listView.removeFooterView(listView.loadMoreView);
        }
    }


    public void setOnReFreshFinnishListener(OnReFreshFinnishListener listener) {
        this.listener = listener;
    }

    public interface OnReFreshFinnishListener {
        void onReFreshFinnish();
    }

    /**
     * Removes the first entry whose byUserId, read as an integer, equals id, from the list chosen
     * by the isHome argument rather than by the activity flag.
     */
    public void notifyPraiseDataChanged(boolean isHome, int id) {

        System.out.println("进入了");

        if(isHome){
            Iterator<PraiseInfo> iterator = praiseInfos.iterator();
            while (iterator.hasNext()) {
                PraiseInfo praiseInfo = iterator.next();
                if(Integer.valueOf(praiseInfo.byUserId).intValue() == id){
                    // The loop breaks right after removing, so iteration never continues over the
                    // changed list; continuing would make the iterator throw.
                    praiseInfos.remove(praiseInfo);
                    break;
                }
            }
        }else{
            for (CirclePraiseInfo praiseInfo: circlePraiseInfos) {
                if(Integer.valueOf(praiseInfo.byUserId).intValue() == id){
                    circlePraiseInfos.remove(praiseInfo);
                    break;
                }
            }
        }
        // Redraws the rows; this runs even when no entry matched.
        adapter.notifyDataSetChanged();
        System.out.println("数据跟新完毕");
    }


}
