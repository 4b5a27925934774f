/*
 * Shows a list of placeholder goods in a pager fragment and appends more rows when the list asks
 * to load more. initData builds twenty items that each use the fallback image and a numbered
 * description, then binds them through an inner adapter that recycles row views with a ViewHolder.
 * A load-more request waits two seconds on the inherited handler, appends five items and tells the
 * adapter to redraw. Refresh requests do nothing.
 */
package com.calnevan.share.pager.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.share.R;
import com.calnevan.share.base.BasePagerFragment;
import com.calnevan.share.domain.GoodsInfo;
import com.calnevan.share.widget.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近商品
 */
public class GoodsPagerFragment extends BasePagerFragment implements XListView.IXListViewListener {

    /**
     * Backing list shared by the adapter and the load-more code. It is created in initData, so the
     * adapter's methods depend on initData having run first.
     */
    private List<GoodsInfo> goodsInfos;
    private MyAdapter adapter;

    @Override
    public void initData() {
        // Produces descriptions "我是0" through "我是19".
        for (int i = 0; i < 20; i++) {

            GoodsInfo goodsInfo = new GoodsInfo();
            goodsInfo.iconUrl = R.drawable.load_fail_logo;
            goodsInfo.goods_describe = "我是" + i;
            if (goodsInfos == null) {
                goodsInfos = new ArrayList<GoodsInfo>();
            }
            goodsInfos.add(goodsInfo);

        }

        // The adapter is attached only after the list is filled, so its first count is 20.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getActivity(), "你点击了" + position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initListener() {
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            goodsInfos.size();
            return goodsInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the list position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means no recycled row is available. A new row is inflated and its
            // holder is stored in the tag, so later reuse skips the view lookups.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.fragment_near_goods_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GoodsInfo goodsInfo = goodsInfos.get(position);

            // iconUrl holds a drawable resource id, not a URL, which is why setImageResource is
            // used.
            holder.goods_iv_icon.setImageResource(goodsInfo.iconUrl);
            holder.goods_tv_describe.setText(goodsInfo.goods_describe);
            return convertView;
        }

    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private ImageView goods_iv_icon;
        private TextView goods_tv_describe;
        private TextView goods_tv_distance;
        private TextView goods_tv_update_time;

        public ViewHolder(View view) {
            goods_iv_icon = (ImageView) view.findViewById(R.id.goods_iv_icon);
            goods_tv_describe = (TextView) view.findViewById(R.id.goods_tv_describe);
            goods_tv_distance = (TextView) view.findViewById(R.id.goods_tv_distance);
            goods_tv_update_time = (TextView) view.findViewById(R.id.goods_tv_update_time);
        }
    }

    
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The list is changed and the adapter is notified inside the same delayed runnable, so the
        // adapter never reads a size it was not told about. The delay is 2000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreData();
                adapter.notifyDataSetChanged();
                onLoadMoreFinish();
            }
        }, 2000);
    }

    private void loadMoreData() {
        for (int i = 0; i < 5; i++) {
            GoodsInfo goodsInfo = new GoodsInfo();
            goodsInfo.iconUrl = R.drawable.load_fail_logo;
            // The number is the size before the add, so a list of 20 gains "我是加载出来的20" through
            // "我是加载出来的24".
            goodsInfo.goods_describe = "我是加载出来的" + goodsInfos.size();
            if (goodsInfos == null) {
                goodsInfos = new ArrayList<GoodsInfo>();
            }
            goodsInfos.add(goodsInfo);
        }
    }


    private void onLoadMoreFinish() {
    }

}
