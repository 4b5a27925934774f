/*
 * Loads comments page by page from a server and shows them in a pull-to-refresh list. Both
 * gestures start disabled, and one second after initData the newest page of five is requested. A
 * pull-down sends the first item's timeId with selector "gt" and inserts the results at the top. A
 * pull-up sends the last item's timeId with "lt" and appends the results. Every response goes
 * through one callback, which uses the shared flags isFrist, isFirstLoad and isRefresh to decide
 * which indicator to close, which gestures to enable and which message to show. Tapping any row
 * starts CommentDetailActivity.
 */
package com.calnevan.share.ui.infomations;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.domain.CommentItem;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.widget.refresh.PullListView;
import com.calnevan.share.widget.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

public class CommentActivity extends BaseActivity {

    private PullListView listView;
    private List<CommentItem> list_items = new ArrayList<CommentItem>();
    private AllCommentAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Stays true until the first non-empty page arrives. While true, errors replace the list with
     * a failure message and disable both gestures.
     */
    private boolean isFrist = true;
    private CommentItem lastCommentItem;
    private CommentItem firstCommentItem;
    /**
     * Set only when the first load returns code -1300, meaning there are no comments.
     */
    public boolean isFirstLoadSuccess;
    /**
     * Cleared together with isFrist on the first non-empty page. It picks between the in-list
     * empty message and the "没有更多数据了" toast.
     */
    private boolean isFirstLoad = true;
    /**
     * Set by onRefresh before its request. Each response path that ends a refresh clears it, so
     * the next response is treated as a load-more again.
     */
    private boolean isRefresh;
    /**
     * Set to true when a load-more or first page returns at least five items, and false otherwise.
     */
    private boolean hasMoreData;

    /**
     * Reassigned for every parsed element, so each CommentItem receives its own list.
     * Arrays.asList gives a fixed-size list backed by the split array.
     */
    private List<String> phonesUrlList;

    @Override
    public View initView() {
        View view = View.inflate(this, R.layout.fragment_infomations_commemt,
                null);
        listView = (PullListView) view.findViewById(R.id.lv_comment);
        pullToRefreshLayout = (PullToRefreshLayout) view
                .findViewById(R.id.pullToRefreshLayout);
        tv_pager_name.setText("所有评论");

        return view;
    }

    @Override
    public void initData() {

        // Both gestures stay off until a non-empty page has loaded. onRefresh and onLoadMore read
        // list_items.get(0) and get(size - 1), which would throw on an empty list.
        listView.setPullUpEnable(false);
        listView.setPullDownEnable(false);
        adapter = new AllCommentAdapter();
        listView.setAdapter(adapter);

        // The first request runs one second later on the layout's handler, with lastTimeId 0 and
        // the same page size of 5 that the gestures use.
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDataFromNet("desc","gt",5,0);
            }
        },1000);


    }

    /**
     * 请求网络联网获取数据
     * @param oderType 排序类型
     * @param pt  选择器
     * @param pageSize  默认发回的数量
     * @param lastTimeId 上一次的ID
     */
    private void getDataFromNet(String oderType, String pt, int pageSize, int lastTimeId){
        // The whole request goes in one "data" post field, holding the string JsonHelper builds
        // from the four parameters.
        ContentValues sValue = new ContentValues();
        sValue.put("data", JsonHelper.getAllCommentRequestInfo(oderType,pt,pageSize,lastTimeId));

        // There are no GET values; the reply is handled asynchronously in HttpRequest's callback.
        HttpRequest("http://comments.example:10001/user.comment_list", HttpMethod.POST, sValue, null);

    }

    /**
     * Sends the request through Xutils3 and handles the reply. Code 0 means the transport
     * succeeded and msg is the response body; any other code means msg is error text, which is
     * appended to the network toast.
     */
    public void HttpRequest(String sUrl, HttpMethod method, ContentValues sPostValues, ContentValues sGetValues) {

        Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult() {
            @Override
            public void HttpCallBack(int Code, String msg) {
                if (Code == 0) {
                    Log.e("onSuccess", "str:" + msg);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(msg);
                        // op names the kind of reply; only 61, the comment list, is acted on, and
                        // any other op is ignored.
                        int op = json.getInt("op");
                        switch (op) {
                            case 61:// 所有评论返回
                                if (json.getInt("code") == 0) {
                                    String data = json.getString("data");
                                    // An empty string, the literal "null" and "[]" are all treated
                                    // as no data and go to the empty branch.
                                    if (!TextUtils.isEmpty(data)&&!data.equals("null")&&!data.equals("[]")){
                                        JSONArray array = JSONArray.parseArray(data);
                                        for (int i = 0; i < array.size(); i++) {
                                            com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
                                            String photos = jsonObject.getString("photos");
                                            // photos is a comma-separated string; for example
                                            // "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"], and the
                                            // adapter shows only the first entry.
                                            if (!TextUtils.isEmpty(photos)){
                                                String[] split = photos.split(",");
                                                phonesUrlList = Arrays.asList(split);
                                            }else {
                                                phonesUrlList = new ArrayList<String>();
                                            }

                                            // fastjson's getIntValue yields 0 when a key is
                                            // missing, so absent ids become 0 rather than
                                            // throwing.
                                            int timeId = jsonObject.getIntValue("timeId");
                                            int commentId = jsonObject.getIntValue("commentId");
                                            int shareId = jsonObject.getIntValue("shareId");
                                            int userId = jsonObject.getIntValue("userId");
                                            String faceUri = jsonObject.getString("faceUri");
                                            String name = jsonObject.getString("name");
                                            int sex = jsonObject.getIntValue("sex");
                                            String content = jsonObject.getString("content");
                                            String memo = jsonObject.getString("memo");
                                            CommentItem item = new CommentItem(timeId,commentId,shareId,userId,faceUri,name,sex,content,phonesUrlList,memo);
                                            // Refreshed items are inserted at the top in array
                                            // order, so the array's first element ends up
                                            // first. Paged items are appended.
                                            if (isRefresh){
                                                // For example, with list [C, D] and a refresh
                                                // returning [A, B], add(0, A) gives [A, C, D] and
                                                // add(1, B) gives [A, B, C, D].
                                                list_items.add(i,item);
                                            }else {
                                                list_items.add(item);
                                            }

                                        }
                                        //上拉加载更多完成
                                        if (!isRefresh){
                                            // A full page of 5 keeps pull-up enabled; for example,
                                            // a page of 3 turns it off. A refresh never changes
                                            // this state.
                                            if (array.size()>= 5){
                                                hasMoreData = true;
                                                listView.setPullUpEnable(true);
                                            }else {
                                                hasMoreData = false;
                                                listView.setPullUpEnable(false);

                                            }
                                        }
                                        // On the first non-empty page, no indicator was opened, so
                                        // instead of closing one this enables pull-down and
                                        // removes the load-more footer before redrawing.
                                        if (isFrist){//第一次
                                            isFrist = false;
                                            isFirstLoad = false;
                                            listView.setPullDownEnable(true);
                                            listView.removeFooterView(listView.loadMoreView);
                                            adapter.notifyDataSetChanged();
                                        }else {//刷新列表
                                            if (isRefresh){//下拉刷新
                                                isRefresh = false;
                                                pullToRefreshLayout.refreshFinish(true);
                                            }else {//上拉加载更多
                                                pullToRefreshLayout.loadMoreFinish(true);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }else {
                                        // An empty reply during a refresh closes the refresh
                                        // indicator. After the first load, it otherwise closes the
                                        // load-more indicator.
                                        if (isRefresh){//下拉刷新没有数据
                                            isRefresh = false;
                                            pullToRefreshLayout.refreshFinish(true);
                                            Toast.makeText(CommentActivity.this, "没有新消息了", Toast.LENGTH_SHORT).show();
                                        }else if (!isFirstLoad){
                                            pullToRefreshLayout.loadMoreFinish(true);
                                        }
                                        // On the first load, the list itself shows the "too early"
                                        // message; after that, only a toast is shown.
                                        if (!isFirstLoad){
                                            System.out.println("数据为空");
                                            Toast.makeText(CommentActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        }else {
                                            listView.setOnLoadDataFail("你来太早了，还没有数据");
                                            Toast.makeText(CommentActivity.this, "没有数据了", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // code不为0
                                    if (json.getInt("code") == -1300){//没有评论
                                        // isFrist is not cleared here, so pull-down, which is only
                                        // enabled by the non-empty branch, stays disabled.
                                        if (isFirstLoad){//第一次加载
                                            isFirstLoadSuccess = true;//第一次加载数据成功
                                            listView.setPullUpEnable(false);//设置不能上拉加载更多
                                            listView.setOnLoadDataFail("还没有评论哦");
                                        }
                                        if (isRefresh){
                                            Toast.makeText(CommentActivity.this, "暂时没有新的评论", Toast.LENGTH_SHORT).show();
                                            isRefresh = false;
                                            pullToRefreshLayout.refreshFinish(true);
                                        }
                                    }else if(json.getInt("code") == -1){//没有更新的数据
                                        // Code -1 means nothing newer; a refresh closes its
                                        // indicator with a toast, otherwise load-more is closed.
                                        if (isRefresh){
                                            Toast.makeText(CommentActivity.this, "没有更新数据哟", Toast.LENGTH_SHORT).show();
                                            isRefresh = false;
                                            pullToRefreshLayout.refreshFinish(true);
                                        }else {
                                            pullToRefreshLayout.loadMoreFinish(true);
                                        }
                                    }else {//其他错误
                                        // Before the first page, the failure text replaces the
                                        // list and both gestures are turned off.
                                        if (isFrist){
                                            listView.setOnLoadDataFail("获取数据失败");
                                            listView.setPullDownEnable(false);
                                            listView.setPullUpEnable(false);
                                        }
                                        // org.json's getString throws when "message" is missing,
                                        // which sends control to the catch block below.
                                        Toast.makeText(CommentActivity.this, "获取数据失败!"+json.getString("message"), Toast.LENGTH_LONG).show();
                                        if (isRefresh){//刷新结束
                                            isRefresh = false;
                                            pullToRefreshLayout.refreshFinish(true);
                                        }else {
                                            pullToRefreshLayout.loadMoreFinish(true);
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {

                        // Malformed JSON, or a missing "op" or "code" key, is handled like a
                        // server error but without a toast.
                        if (isFrist){
                            listView.setOnLoadDataFail("json数据解析异常");
                            listView.setPullDownEnable(false);
                            listView.setPullUpEnable(false);
                        }
                        if (isRefresh){//刷新结束
                            isRefresh = false;
                            pullToRefreshLayout.refreshFinish(true);
                        }else {
                            pullToRefreshLayout.loadMoreFinish(true);
                        }
                        e.printStackTrace();
                    }
                } else {
                    // 失败
                    if (isFrist){
                        // A network failure before the first page disables both gestures; after
                        // that, the active indicator is closed.
                        listView.setOnLoadDataFail("网络异常");
                        listView.setPullDownEnable(false);
                        listView.setPullUpEnable(false);
                    }else if (isRefresh){
                        isRefresh = false;
                        pullToRefreshLayout.refreshFinish(true);
                    }else {
                        pullToRefreshLayout.loadMoreFinish(true);
                    }
                    // The toast joins the net_work_exception string resource with the error text
                    // in msg.
                    Toast.makeText(CommentActivity.this,
                            getResources().getString(R.string.net_work_exception) + msg,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void initListener() {
        // Any row opens the detail screen; the intent carries no extras.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(CommentActivity.this,
                        CommentDetailActivity.class);
                startActivity(intent);
            }
        });

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // isRefresh must be set before the request so the callback inserts at the top and
                // closes the refresh indicator. For example, if the first item's timeId is 120,
                // this sends "gt", 5 and 120.
                isRefresh = true;
                firstCommentItem = list_items.get(0);
                getDataFromNet("desc","gt",5,firstCommentItem.timeId);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The last item's timeId is the cursor; for example, with the last timeId at 80,
                // this sends "lt", 5 and 80, and the results are appended.
                lastCommentItem = list_items.get(list_items.size() - 1);
                getDataFromNet("desc","lt",5,lastCommentItem.timeId);
            }
        });
    }

    /**
     * Reads list_items directly, so every change to that list must be followed by
     * notifyDataSetChanged, as the callback does.
     */
    class AllCommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, otherwise its size.
            return list_items != null && list_items.size() > 0 ? list_items
                    .size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(CommentActivity.this,
                        R.layout.fragment_infomations_commemt_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every branch below sets each view, so a recycled row never keeps images or text from
            // the row it showed before.
            CommentItem commentItem = list_items.get(position);
            //用户头像
            if (TextUtils.isEmpty(commentItem.faceUri)){
                viewHolder.iv_comment_frend_headimage.setImageResource(R.drawable.head);
            }else {
                NetImageLoader.LoadImagePic(commentItem.faceUri,viewHolder.iv_comment_frend_headimage);
            }
            //用户昵称
            viewHolder.tv_comment_frendname.setText(commentItem.name);
            //评论内容
            viewHolder.tv_comment_content.setText(commentItem.memo);
            //显示评论商品的图片
            if (commentItem.photos != null&& commentItem.photos.size() > 0){
                // Only the first photo URL is loaded; an item with no photos shows load_fail_logo.
                NetImageLoader.LoadImagePic(commentItem.photos.get(0),viewHolder.iv_goods_icon);
            }else {
                viewHolder.iv_goods_icon.setImageResource(R.drawable.load_fail_logo);
            }
            //商品的描述
            viewHolder.tv_descibe.setText(commentItem.content);

            return convertView;
        }

    }

    /**
     * Holds the row's five views, found once and stored as the row's tag.
     */
    class ViewHolder {
        private TextView tv_comment_frendname, tv_comment_content, tv_descibe;
        private ImageView iv_goods_icon, iv_comment_frend_headimage;

        public ViewHolder(View convertView) {
            iv_comment_frend_headimage = (ImageView) convertView
                    .findViewById(R.id.iv_comment_frend_headimage);
            tv_comment_frendname = (TextView) convertView
                    .findViewById(R.id.tv_comment_frendname);
            tv_comment_content = (TextView) convertView
                    .findViewById(R.id.tv_comment_content);
            iv_goods_icon = (ImageView) convertView
                    .findViewById(R.id.iv_goods_icon);
            tv_descibe = (TextView) convertView.findViewById(R.id.tv_descibe);
        }

    }
}
