/*
 * Checks that the detail's comment button opens the composer. An empty send is refused with a
 * toast, and a filled one finishes the composer and reaches the backend. The stored comment is
 * read back with the app's sid, newest first, so item 0 is the one just sent.
 */
package com.calnevan.share.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.ui.state.StateTransCommActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Test
	public void theDetailCommentButtonOpensTheComposerWhichSendsTheComment() throws Exception {
		// The share belongs to another user, so the comment comes from a viewer.
		int id = Goods.publish(Goods.sid("13800030020"), "a kite");
		Goods.sid("13800030021");
		Goods.main("13800030021");
		GoodsDetailActivity detail = DetailTest.open(id, 1);
		detail.findViewById(R.id.details_rl_comment).performClick();
		StateTransCommActivity comment = AppDriver.next(1000);
		comment.findViewById(R.id.title_bar_action_btn).performClick();
		// Sending with nothing typed only shows this toast.
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) comment.findViewById(R.id.transmit_et_content)).setText("is it still there?");
		comment.findViewById(R.id.title_bar_action_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> comment.isFinishing(), 10000));
		// showedToast matches any toast shown so far, not only the latest.
		assertTrue(ShadowToast.showedToast("发布成功"));
		String reply = AppDriver.post("{\"op\":152,\"sid\":\"" + CustomApplication.getInstance().sSid
				+ "\",\"shareId\":" + id + ",\"ps\":8,\"pt\":\"gt\",\"pv\":0,\"po\":\"desc\"}");
		JSONObject stored = JSONObject.parseObject(reply).getJSONArray("data").getJSONObject(0);
		assertEquals("is it still there?", stored.getString("content"));
	}
}
