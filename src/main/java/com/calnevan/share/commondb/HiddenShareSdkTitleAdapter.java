/*
 * Authorization screen adapter whose onCreate only hides the ShareSDK logo on that screen.
 */
package com.calnevan.share.commondb;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 * 
 * @说明：隐藏sharesdkLogo
 * 
 */
public class HiddenShareSdkTitleAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		// 隐藏ShareSDK的Logo
		hideShareSDKLogo();
	}
}
