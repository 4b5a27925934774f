package com.calnevan.share.widget.NineGridlayout;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 九宫格布局的数据适配器：NineGridlayout按getCount()个数向它要每一格的View。
 */
public abstract class NineGridAdapter {
	protected Context context;
	protected List list;

	public NineGridAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	public abstract int getCount();

	public abstract String getUrl(int position);

	public abstract int getUrlInt(int position);

	public abstract Object getItem(int position);

	public abstract long getItemId(int position);

	/**
	 * @param view 该格原有的View，可复用，可能为null
	 */
	public abstract View getView(int position, View view);
}
