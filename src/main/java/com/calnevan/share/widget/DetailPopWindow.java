/*
 * Builds a popup of a given size that shows three text actions sharing one click handler, so the
 * handler must tell them apart by the clicked view.
 */
package com.calnevan.share.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnevan.share.R;

public class DetailPopWindow extends PopupWindow{
	
	private View mainView;
	private Context context;
	private TextView collectView;
	private TextView focusView;
	private TextView prosecuteView;
	public DetailPopWindow(Context context, View.OnClickListener itemOnClick,int width,int height){
		super(context);
		this.context = context;
		initView();
		initListener(itemOnClick);
		this.setWidth(width);
		this.setHeight(height);
		this.setContentView(mainView);
		// Semi-transparent black, with an alpha of 0xb0 out of 0xff.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	} 
	private void initView(){
		mainView = LayoutInflater.from(context).inflate(R.layout.fragment_home_popupwindow, null);
		collectView = (TextView) mainView.findViewById(R.id.collect_goods);
		focusView = (TextView) mainView.findViewById(R.id.focus_person);
		prosecuteView = (TextView) mainView.findViewById(R.id.prosecute);
	}
	private void initListener(View.OnClickListener itemOnClick){
		// With a null handler, the three items are left without click listeners.
		if(null!=itemOnClick){
			collectView.setOnClickListener(itemOnClick);
			focusView.setOnClickListener(itemOnClick);
			prosecuteView.setOnClickListener(itemOnClick);
		}
	}
}
