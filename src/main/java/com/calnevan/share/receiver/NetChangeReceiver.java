/*
 * Keeps CustomApplication.isNetWorking in step with connectivity broadcasts by scanning every
 * network the system reports.
 */
package com.calnevan.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calnevan.share.CustomApplication;

public class NetChangeReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("NetChangeReceiver", "onReceive......");
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		if (networkInfo != null) {
			// The first CONNECTED network sets the flag true and returns, and each unconnected
			// network before it sets the flag false, so [DISCONNECTED, CONNECTED] ends true. A
			// null or empty array leaves the flag as it was.
			for (int i = 0; i < networkInfo.length; i++) {
				if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					CustomApplication.getInstance().isNetWorking = true;
					if(!CustomApplication.getInstance().mIsLogin){
					}
					return;
				}
				CustomApplication.getInstance().isNetWorking = false;
			}
		}
	}

}
