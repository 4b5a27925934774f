/*
 * Handles taps on an image grid by opening BigImageActivity at the tapped position, passing the
 * full picture list. The receiving activity reads the "position" and "pictures" extras.
 */
package com.calnevan.share.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnevan.share.ui.BigImageActivity;

import java.util.ArrayList;

public class BaseGridViewlistener implements AdapterView.OnItemClickListener{
	
	private int position;
	private Context context;
	private ArrayList<String> picture;
	
	

	public BaseGridViewlistener(Context context, ArrayList<String> picture) {
		this.context = context;
		this.picture = picture;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		showBigImage(position,picture);
	}
	
	
	private void showBigImage(int position,ArrayList<String> picture){
		Intent intent = new Intent(context, BigImageActivity.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("pictures",picture);
		context.startActivity(intent);
	}

}
