/*
 * Checks that only the viewer's own moments offer delete and that deleting removes the post
 * locally and on the backend. A second account is registered and logged in by request. The viewer
 * follows it and posts "mine". The second account then posts "theirs", so that post is newer and
 * comes first in the list.
 */
package com.calnevan.share.moments;

import com.calnevan.share.ui.MainActivity;

import android.widget.Adapter;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.ui.MomentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeleteTest {

	@Test
	public void onlyMyOwnPostOffersDeleteAndDeletingRemovesIt() throws Exception {
		AppDriver.register("13800040022", "pw");
		// Logging in by request yields the other account's uid for the follow and its sid for
		// posting.
		JSONObject other = JSONObject.parseObject(AppDriver.post(JsonHelper.getLoginInfo(2, 1, "13800040022", "pw"))).getJSONObject("data");
		MainActivity main = Moments.main("13800040021");
		AppDriver.post(JsonHelper.getFollowRequestInfo(1, other.getIntValue("uid")));
		Moments.post("mine", "");
		java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
		map.put("content", "theirs");
		AppDriver.post(JsonHelper.getPrivateInfoChangeRequest(301, other.getString("sid"), map));

		MomentsActivity moments = Moments.open(main);
		Adapter rows = Moments.rows(moments, 2);
		ListView list = (ListView) moments.findViewById(R.id.moments_lv_frends);
		assertEquals("theirs", ((GoodsEntity) rows.getItem(0)).content);
		assertEquals(View.GONE, Moments.row(moments, 0).findViewById(R.id.tv_delete).getVisibility());
		View delete = Moments.row(moments, 1).findViewById(R.id.tv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());

		delete.performClick();
		// The count is checked right after the click, before the toast, so the row is expected to
		// go at once.
		assertEquals(1, rows.getCount());
		assertTrue(AppDriver.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		String list351 = AppDriver.post(JsonHelper.getFriendMomentsRequestInfo(5, "gt", 0, "desc"));
		assertTrue(list351.contains("theirs") && !list351.contains("mine"));
	}
}
