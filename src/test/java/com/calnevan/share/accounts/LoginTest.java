/*
 * Exercises LoginActivity's paths against AppDriver's backend: password login from the main
 * screen, the server's error for a wrong password, SMS-code login, the remembered-account layout,
 * third-party login, and the location report after login. The first test seeds a name, a city, a
 * share and a praise through raw backend requests. It then checks that login fills
 * CustomApplication's session fields, starts PushService, copies the praise into the local GPRAISE
 * table and shows the profile. It also switches to a second user and leaves with two back presses.
 */
package com.calnevan.share.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.commondb.Confige;
import com.calnevan.share.service.PushService;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.myself.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void passwordLoginStoresTheSessionSyncsPraiseAndShowsTheProfile() throws Exception {
		AppDriver.register("13800010101", "pw");
		// A direct login gives a session for seeding data before the app ever logs in, so the app
		// can only learn these values by fetching them.
		String sid = Accounts.sid("13800010101", "pw");
		Accounts.ask("{'op':34,'sid':'" + sid + "','name':'login-name-1'}");
		Accounts.ask("{'op':32,'sid':'" + sid + "','content':{'cityValue':131,'cityName':'北京市'}}");
		Accounts.ask("{'op':101,'sid':'" + sid + "','content':{'content':'a share','cityValue':999}}");
		// The share's dataId is taken from the first element of the reply's data array; this user
		// has posted only the one share.
		String mine = Accounts.ask("{'op':160,'sid':'" + sid + "','ps':8,'pt':'lt','pv':0,'po':'desc'}");
		int shareId = JSONObject.parseObject(mine).getJSONArray("data").getJSONObject(0).getIntValue("dataId");
		Accounts.ask("{'op':112,'sid':'" + sid + "','shareId':" + shareId + "}");

		MainActivity main = Accounts.main();
		main.findViewById(R.id.myself_layout).performClick(); // the Myself tab, logged out
		AppDriver.idle();
		// Tapping share_layout while logged out is expected to open LoginActivity.
		main.findViewById(R.id.share_layout).performClick();
		LoginActivity login = AppDriver.next(1000);
		Accounts.type(login, R.id.login_user_account, "13800010101");
		Accounts.type(login, R.id.login_user_pass, "pw");
		login.findViewById(R.id.login_btn).performClick();
		assertSame(main, AppDriver.next(5000)); // the running main screen gets the intent
		CustomApplication app = CustomApplication.getInstance();
		assertTrue(app.mIsLogin && app.getLoginStatus());
		assertEquals("login-name-1", app.sName);
		assertEquals("13800010101", app.getUseAccount());
		assertTrue(app.sUid > 0 && app.getSsid().length() > 0);
		assertNotNull(AppDriver.service(PushService.class));
		// praised reads the app's local provider, so this passes only once the app has synced the
		// praise seeded above into its own table.
		assertTrue(AppDriver.waitFor(() -> praised(shareId), 5000));

		main.findViewById(R.id.myself_layout).performClick();
		AppDriver.idle();
		TextView name = (TextView) main.findViewById(R.id.myself_tv_name);
		assertTrue(AppDriver.waitFor(() -> "login-name-1".equals(name.getText().toString()), 5000));

		// logged out and in as another, the Myself tab shows that one
		main.findViewById(R.id.myself_rl_setting).performClick();
		SettingActivity setting = AppDriver.next(1000);
		setting.findViewById(R.id.setting_exit).performClick();
		assertTrue(AppDriver.waitFor(setting::isFinishing, 5000));
		// A second user is registered and named after logout, then logged in. The name view found
		// earlier must switch to that user's name.
		AppDriver.register("13800010108", "pw");
		Accounts.ask("{'op':34,'sid':'" + Accounts.sid("13800010108", "pw") + "','name':'login-name-8'}");
		AppDriver.login("13800010108", "pw");
		assertSame(main, AppDriver.next(5000));
		main.findViewById(R.id.myself_layout).performClick();
		AppDriver.idle();
		assertTrue(AppDriver.waitFor(() -> "login-name-8".equals(name.getText().toString()), 5000));
		assertEquals("", ((TextView) main.findViewById(R.id.myself_tv_addr)).getText().toString()); // not the last user's city

		// Back is pressed twice in a row; after idle, main must be destroyed.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.idle();
		assertTrue(main.isDestroyed());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		AppDriver.register("13800010102", "pw");
		// Started with no prior login; the server's message for "bad" appears after the toast's
		// failure prefix, and mIsLogin stays false.
		LoginActivity login = AppDriver.start(Accounts.intent(LoginActivity.class));
		Accounts.type(login, R.id.login_user_account, "13800010102");
		Accounts.type(login, R.id.login_user_pass, "bad");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertEquals("登录失败：账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(!CustomApplication.getInstance().mIsLogin);
	}

	@Test
	public void smsCodeLogin() throws Exception {
		AppDriver.register("13800010103", "pw");
		LoginActivity login = AppDriver.start(Accounts.intent(LoginActivity.class));
		// login_change_way switches to SMS mode and reveals login_get_code. The received code then
		// goes into the password field, login_user_pass.
		login.findViewById(R.id.login_change_way).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_get_code).getVisibility());
		Accounts.type(login, R.id.login_user_account, "13800010103");
		login.findViewById(R.id.login_get_code).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.backend.lastSmsCode("13800010103") != null, 5000));
		Accounts.type(login, R.id.login_user_pass, AppDriver.backend.lastSmsCode("13800010103"));
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppDriver.next(5000) instanceof MainActivity);
		assertTrue(CustomApplication.getInstance().mIsLogin);
		assertEquals("13800010103", CustomApplication.getInstance().getUseAccount());
	}

	@Test
	public void secondLoginShowsTheRememberedAccount() throws Exception {
		AppDriver.register("13800010104", "pw");
		Accounts.ask("{'op':34,'sid':'" + Accounts.sid("13800010104", "pw") + "','name':'login-name-4'}");
		AppDriver.login("13800010104", "pw");
		AppDriver.next(5000);
		// Only the login flag is reset and the stored account stays. LoginActivity therefore opens
		// with the input row hidden and the remembered name shown, and needs only the password.
		CustomApplication.getInstance().setLoginStatus(false);
		LoginActivity login = AppDriver.start(Accounts.intent(LoginActivity.class));
		assertEquals(View.GONE, login.findViewById(R.id.linearLayout_input_user).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_change_account).getVisibility());
		assertTrue(AppDriver.texts(login).contains("login-name-4"));
		Accounts.type(login, R.id.login_user_pass, "pw");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppDriver.next(5000) instanceof MainActivity);
		assertTrue(CustomApplication.getInstance().mIsLogin);

		// On a fresh LoginActivity, login_change_account brings the account input row back.
		login = AppDriver.start(Accounts.intent(LoginActivity.class));
		login.findViewById(R.id.login_change_account).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.linearLayout_input_user).getVisibility());
	}

	@Test
	public void thirdPartyLoginSendsThePlatformsAccount() throws Exception {
		// The property supplies the platform account for the click. It is cleared in finally, so a
		// failure inside the block doesn't leave it set.
		System.setProperty("sharesdk.userId", "qq-13800010105");
		try {
			LoginActivity login = AppDriver.start(Accounts.intent(LoginActivity.class));
			login.findViewById(R.id.login_way_qq).performClick();
			assertTrue(AppDriver.next(5000) instanceof MainActivity);
		} finally {
			System.clearProperty("sharesdk.userId");
		}
		assertTrue(CustomApplication.getInstance().mIsLogin);
		assertEquals("qq-13800010105", CustomApplication.getInstance().getUseAccount());
		// The account created this way must carry a binding of type 100 with that id in the op-23
		// reply.
		String binds = Accounts.ask("{'op':23,'sid':'" + CustomApplication.getInstance().sSid + "'}");
		assertTrue(binds, binds.contains("\"type\":100") && binds.contains("qq-13800010105"));
	}

	@Test
	public void gpsIsReportedAfterLogin() throws Exception {
		AppDriver.register("13800010106", "pw");
		AppDriver.register("13800010107", "pw");
		// Accounts.main starts the app, which must already hold a current location before login.
		Accounts.main();
		assertTrue(!CustomApplication.getInstance().CurrentLocationIsEmpty());
		AppDriver.login("13800010106", "pw");
		int uid = CustomApplication.getInstance().sUid;
		// Another user's op-211 query around 39.9, 116.4 is polled until the list holds this uid,
		// which happens once the app has reported its position. The trailing comma in the match
		// keeps uid 1 from matching 10 or 12.
		String near = "{'op':211,'sid':'" + Accounts.sid("13800010107", "pw")
				+ "','geoLat':39.9,'geoLng':116.4,'sex':2,'ps':1000,'pt':'gt','pv':0,'po':'desc'}";
		assertTrue(AppDriver.waitFor(() -> Accounts.ask(near).contains("\"userId\":" + uid + ","), 5000));
	}

	/**
	 * Reads ispraise for this share and the current sUid from the GPRAISE provider. A missing row
	 * counts as not praised, and the cursor is closed in finally.
	 */
	private static boolean praised(int shareId) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Confige.GPRAISE_URI, new String[] { "ispraise" },
				"dataId=? and uid=?", new String[] { "" + shareId, "" + CustomApplication.getInstance().sUid }, null);
		try {
			return c.moveToFirst() && c.getInt(0) == 1;
		} finally {
			c.close();
		}
	}
}
