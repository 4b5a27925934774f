/*
 * Covers password recovery: from the logged-out Myself tab through LoginActivity to
 * FindPwdActivity, an SMS code read back from the backend, then ResetPwdActivity. Backend logins
 * then prove that only the new password works. A second test checks that a wrong code keeps the
 * form open with the server's message.
 */
package com.calnevan.share.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.ui.FindPwdActivity;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.ResetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPwdTest {

	@Test
	public void smsCodeThenNewPassword() throws Exception {
		AppDriver.register("13800010201", "old");
		MainActivity main = Accounts.main();
		main.findViewById(R.id.myself_layout).performClick();
		// Runs pending looper work so that the tab switch is done before btn_login is clicked.
		AppDriver.idle();
		main.findViewById(R.id.btn_login).performClick();
		LoginActivity login = AppDriver.next(1000);
		login.findViewById(R.id.login_user_findpass).performClick();
		FindPwdActivity find = AppDriver.next(1000);
		Accounts.type(find, R.id.getpass_phone, "13800010201");
		find.findViewById(R.id.getpass_get_code).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.backend.lastSmsCode("13800010201") != null, 5000));
		Accounts.type(find, R.id.getpass_code, AppDriver.backend.lastSmsCode("13800010201"));
		find.findViewById(R.id.getpass_query_btn).performClick();
		ResetPwdActivity reset = AppDriver.next(5000);

		// The mismatch toast is checked right after the click, without waitFor, so it must be
		// raised synchronously.
		Accounts.type(reset, R.id.reset_pass, "new1");
		Accounts.type(reset, R.id.reset_pass_query, "new2");
		reset.findViewById(R.id.reset_pass_sub).performClick();
		assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
		Accounts.type(reset, R.id.reset_pass_query, "new1");
		reset.findViewById(R.id.reset_pass_sub).performClick();
		// With matching entries the flow ends on MainActivity.
		assertTrue(AppDriver.next(5000) instanceof MainActivity);

		// Requests built by JsonHelper.getLoginInfo go straight to the backend: new1 gets code 0,
		// old gets the wrong-credentials message.
		assertTrue(AppDriver.post(JsonHelper.getLoginInfo(2, 1, "13800010201", "new1")).contains("\"code\":0"));
		assertTrue(AppDriver.post(JsonHelper.getLoginInfo(2, 1, "13800010201", "old")).contains("账号或密码错误"));
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		AppDriver.register("13800010202", "old");
		// Started directly, with no get-code step, so no code was sent and "bad" must fail while
		// the screen stays open.
		FindPwdActivity find = AppDriver.start(Accounts.intent(FindPwdActivity.class));
		Accounts.type(find, R.id.getpass_phone, "13800010202");
		Accounts.type(find, R.id.getpass_code, "bad");
		find.findViewById(R.id.getpass_query_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertEquals("提交失败：验证码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(!find.isFinishing());
	}
}
