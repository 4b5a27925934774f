/*
 * Shows a pull-up-paged list of shared goods, fetched over HTTP in pages of up to 8. initData
 * issues the first request with cursor 0. Each successful response appends its items to
 * goodsEntities, which the inner adapter renders directly. The async callback sets hasMoreData,
 * and that flag gates the next pull-up. A pull-up calls LoadMoreData, which uses the id of the
 * last loaded item as the cursor for the next page. Tapping a row opens the detail screen for that
 * row's item id.
 */
package com.calnevan.share.pager.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.utils.CommonUtils;
import com.calnevan.share.utils.DataUtil;
import com.calnevan.share.utils.HighLightTextUtils;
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
 * The fragment keeps its inflated view and its loaded list across onCreateView calls, so returning
 * to the tab keeps the rows already fetched instead of reloading them.
 */
public class ShareGoodsPagerFragment extends Fragment
{
    /**
     * Created once, on the first onCreateView; it is reused on every later call, so initData and
     * initListener run only once per fragment instance.
     */
    private View rootView;
    private PullListView listView;
    private PullToRefreshLayout mRefreshLayout;
    private MyAdpter adapter;

    private boolean isFirstLoad = true;//是否是首次加载

    /**
     * Set only by the response callback. Nothing marks it true before a full page arrives, so a
     * pull-up does nothing until then.
     */
    private boolean hasMoreData;//该页面是否有更多数据
    /**
     * Prevents a second load-more request while one is still in flight; the response callback
     * clears it on every outcome.
     */
    private boolean isLoadingMore;
    /**
     * The single backing store for the adapter and the item click handler. Items are only ever
     * appended, in the order the server returns them.
     */
    private List<GoodsEntity> goodsEntities = new ArrayList<GoodsEntity>();
    /**
     * Public state that other classes can read: true after a first page with data or the -1300
     * reply, false when the first load fails.
     */
    public boolean isFirstLoadSuccess;
    /**
     * Holds the entity whose id served as the cursor for the latest load-more request.
     */
    public GoodsEntity lastEntity;


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = initView();
            isFirstLoadSuccess = false;
            initData();
            initListener();
        }
        else
        {
            // The cached view may still be attached to the container from the previous creation. A
            // View can have only one parent, so returning it while attached would make the
            // framework throw when it adds the view again.
            ViewParent parent = rootView.getParent();

            if (parent != null && parent instanceof ViewGroup)
            {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        return rootView;
    }


    /**
     * Inflates the tab layout and finds the pull list and its refresh wrapper. Pull-down is turned
     * off because this screen only supports paging upward.
     */
    public View initView()
    {
        View view = View.inflate(this.getActivity(), R.layout.fragment_tab, null);
        listView = (PullListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
        listView.setPullDownEnable(false);
        return view;
    }


    /**
     * The adapter is attached before the request goes out, so the list renders the shared
     * goodsEntities as soon as the callback calls notifyDataSetChanged.
     */
    public void initData()
    {
        adapter = new MyAdpter();
        listView.setAdapter(adapter);
        //是否可以上拉加载
        listView.setPullUpEnable(false);
        // First page: cursor 0 with "gt", as opposed to the last item id with "lt" that
        // LoadMoreData sends.
        getDataFromNet(0, "gt");
    }


    /**
     * Builds the request body with op 162, order "desc", the given direction string, page size 8
     * and the cursor id. The body is posted under the single form key "data".
     */
    private void getDataFromNet(int lastItemId, String pt)
    {
        ContentValues values = new ContentValues();
        values.put("data", JsonHelper.getCommonListInfoRequestInfo(162, "desc", pt, 8, lastItemId));
        HttpRequest("http://api.example:10001/user.get_complete_list", HttpMethod.POST, values, null);
    }

    /**
     * Sends the request through Xutils3 and handles the reply in a callback. That callback updates
     * the list, the paging flags and the error states. Code 0 from the transport means a response
     * body arrived; any other code is logged as a network error.
     */
    private void HttpRequest(String url, HttpMethod method, ContentValues postParamsData, ContentValues getParamsDate)
    {
        Xutils3.HttpNetRequest(url, method, postParamsData,
                getParamsDate, new IOxUtilsResult()
                {
                    @Override
                    public void HttpCallBack(int Code, String str)
                    {
                        // Cleared before any branching, so a success, a server error, a parse
                        // failure or a network failure all allow the next pull-up.
                        isLoadingMore = false;
                        if (Code == 0)
                        {
                            Log.e("onSuccess------------------------", "str:" + str);
                            try
                            {
                                JSONObject json = new JSONObject(str);
                                // Only op 162 is handled. A reply carrying any other op falls
                                // through the switch with no UI change.
                                switch (json.getInt("op"))
                                {
                                    case 162://分享列表
                                    {
                                        if (json.getInt("code") == 0)
                                        {
                                            String data = json.getString("data");
                                            // The server may send the data field as a literal
                                            // "null" string, not just empty, so both cases are
                                            // treated as no data.
                                            if (!TextUtils.isEmpty(data)&&!data.equals("null"))
                                            {
                                                JSONArray array = JSONArray.parseArray(json.getString("data"));
                                                for (int i = 0; i < array.size(); i++)
                                                {
                                                    com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
                                                    String photos = jsonObject.getString("photos");
                                                    // photos is a comma-separated URL list. For example,
                                                    // "a.jpg,b.jpg" becomes a two-element fixed-size
                                                    // list, and the row later shows its first element.
                                                    List<String> phonesUrlList = Arrays.asList(photos.split(","));
                                                    String faceUri = jsonObject.getString("faceUri");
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
                                                    int nStarByRecv = jsonObject.getIntValue("nStarByRecv");
                                                    GoodsEntity info = new GoodsEntity(faceUri, content, cityName, geoCode, geoLat, geoLng, id, userId, nComment, nPraise, nForward, nPic, sex, status, timeIn, typeValue, nReported, name, phonesUrlList, photos);
                                                    info.nStarByRecv = nStarByRecv;
                                                    info.birthday = birthday;
                                                    goodsEntities.add(info);
                                                }
                                                // A short page means the server has run out. With 8
                                                // items, pull-up stays enabled; with 5, hasMoreData
                                                // becomes false and pull-up is disabled.
                                                if (array.size() < 8)
                                                {//没有更多数据了
                                                    hasMoreData = false;
                                                    listView.setPullUpEnable(false);
                                                }
                                                else
                                                {//还有更多数据
                                                    hasMoreData = true;
                                                    listView.setPullUpEnable(true);
                                                }
                                                // Runs once, on the first page that has data. After
                                                // that the footer stays removed and isFirstLoad
                                                // stays false.
                                                if (isFirstLoad)
                                                {
                                                    //去除footerView
                                                    listView.removeFooterView(listView.loadMoreView);
                                                    isFirstLoad = false;
                                                    isFirstLoadSuccess = true;
                                                    isFirstLoadSuccess = true;
                                                }
                                                adapter.notifyDataSetChanged();

                                            }
                                            else
                                            {
                                                // An empty reply after data was already shown just
                                                // reports the end of the list. An empty first reply
                                                // puts the list into its load-failed state instead.
                                                if (!isFirstLoad)
                                                {
                                                    System.out.println("数据为空");
                                                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();

                                                }
                                                else
                                                {
                                                    listView.setOnLoadDataFail("数据加载失败");
                                                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();

                                                }
                                                hasMoreData = false;
                                                listView.setPullUpEnable(false);

                                            }

                                        }
                                        else if (json.getInt("code") == -1300)
                                        {
                                            if (isFirstLoad)
                                            {
                                                isFirstLoadSuccess = true;
                                                //是否可以上拉加载
                                                listView.setPullUpEnable(false);
                                                listView.setOnLoadDataFail("赶快去分享物品吧");
                                            }
                                        }
                                        else if (json.getInt("code") == -10)
                                        {
                                            Toast.makeText(getActivity(), "需登录!", Toast.LENGTH_LONG).show();
                                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                                        }
                                        else
                                        {
                                            if (isFirstLoad)
                                            {
                                                isFirstLoadSuccess = false;
                                                //是否可以上拉加载
                                                listView.setPullUpEnable(false);
                                                listView.setOnLoadDataFail("数据加载失败");
                                            }
                                            Toast.makeText(getActivity(), "获取数据失败!" + json.getString("message"), Toast.LENGTH_LONG).show();
                                        }

                                    }
                                    break;
                                }
                            }
                            catch (JSONException e)
                            {
                                // On a parse failure the list is marked failed only on the first
                                // load; a failed load-more leaves the rows already shown in place.
                                if (isFirstLoad)
                                {
                                    isFirstLoadSuccess = false;
                                    //是否可以上拉加载
                                    listView.setPullUpEnable(false);
                                    listView.setOnLoadDataFail("数据加载失败");
                                }
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // getResources requires the fragment to be attached, and this runs
                            // asynchronously after the request completes.
                            if (isFirstLoad)
                            {
                                isFirstLoadSuccess = false;
                                //是否可以上拉加载
                                listView.setPullUpEnable(false);
                                listView.setOnLoadDataFail("数据加载失败");
                            }
                            Log.e("ShareGoodFrament",
                                    getResources().getString(R.string.net_work_exception) + str);
                        }
                    }
                });
    }


    public void initListener()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMHOME);
                // Assumes each list position maps one-to-one onto goodsEntities, which holds
                // because the adapter has no header rows. The string id is parsed with
                // Integer.valueOf, so a non-numeric id throws here.
                intent.putExtra("shareId", Integer.valueOf(goodsEntities.get(position).id));
                getActivity().startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                // Both checks are needed. hasMoreData stops requests after a short page, and
                // isLoadingMore stops duplicate requests while the previous one is pending.
                if (hasMoreData && !isLoadingMore)
                {
                    isLoadingMore = true;
                    LoadMoreData();
                    //加载成功
                    mRefreshLayout.refreshFinish(true);
                }
            }
        });
    }


    /**
     * Reached only when hasMoreData is true, and that is set only after a full page was appended.
     * So the list is non-empty and the last element exists.
     */
    private void LoadMoreData()
    {
        lastEntity = goodsEntities.get(goodsEntities.size() - 1);
        isFirstLoad = false;
        getDataFromNet(Integer.valueOf(lastEntity.id), "lt");
    }

    private void setAge(TextView tv, long time)
    {
        // birthday arrives in seconds and Date needs milliseconds. For example, 1000000000 becomes
        // 1000000000000 ms.
        Date dateTime = new Date(time * 1000);

        try
        {
            // If the age calculation throws, the text view is cleared.
            int age = DataUtil.getAge(dateTime);
            tv.setText(age + "");
        }
        catch (Exception e)
        {
            tv.setText("");
            e.printStackTrace();
        }

    }

    /**
     * Reads goodsEntities directly rather than keeping its own copy, so notifyDataSetChanged after
     * an append is enough to show the new rows.
     */
    class MyAdpter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return goodsEntities != null && goodsEntities.size() > 0 ? goodsEntities.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return goodsEntities.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as its id. The click handler does not use it and looks
            // items up by position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Reuses recycled rows and their cached ViewHolder. Every field is set on each call so
            // a reused row shows nothing from its previous item.
            if (convertView == null)
            {
                convertView = View.inflate(getActivity(), R.layout.fragment_myself_goods_share_pager_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            GoodsEntity goodsEntity = goodsEntities.get(position);
            //加载图片
            NetImageLoader.LoadImagePic(goodsEntity.photos.get(0), holder.goods_share_iv_icon);
            holder.goods_share_tv_name.setText(goodsEntity.name);
            // Only a sex value of exactly "1" selects the man layout. Any other value, including
            // null (which concatenates to "null"), shows the woman layout.
            if (TextUtils.equals(goodsEntity.sex + "", "1"))
            {
                holder.ll_woman.setVisibility(View.GONE);
                holder.ll_man.setVisibility(View.VISIBLE);
                // A birthday of 0 skips the age calculation and shows "99" instead.
                if (goodsEntity.birthday == 0)
                {
                    holder.tv_age_man.setText("99");
                }
                else
                {
                    setAge(holder.tv_age_man, goodsEntity.birthday);
                }
            }
            else
            {
                holder.ll_woman.setVisibility(View.VISIBLE);
                holder.ll_man.setVisibility(View.GONE);
                if (goodsEntity.birthday == 0)
                {
                    holder.tv_age_woman.setText("99");
                }
                else
                {
                    setAge(holder.tv_age_woman, goodsEntity.birthday);
                }
            }
            // timeIn is a numeric string parsed with Long.valueOf, so a non-numeric value throws
            // while binding the row.
            holder.goods_share_tv_time.setText(CommonUtils.GetStringByLong2(Long.valueOf(goodsEntity.timeIn)));
            // The int star count becomes a float via its string form: 4 becomes "4" and then 4.0f.
            holder.rating_bar.setRating(Float.valueOf(goodsEntity.nStarByRecv+""));
            SpannableStringBuilder highLightText = HighLightTextUtils.highLightText(getActivity(), goodsEntity.content);
            holder.goods_share_tv_content.setText(highLightText);
            return convertView;
        }


    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder
    {
        private ImageView goods_share_iv_icon;
        private ImageView goods_share_iv_sex_icon;
        private TextView goods_share_tv_name;
        private TextView goods_share_tv_content;
        private TextView goods_share_tv_time;
        private RatingBar rating_bar;
        private LinearLayout ll_man;
        private TextView tv_age_man;
        private LinearLayout ll_woman;
        private TextView tv_age_woman;

        public ViewHolder(View view)
        {
            goods_share_iv_icon = (ImageView) view.findViewById(R.id.goods_share_iv_icon);
            goods_share_iv_sex_icon = (ImageView) view.findViewById(R.id.goods_share_iv_sex_icon);
            goods_share_tv_name = (TextView) view.findViewById(R.id.goods_share_tv_name);
            goods_share_tv_content = (TextView) view.findViewById(R.id.goods_share_tv_content);
            goods_share_tv_time = (TextView) view.findViewById(R.id.goods_share_tv_time);
            rating_bar = (RatingBar) view.findViewById(R.id.rating_bar);
            ll_man = (LinearLayout) view.findViewById(R.id.ll_man);
            tv_age_man = (TextView) view.findViewById(R.id.tv_age_man);
            ll_woman = (LinearLayout) view.findViewById(R.id.ll_woman);
            tv_age_woman = (TextView) view.findViewById(R.id.tv_age_woman);
        }
    }


}
