/*
 * Shows a pull-to-refresh list of nearby users, fetched from a server around the app's current
 * location and filtered by a sex choice. onCreate wires the views and sends the first request, and
 * every reply comes back through the one callback in HttpRequest. That callback updates list_items
 * and the flags isFrist, isRefresh, hasMoreData and isSearch, then ends the pull gesture that is
 * in progress. Pull-down asks for rows newer than the first row's userId ("gt"), and pull-up asks
 * for rows older than the last row's ("lt"). The filter dialog restarts the query from cursor 0
 * and replaces the list.
 */
package com.calnevan.share.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.calnevan.share.AppDefine;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.domain.NearPeople;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.DataUtil;
import com.calnevan.share.utils.DialogUtils;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * Screen listing nearby people; it handles the back and filter buttons itself through
 * View.OnClickListener.
 */
public class NearActivityPeople extends FragmentActivity implements View.OnClickListener {
    // 本地变量
    private PullToRefreshLayout mRefreshLayout;
    private PullListView lv;
    private RelativeLayout btn_back;
    private TextView tv_pager_name;
    private Button btn_choose;
    private MyAdapter adapter;
    private List<String> phonesUrlList = new ArrayList<String>();
    private List<NearPeople> list_items = new ArrayList<NearPeople>(); // 附近的人集合
    private boolean isFrist; // 是否是第一次请求数据
    private boolean isRefresh; // 是否是下拉刷新，否则就是上拉加载
    private boolean hasMoreData; // 是否有更多数据
    /**
     * Row whose userId is sent as the "gt" cursor on pull-down refresh.
     */
    private NearPeople firstNearPeople;
    /**
     * Row whose userId is sent as the "lt" cursor on pull-up load.
     */
    private NearPeople lastNearPeople;
    private int ll_title_bar_height;
    /**
     * Filter dialog, built on the first showDialog call and reused after that.
     */
    private Dialog dialog;
    private RadioButton rg_all;
    private RadioButton rg_woman;
    private RadioButton rg_man;
    private RadioGroup rg_group;
    /**
     * Type codes sent in the request, matching the getDataFromNet javadoc: 0 female, 1 male, 2
     * all.
     */
    private static final int WOMAN = 0;
    private static final int MAN = 1;
    private static final int ALL = 2; // 全部
    /**
     * Set by the dialog's radio group and read by every later refresh, load-more and search
     * request.
     */
    private int curr_type = ALL; // 当前status
    private BDLocation location;
    private TextView tv_cancle; // 取消
    private TextView tv_confirm; // 确定
    /**
     * Set by the dialog's confirm button so that the next successful reply replaces the list
     * instead of adding to it.
     */
    protected boolean isSearch; // 是否搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_people);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        lv = (PullListView) findViewById(R.id.lv);
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        tv_pager_name = (TextView) findViewById(R.id.tv_pager_name);
        btn_choose = (Button) findViewById(R.id.btn_choose);
        tv_pager_name.setText("人");
    }

    /**
     * Both pull directions stay off until the first successful reply turns them on, so no gesture
     * can start before the list has a first and last row.
     */
    public void initData() {
        lv.setPullUpEnable(false);
        lv.setPullDownEnable(false);
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        isFrist = true;
        // With no usable location, no request is sent and the list stays empty with pulling
        // disabled.
        if (CustomApplication.getInstance().CurrentLocation != null && CustomApplication.getInstance().CurrentLocation.status) {
            getDataFromNet(curr_type, 0, "gt");
        } else {
            Toast.makeText(NearActivityPeople.this,"未能获取到您的位置信息",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param type   0女 1男 2全部
     * @param itemId 当前第一个或者当前最后一个
     * @param pt     gt 或 lt
     */
    private void getDataFromNet(int type, int itemId, String pt) {
        // The request asks for descending order, pages of 8 rows, the cursor userId, the direction
        // and the type; the 8 must match the page-size check in the reply handler.
        ContentValues param = new ContentValues();
        String data = JsonHelper.getNearPeopleRequestInfo(CustomApplication.getInstance().CurrentLocation, "desc", pt, 8, itemId, type);
        param.put("data", data);
        HttpRequest("http://server.example:10001/search.user", HttpMethod.POST, param, null);
    }

    /**
     * Every reply goes through this callback. Code 0 means a response body arrived in msg; any
     * other Code is a network failure, with msg as its text. Only op 211 is handled, and other op
     * values change nothing.
     */
    public void HttpRequest(String sUrl, HttpMethod method, ContentValues sPostValues, ContentValues sGetValues) {
        Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult() {

            @Override
            public void HttpCallBack(int Code, String msg) {
                // Closes the loading dialog that the search confirm button opens, whichever way
                // the reply turns out.
                if (DialogUtils.dialog != null && DialogUtils.dialog.isShowing()) {
                    DialogUtils.dialog.dismiss();
                }
                if (Code == 0) {
                    Log.e("onSuccess", "str:" + msg);
                    try {
                        JSONObject json = new JSONObject(msg);
                        Log.e(null, "json.getInt:" + json.getInt("op"));
                        switch (json.getInt("op")) {
                            case 211:// 获取附近的用户信息
                                if (json.getInt("code") == 0) {
                                    String data = json.getString("data");
                                    // An empty body, the text "null" or an empty array all count
                                    // as "no rows" and go to the else branch.
                                    if (!TextUtils.isEmpty(data) && !data.equals("null") && !data.equals("[]")) {
                                        // A search reply throws away the current rows before
                                        // adding the new ones.
                                        if(isSearch){ // 刷新的是搜索按钮,先清楚数据在填充
                                            isSearch = false;
                                            list_items.clear();
                                        }
                                        // Fields missing from a row read as null for strings and 0
                                        // for numbers, through fastjson's get*Value methods.
                                        JSONArray array = JSONArray.parseArray(data);
                                        for (int i = 0; i < array.size(); i++) {
                                            com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
                                            String faceUri = jsonObject.getString("faceUri");
                                            String geoCode = jsonObject.getString("geoCode");
                                            double geoLat = jsonObject.getDoubleValue("geoLat");
                                            double geoLng = jsonObject.getDoubleValue("geoLng");
                                            String sign = jsonObject.getString("sign");
                                            int userId = jsonObject.getIntValue("userId");
                                            int sex = jsonObject.getIntValue("sex");
                                            long time = jsonObject.getLongValue("time");
                                            String name = jsonObject.getString("name");
                                            long birthday = jsonObject.getLongValue("birthday");
                                            NearPeople nearPeople = new NearPeople(userId, name, sex, faceUri, sign, geoCode, geoLat, geoLng, time);
                                            nearPeople.birthday = birthday;
                                            // Each refreshed row is inserted at index i, keeping
                                            // reply order. A reply of A, B, C ahead of old rows X, Y
                                            // ends up as A, B, C, X, Y.
                                            if (isRefresh) {// 下拉刷新
                                                list_items.add(i, nearPeople);// 集合中添加数据
                                            } else { // 上拉加载
                                                list_items.add(nearPeople);
                                            }
                                        }
                                        // A search reply also lands here, because isRefresh is
                                        // false, so it recomputes hasMoreData for the new list.
                                        if (!isRefresh) { // 说明是上拉加载 , 下拉刷新不需要设置是否有更多数据
                                            // A full page means the server may hold more rows. For
                                            // example, 8 rows turn pull-up on, while 5 rows turn
                                            // it off and set hasMoreData to false.
                                            if (array.size() >= 8) { // 只要当前获取的数据不少于8条,那么就代表还有数据
                                                hasMoreData = true;
                                                lv.setPullUpEnable(true);
                                            } else {
                                                hasMoreData = false;
                                                lv.setPullUpEnable(false);
                                            }
                                            Log.e(null, "hasMoreData:" + hasMoreData);
                                        }
                                        // The first load finishes no gesture because none was in
                                        // progress. Instead it turns pull-down on and removes the
                                        // list's load-more footer.
                                        if (isFrist) { // 第一次加载数据
                                            isFrist = false;
                                            lv.setPullDownEnable(true); // 表示可以下拉刷新数据
                                            lv.removeFooterView(lv.loadMoreView);
                                        } else if (isRefresh) {
                                            isRefresh = false;
                                            mRefreshLayout.refreshFinish(true);
                                        } else {
                                            mRefreshLayout.loadMoreFinish(true);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // A reply with no rows ends whichever gesture is running.
                                        // For a load-more, it also turns pull-up off.
                                        if (isRefresh) {
                                            isRefresh = false;
                                            mRefreshLayout.refreshFinish(true);
                                            Toast.makeText(NearActivityPeople.this, "没有新消息了", Toast.LENGTH_SHORT).show();
                                        } else { // 上拉加载
                                            mRefreshLayout.loadMoreFinish(true);
                                            lv.setPullUpEnable(false);
                                            Toast.makeText(NearActivityPeople.this, "没有更多消息了", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else if (json.getInt("code") == -1300) { // 没有搜索到相关数据
                                    if (isRefresh) { // 下拉刷新
                                        Toast.makeText(NearActivityPeople.this, "没有更新数据哟", Toast.LENGTH_SHORT).show();
                                        isRefresh = false;
                                        mRefreshLayout.refreshFinish(true);
                                    } else if (!isFrist) {
                                        mRefreshLayout.loadMoreFinish(true);
                                    }
                                    if(isSearch){ // 获取到了数据但是没有相关数据
                                        isSearch = false;
                                        Toast.makeText(NearActivityPeople.this,"没有搜到相关数据",Toast.LENGTH_SHORT).show();
                                    }
                                    if (isFrist) {
                                        lv.setOnLoadDataFail("没有搜到相关数据");
                                        lv.setPullDownEnable(false);
                                        lv.setPullUpEnable(false);
                                    }
                                } else { // 获取数据失败
                                    isSearch = false;
                                    if (isFrist) {
                                        lv.setOnLoadDataFail("获取数据失败");
                                        lv.setPullDownEnable(false);
                                        lv.setPullUpEnable(false);
                                    }
                                    Toast.makeText(NearActivityPeople.this, "获取数据失败!" + json.getString("message"), Toast.LENGTH_LONG).show();
                                    if (isRefresh) {
                                        isRefresh = false;
                                        mRefreshLayout.refreshFinish(true);
                                    } else {
                                        mRefreshLayout.loadMoreFinish(true);
                                    }
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        isSearch = false;
                        if (isFrist) {
                            lv.setOnLoadDataFail("json数据解析异常");
                            lv.setPullDownEnable(false);
                            lv.setPullUpEnable(false);
                        }
                        if (isRefresh) {
                            isRefresh = false;
                            mRefreshLayout.refreshFinish(true);
                        } else {
                            mRefreshLayout.loadMoreFinish(true);
                        }
                    }
                } else {
                    if (isFrist) {
                        lv.setOnLoadDataFail("网络异常");
                        lv.setPullDownEnable(false);
                        lv.setPullUpEnable(false);
                    } else if (isRefresh) {
                        isRefresh = false;
                        mRefreshLayout.refreshFinish(true);
                    } else {
                        mRefreshLayout.loadMoreFinish(true);
                    }
                    isSearch = false;
                    Toast.makeText(NearActivityPeople.this, NearActivityPeople.this.getResources().getString(R.string.net_work_exception) + msg, Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /* 设置年龄 */
    private void setAge(TextView tv,long birthday) {
        // birthday is in seconds and Date takes milliseconds; for example, 1000 seconds becomes
        // 1,000,000 ms.
        Date dateTime = new Date(birthday * 1000);
        try {
            int age = DataUtil.getAge(dateTime);
            tv.setText(age + "");
        } catch (Exception e) {
            tv.setText("");
            e.printStackTrace();
        }
    }

    /**
     * Connects the back and filter buttons, the two pull gestures and row taps.
     */
    public void initListener() {
        btn_back.setOnClickListener(this);
        btn_choose.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The cursor is the first row's userId with "gt". No request is sent while the
                // list is empty.
                isRefresh = true;
                if (list_items != null && list_items.size() > 0) {
                    firstNearPeople = list_items.get(0);
                    getDataFromNet(curr_type, firstNearPeople.userId, "gt");
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up sends a request only after a full page set hasMoreData, using the last
                // row's userId with "lt" as the cursor.
                if (hasMoreData) {
                    if (list_items != null && list_items.size() > 0) {
                        lastNearPeople = list_items.get(list_items.size() - 1);
                        getDataFromNet(curr_type, lastNearPeople.userId, "lt");
                    }
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list_items directly through getItem.
                NearPeople nearPeople = (NearPeople) adapter.getItem(position);
                Intent intent = new Intent(NearActivityPeople.this, PersonalHomePagerActivity.class);
                // The profile screen receives the user's id and display name as the "uid" and
                // "name" extras.
                intent.putExtra("uid", nearPeople.userId);
                intent.putExtra("name", nearPeople.name);
                startActivity(intent);
            }
        });
    }

    /**
     * The dialog and its listeners are created once. Later calls only show it again, keeping the
     * radio choice made earlier.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.CustomDialog);
            View content_view = View.inflate(this, R.layout.fragment_near_people_dialog, null);
            initDialogView(content_view);
            DisplayMetrics dm = CommonUtils.getDisplayMetrics(NearActivityPeople.this);
            // The dialog is 80% of the screen width; for example, 1080 px gives 864 px.
            dialog.setContentView(content_view, new ViewGroup.LayoutParams((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
            // Tapping outside does not close the dialog, but the back key does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);

            tv_cancle.setOnClickListener(new View.OnClickListener() { // 取消按钮

                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            tv_confirm.setOnClickListener(new View.OnClickListener() { // 确定按钮

                @Override
                public void onClick(View v) {
                    // isSearch must be set before the reply arrives so the handler clears the
                    // list. Cursor 0 with "gt" restarts the query from the beginning.
                    isSearch = true;
                    getDataFromNet(curr_type, 0, "gt");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The loading dialog opened here is closed at the top of the HTTP callback.
                    DialogUtils.showDataLoadDialog(NearActivityPeople.this, null);
                }
            });
            rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Only curr_type changes here. Nothing is fetched until confirm is pressed or
                    // a pull gesture runs.
                    switch (checkedId) {
                        case R.id.rg_all: // 全部
                            curr_type = ALL;
                            break;
                        case R.id.rg_man:// 男
                            curr_type = MAN;
                            break;
                        case R.id.rg_woman: // 女
                            curr_type = WOMAN;
                            break;

                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Must run before showDialog attaches listeners, because it fills tv_cancle, tv_confirm and
     * rg_group.
     */
    private void initDialogView(View content_view) {
        rg_all = (RadioButton) content_view.findViewById(R.id.rg_all);
        rg_woman = (RadioButton) content_view.findViewById(R.id.rg_woman);
        rg_man = (RadioButton) content_view.findViewById(R.id.rg_man);
        rg_group = (RadioGroup) content_view.findViewById(R.id.rg_group);
        tv_cancle = (TextView) content_view.findViewById(R.id.tv_cancle);
        tv_confirm = (TextView) content_view.findViewById(R.id.tv_confirm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_choose: // 选择按钮
                showDialog();
                break;
        }
    }


    /**
     * Reads list_items directly, so every change to that list is followed by notifyDataSetChanged
     * in the reply handler.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns the list size, or 0 when the list is null or empty.
            return list_items != null && list_items.size() > 0 ? list_items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id changes when rows are inserted above it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(NearActivityPeople.this, R.layout.fragment_near_people_listview_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NearPeople info = list_items.get(position);
            // Rows with no face URI show the default head image. Otherwise the image is loaded
            // into the recycled ImageView.
            if (TextUtils.isEmpty(info.faceUri)) {
                holder.people_iv_icon.setImageResource(R.drawable.head);
            } else {
                NetImageLoader.LoadImagePic(info.faceUri, holder.people_iv_icon);
            }
            holder.pepole_nickname.setText(info.name);
            holder.people_sign.setText(info.sign);
            // Only sex 1 shows the male block; any other value, such as 0 or 2, shows the female
            // block.
            if (TextUtils.equals(String.valueOf(info.sex), "1")) { // 说明是男性
                holder.ll_woman.setVisibility(View.GONE);
                holder.ll_man.setVisibility(View.VISIBLE);
                // A birthday of 0, which is also what a missing field gives, is shown as "99"
                // instead of computing an age.
                if (info.birthday == 0) {
                    holder.tv_age_man.setText("99");
                } else {
                    setAge(holder.tv_age_man, info.birthday);
                }
            } else { // 女性
                holder.ll_woman.setVisibility(View.VISIBLE);
                holder.ll_man.setVisibility(View.GONE);
                if (info.birthday == 0) {
                    holder.tv_age_woman.setText("99");
                } else {
                    setAge(holder.tv_age_woman, info.birthday);
                }
            }
            // Distance from the current location to the row's coordinates, passed longitude first.
            // It is cut to an int and divided by 1000 for the KM label; for example, 2345 shows
            // "2.345KM", and 12000 gives 12.0, which shows the over-10KM text.
            if (CustomApplication.getInstance().CurrentLocation != null && CustomApplication.getInstance().CurrentLocation.status) {
                int distance = (int) AppDefine.getDistance(CustomApplication.getInstance().CurrentLocation.lng, CustomApplication.getInstance().CurrentLocation.lat, info.geoLng, info.geoLat);
                float km = distance / 1000f; // 距离
                if (km > 10) {
                    holder.people_distance.setText("大于10KM");
                } else {
                    holder.people_distance.setText(km + "KM");
                }
            } else {
                // Without a usable current location, the distance is shown as unknown.
                holder.people_distance.setText("未知");
            }
            // timeIn is turned into interval text by CommonUtils.getInterval.
            String time = CommonUtils.getInterval(Long.valueOf(info.timeIn));
            holder.people_tv_update_time.setText(time);
            return convertView;
        }

    }


    /**
     * Holds the row's child views, looked up once when the row view is inflated.
     */
    class ViewHolder {
        private ImageView people_iv_icon;
        private ImageView people_iv_sex;
        private TextView pepole_nickname;
        private TextView people_distance;
        private TextView people_tv_update_time;
        private TextView people_sign;
        private LinearLayout ll_man;
        private TextView tv_age_man;
        private LinearLayout ll_woman;
        private TextView tv_age_woman;

        /**
         * Looks up each child by ID in the inflated row layout.
         */
        public ViewHolder(View view) {
            people_iv_icon = (ImageView) view.findViewById(R.id.people_iv_icon);
            people_iv_sex = (ImageView) view.findViewById(R.id.people_iv_sex);
            pepole_nickname = (TextView) view.findViewById(R.id.pepole_nickname);
            people_distance = (TextView) view.findViewById(R.id.people_distance);
            people_tv_update_time = (TextView) view.findViewById(R.id.people_tv_update_time);
            people_sign = (TextView) view.findViewById(R.id.people_sign);
            ll_man = (LinearLayout) view.findViewById(R.id.ll_man);
            tv_age_man = (TextView) view.findViewById(R.id.tv_age_man);
            ll_woman = (LinearLayout) view.findViewById(R.id.ll_woman);
            tv_age_woman = (TextView) view.findViewById(R.id.tv_age_woman);
        }
    }
}
