/*
 * Drives the account-binding screens under Robolectric against AppDriver's backend: reading the
 * bound list, binding through the rl_QQ row, binding a second phone after a refused code, and
 * taking over an rl_weibo id that another user holds, through BoundNoticeActivity. Each test
 * registers phone numbers of its own. Each checks the toast, then reads the backend's op-23 reply
 * for the session. The sharesdk.userId property, chosen before a platform click, is cleared after
 * every test.
 */
package com.calnevan.share.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.myself.AccountBoundActivity;
import com.calnevan.share.ui.myself.BoundNoticeActivity;
import com.calnevan.share.ui.myself.MyInfoActivity;
import com.calnevan.share.ui.myself.PhoneNumBoundActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindTest {

	/**
	 * Runs after each test, including failed ones, because a System property outlives the test and
	 * would otherwise carry into the next one.
	 */
	@After
	public void clearPlatformAccount() {
		System.clearProperty("sharesdk.userId");
	}

	@Test
	public void boundListThenBindQQ() throws Exception {
		// The user exists on the backend before Accounts.main brings the app to MainActivity
		// logged out; AppDriver.login then hands a MainActivity back through next.
		AppDriver.register("13800010301", "pw");
		Accounts.main();
		AppDriver.login("13800010301", "pw");
		MainActivity main = AppDriver.next(5000);
		main.findViewById(R.id.myself_layout).performClick();
		// selfInfo only arrives after the Myself tab has loaded it, so the edit button is clicked
		// after the wait.
		assertTrue(AppDriver.waitFor(() -> CustomApplication.getInstance().selfInfo != null, 5000));
		main.findViewById(R.id.myself_iv_edit).performClick();
		MyInfoActivity info = AppDriver.next(1000);
		info.findViewById(R.id.myself_info_rl_account).performClick();
		AccountBoundActivity bound = AppDriver.next(1000);
		TextView phone = (TextView) bound.findViewById(R.id.tv_phone_bound);
		// The bound list masks the middle four digits of the phone: 13800010301 shows as
		// 138****0301.
		assertTrue(AppDriver.waitFor(() -> "138****0301".equals(phone.getText().toString()), 5000));

		// The platform account for the next click is passed through this property; @After clears
		// it.
		System.setProperty("sharesdk.userId", "qq-13800010301");
		bound.findViewById(R.id.rl_QQ).performClick();
		// A successful bind finishes the screen and shows the success toast. A new
		// AccountBoundActivity is then started to see the row reload as bound.
		assertTrue(AppDriver.waitFor(bound::isFinishing, 5000));
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		bound = AppDriver.start(Accounts.intent(AccountBoundActivity.class));
		TextView qq = (TextView) bound.findViewById(R.id.tv_qq_bound);
		assertTrue(AppDriver.waitFor(() -> "已绑定".equals(qq.getText().toString()), 5000));
	}

	@Test
	public void bindAPhone() throws Exception {
		AppDriver.register("13800010302", "pw");
		Accounts.login("13800010302", "pw");
		AccountBoundActivity bound = AppDriver.start(Accounts.intent(AccountBoundActivity.class));
		bound.findViewById(R.id.rl_phone).performClick();
		PhoneNumBoundActivity phone = AppDriver.next(1000);
		Accounts.type(phone, R.id.et_phone_num, "13800010303");
		phone.findViewById(R.id.btn_get_verify).performClick();
		// Waiting for lastSmsCode proves that btn_get_verify reached the backend. The wrong code
		// "bad" is tried first and must give the failure toast before the real code is typed.
		assertTrue(AppDriver.waitFor(() -> AppDriver.backend.lastSmsCode("13800010303") != null, 5000));
		Accounts.type(phone, R.id.et_verify, "bad");
		phone.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppDriver.waitFor(() -> "绑定失败：验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		Accounts.type(phone, R.id.et_verify, AppDriver.backend.lastSmsCode("13800010303"));
		phone.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppDriver.waitFor(phone::isFinishing, 5000));
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		// The op-23 reply for the app's sSid must now list the new number.
		String binds = Accounts.ask("{'op':23,'sid':'" + CustomApplication.getInstance().sSid + "'}");
		assertTrue(binds, binds.contains("13800010303"));
	}

	@Test
	public void boundElsewhereOpensTheNoticeWhichRebinds() throws Exception {
		AppDriver.register("13800010304", "pw");
		// The id wb-13800010304 is bound with type 102 to the first user straight through the
		// backend. The app's attempt to bind that id for the second user then meets an existing
		// binding.
		Accounts.ask("{'op':21,'sid':'" + Accounts.sid("13800010304", "pw") + "','type':102,'value':'wb-13800010304'}");
		AppDriver.register("13800010305", "pw");
		Accounts.login("13800010305", "pw");
		AccountBoundActivity bound = AppDriver.start(Accounts.intent(AccountBoundActivity.class));
		System.setProperty("sharesdk.userId", "wb-13800010304");
		bound.findViewById(R.id.rl_weibo).performClick();
		// Since the id already belongs to another account, the click opens BoundNoticeActivity
		// instead of binding. Its text is bind_tips formatted with the bind_data_wb label.
		BoundNoticeActivity notice = AppDriver.next(5000);
		assertEquals(notice.getString(R.string.bind_tips, notice.getString(R.string.bind_data_wb)),
				((TextView) notice.findViewById(R.id.tv_describ)).getText().toString());
		// Confirming moves the binding: the second user's reply then lists the id and the first
		// user's no longer does.
		notice.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppDriver.waitFor(notice::isFinishing, 5000));
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		String mine = Accounts.ask("{'op':23,'sid':'" + CustomApplication.getInstance().sSid + "'}");
		String theirs = Accounts.ask("{'op':23,'sid':'" + Accounts.sid("13800010304", "pw") + "'}");
		assertTrue(mine.contains("wb-13800010304") && !theirs.contains("wb-13800010304"));
	}
}
