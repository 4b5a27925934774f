/*
 * Provides a Dialog subclass with a fluent Builder that collects a title, content given as text or
 * as a view, up to two labelled buttons with listeners, and a cancelable flag. The setters only
 * store values, so they may be called in any order. Nothing touches views until create(), which
 * inflates default_dlg_layout, fills it, and hides whatever was not set. Button clicks are passed
 * to DialogInterface listeners together with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.calnevan.share.exception;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.share.R;

public class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private String mTitleText;
		private String mContentText;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private boolean mCancel;
		private View mContentView;

		/**
		 * These are package-private and are read by the click wrappers that create() installs.
		 */
		DialogInterface.OnClickListener mPositiveButtonClickListener;
		DialogInterface.OnClickListener mNegativeButtonClickListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int id) {
			// getText returns a CharSequence, so the cast requires an unstyled string resource. A
			// styled one would throw ClassCastException. The same applies to the other int
			// setters.
			mTitleText = (String) mContext.getText(id);
			return this;
		}

		public Builder setTitle(String title) {
			mTitleText = title;
			return this;
		}

		public Builder setContent(int id) {
			mContentText = (String) mContext.getText(id);
			return this;
		}

		public Builder setContent(String content) {
			mContentText = content;
			return this;
		}

		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		public Builder setPositiveButton(int id,
				DialogInterface.OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(id);
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text,
				DialogInterface.OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int id,
				DialogInterface.OnClickListener listener) {
			mNegativeButtonText = (String) mContext.getText(id);
			mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				DialogInterface.OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancel = cancelable;
			return this;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Each create() builds a new dialog themed by R.style.CustomDialog from the builder's
			// current state.
			final CustomDialog dialog = new CustomDialog(mContext,
					R.style.CustomDialog);
			dialog.setCancelable(mCancel);

			View v = inflater.inflate(R.layout.default_dlg_layout, null);
			dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

			if (mTitleText != null) {
				((TextView) v.findViewById(R.id.dialog_title_tv))
						.setText(mTitleText);
			}

			// A content view takes precedence, so mContentText is ignored whenever both are set.
			// The container's existing children are cleared first.
			if (mContentView != null) {
				LinearLayout view = (LinearLayout) v
						.findViewById(R.id.dialog_content);
				view.removeAllViews();
				// mContentView must not already have a parent, or addView throws. Calling create()
				// twice with the same view therefore fails the second time.
				view.addView(mContentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			} else if (mContentText != null) {
				TextView contentTv = (TextView) v
						.findViewById(R.id.dialog_content_tv);
				contentTv.setText(mContentText);
			}

			// The label alone decides visibility. A listener without text is never shown, and text
			// without a listener gives a button that does nothing.
			if (mPositiveButtonText == null) {
				v.findViewById(R.id.dialog_positive_btn).setVisibility(View.GONE);
			} else {
				Button btn = (Button) v.findViewById(R.id.dialog_positive_btn);
				btn.setVisibility(View.VISIBLE);
				btn.setText(mPositiveButtonText);

				if (mPositiveButtonClickListener != null) {
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The wrapper does not dismiss the dialog, so closing it is up to the
							// listener.
							mPositiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}

				// When the positive button is the only one, it gets dialog_margin on all four
				// sides. The cast assumes its parent in the layout is a LinearLayout.
				if (mNegativeButtonText == null) {
					int margin = (int) mContext.getResources().getDimension(
							R.dimen.dialog_margin);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn
							.getLayoutParams();
					params.setMargins(margin, margin, margin, margin);
					btn.setLayoutParams(params);
				}
			}

			if (mNegativeButtonText == null) {
				v.findViewById(R.id.dialog_negative_btn).setVisibility(View.GONE);
			} else {
				Button btn = (Button) v.findViewById(R.id.dialog_negative_btn);
				btn.setVisibility(View.VISIBLE);
				btn.setText(mNegativeButtonText);

				if (mNegativeButtonClickListener != null) {
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNegativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
				// This mirrors the positive case: a lone negative button gets the uniform margin.
				if (mPositiveButtonText == null) {
					int margin = (int) mContext.getResources().getDimension(
							R.dimen.dialog_margin);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn
							.getLayoutParams();
					params.setMargins(margin, margin, margin, margin);
					btn.setLayoutParams(params);
				}
			}

			// The divider is hidden only when neither button has text.
			if (mPositiveButtonText == null && mNegativeButtonText == null) {
				v.findViewById(R.id.dialog_divider).setVisibility(View.GONE);
			}

			dialog.setContentView(v);
			// Together with setCancelable(mCancel), touches outside the dialog never close it.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

	}
}
