/*
 * Draws the image's drawable as a bitmap pinned to the bottom-right corner and, when number is set
 * and not "0", a red circular badge at the top-right with the count centred in white. Radius, text
 * size and starting text come from the numView attributes, read by index. With no drawable it
 * draws as a plain ImageView with no badge.
 */
package com.calnevan.share.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calnevan.share.R;

public class NumImageView extends ImageView {
	/**
	 * 需要显示的文字
	 */
	private String number;
	private PaintFlagsDrawFilter pfd;
	/**字体大小*/
	private Float textSize;
	/**半径*/
	private Float radius;

	/**
	 * Without attributes, inial gives radius and textSize 0 and leaves number null until setNumber.
	 */
	public NumImageView(Context context) {
		this(context, null);
	}

	public NumImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inial(context, attrs);
	}

	public NumImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inial(context, attrs);
	}

	/**
	 * 初始化
	 * @param context
	 * @param attrs
	 */
	private void inial(Context context, AttributeSet attrs) {
		TypedArray t = context.obtainStyledAttributes(attrs,
				R.styleable.numView);
		// Indexes into the numView attribute array: 2 is the text, 1 the float radius, 0 the text
		// size dimension.
		number = t.getString(2);
		radius = t.getFloat(1, 0);
		textSize = t.getDimension(0, 0);
		t.recycle();
	}

	public void setNumber(int number) {
		// Nothing here redraws the view, so a new number appears on the next draw.
		this.number = number + "";
	}

	public int getNumber() {
		// Throws NumberFormatException while number is still null or not an integer string.
		return Integer.parseInt(number);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		Drawable b = getDrawable();

		if (b != null) {
			Paint mPaint = new Paint();
			pfd = new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

			canvas.setDrawFilter(pfd);

			Bitmap bitmap = drawableToBitmap(b);
			// Aligns the bitmap's bottom-right with the view's; a 100 x 100 view and an 80 x 80
			// bitmap put it at (20, 20).
			canvas.drawBitmap(bitmap, getWidth() - bitmap.getWidth(),
					getHeight() - bitmap.getHeight(), mPaint);

			if (number == null || number.equals("0")) {
				return;
			}

			Typeface font = Typeface.create("Arial Rounded MT Bold",
					Typeface.BOLD);
			mPaint.setColor(Color.WHITE);
			mPaint.setTypeface(font);
			mPaint.setTextSize(textSize);
			String strNum = number;

			// Texts of three or more characters, such as 100, show as 99+, while 99 is shown as
			// is.
			if (strNum.length() > 2) {
				strNum = "99+";
			}

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.RED);
			// Centred at (width - radius, radius), the circle touches the top and right edges.
			canvas.drawCircle(getWidth() - radius, radius, radius, paint);

			Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
			// Centres the text box in the circle: with radius 10, top -15 and bottom 4 the
			// baseline is (20 - 4 - 15) / 2 + 15 = 15.5, so the text spans 0.5 to 19.5 around 10.
			float baseline = (radius * 2 - fm.bottom + fm.top) / 2 - fm.top;
			// 文字以圆心为x轴中心显示
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(strNum, getWidth() - radius, baseline, mPaint);

		} else {
			super.onDraw(canvas);
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Uses the intrinsic size, so the drawable must report a positive width and height; opaque
		// drawables get the smaller RGB_565 format.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap temp = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(temp);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);

		return temp;
	}
}
