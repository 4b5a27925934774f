package com.calnevan.share.tripartitelogin;

import java.util.HashMap;

/**
 * Result of LoginApi: onLogin gets the platform name and the user data that the platform gave.
 */
public interface OnLoginListener {
	public boolean onLogin(String platform, HashMap<String, Object> res);

	public boolean onRegister(UserInfo info);
}
