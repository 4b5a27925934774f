/*
 * Builds a year, month and day picker by adding three equal-weight WheelView columns to the given
 * ViewGroup. Each wheel stores an index rather than a value: the year is START_YEAR plus its
 * index, the month index is 0-based, and the day index is the day minus one. The day wheel's
 * adapter is rebuilt whenever the year or the month changes, so its count matches the month's
 * length. screenheight must be set before initDateTimePicker for it to affect the text size.
 */
package com.calnevan.share.widget.wheelView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日三个滚轮组成的日期选择器，滚轮加到传入的布局（timepicker，横向LinearLayout）中。
 */
public class WheelMain {
	private static final int START_YEAR = 1900;
	private View view;
	private WheelView wv_year, wv_month, wv_day;
	/** 屏幕高度，用于确定滚轮文字大小 */
	public int screenheight;

	/**
	 * The view must be a ViewGroup, because initDateTimePicker casts it and adds the wheels to it.
	 */
	public WheelMain(View view, Activity activity) {
		this.view = view;
	}

	/**
	 * @param year  年
	 * @param month 月，从0开始
	 * @param day   日
	 */
	public void initDateTimePicker(int year, int month, int day) {
		int endYear = Calendar.getInstance().get(Calendar.YEAR);
		ViewGroup parent = (ViewGroup) view;
		// Years run from 1900 through the current year, both included.
		wv_year = addWheel(parent, new NumberAdapter(START_YEAR, endYear, "年"));
		wv_month = addWheel(parent, new NumberAdapter(1, 12, "月"));
		wv_day = addWheel(parent, null);
		wv_month.setCyclic(true);
		wv_day.setCyclic(true);
		// A year or month outside the range is clamped by setCurrentItem rather than rejected.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setCurrentItem(month);
		// This must run before the day is set: until then the day wheel has a null adapter, and
		// setCurrentItem on it returns without doing anything.
		updateDays();
		wv_day.setCurrentItem(day - 1);

		// 年或月改变时，日的个数随之改变
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// The listeners are added only after the starting positions are set, so setting up fires
		// no extra updateDays calls.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	private WheelView addWheel(ViewGroup parent, WheelAdapter adapter) {
		WheelView wheel = new WheelView(view.getContext());
		if (screenheight > 0) {
			// For example, a screenheight of 800 gives 20 px text and 40 px rows.
			wheel.setTextSize(screenheight / 40);
		}
		wheel.setAdapter(adapter);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Day 1 of the chosen month gives getActualMaximum its length; for example, February 1900
		// has 28 days. If the day index is past the new count, setAdapter clamps it to the last
		// day, so day 31 becomes 30 in April.
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(new NumberAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
	}

	/** 选中的日期，格式yyyy-MM-dd */
	public String getTime() {
		// Locale.US keeps the digits ASCII. Month and day indexes are 0-based, so month index 0
		// with day index 4 prints as "-01-05".
		return String.format(Locale.US, "%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	/** 选中日期当天0点的时间戳（秒） */
	public int getIntTime() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day, so the result is midnight in the default time
		// zone.
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1);
		return (int) (calendar.getTimeInMillis() / 1000);
	}

	/** min到max的整数，每项后接label */
	private static class NumberAdapter implements WheelAdapter {
		private final int min, max;
		private final String label;

		NumberAdapter(int min, int max, String label) {
			this.min = min;
			this.max = max;
			this.label = label;
		}

		@Override
		public int getItemsCount() {
			// Both ends are counted, so 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public int getMaximumLength() {
			// The length is counted in characters, so "12月" gives 3.
			return String.valueOf(max).length() + label.length();
		}

		@Override
		public String getItem(int index) {
			return (min + index) + label;
		}
	}
}
