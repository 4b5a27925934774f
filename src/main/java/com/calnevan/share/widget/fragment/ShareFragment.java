/*
 * Shows a list of user posts, each row with an avatar, a name and a message in which @mentions
 * become tappable coloured links. onCreateView attaches an inner adapter over the constructor's
 * list to a new ListView. For each row, getView reuses or inflates the view through a holder and
 * builds a SpannableString from the message. It then wraps each regex match in a ClickableSpan
 * that opens MainActivity, and enables LinkMovementMethod so taps reach those spans.
 */
package com.calnevan.share.widget.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnevan.share.R;
import com.calnevan.share.event.UserDetailBean;
import com.calnevan.share.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareFragment extends Fragment {
	private ListView shareView;
	private List<UserDetailBean> share_item;

	public ShareFragment(List<UserDetailBean> share_item) {
		this.share_item = share_item;
	}

	public ShareFragment() {
		this.share_item = new ArrayList<UserDetailBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		shareView = new ListView(getActivity());
		shareView.setAdapter(new MyShareAdapter());

		return shareView;
	}

	class MyShareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return share_item.size();
		}

		@Override
		public Object getItem(int position) {
			return share_item.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ShareHolder holder;
			if (convertView == null) {
				holder = new ShareHolder();
				convertView = View.inflate(getActivity(),
						R.layout.userdetailactivity_share, null);
				holder.share_avatar = (ImageView) convertView
						.findViewById(R.id.share_avatar);
				holder.share_name = (TextView) convertView
						.findViewById(R.id.share_name);
				holder.share_message = (TextView) convertView
						.findViewById(R.id.share_message);
				convertView.setTag(holder);
			} else {
				holder = (ShareHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(
					share_item.get(position).getAvatar(), holder.share_avatar);


			// A new span string is built on every getView call, so a recycled row never keeps
			// spans from the message it showed before.
			SpannableString spanString = new SpannableString(
					share_item.get(position).getMessage());
			// A mention runs from '@' up to, but not including, the first whitespace, ASCII or
			// full-width punctuation mark, '#' or '@'; for "hi @bob, ok" the span covers "@bob".
			String reg = "@[^ \\.^\\,^:^;^!^(^)^\\?^\\s^#^@^。^，^：^；^！^？^（^）]+"; // 带有"@"且中间不含"@"
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(spanString);
			while (matcher.find()) {
				matcher.group();
				spanString.setSpan(new ClickableSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {
						// Only the colour is set on the paint, so the link text is drawn light
						// blue without the underline that the default span draws.
						ds.setColor(Color.rgb(85, 200, 255));
					}

					// Every mention opens MainActivity in the same way; which name was tapped is
					// not put into the intent.
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(getActivity(),
								MainActivity.class);
						startActivity(intent);
					}

				}, matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			holder.share_name.setText(share_item.get(position).getName());
			holder.share_message.setText(spanString);
			// Sets the background colour shown behind a span while it is being pressed.
			holder.share_message.setHighlightColor(Color.BLUE);
			/* 将TextView中的内容以超链接的形式 打开 */
			holder.share_message.setMovementMethod(LinkMovementMethod
					.getInstance());
			return convertView;
		}

	}

	class ShareHolder {
		ImageView share_avatar;
		TextView share_name;
		TextView share_message;
	}

}
