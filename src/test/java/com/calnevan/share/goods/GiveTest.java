/*
 * Tests giving a share to a chat partner through ShareConfirmActivity. The first confirm succeeds:
 * it returns a result flag and sets the share's status. A second confirm for the same share is
 * refused, and that screen stays open. confirm starts the screen with the extras the chat goods
 * strip uses and presses OK at once, so callers only wait for the outcome.
 */
package com.calnevan.share.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.ui.infomations.ShareConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiveTest {

	/** As ChatActivity's goods strip starts it. */
	public static ShareConfirmActivity confirm(int shareId, int userId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareConfirmActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("shareId", shareId);
		intent.putExtra("url_goods_icon", "p1.jpg");
		intent.putExtra("url_people_icon", "");
		// OK is pressed as soon as the screen starts, so callers get a screen that is already
		// sending.
		ShareConfirmActivity confirm = AppDriver.start(intent);
		confirm.findViewById(R.id.btn_share_ok).performClick();
		return confirm;
	}

	@Test
	public void givesMyShareToTheChatPartnerOnce() throws Exception {
		int id = Goods.publish(Goods.sid("13800035010"), "a desk lamp");
		JSONObject taker = Goods.user("13800035011");
		Goods.main("13800035010");
		ShareConfirmActivity confirm = confirm(id, taker.getIntValue("uid"));
		assertTrue(AppDriver.waitFor(() -> confirm.isFinishing(), 10000));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The result intent for the screen that started it carries share_sucess as true.
		assertTrue(shadowOf(confirm).getResultIntent().getBooleanExtra("share_sucess", false));
		// The owner's newest share now has status 10.
		assertEquals(10, Goods.mine(CustomApplication.getInstance().sSid).getJSONObject(0).getIntValue("status"));

		ShareConfirmActivity again = confirm(id, taker.getIntValue("uid"));
		assertTrue(AppDriver.waitFor(() -> "物品分享失败!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After the refusal the screen stays open instead of finishing.
		assertTrue(!again.isFinishing());
	}
}
