/*
 * Tests a row of the home list and a card in the dv header: the age label, praising and unpraising
 * against the local praise table, opening the poster's page, comments, the photo pager and posting
 * a comment. The second test taps praise on two rows before either reply comes back and checks
 * that both are stored. Shares are posted through Home.publish, the viewer logs in through
 * AppDriver.login, and QuerySqliteUtils.queryGpraise looks a praise up by share id and user id.
 */
package com.calnevan.share.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.model.GoodsPraise;
import com.calnevan.share.ui.ImagePagerActivity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.PersonalHomePagerActivity;
import com.calnevan.share.ui.fragment.HomeFragment;
import com.calnevan.share.ui.state.StateTransCommActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeRowTest {

	@After
	public void restore() {
		Home.restore();
	}

	@Test
	public void aRowAndADvCardPraiseCommentAndOpenThePosterAndPhotos() throws Exception {
		// Posted first, this share is older and ends up at index 1 of list_items.
		Home.publish(Home.sid("13800020023"), "other share", 257, "广州市", 23.12, 113.26);
		String poster = Home.sid("13800020021");
		// A birthday 30 years and one day ago, at local midnight, so the age label reads 30
		// without landing on the birthday itself.
		long born = java.time.LocalDate.now().minusYears(30).minusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		// Op 32 stores sex 1 and this birthday in epoch seconds for the poster.
		AppDriver.post("{\"op\":32,\"sid\":\"" + poster + "\",\"content\":{\"sex\":1,\"birthday\":" + born + "}}");
		Home.publish(poster, "row share", 257, "广州市", 23.12, 113.26);
		Home.sid("13800020022");
		Home.at("23.129,113.264,广州市,257");
		AppDriver.login("13800020022", "pw");
		MainActivity main = AppDriver.next(5000);
		HomeFragment home = HomeListTest.home(main);
		assertTrue(AppDriver.waitFor(() -> home.list_items.size() == 2 && home.listUserEntities.size() == 2, 10000));
		home.lv_main.setSelection(2);
		AppDriver.idle();
		// The list holds child views only for visible rows, so list position 2 maps to child 2
		// minus the first visible position.
		View row = home.lv_main.getChildAt(2 - home.lv_main.getFirstVisiblePosition());
		assertEquals("30", ((TextView) row.findViewById(R.id.tv_age_man)).getText().toString());
		int shareId = Integer.parseInt(home.list_items.get(0).id);
		// The praise key, share id plus current uid, is what queryGpraise looks for in the local
		// database.
		GoodsPraise praise = new GoodsPraise();
		praise.setgPraiseDataId(shareId);
		praise.setgPraiseUid(CustomApplication.getInstance().sUid);

		row.findViewById(R.id.home_great).performClick();
		// The count changes at once on the tap, before the stored record shows up.
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_great_count)).getText().toString());
		assertTrue(AppDriver.waitFor(() -> QuerySqliteUtils.queryGpraise(main, praise), 5000));
		row.findViewById(R.id.home_great).performClick();
		// A second tap turns the label back to 赞 and removes the stored record.
		assertEquals("赞", ((TextView) row.findViewById(R.id.tv_great_count)).getText().toString());
		assertTrue(AppDriver.waitFor(() -> !QuerySqliteUtils.queryGpraise(main, praise), 5000));

		row.findViewById(R.id.iv_home_headimage).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalHomePagerActivity.class.getName(), page.getComponent().getClassName());
		// The head image starts PersonalHomePagerActivity with the poster's uid in the "uid"
		// extra.
		assertEquals(Integer.parseInt(home.list_items.get(0).userId), page.getIntExtra("uid", 0));
		row.findViewById(R.id.home_commemt).performClick();
		Intent comment = shadowOf(main).getNextStartedActivity();
		assertEquals(StateTransCommActivity.class.getName(), comment.getComponent().getClassName());
		// The comment button passes the share id in the "shareId" extra.
		assertEquals(shareId, comment.getIntExtra("shareId", 0));

		((ViewGroup) row.findViewById(R.id.detail_gv_frendimages)).getChildAt(1).performClick();
		// Tapping the second photo opens the pager on page 2 of 2.
		ImagePagerActivity pager = AppDriver.next(1000);
		assertTrue(AppDriver.texts(pager).contains("2/2"));

		home.lv_main.setSelection(1);
		AppDriver.idle();
		// Position 1 is the dv header; its grid has two cards, one per poster.
		assertEquals(2, home.lv_main.gl_dv.getChildCount());
		View card = home.lv_main.gl_dv.getChildAt(0);
		assertEquals("13800020023", ((TextView) card.findViewById(R.id.tv_dv_name)).getText().toString());
		assertEquals(2, ((ViewGroup) card.findViewById(R.id.ll_dv_picture_container)).getChildCount());
		// the second card was drawn last: the first card's praise is recorded for its own share
		GoodsPraise other = new GoodsPraise();
		// The first card belongs to the older share at index 1 of list_items.
		other.setgPraiseDataId(Integer.parseInt(home.list_items.get(1).id));
		other.setgPraiseUid(CustomApplication.getInstance().sUid);
		card.findViewById(R.id.home_great).performClick();
		assertEquals("1", ((TextView) card.findViewById(R.id.home_great).findViewById(R.id.tv_great_count)).getText().toString());
		assertTrue(AppDriver.waitFor(() -> QuerySqliteUtils.queryGpraise(main, other), 5000));
		// Praising the card leaves no record for the row's share.
		assertFalse(QuerySqliteUtils.queryGpraise(main, praise));
		card.findViewById(R.id.home_commemt).performClick();
		// The recorded intent is started by hand to get the comment screen.
		StateTransCommActivity cardComment = AppDriver.start(shadowOf(main).getNextStartedActivity());
		((TextView) cardComment.findViewById(R.id.transmit_et_content)).setText("nice one");
		cardComment.findViewById(R.id.title_bar_action_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> cardComment.isFinishing(), 10000));
		// Posting the comment closes only the comment screen, not the main screen.
		assertFalse(main.isFinishing());
	}

	@Test
	public void twoRowsPraisedBeforeEitherReplyAreBothStored() throws Exception {
		String poster = Home.sid("13800094001");
		// Two shares from one poster in city 315, where the viewer is placed.
		Home.publish(poster, "row a", 315, "南京市", 32.06, 118.79);
		Home.publish(poster, "row b", 315, "南京市", 32.06, 118.79);
		Home.sid("13800094002");
		Home.at("32.06,118.79,南京市,315");
		AppDriver.login("13800094002", "pw");
		MainActivity main = AppDriver.next(5000);
		HomeFragment home = HomeListTest.home(main);
		assertTrue(AppDriver.waitFor(() -> home.list_items.size() == 2, 10000));
		home.lv_main.setSelection(2);
		AppDriver.idle();
		// both taps in one turn of the main looper: neither reply has come back before the second tap
		for (int position = 2; position <= 3; position++) {
			// Positions 2 and 3 are the two share rows, mapped to children through the first
			// visible position.
			home.lv_main.getChildAt(position - home.lv_main.getFirstVisiblePosition()).findViewById(R.id.home_great).performClick();
		}
		for (int i = 0; i < 2; i++) {
			GoodsPraise praise = new GoodsPraise();
			praise.setgPraiseDataId(Integer.parseInt(home.list_items.get(i).id));
			praise.setgPraiseUid(CustomApplication.getInstance().sUid);
			// The share's content is the message, so a failure names the row whose praise was
			// lost.
			assertTrue(home.list_items.get(i).getContent(), AppDriver.waitFor(() -> QuerySqliteUtils.queryGpraise(main, praise), 5000));
		}
	}
}
