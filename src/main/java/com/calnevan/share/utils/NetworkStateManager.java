/*
 * Lazily creates one shared instance that holds the application context and passes connectivity
 * checks to AppDefine.
 */
package com.calnevan.share.utils;

import android.content.Context;

import com.calnevan.share.AppDefine;

/**
 * Asks the system whether a network is connected now.
 */
public class NetworkStateManager {

	private static NetworkStateManager instance;
	private final Context context;

	private NetworkStateManager(Context context) {
		// The application context is kept so the singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized NetworkStateManager instance(Context context) {
		if (instance == null) {
			instance = new NetworkStateManager(context);
		}
		return instance;
	}

	public boolean isNetworkConnected() {
		return AppDefine.isNetworkConnected(context);
	}
}
