/*
 * Feeds a grid of emoji pictures from a list of ChatEmoji. Each cell is a plain ImageView built in
 * code with a density-scaled height and padding. A cell the grid hands back is reused, and only
 * its image is reset for the new position.
 */
package com.calnevan.share.faceUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One page of the emoji panel: a picture a cell.
 */
public class FaceAdapter extends BaseAdapter {

	/** Cell height in dp. */
	private static final int CELL_SIZE = 40;
	/**
	 * Padding on each side of the picture, in dp.
	 */
	private static final int CELL_PADDING = 6;

	private final Context context;
	private final List<ChatEmoji> data;

	public FaceAdapter(Context context, List<ChatEmoji> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the list carries no ids of its own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every cell this adapter creates is an ImageView.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			// dp to px: 40 dp at density 1.5 gives (int)(60 + 0.5) = 60 px; the added 0.5 rounds
			// to the nearest pixel.
			float density = context.getResources().getDisplayMetrics().density;
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (CELL_SIZE * density + 0.5f)));
			int padding = (int) (CELL_PADDING * density + 0.5f);
			iv.setPadding(padding, padding, padding, padding);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		iv.setImageResource(data.get(position).getId());
		return iv;
	}
}
