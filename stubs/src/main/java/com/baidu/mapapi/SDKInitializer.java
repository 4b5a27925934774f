// Stand-in for the Baidu map and search SDK, which no registry serves.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer. The map is a renderer here: nothing to set up.
 */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
