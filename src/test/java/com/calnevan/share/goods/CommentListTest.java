/*
 * Checks the comments page of a share's detail as seen by a user who is not the owner. Three
 * comments are made through the backend, two by the owner and one by the viewer. The viewer then
 * praises one row, deletes their own comment, and unpraises the row that moved up. Each step is
 * checked against the stored list, which stored fetches newest first.
 */
package com.calnevan.share.goods;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.myself.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

	/**
	 * Comments on the share as the given session. The text is placed between quotes unescaped, so
	 * it must hold no double quote or backslash.
	 */
	static void comment(String sid, int id, String text) throws Exception {
		AppDriver.post("{\"op\":111,\"sid\":\"" + sid + "\",\"content\":{\"shareId\":" + id + ",\"content\":\"" + text + "\"}}");
	}

	static JSONObject stored(String sid, int id, int i) throws Exception {
		String reply = AppDriver.post("{\"op\":152,\"sid\":\"" + sid + "\",\"shareId\":" + id + ",\"ps\":8,\"pt\":\"gt\",\"pv\":0,\"po\":\"desc\"}");
		return JSONObject.parseObject(reply).getJSONArray("data").getJSONObject(i);
	}

	@Test
	public void listsPraisesAndDeletesCommentsOnTheDetailPager() throws Exception {
		String owner = Goods.sid("13800035040");
		int id = Goods.publish(owner, "a tent");
		comment(owner, id, "still new");
		comment(owner, id, "barely used");
		comment(Goods.sid("13800035041"), id, "can I have it?");
		// The app logs in as the commenter, not as the owner.
		Goods.main("13800035041");
		GoodsDetailActivity detail = DetailTest.open(id, 1);
		View page = detail.getFragmentCache(1).getView();
		ListView list = (ListView) page.findViewById(R.id.id_stickynavlayout_innerscrollview);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("still new"), 10000));

		// Row 1 is "barely used", the owner's second comment.
		View theirs = list.getChildAt(1);
		theirs.findViewById(R.id.state_comment_rl_great).performClick();
		assertTrue(AppDriver.waitFor(() -> stored(owner, id, 1).getIntValue("nPraise") == 1, 10000));
		assertEquals("1", ((TextView) theirs.findViewById(R.id.comment_tv_great_count)).getText().toString());

		// Row 0 is the viewer's own comment, so its dialog offers delete.
		list.performItemClick(list.getChildAt(0), 0, 0);
		TextView delete = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comment_tv_report);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(detail).contains("can I have it?"), 10000));
		// With that comment gone, the newest stored comment is "barely used".
		assertEquals("barely used", stored(owner, id, 0).getString("content"));
		// the rows move up: the unpraised one is drawn in the row that showed the praise
		assertEquals("赞", ((TextView) list.getChildAt(1).findViewById(R.id.comment_tv_great_count)).getText().toString());
		// The condition never holds, so this call only serves as a 300 ms pause.
		AppDriver.waitFor(() -> false, 300);
		// Row 0 now holds "barely used", which was praised before, so this click takes the praise
		// off.
		list.getChildAt(0).findViewById(R.id.state_comment_rl_great).performClick();
		assertTrue(AppDriver.waitFor(() -> stored(owner, id, 0).getIntValue("nPraise") == 0, 10000));
		assertEquals("赞", ((TextView) list.getChildAt(0).findViewById(R.id.comment_tv_great_count)).getText().toString());
	}
}
