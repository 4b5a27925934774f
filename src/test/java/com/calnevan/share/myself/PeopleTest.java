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
			View name_ = v.findViewById(R.id.fans_tv_name) != null ? v.findViewById(R.id.fans_tv_name) : v.findViewById(R.id.attention_tv_name);
			if (name_ != null && name.equals(((android.widget.TextView) name_).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void aFanIsFollowedBackOpenedAndUnfollowed() throws Exception {
		String fan = sid("13800060032");
		int me = uid(sid("13800060031"));
		AppDriver.post("{\"op\":82,\"sid\":\"" + fan + "\",\"type\":1,\"toUserId\":" + me + "}");
		AppDriver.login("13800060031", "pw123456");
		MainActivity main = AppDriver.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.myself_layout).performClick();
		AppDriver.idle();

		main.findViewById(R.id.myself_rl_follow_my).performClick();
		FansActivty fans = AppDriver.next(1000);
		ListView list = (ListView) fans.findViewById(R.id.id_stickynavlayout_innerscrollview);
		assertTrue(AppDriver.waitFor(() -> row(list, "13800060032") != null, 5000));
		row(list, "13800060032").findViewById(R.id.iv_attention_search_item_operation).performClick();
		assertTrue(AppDriver.waitFor(() -> followsBack(), 5000));

		list.performItemClick(row(list, "13800060032"), 0, 0);
		PersonalHomePagerActivity page = AppDriver.next(1000);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(page).contains("13800060032"), 5000));

		main.findViewById(R.id.myself_rl_my_follow).performClick();
		AttentionActivity follows = AppDriver.next(1000);
		ListView followList = (ListView) follows.findViewById(R.id.attention_lv);
		assertTrue(AppDriver.waitFor(() -> row(followList, "13800060032") != null, 5000));
		follows.findViewById(R.id.iv_attention_search).performClick();
		assertTrue(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		row(followList, "13800060032").findViewById(R.id.ll_attention_operation).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle_attention).performClick();
		assertTrue(AppDriver.waitFor(() -> !followsBack(), 5000));
		assertTrue(AppDriver.waitFor(() -> followList.getAdapter().getCount() == 0 || row(followList, "13800060032") == null, 5000));
	}

	static boolean followsBack() throws Exception {
		return JSONObject.parseObject(AppDriver.post(JsonHelper.getBaseRequestInfo(31, com.calnevan.share.CustomApplication.getInstance().sSid))).getJSONObject("data").getIntValue("nFollow") == 1;
	}
}
