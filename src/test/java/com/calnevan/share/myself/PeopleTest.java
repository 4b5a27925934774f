/*
 * Covers the fans and follows lists reached from the Myself tab. The static helpers set up users
 * straight through the backend. sid registers and logs in a phone and returns its session, and uid
 * reads dataId from the op 31 profile. followsBack reads the current session's nFollow from the
 * same op. row finds an entry by its shown name. One test follows back, opens and unfollows a fan,
 * and the other pages through 17 fans and follows.
 */
package com.calnevan.share.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.PersonalHomePagerActivity;
import com.calnevan.share.ui.myself.AttentionActivity;
import com.calnevan.share.ui.myself.FansActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	static String sid(String phone) throws Exception {
		AppDriver.register(phone, "pw123456");
		return JSONObject.parseObject(AppDriver.post(JsonHelper.getLoginInfo(2, 1, phone, "pw123456"))).getJSONObject("data").getString("sid");
	}

	static int uid(String sid) throws Exception {
		return JSONObject.parseObject(AppDriver.post(JsonHelper.getBaseRequestInfo(31, sid))).getJSONObject("data").getIntValue("dataId");
	}

	static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			// Fan rows and follow rows use different name ids, so the fan id is tried first and
			// the follow id second.
			View name_ = v.findViewById(R.id.fans_tv_name) != null ? v.findViewById(R.id.fans_tv_name) : v.findViewById(R.id.attention_tv_name);
			if (name_ != null && name.equals(((android.widget.TextView) name_).getText().toString())) {
				return v;
			}
		}
		// Returns null when no row shows the name; callers poll on that.
		return null;
	}

	@Test
	public void aFanIsFollowedBackOpenedAndUnfollowed() throws Exception {
		String fan = sid("13800060032");
		int me = uid(sid("13800060031"));
		AppDriver.post("{\"op\":82,\"sid\":\"" + fan + "\",\"type\":1,\"toUserId\":" + me + "}");
		MainActivity main = Myself.open("13800060031");

		main.findViewById(R.id.myself_rl_follow_my).performClick();
		FansActivty fans = AppDriver.next(1000);
		ListView list = (ListView) fans.findViewById(R.id.id_stickynavlayout_innerscrollview);
		assertTrue(AppDriver.waitFor(() -> row(list, "13800060032") != null, 5000));
		row(list, "13800060032").findViewById(R.id.iv_attention_search_item_operation).performClick();
		// The wait ends once the backend profile of the logged-in user reports nFollow 1.
		assertTrue(AppDriver.waitFor(() -> followsBack(), 5000));

		list.performItemClick(row(list, "13800060032"), 0, 0);
		PersonalHomePagerActivity page = AppDriver.next(1000);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(page).contains("13800060032"), 5000));

		main.findViewById(R.id.myself_rl_my_follow).performClick();
		AttentionActivity follows = AppDriver.next(1000);
		ListView followList = (ListView) follows.findViewById(R.id.attention_lv);
		assertTrue(AppDriver.waitFor(() -> row(followList, "13800060032") != null, 5000));
		follows.findViewById(R.id.iv_attention_search).performClick();
		// The search icon is only checked for opening its popup.
		assertTrue(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		row(followList, "13800060032").findViewById(R.id.ll_attention_operation).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle_attention).performClick();
		// Cancelling in the dialog must bring nFollow away from 1.
		assertTrue(AppDriver.waitFor(() -> !followsBack(), 5000));
		// Either an empty list or a list without the fan passes.
		assertTrue(AppDriver.waitFor(() -> followList.getAdapter().getCount() == 0 || row(followList, "13800060032") == null, 5000));
	}

	@Test
	public void fansAndFollowsPageToTheLastOne() throws Exception {
		String mine = sid("13800060500");
		int me = uid(mine);
		// Users 13800060501 to 13800060517, 17 in all, each follow me and are followed back.
		for (int i = 501; i <= 517; i++) {
			String other = sid("13800060" + i);
			AppDriver.post("{\"op\":82,\"sid\":\"" + other + "\",\"type\":1,\"toUserId\":" + me + "}");
			AppDriver.post("{\"op\":82,\"sid\":\"" + mine + "\",\"type\":1,\"toUserId\":" + uid(other) + "}");
		}
		MainActivity main = Myself.open("13800060500");

		main.findViewById(R.id.myself_rl_follow_my).performClick();
		FansActivty fans = AppDriver.next(1000);
		// Fans come newest first in pages of five: 517-513, 512-508, 507-503, and the last two
		// 502-501, so the page ends are 513, 508, 503 and 501.
		pageThrough((ListView) fans.findViewById(R.id.id_stickynavlayout_innerscrollview), fans.findViewById(R.id.pullToRefreshLayout), "513", "508", "503", "501");
		main.findViewById(R.id.myself_rl_my_follow).performClick();
		AttentionActivity follows = AppDriver.next(1000);
		// Follows come in pages of eight: 517-510, 509-502, then 501 alone.
		pageThrough((ListView) follows.findViewById(R.id.attention_lv), follows.findViewById(R.id.pullToRefreshLayout), "510", "502", "501");
	}

	/** Waits for each page's last person, newest first, and pulls up for the next page. */
	static void pageThrough(ListView list, View pull, String... lastOfPage) throws Exception {
		for (int i = 0; i < lastOfPage.length; i++) {
			if (i > 0) {
				// After the first page, the list scrolls to its last row and then pulls up by -300
				// to ask for the next page.
				list.setSelection(list.getCount() - 1);
				AppDriver.idle();
				AppDriver.pull(pull, -300);
			}
			// Names are phone numbers, so the suffix is appended to 13800060.
			String name = "13800060" + lastOfPage[i];
			assertTrue(name, AppDriver.waitFor(() -> row(list, name) != null, 5000));
		}
	}

	static boolean followsBack() throws Exception {
		// Reads nFollow from the op 31 profile of the app's current session.
		return JSONObject.parseObject(AppDriver.post(JsonHelper.getBaseRequestInfo(31, com.calnevan.share.CustomApplication.getInstance().sSid))).getJSONObject("data").getIntValue("nFollow") == 1;
	}
}
