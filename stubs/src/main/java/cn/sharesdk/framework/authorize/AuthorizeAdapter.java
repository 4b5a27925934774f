// Stand-in for ShareSDK, which no registry serves.
package cn.sharesdk.framework.authorize;

/**
 * Stand-in for ShareSDK's AuthorizeAdapter, the hook on the authorisation page. The stand-in
 * shows no page, so the hook has nothing to change.
 */
public class AuthorizeAdapter {
	public void onCreate() {
	}

	public void hideShareSDKLogo() {
	}
}
