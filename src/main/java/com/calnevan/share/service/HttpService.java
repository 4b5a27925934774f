/*
 * Service with no work of its own; onBind returns null, so binding gives no binder.
 */
package com.calnevan.share.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HttpService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
