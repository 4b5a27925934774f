// Stand-in for ShareSDK, which no registry serves.
package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb: the account that the last authorisation of a platform
 * stored.
 */
public class PlatformDb {
	String userId;
	String userIcon;

	public String getUserId() {
		return userId;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
