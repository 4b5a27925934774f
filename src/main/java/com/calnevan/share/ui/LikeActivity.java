/*
 * An activity that only runs the default creation, with no layout or behaviour.
 */
package com.calnevan.share.ui;

import android.app.Activity;
import android.os.Bundle;

public class LikeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
