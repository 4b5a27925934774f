/*
 * Runs the goods search screen. A SearchViewer supplies the query, each query is posted to a
 * search endpoint, and the JSON reply is parsed into GoodsEntity items in list_items, which the
 * ListITEM adapter shows in lv_main. A first search clears list_items and requests from offset 0.
 * Pulling up for more sends the id of the last loaded item and appends the next page. hasMore, set
 * from whether a page came back full, gates further paging, and the text field keeps the latest
 * typed query for later requests.
 */
package com.calnevan.share.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.commondb.CustomListView;
import com.calnevan.share.commondb.ListITEM;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * 宝贝搜索页面
 */
public class SearchActicity extends BaseActivity implements SearchViewer.SearchViewListenner, View.OnClickListener {

    private static int DEFAULT_HINT_SIZE = 4;
    private static int hintSize = DEFAULT_HINT_SIZE;
    private PullToRefreshLayout pullToRefreshLayout1;
    private RelativeLayout error_layout;
    private TextView errorText;
    private LinearLayout ll_find_info_login;
    private SearchViewer searchViewer;
    private CustomListView lv_main;
    /**
     * Backing list shared with autoCompleteAdapter; the code edits it in place and then calls
     * notifyDataSetChanged, so assigning a new list to this field would leave the adapter on the
     * old one.
     */
    private List<GoodsEntity> list_items = new ArrayList<GoodsEntity>();
    private List<GoodsEntity> list_items1 = new ArrayList<GoodsEntity>();
    private ListITEM autoCompleteAdapter;
    private ArrayAdapter<String> hotSearchAdapter;
    private boolean isFirstLoad = true;
    private ImageView iv_down_arrow;
    private LinearLayout ll_loading;
    /**
     * Latest query text, updated on every non-empty edit through onRefreshAutoComplete; paging and
     * the search button read it, while onSearch uses its own argument.
     */
    private String text;
    /**
     * True when the last page held at least 5 items; onLoadMore requests another page only while
     * it is set.
     */
    private boolean hasMore;
    private List<String> phonesUrlList;
    private TextView foot_hint_text;
    ProgressBar foot_progress_bar;
    private boolean hasMoreData;
    /**
     * Last item of list_items at the time of the latest page request; its id becomes the paging
     * offset.
     */
    private GoodsEntity lastEntity;
    private boolean isFrist;
    private boolean isRefresh;

    @Override
    public View initView() {
        View view = View.inflate(this, R.layout.searchview_layout, null);
        tv_pager_name.setText("宝贝搜索");
        pullToRefreshLayout1 = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout1);

        pullToRefreshLayout1.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            // Pull-down does nothing here; only pull-up paging is handled.
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                if (hasMore) {
                    getMoredataFromData();
                }
                // Ends the pull-up gesture at once, whether or not a request was sent; the new
                // items arrive later through the HttpRequest callback.
                pullToRefreshLayout1.loadMoreFinish(true);
            }
        });
        error_layout = (RelativeLayout) view.findViewById(R.id.seachView_error_RelativeLayout);
        errorText = (TextView) view.findViewById(R.id.seachView_error_text);
        ll_find_info_login = (LinearLayout) view.findViewById(R.id.ll_hv_button1);
        searchViewer = (SearchViewer) view.findViewById(R.id.searchView);
        searchViewer.setAutoCompleteAdapter(autoCompleteAdapter);
        searchViewer.setOnEditTextChangeListener(this);
        lv_main = (CustomListView) view.findViewById(R.id.search_lv_results);
        // The list's own load-more footer and pull-down are turned off; paging comes from
        // pullToRefreshLayout1's onLoadMore, and the pull-up flag on lv_main is switched from the
        // request callback.
        lv_main.removeFooterView(lv_main.loadMoreView);
        lv_main.setPullDownEnable(false);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.btn_regist).setOnClickListener(this);
        foot_hint_text = (TextView) view.findViewById(R.id.foot_hint_text);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into the adapter's items,
                // which come from list_items.
                GoodsEntity userEntity = (GoodsEntity) autoCompleteAdapter.getItem(position);
                Intent intent = new Intent(SearchActicity.this, GoodsDetailActivity.class);
                intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMHOME);
                // userId is held as a string and parsed to an Integer here; a non-numeric value
                // throws NumberFormatException.
                intent.putExtra("userId", Integer.valueOf(userEntity.userId));
                intent.putExtra("shareId", userEntity.shareId);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks login on every resume, so returning from the login or register screen swaps the
        // panels without recreating the activity.
        OnResume();
    }

    /**
     * Called from the lifecycle onResume. When the user is not logged in, it shows the
     * login/register panel in place of the search box.
     */
    public void OnResume() {
        if (!CustomApplication.getInstance().mIsLogin) {
            ll_find_info_login.setVisibility(View.VISIBLE);
            searchViewer.setVisibility(View.GONE);
        } else {
            ll_find_info_login.setVisibility(View.GONE);
            searchViewer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a fresh search: the old results are cleared and the list refreshed before posting, so
     * they vanish while the request is in flight. The request asks with 5 and offset 0, and the
     * callback fills list_items.
     */
    private void getRusltData(String text) {
        ContentValues c = new ContentValues();
        c.put("data", JsonHelper.getSearchContent(text, "desc", 5, 0));

        list_items.clear();
        autoCompleteAdapter.notifyDataSetChanged();
        HttpRequest("http://search-api.example:10001/search.share.content", HttpMethod.POST, c, null);
    }

    @Override
    public void onSearch(String text) {
        System.out.println("onSearch-----" + text);
        getRusltData(text);
    }

    @Override
    public void onRefreshAutoComplete(String text) {
        System.out.println(text);
        // Only stores the text; no request is sent here.
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist:
                startActivity(new Intent(this, RegistActivity.class));
                break;

            case R.id.btn_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Posts the form values through Xutils3 and handles the reply in the callback. Every caller
     * here sends one data value built by JsonHelper and no GET values. The same callback serves
     * first pages and later pages: on success it appends to list_items and never clears it, so
     * callers that start a new search clear the list first.
     */
    public void HttpRequest(String sUrl, HttpMethod method, ContentValues sPostValues, ContentValues sGetValues) {

        Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult() {

            @Override
            public void HttpCallBack(int Code, String msg) {

                // Code 0 means the request itself went through; any other code shows the network
                // error panel in place of the list.
                if (Code == 0) {

                    Log.e("onSuccess", "str:" + msg);

                    JSONObject json;
                    try {
                        json = new JSONObject(msg);

                        int op = json.getInt("op");

                        // Only op 202 is acted on; other op values leave the screen unchanged.
                        switch (op) {
                            case 202:

                                int code = json.getInt("code");
                                if (code == 0) {
                                    //解析集合
                                    String data = json.getString("data");
                                    System.out.println("data---" + data);
                                    // A missing data value or the literal string null stops paging
                                    // and shows a failure hint; items already loaded stay in the
                                    // list.
                                    if (TextUtils.isEmpty(data) || data.equals("null")) {
                                        System.out.println("数据为空");
                                        lv_main.setOnLoadDataFail("数据加载失败");
                                        Toast.makeText(SearchActicity.this, "没有数据", Toast.LENGTH_SHORT).show();
                                        hasMore = false;
                                        lv_main.setPullUpEnable(false);
                                        return;
                                    }

                                    // The envelope is read with org.json, but the data array is
                                    // parsed again with fastjson, so each item here is a fastjson
                                    // object.
                                    JSONArray array = JSONArray.parseArray(data);
                                    for (int i = 0; i < array.size(); i++) {
                                        com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
                                        String photos = jsonObject.getString("photos");
                                        if (!TextUtils.isEmpty(photos)) {
                                            // photos is a comma-separated string, so a,b becomes a
                                            // two-element list. Arrays.asList returns a fixed-size
                                            // list backed by the split array.
                                            String[] sTmp = photos.split(",");
                                            phonesUrlList = Arrays.asList(sTmp);
                                        } else {
                                            phonesUrlList = new ArrayList<String>();
                                        }
                                        String faceUri = jsonObject.getString("faceUri");
                                        String content = jsonObject.getString("content");
                                        String geoCode = jsonObject.getString("geoCode");
                                        String geoLat = jsonObject.getString("geoLat");
                                        String geoLng = jsonObject.getString("geoLng");
                                        String id = jsonObject.getString("dataId");
                                        String userId = jsonObject.getString("userId");
                                        String nComment = jsonObject.getString("nComment");
                                        String nPraise = jsonObject.getString("nPraise");
                                        String sex = jsonObject.getString("sex");
                                        String timeIn = jsonObject.getString("timeIn");
                                        String name = jsonObject.getString("name");
                                        int shareId = jsonObject.getIntValue("shareId");
                                        // Fields absent from the reply are passed as empty
                                        // strings, and the raw photos string is kept along with
                                        // its split list.
                                        GoodsEntity info = new GoodsEntity(faceUri, content, "", geoCode, geoLat,
                                                geoLng, id, userId, nComment, nPraise, "", "", sex, "", timeIn, "", "",
                                                name, phonesUrlList, photos);
                                        info.shareId = shareId;
                                        list_items.add(info);
                                    }
                                    error_layout.setVisibility(View.GONE);
                                    pullToRefreshLayout1.setVisibility(View.VISIBLE);
                                    // A full page means more may follow: 5 items set hasMore and
                                    // enable pull-up, while 3 items turn both off. The 5 matches
                                    // the count passed to getSearchContent.
                                    if (array.size() >= 5) {
                                        hasMore = true;
                                        lv_main.setPullUpEnable(true);
                                    } else {
                                        hasMore = false;
                                        lv_main.setPullUpEnable(false);
                                    }
                                    autoCompleteAdapter.notifyDataSetChanged();
                                } else if (code == -1300) {
                                    // 搜索结果为空
                                    lv_main.setPullUpEnable(false);
                                    // An empty result clears the list and shows the empty-search
                                    // message in place of the list.
                                    list_items.clear();
                                    autoCompleteAdapter.notifyDataSetChanged();
                                    pullToRefreshLayout1.setVisibility(View.GONE);
                                    errorText.setText("搜索为空...");
                                    error_layout.setVisibility(View.VISIBLE);
                                } else if (code == -10) {
                                    // 需要登录
                                    Toast.makeText(SearchActicity.this, "需登录!", Toast.LENGTH_LONG).show();
                                    // The login screen is opened, and the search is not retried
                                    // after login.
                                    startActivity(new Intent(SearchActicity.this, LoginActivity.class));
                                }
                                break;
                            default:
                                break;
                        }

                    } catch (JSONException e) {
                        // A malformed reply changes the view only when isFrist is set; otherwise
                        // printing the stack trace is the only effect.
                        if (isFrist) {
                            lv_main.setOnLoadDataFail("json数据解析异常");
                            lv_main.setPullDownEnable(false);
                            lv_main.setPullUpEnable(false);
                        }
                        if (isRefresh) {
                            isRefresh = false;
                        }
                        e.printStackTrace();
                    }
                } else {
                    pullToRefreshLayout1.setVisibility(View.GONE);
                    errorText.setText("网络异常,请检查网络后再试...");
                    error_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getMoredataFromData() {
        ContentValues sValue;
        // The next page starts after the last loaded item: its id, parsed as an int, is sent in
        // place of the 0 used by a first search, together with the stored query text.
        lastEntity = list_items.get(list_items.size() - 1);
        System.out.println("lastEntity.id:" + lastEntity.id);
        sValue = new ContentValues();
        sValue.put("data", JsonHelper.getSearchContent(text, "desc", 5, Integer.parseInt(lastEntity.id)));
        HttpRequest("http://search-api.example:10001/search.share.content", HttpMethod.POST, sValue, null);
    }

    @Override
    public void onTextChage(boolean IsSearch) {
        // Called from the search bar's button when it reads the search label, and fetches the
        // first page for the stored text. The list is cleared without a notify, so the old rows
        // stay on screen until the callback refreshes the adapter.
        if (IsSearch) {
            ContentValues c = new ContentValues();
            c.put("data", JsonHelper.getSearchContent(text, "desc", 5, 0));

            list_items.clear();
            HttpRequest("http://search-api.example:10001/search.share.content", HttpMethod.POST, c, null);
        }
    }

    @Override
    public void onTextChageIsNull(boolean IsNull) {
        // Emptying the edit box clears the results and hides the error panel; the pull-up flags
        // are left as they were.
        if (IsNull) {
            if (list_items.size() >= 0) {
                list_items.clear();
                autoCompleteAdapter.notifyDataSetChanged();
                error_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
        // The adapter wraps list_items itself, so later edits to that list show after
        // notifyDataSetChanged. lv_main must already be set by initView, and paging starts
        // disabled until a full page arrives.
        autoCompleteAdapter = new ListITEM(SearchActicity.this, list_items, null);
        lv_main.setAdapter(autoCompleteAdapter);
        lv_main.setPullUpEnable(false);
    }

    @Override
    public void initListener() {

    }
}
