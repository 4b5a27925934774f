/*
 * Shows the people the user follows, fetched from the server page by page, and lets the user
 * unfollow one of them. initView builds the views and opens a local cursor. initData, which needs
 * the list view made by initView, requests the first page with dataId 0. initListener wires
 * load-more, row taps and the search icon. Every request goes through HttpRequest, whose one
 * callback branches on the reply's op field: one branch appends parsed Fans to fansList and sets
 * the paging flags, the other removes current_fans after an unfollow. fansList is the adapter's
 * only data source, so each change to it is followed by notifyDataSetChanged.
 */
package com.calnevan.share.ui.myself;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.commondb.Confige;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.domain.Fans;
import com.calnevan.share.model.attentionModel;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.PersonalHomePagerActivity;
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
 * <p>
 * 关注列表界面
 * 如果有用户的关注
 * 本界面显示用户关注的人的信息
 */

public class AttentionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * listView
     * 用来显示用户关注的人的列表
     */
    private PullListView attention_lv;
    /**
     * adapter
     * 用来显示listview的Item的adapter
     */
    private MyAdpter adapter;
    private View view;
    /**
     * 用来填充listView的数据
     */
    private List<attentionModel> models;
    /**
     * 弹出的Popu Window
     */
    private PopupWindow popupWindow;
    /**
     * 底部的popupwindow
     */
    private PopupWindow bottomPopupWindow;
    /**
     * 搜索框
     */
    private EditText attention_et_search;
    private ImageView iv_attention_search;
    /**
     * Opened in initView over the local follow table and closed in onDestroy; the handler converts
     * it into attentionModel items.
     */
    private Cursor cursor;

    // 是否是第一次加载
    private boolean isFirstLoad = true;

    private DisplayMetrics metrics;
    //.下拉和上拉更多的View
    private PullToRefreshLayout mRefreshLayout;
    //标记是否有更多状态的标志
    private boolean hasMoreData;
    /**
     * Grows by appending each page from the server. The dataId of its last element marks where the
     * next page starts, and one entry is removed after a successful unfollow.
     */
    private List<Fans> fansList = new ArrayList<>();
    private Fans lastFans;
    /**
     * Projection passed to the content resolver query in initView.
     */
    private String[] columns = {

            "dataId",
            "f_id",
            "uid",
            "name",
            "faceUri",
            "type",
            "sex",
            "sign"
    };
    //用来显示关注列表
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the message with this what value is handled. It fills models from the open
            // cursor; the adapter draws from fansList instead.
            switch (msg.what) {
                case 0x7dd://2013
                    models = QuerySqliteUtils.queryAttention(cursor);
                    setModels(models);
                    Log.v("AttentionActivity msg-->", "返回成功" + getModels().toString());
                    break;

                default:
                    break;
            }
        }
    };
    // 正在取消关注的用户
    private Fans current_fans;

    public List<attentionModel> getModels() {
        return models;
    }

    public void setModels(List<attentionModel> models) {
        this.models = models;
    }

    @Override
    protected void onDestroy() {
        // Releases the cursor opened in initView and nulls it so this check skips it afterwards.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        super.onDestroy();
    }

    //初始化要显示的view
    @Override
    public View initView() {
        // The cursor is opened before any view is built and stays open for the activity's
        // lifetime.
        cursor = getContentResolver().query(Confige.ATTENTION_URI, columns, null, null, null);
        view = View.inflate(this, R.layout.fragment_myself_attention, null);
        iv_attention_search = (ImageView) view.findViewById(R.id.iv_attention_search);
        initBottomPopuWindow();
        attention_lv = (PullListView) view.findViewById(R.id.attention_lv);
        // Pull-down refresh is off and only pull-up paging is used; initData turns pull-up off
        // again until the first reply shows there may be more.
        attention_lv.setPullDownEnable(false);
        attention_lv.setPullUpEnable(true);
        attention_et_search = (EditText) view.findViewById(R.id.attention_et_search);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
        tv_pager_name.setText(getResources().getString(R.string.myself_me_follow));
        return view;
    }

    /**
     * 初试化popu window
     */
    public void initPopuWindow() {
        View rootView = View.inflate(this, R.layout.fragment_myself_attention_grouppopu, null);
        metrics = CommonUtils.getDisplayMetrics(this);
        // Sized to half the screen width and a third of its height; for example, a 1080x1920
        // screen gives a 540x640 popup.
        popupWindow = new PopupWindow(rootView, metrics.widthPixels / 2, metrics.heightPixels / 3);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    //初始化数据
    @Override
    public void initData() {
        //设置adapter
        adapter = new MyAdpter();
        attention_lv.setAdapter(adapter);
        // Pull-up stays off during the first request; the reply turns it back on only when a full
        // page of 8 comes back.
        attention_lv.setPullUpEnable(false);
        getDataFromNet(0);

    }

    /**
     * @param lastDataId 当前页最后一个关注的dataId
     */
    private void getDataFromNet(int lastDataId) {
        ContentValues postValues = new ContentValues();
        // The 8 here is the same figure the reply handler compares the page size against.
        // lastDataId 0 fetches the first page; later calls pass the dataId of the last loaded
        // entry.
        postValues.put("data", JsonHelper.getAttentionListRequestInfo(1, 8, "gt", lastDataId, "desc"));
        HttpRequest("http://api.example:10001/user.list_follow", HttpMethod.POST, postValues, null);
    }

    /**
     * 加载更多
     */
    private void LoadMoreData() {
        // Needs a non-empty fansList. onLoadMore calls this only when hasMoreData is true, and
        // that is set only after a page of at least 8 entries was appended.
        lastFans = fansList.get(fansList.size() - 1);
        getDataFromNet(lastFans.dataId);
        // Cleared so that an empty reply to this request shows a no-more-data toast instead of the
        // list's failure text.
        isFirstLoad = false;
    }

    /**
     * Sends a request and handles every reply on this screen in one callback, branching on the
     * reply's op field; both list pages and unfollow results arrive here.
     */
    private void HttpRequest(String sUrl, final HttpMethod method, ContentValues postContentValues, ContentValues getContentValues) {
        Xutils3.HttpNetRequest(sUrl, method, postContentValues, getContentValues, new IOxUtilsResult() {
            @Override
            public void HttpCallBack(int Code, String msg) {
                // Runs for every reply and dismisses the loading dialog shown while unfollowing.
                DialogUtils.dismissDialog();
                if (Code == 0) {
                    Log.e("onSuccess", "str:" + msg);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(msg);
                        // A reply missing the op or code field throws JSONException and ends in
                        // the catch below.
                        switch (json.getInt("op")) {
                            case 81:
                                if (json.getInt("code") == 0)
                                {
                                    String data = json.getString("data");
                                    // An empty, "null" or "[]" data payload ends paging. On the
                                    // first load it puts a failure text in the list; on later
                                    // loads it shows a toast.
                                    if (TextUtils.isEmpty(data) || data.equals("null") || data.equals("[]")) {
                                        if (!isFirstLoad) {
                                            Toast.makeText(AttentionActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        } else {
                                            attention_lv.setOnLoadDataFail("数据加载失败");
                                        }
                                        hasMoreData = false;
                                        attention_lv.setPullUpEnable(false);
                                        break;
                                    }
                                    JSONArray array = JSONArray.parseArray(data);
                                    for (int i = 0; i < array.size(); i++) {
                                        com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
                                        int dataId = jsonObject.getIntValue("dataId");
                                        // The followed user's id is read from friendUserId.
                                        int uid = jsonObject.getIntValue("friendUserId");
                                        String faceUri = jsonObject.getString("faceUri");
                                        String name = jsonObject.getString("name");
                                        int type = jsonObject.getIntValue("type");
                                        int sex = jsonObject.getIntValue("sex");
                                        String sign = jsonObject.getString("sign");
                                        // birthday is in seconds; getLongValue yields 0 when the
                                        // field is absent, and the adapter then shows age 99.
                                        long birthday = jsonObject.getLongValue("birthday");
                                        Fans fans = new Fans(dataId, uid, faceUri, name, type, sex, sign);
                                        fans.birthday = birthday;
                                        fansList.add(fans);
                                    }
                                    // isFirstLoad must be false before the checks after this block
                                    // run, otherwise a successful first page would also be marked
                                    // as failed.
                                    if (isFirstLoad) {
                                        isFirstLoad = false;
                                        attention_lv.removeFooterView(attention_lv.loadMoreView);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // A short page ends paging. For example, 8 items keep pull-up
                                    // on, and the next request starts after the 8th entry's
                                    // dataId; 3 items turn pull-up off.
                                    if (array.size() < 8) {
                                        hasMoreData = false;
                                        attention_lv.setPullUpEnable(false);
                                    } else {
                                        hasMoreData = true;
                                        attention_lv.setPullUpEnable(true);
                                    }
                                }
                                // Still reached after a code 0 page, because that block does not
                                // leave the case. This code shows a message only on the first load
                                // and returns without changing the paging state.
                                if (json.getInt("code") == -1300) {
                                    if (isFirstLoad) {
                                        attention_lv.setOnLoadDataFail("还没有关注呢,赶快去加关注吧");
                                    }
                                    return;
                                }
                                // Reached for any other code, and after a successful page, where
                                // isFirstLoad is already false so nothing happens.
                                if (isFirstLoad) {
                                    attention_lv.setPullUpEnable(false);
                                    attention_lv.setOnLoadDataFail("数据加载失败");
                                }
                                break;
                            case 82:
                                if (json.getInt("code") == 0) {

                                    System.out.println("取消关注成功");
                                    // current_fans was set when the user confirmed in the dialog;
                                    // remove(Object) drops the first entry equal to it.
                                    fansList.remove(current_fans);
                                    adapter.notifyDataSetChanged();
                                    // The follow count is re-read from the local database and
                                    // written back for the current user.
                                    int num = QuerySqliteUtils.queryMyAttentionNum(getApplicationContext());
                                    UpDateCommondb.updateAttentionNum(CustomApplication.getInstance().sUid, num, getApplicationContext(), true);
                                }

                                break;

                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        // A malformed reply shows the failure text on the first load; on later
                        // loads it is only logged.
                        if (isFirstLoad) {
                            attention_lv.setPullUpEnable(false);
                            attention_lv.setOnLoadDataFail("数据加载失败");
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (isFirstLoad) {
                        attention_lv.setPullUpEnable(false);
                        attention_lv.setOnLoadDataFail("数据加载失败");
                    }
                    // Any non-zero transport code shows a toast with the error text, whatever the
                    // load state.
                    Toast.makeText(AttentionActivity.this, getResources().getString(R.string.net_work_exception) + msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void initListener() {
        iv_attention_search.setOnClickListener(this);
        // Pull-down is disabled, so onRefresh is left empty.
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (hasMoreData) {
                    LoadMoreData();
                }
                // The gesture finishes at once, before any reply arrives; when hasMoreData is
                // false nothing is requested.
                pullToRefreshLayout.loadMoreFinish(true);
            }
        });


        attention_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AttentionActivity.this, PersonalHomePagerActivity.class);
                // position indexes fansList directly through getItem.
                Fans fans = (Fans) adapter.getItem(position);
                intent.putExtra("uid", Integer.valueOf(fans.uid));
                intent.putExtra("name", fans.name);
                startActivity(intent);
            }
        });

    }

    private TextView tv_back;
    private TextView tv_cancle_attention;
    private View dialogView;
    private Dialog dialog=null;
    /**
     * 初始化底部的mediaPopupWindow
     */
    public void initBottomPopuWindow() {
        View rootView = View.inflate(this, R.layout.fragment_myself_attention_bottom_dialog, null);
        bottomPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        bottomPopupWindow.setFocusable(true);
        bottomPopupWindow.setOutsideTouchable(true);
        bottomPopupWindow.setTouchable(true);
        bottomPopupWindow.setAnimationStyle(R.style.bottomPopupAnimation);
    }

    /**
     * 发送关注或取消
     *
     * @param uid
     */
    private void sendAttentionData2server(int uid) {
        ContentValues postValues = new ContentValues();
        // CANCLE_ATTENTION is private, set to 0 and never reassigned, so this sends the same
        // request form each time.
        postValues.put("data", JsonHelper.getFollowRequestInfo(CANCLE_ATTENTION, uid));
        HttpRequest("http://api.example:10001/user.follow",HttpMethod.POST,postValues,null);
    }

    private int CANCLE_ATTENTION = 0;

    /**
     * 弹出底部窗口
     *
     * @param fans
     */
    private void showAtttionDialog(final  Fans fans) {
        // The dialog and its two text views are built on the first call and reused afterwards.
        if(dialog==null){
            dialogView = getLayoutInflater().inflate(R.layout.fragment_myself_attention_bottom_dialog, null);
            tv_back = (TextView) dialogView.findViewById(R.id.tv_back);
            tv_cancle_attention = (TextView) dialogView.findViewById(R.id.tv_cancle_attention);

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics metrics=CommonUtils.getDisplayMetrics(this);
            dialog.setContentView(dialogView, new LinearLayout.LayoutParams(metrics.widthPixels,LinearLayout.LayoutParams.WRAP_CONTENT));

            Window dialogWindow = dialog.getWindow();
            // 0x0000 is a fully transparent color, so only the inflated layout is drawn.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
            dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wl = dialogWindow.getAttributes();
            wl.x = 0;
            // A y offset of the full display height moves the dialog toward the bottom edge.
            wl.y = getWindowManager().getDefaultDisplay().getHeight();
            dialog.onWindowAttributesChanged(wl);
            dialog.setCanceledOnTouchOutside(true);

        }
        // Listeners are rebound on every call so that the buttons act on the row that opened the
        // dialog this time.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Fans attentionFans=fans;
        tv_cancle_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before sending so the unfollow reply knows which entry to remove from
                // fansList.
                current_fans = attentionFans;
                sendAttentionData2server(attentionFans.uid);
                dialog.dismiss();
                // This loading dialog is dismissed at the start of the reply callback.
                DialogUtils.showDataLoadDialog(AttentionActivity.this,"取消关注中");

            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_attention_search:
                startBottonPopWindow();
                break;
            default:
                break;
        }

    }

    private void startBottonPopWindow() {
        // The activity's LinearLayout with id parent serves as the anchor for the popup.
        LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
        bottomPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    class MyAdpter extends BaseAdapter {

        @Override
        public int getCount() {

            // Returns 0 for a null or empty list.
            return fansList != null && fansList.size() > 0 ? fansList.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return fansList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are recycled; the holder kept in the tag saves repeating the findViewById
            // calls.
            if (convertView == null) {
                convertView = View.inflate(AttentionActivity.this,
                        R.layout.fragment_myself_attention_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Fans fans = fansList.get(position);
            if (TextUtils.isEmpty(fans.faceUri)) {
                viewHolder.attention_iv_icon.setImageResource(R.drawable.head);
            } else {
                NetImageLoader.LoadImagePic(fans.faceUri,
                        viewHolder.attention_iv_icon);
            }
            // Sex 1 shows the male badge; every other value, including 0 for a missing field,
            // shows the female badge.
            if (TextUtils.equals(fans.sex + "", "1")) {
                viewHolder.ll_woman.setVisibility(View.GONE);
                viewHolder.ll_man.setVisibility(View.VISIBLE);
                // A birthday of 0 shows "99" instead of an age computed from the epoch.
                if (fans.birthday == 0) {
                    viewHolder.tv_age_man.setText("99");
                } else {
                    setAge(viewHolder.tv_age_man, fans.birthday);
                }
            } else {
                viewHolder.ll_woman.setVisibility(View.VISIBLE);
                viewHolder.ll_man.setVisibility(View.GONE);
                if (fans.birthday == 0) {
                    viewHolder.tv_age_woman.setText("99");
                } else {
                    setAge(viewHolder.tv_age_woman, fans.birthday);
                }
            }
            viewHolder.attention_tv_name.setText(fans.name);
            viewHolder.attention_tv_sign.setText(fans.sign);
            // A new listener is set on each bind so a recycled row opens the dialog for the Fans
            // it now shows.
            viewHolder.ll_attention_operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAtttionDialog(fans);
                }
            });
            return convertView;

        }

    }

    /**
     * Caches the child views of one row so getView looks them up only once per inflated row.
     */
    class ViewHolder {
        private ImageView attention_iv_icon;
        private ImageView attention_iv_sex;
        private LinearLayout ll_attention_operation;
        private TextView attention_tv_name;
        private TextView attention_tv_sign;

        private LinearLayout ll_man;
        private TextView tv_age_man;

        private LinearLayout ll_woman;
        private TextView tv_age_woman;

        public ViewHolder(View view) {
            attention_iv_icon = (ImageView) view.findViewById(R.id.attention_iv_icon);
            attention_iv_sex = (ImageView) view.findViewById(R.id.attention_iv_sex);
            ll_attention_operation = (LinearLayout) view.findViewById(R.id.ll_attention_operation);
            attention_tv_name = (TextView) view.findViewById(R.id.attention_tv_name);
            attention_tv_sign = (TextView) view.findViewById(R.id.attention_tv_sign);
            ll_man = (LinearLayout) view.findViewById(R.id.ll_man);
            tv_age_man = (TextView) view.findViewById(R.id.tv_age_man);
            ll_woman = (LinearLayout) view.findViewById(R.id.ll_woman);
            tv_age_woman = (TextView) view.findViewById(R.id.tv_age_woman);
        }

    }

    /**
     * @param tv   显示年龄的控件
     * @param time 出生日期（秒）
     */
    private void setAge(TextView tv, long time) {
        // Seconds are scaled to milliseconds; for example, 946684800 becomes 946684800000.
        Date dateTime = new Date(time * 1000);
        try {
            // Any exception from the age computation leaves the text empty.
            int age = DataUtil.getAge(dateTime);
            tv.setText(age + "");
        } catch (Exception e) {
            tv.setText("");
            e.printStackTrace();
        }

    }

}
