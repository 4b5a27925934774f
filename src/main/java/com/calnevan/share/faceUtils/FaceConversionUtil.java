package com.calnevan.share.faceUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.calnevan.share.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji table and the conversion of emoji codes in text to pictures. getFileText loads the
 * table from the asset "emoji": one "drawableName,[code]" a line. emojiLists holds the panel pages,
 * each of PAGE_SIZE emojis followed by the delete key (R.drawable.emoji_delete).
 */
public class FaceConversionUtil {

	private static final String TABLE = "emoji";
	private static final int PAGE_SIZE = 20;
	/** Picture size in dp: in chat messages, and in the smaller list previews. */
	private static final int FACE_SIZE = 24;
	private static final int FACE_SIZE_SMALL = 18;
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static FaceConversionUtil instance;

	/** Drawable id by emoji code. */
	private final HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/**
	 * Reads the emoji table. A line whose drawable does not exist is skipped.
	 */
	public synchronized void getFileText(Context context) {
		List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(TABLE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split(",", 2);
				if (parts.length != 2) {
					continue;
				}
				int resId = context.getResources().getIdentifier(parts[0].trim(), "drawable",
						context.getPackageName());
				if (resId != 0) {
					emojis.add(new ChatEmoji(resId, parts[1].trim()));
					map.put(parts[1].trim(), resId);
				}
			}
		} catch (IOException e) {
			Log.e("FaceConversionUtil", "emoji table not read", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		List<List<ChatEmoji>> pages = new ArrayList<List<ChatEmoji>>();
		for (int start = 0; start < emojis.size(); start += PAGE_SIZE) {
			List<ChatEmoji> page = new ArrayList<ChatEmoji>(
					emojis.subList(start, Math.min(start + PAGE_SIZE, emojis.size())));
			page.add(new ChatEmoji(R.drawable.emoji_delete, ""));
			pages.add(page);
		}
		emojiMap.clear();
		emojiMap.putAll(map);
		emojiLists = pages;
	}

	/**
	 * The code chars shown as the picture resId, to put into an input field.
	 */
	public SpannableString addFace(Context context, int resId, String chars) {
		SpannableString spannable = new SpannableString(chars);
		setFace(context, spannable, resId, 0, chars.length(), FACE_SIZE);
		return spannable;
	}

	/**
	 * text with each known emoji code shown as its picture; small gives the smaller size.
	 */
	public SpannableString getExpressionString(Context context, String text, boolean small) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		if (TextUtils.isEmpty(text)) {
			return spannable;
		}
		Matcher matcher = CODE.matcher(text);
		while (matcher.find()) {
			Integer resId = emojiMap.get(matcher.group());
			if (resId != null) {
				setFace(context, spannable, resId, matcher.start(), matcher.end(),
						small ? FACE_SIZE_SMALL : FACE_SIZE);
			}
		}
		return spannable;
	}

	private void setFace(Context context, SpannableString spannable, int resId, int start, int end,
			int sizeDp) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
		drawable.setBounds(0, 0, size, size);
		spannable.setSpan(new ImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
