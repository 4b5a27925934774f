/*
 * Checks the address book built from mutual follows. A new user sees an empty notice first. Three
 * friends are then seeded through backend posts, and the list must sort them by name. The letter
 * side bar must jump to them, and the filter box must narrow them. A row must open a chat, and a
 * friend must be pickable in the contact chooser launched from the moments visibility screen.
 */
package com.calnevan.share.myself;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.calnevan.share.myself.MyInfoTest.text;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.calnevan.share.*;
import com.calnevan.share.domain.PersonPagerInfo;
import com.calnevan.share.ui.*;
import com.calnevan.share.ui.momentspager.MomentsOpenChooseActivity;
import com.calnevan.share.ui.myself.AddressBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

	/**
	 * Polls for up to 5 s until the list's adapter exists and holds exactly rows entries, because
	 * the list fills after an asynchronous load. A timeout fails the test rather than returning a
	 * half-filled list.
	 */
	static ListView loaded(AddressBookActivity book, int rows) throws Exception {
		ListView list = (ListView) book.findViewById(R.id.country_lvcountry);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 5000));
		return list;
	}

	@Test
	public void friendsSortedWithSideBarFilterChatAndChooseMode() throws Exception {
		MainActivity main = Myself.tab("13800065021");
		main.findViewById(R.id.myself_rl_address_book).performClick();
		AddressBookActivity book = AppDriver.next(1000);
		assertTrue(AppDriver.waitFor(() -> "还没有好友哟".equals(text(book, R.id.tv_no_friend)), 5000));

		CustomApplication me = CustomApplication.getInstance();
		String[] names = { "周小舟", "李小鹿", "Amy6" };
		for (int i = 0; i < 3; i++) { // a friend follows me and I follow back
			// The friends use the phones 13800065022 to 13800065024; PeopleTest.sid registers each
			// one and returns its session.
			String sid = PeopleTest.sid("1380006502" + (i + 2));
			// op 34 sets the friend's name, the same op that JsonHelper.getChangeNameRequestInfo
			// is given in MyInfoTest.
			AppDriver.post("{op:34,sid:'" + sid + "',name:'" + names[i] + "'}");
			AppDriver.post("{op:82,type:1,sid:'" + sid + "',toUserId:" + me.sUid + "}");
			AppDriver.post("{op:82,type:1,sid:'" + me.sSid + "',toUserId:" + PeopleTest.uid(sid) + "}");
		}
		// The address book is reopened so that it loads the friends added after the first visit.
		main.findViewById(R.id.myself_rl_address_book).performClick();
		AddressBookActivity friends = AppDriver.next(1000);
		ListView list = loaded(friends, 3);
		String order = "";
		for (int i = 0; i < 3; i++) {
			order += ((com.calnevan.share.widget.sortListView.SortModel) list.getAdapter().getItem(i)).getName() + " ";
		}
		// Amy6 sorts first, and the Chinese names sort by their initial letters, L before Z, which
		// the side-bar and filter steps below rely on.
		assertEquals("Amy6 李小鹿 周小舟 ", order);
		View bar = friends.findViewById(R.id.sidrbar);
		// 11.5/27 of the height puts the touch in the middle of slot 11 (counting from 0) of 27
		// equal slots, which the dialog reports as L.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 11.5f / 27, 0));
		assertEquals("L", text(friends, R.id.dialog));

		((TextView) friends.findViewById(R.id.filter_edit)).setText("z");
		// Typing z leaves one friend, 周小舟, as the chat intent below confirms.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent chat = shadowOf(friends).getNextStartedActivity();
		assertEquals(ChatActivity.FROM_ADDRESS_BOOK, chat.getStringExtra(ChatActivity.FROM));
		assertEquals("周小舟", ((PersonPagerInfo) chat.getSerializableExtra(ChatActivity.INFO)).getName());

		MomentsOpenChooseActivity open = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MomentsOpenChooseActivity.class));
		open.findViewById(R.id.rl_moment_friends_choose_open).performClick();
		AddressBookActivity choose = AppDriver.next(1000);
		assertEquals("选择联系人", text(choose, R.id.address_function_name));
		ListView chooseList = loaded(choose, 3);
		// Tapping the same row twice toggles its selection, so the finish button's count goes to 1
		// and then back to none.
		chooseList.performItemClick(null, 1, 1);
		assertEquals("确定(1)", text(choose, R.id.address_book_bt_finish));
		chooseList.performItemClick(null, 1, 1);
		assertEquals("确定", text(choose, R.id.address_book_bt_finish));
	}
}
