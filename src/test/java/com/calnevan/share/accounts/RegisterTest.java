/*
 * Covers sign-up: RegistActivity with an SMS code from the backend, then RegisterComActivity for
 * nickname and sex. It also checks the toasts for mismatched passwords, a wrong code and a taken
 * nickname. register is the shared path to a nickname screen: it needs a running RegistActivity
 * and leaves the new user logged in, as the first test asserts right after it.
 */
package com.calnevan.share.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.chat.TwoUsersTest;
import com.calnevan.share.service.PushService;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.RegistActivity;
import com.calnevan.share.ui.RegisterComActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registerThenSetNameAndSex() throws Exception {
		MainActivity main = Accounts.main();
		main.findViewById(R.id.myself_layout).performClick();
		AppDriver.idle();
		main.findViewById(R.id.btn_login).performClick();
		LoginActivity login = AppDriver.next(1000);
		login.findViewById(R.id.login_reg_user).performClick(); // LoginActivity's 注册
		// The user is already logged in here, before any name is set.
		RegisterComActivity com = register(AppDriver.next(1000), "13800010001");
		assertTrue(CustomApplication.getInstance().mIsLogin);
		assertEquals("13800010001", CustomApplication.getInstance().getUseAccount());

		Accounts.type(com, R.id.user_name, "reg-name-1");
		com.findViewById(R.id.Layout_sex).performClick();
		// The sex chooser is a dialog reached through ShadowDialog; tv_sex_woman yields 女 in
		// editText_sex and sex 0 in the backend profile.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_woman).performClick();
		assertEquals("女", ((TextView) com.findViewById(R.id.editText_sex)).getText().toString());
		com.findViewById(R.id.reg_submit).performClick();
		assertTrue(AppDriver.waitFor(com::isFinishing, 5000));
		// The profile is read straight from the backend with the app's sSid, proving that name and
		// sex were really submitted.
		String profile = Accounts.ask("{'op':31,'sid':'" + CustomApplication.getInstance().sSid + "'}");
		assertTrue(profile, profile.contains("\"name\":\"reg-name-1\"") && profile.contains("\"sex\":0"));
		assertEquals("reg-name-1", CustomApplication.getInstance().sName); // the name that chats carry
		// LoginActivity is finished by hand before the Myself tab is checked.
		login.finish();
		// the Myself tab shows the nickname, and the app listens for chats and notices
		assertTrue(AppDriver.waitFor(() -> "reg-name-1".equals(((TextView) main.findViewById(R.id.myself_tv_name)).getText().toString()), 5000));
		assertNotNull(AppDriver.service(PushService.class));

		TwoUsersTest.logout(main); // a second user signs up and skips the nickname: the stored name is op 1's
		main.findViewById(R.id.btn_regist).performClick();
		// reg_name_skip is clicked on the returned screen straight away, so the stored user name
		// is the phone number itself.
		register(AppDriver.next(1000), "13800010005").findViewById(R.id.reg_name_skip).performClick();
		assertEquals("13800010005", CustomApplication.getInstance().getUserName());
	}

	@Test
	public void mismatchedPasswordsWrongCodeAndTakenName() throws Exception {
		AppDriver.register("13800010002", "pw");
		Accounts.ask("{'op':34,'sid':'" + Accounts.sid("13800010002", "pw") + "','name':'taken-name'}");
		AppDriver.register("13800010004", "pw");
		// The app gets the session of 13800010004 before RegistActivity opens; no code is
		// requested for 13800010003 in this test.
		CustomApplication.getInstance().setSsid(Accounts.sid("13800010004", "pw"));
		RegistActivity reg = AppDriver.start(Accounts.intent(RegistActivity.class));
		fill(reg, "13800010003", "pw1", "pw2");
		Accounts.type(reg, R.id.reg_code, "000000");
		reg.findViewById(R.id.reg_submit).performClick();
		// pw1 against pw2 gives the fail_confirm_pwd string at once. After the confirm field is
		// fixed, the backend refuses the code.
		assertEquals(reg.getString(R.string.fail_confirm_pwd), ShadowToast.getTextOfLatestToast());

		Accounts.type(reg, R.id.reg_password_confirm, "pw1");
		reg.findViewById(R.id.reg_submit).performClick();
		// The mismatch toast is still the latest until the server answers, so the wait is for the
		// 注册失败 prefix rather than for any toast.
		assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("注册失败"), 5000));
		assertEquals("注册失败：验证码错误", ShadowToast.getTextOfLatestToast());

		// Opened on its own with the session set above. taken-name belongs to 13800010002, so
		// submit is refused, and reg_name_skip finishes the screen at once.
		RegisterComActivity com = AppDriver.start(Accounts.intent(RegisterComActivity.class));
		Accounts.type(com, R.id.user_name, "taken-name");
		com.findViewById(R.id.Layout_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_man).performClick();
		com.findViewById(R.id.reg_submit).performClick();
		assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("该昵称已使用！"), 5000));
		com.findViewById(R.id.reg_name_skip).performClick();
		assertTrue(com.isFinishing());
	}

	/** Registers the phone with password pw1 on a RegistActivity that runs; returns the nickname screen. */
	public static RegisterComActivity register(RegistActivity reg, String phone) throws Exception {
		// Password and confirm are both pw1, so the local match check passes.
		fill(reg, phone, "pw1", "pw1");
		reg.findViewById(R.id.reg_get_code).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.backend.lastSmsCode(phone) != null, 5000));
		// After the code request the button shows a countdown: digits followed by 秒.
		assertTrue(((TextView) reg.findViewById(R.id.reg_get_code)).getText().toString().matches("\\d+秒"));
		Accounts.type(reg, R.id.reg_code, AppDriver.backend.lastSmsCode(phone));
		reg.findViewById(R.id.reg_submit).performClick();
		// Callers take the next started activity as RegisterComActivity; any other activity fails
		// them with a ClassCastException.
		return AppDriver.next(5000);
	}

	/**
	 * Fills the three fields without submitting; callers decide when to submit and with which
	 * code.
	 */
	private static void fill(RegistActivity reg, String phone, String pass, String confirm) {
		Accounts.type(reg, R.id.reg_phone, phone);
		Accounts.type(reg, R.id.reg_password, pass);
		Accounts.type(reg, R.id.reg_password_confirm, confirm);
	}
}
