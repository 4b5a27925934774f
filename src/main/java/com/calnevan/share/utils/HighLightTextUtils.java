package com.calnevan.share.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighLightTextUtils {
	
	/**
	 * An @ followed by any run of CJK ideographs, ASCII letters, digits or underscores; the star
	 * also lets a bare @ match.
	 */
	private static final String PATTERTYPENAME = "@([一-龥A-Za-z0-9_]*)";
	private static final String PATTERTYPEHTTP = "http://.*";
	private static final String PATTERTYPETOPIC = "#.+?#";
	
	private static final String START = "START";
	private static final String END = "END";
	
	public static SpannableStringBuilder highLightText(final Activity activity,final String content){
		SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(content); 
		mSpannableStringBuilder = highLight(activity,mSpannableStringBuilder, PATTERTYPENAME, content);
		mSpannableStringBuilder = highLight(activity,mSpannableStringBuilder, PATTERTYPEHTTP, content);
		
		return mSpannableStringBuilder;
		
	}
	
	private static SpannableStringBuilder highLight(final Activity activity,SpannableStringBuilder mSpannableStringBuilder,final String type,final String mString){
		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		List<String> mUserNameList = new ArrayList<String>() ;
		Pattern mPattern = Pattern.compile(type);
		Matcher mMatcher = mPattern.matcher(mString);
		while(mMatcher.find()){
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			// Offsets are kept as strings and parsed back when the span is set; in "hi @bob" the
			// match covers 3 to 7.
			mHashMap.put(START, mMatcher.start()+"");
			mHashMap.put(END, mMatcher.end()+"");
			final String group = mMatcher.group();//得到相应的文本
			ClickableSpan mClickableSpan = new ClickableSpan() {
				
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.BLUE);//设置文本颜色
					ds.setUnderlineText(false);
				}
				
				@Override
				public void onClick(View widget) {
					// Reference equality works since the pattern argument is always one of these
					// constants.
					if(type == PATTERTYPENAME){
						ToastUtils.makeToast(activity, "进入"+group.substring(1)+"的主页");
					}else if(type == PATTERTYPEHTTP){
						ToastUtils.makeToast(activity, "进入"+group+"的网址");
					}
				}
			};
			mSpannableStringBuilder.setSpan(mClickableSpan, Integer.parseInt(mHashMap.get(START)), Integer.parseInt(mHashMap.get(END)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return mSpannableStringBuilder;
	}

}
