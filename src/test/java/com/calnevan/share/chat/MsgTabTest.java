package com.calnevan.share.chat;

import static com.calnevan.share.chat.ChatTest.loginAndListen;
import static com.calnevan.share.chat.PushTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.infomations.AllGreatActivity;
import com.calnevan.share.ui.infomations.CallMeActivity;
import com.calnevan.share.ui.infomations.CallMeSettingActivity;
import com.calnevan.share.ui.infomations.ChattingSettingActivity;
import com.calnevan.share.ui.infomations.CommentActivity;
import com.calnevan.share.ui.infomations.CommentDetailActivity;
import com.calnevan.share.ui.infomations.CommentSettingActivity;
import com.calnevan.share.ui.infomations.GreatSetingActivity;
import com.calnevan.share.ui.myself.FansActivty;
import com.calnevan.share.xmpp.XmppNet;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Msg tab: notifications, the comments entry, the logged-out view, the other message screens. */
@RunWith(RobolectricTestRunner.class)
public class MsgTabTest {

	@After
	public void tearDown() {
		XmppNet.logout();
	}

	static ListView msgTab(MainActivity main) {
		main.findViewById(R.id.near_layout).performClick();
		AppDriver.idle();
		return (ListView) main.findViewById(R.id.infomation_push_lv);
	}

	@Test
	public void aFollowRowOpensTheFansMarksReadAndALongPressDeletesIt() throws Exception {
		MainActivity main = loginAndListen("13800050031");
		Peer b = new Peer("13800050032").online();
		b.send(CustomApplication.getInstance().sUid, "@!follow!@", null);
		assertTrue(AppDriver.waitFor(() -> rows("notification", "type=2") == 1, 10000));
		ListView list = msgTab(main);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("peer" + b.uid + "关注了你"), 10000));
		assertEquals(1, rows("notification", "type=2 and notifacationStatus=0 and fromUserId=" + b.uid));

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(FansActivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, rows("notification", "type=2 and notifacationStatus=1"));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.infomation_item_iv_push_go).getVisibility());

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.notify_tv_delete).performClick();
		AppDriver.idle();
		assertEquals(0, rows("notification", "type=2"));
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(AppDriver.texts(main).contains("当前没有收到任何消息哦"));
	}

	@Test
	public void theCommentsEntryCountsAndListsCommentsOnMyShares() throws Exception {
		MainActivity main = loginAndListen("13800050033");
		int shareId = Peer.publish(CustomApplication.getInstance().getSsid(), "旧书");
		Peer b = new Peer("13800050034").online();
		AppDriver.post("{\"op\":111,\"sid\":\"" + b.sid + "\",\"content\":{\"shareId\":" + shareId + ",\"content\":\"能送我吗\"}}");
		msgTab(main);
		b.send(CustomApplication.getInstance().sUid, "@!comment_g!@", null);
		b.send(CustomApplication.getInstance().sUid, "@!comment_g!@", null);
		assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.tv_comment_count).getVisibility() == View.VISIBLE, 10000));

		main.findViewById(R.id.infomation_rl_comment).performClick();
		CommentActivity comments = AppDriver.next(2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(comments).contains("能送我吗"), 5000));
		assertTrue(AppDriver.texts(comments).contains("旧书"));
		ListView lv = (ListView) comments.findViewById(R.id.lv_comment);
		lv.performItemClick(lv.getChildAt(lv.getHeaderViewsCount()), lv.getHeaderViewsCount(), 0);
		assertTrue(AppDriver.next(2000) instanceof CommentDetailActivity);
	}

	@Test
	public void loggedOutItShowsLoginAndRegister() throws Exception {
		AppDriver.launch();
		AppDriver.next(5000);
		MainActivity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		msgTab(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_hv_button).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_hv_msg).getVisibility());
		main.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.next(2000) instanceof LoginActivity);
	}

	@Test
	public void theOtherMessageScreensShowTheirOwnScreens() throws Exception {
		MainActivity main = loginAndListen("13800050035");
		msgTab(main);
		main.findViewById(R.id.infomation_rl_praise).performClick();
		assertTrue(AppDriver.texts(AppDriver.next(2000)).contains("所有点赞"));
		main.findViewById(R.id.infomation_rl_call_me).performClick();
		assertTrue(AppDriver.next(2000) instanceof CallMeActivity);
		String[] titles = { "@我的设置", "聊天设置", "评论设置", "点赞设置" };
		Class<?>[] screens = { CallMeSettingActivity.class, ChattingSettingActivity.class, CommentSettingActivity.class, GreatSetingActivity.class };
		for (int i = 0; i < screens.length; i++) {
			Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screens[i]));
			assertTrue(titles[i], AppDriver.texts(a).contains(titles[i]));
		}
	}
}
