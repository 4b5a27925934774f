/*
 * Toast subclass that inflates a custom icon-and-text layout near the screen bottom and can play a
 * sound on show, gated by a stored preference. The static makeText overloads taking no icon, and
 * makeText_2 and makeText_3, fall back to the confirm icon; makeToast instead reuses one plain
 * Toast.
 */
package com.calnevan.share.utils;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.share.R;

/**
 * 正确无错的提示框
 */
public class ToastUtils extends Toast {
	private MediaPlayer mPlayer;
	private boolean mPlaySound;
	private Context mContext;

	/**
	 * Preference key read at creation time; defaults to false, so sound is off unless stored as
	 * true.
	 */
	public static final String PLAY_SOUND = "plays_sound";

	/**
	 * Shared across calls so repeated makeToast calls update one toast's text instead of queueing
	 * new ones; it is built with the first caller's context.
	 */
	private static Toast mToast;

	/**
	 * These hide Toast.makeText, so calls through this class get the custom layout with the
	 * confirm icon.
	 */
	public static Toast makeText(Context context, int resId, int duration)
			throws Resources.NotFoundException {
		return makeText_3(context, resId, duration);
	}

	public static Toast makeText(Context context, CharSequence text,
			int duration) {
		return makeText_2(context, text, duration);
	}

	public ToastUtils(Context context) {
		this(context, false);
	}

	public ToastUtils(Context context, boolean playSound) {
		super(context);
		mPlaySound = playSound;
		mContext = context;
	}

	public void show() {
		super.show();
		if (mPlaySound) {
			// Each instance creates its own player when a sound plays, and the completion listener
			// releases it after one playback.
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(mContext, R.raw.customtoast);
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					public void onCompletion(MediaPlayer mp) {
						mp.release();
						// Clearing the field makes the next show() create a fresh player.
						mPlayer = null;
					}
				});
			}
			mPlayer.start();
		}
	}

	public void setPlaySound(boolean playSound) {
		mPlaySound = playSound;
	}

	public static ToastUtils makeText(Context context, int iconResId,
			CharSequence text, int duration) {
		boolean playSound = PreferencesUtils.getBoolean(context, PLAY_SOUND,
				false);
		ToastUtils result = new ToastUtils(context, playSound);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService("layout_inflater");
		View v = inflate.inflate(R.layout.custom_toast_view_layout, null);

		ImageView iv = (ImageView) v
				.findViewById(R.id.custom_toast_imageview);
		iv.setImageResource(iconResId);
		TextView tv = (TextView) v.findViewById(R.id.custom_toast_textview);
		tv.setText(text);
		result.setView(v);
		result.setDuration(duration);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 75 dp converted to pixels; at density 2.0 the toast sits 150 px above the bottom.
		int y = (int) (75.0F * dm.density);
		result.setGravity(Gravity.BOTTOM, 0, y);
		return result;
	}

	public static ToastUtils makeText(Context context, int iconResId,
			int resId, int duration) {
		Resources resources = context.getResources();
		CharSequence text = resources.getString(resId);
		// Resolves the string resource and delegates, so both icon overloads share one layout
		// path.
		return makeText(context, iconResId, text, duration);
	}

	public static ToastUtils makeText_2(Context context, CharSequence text,
			int duration) {
		return makeText(context, R.drawable.ic_confirm, text, duration);
	}

	public static ToastUtils makeText_3(Context context, int resId, int duration) {
		Resources resources = context.getResources();
		CharSequence text = resources.getString(resId);
		return makeText_2(context, text, duration);
	}

	public static void makeToast(Context context, String text) {
		if (mToast == null) {
			mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		mToast.setText(text);
		mToast.show();
	}

}
