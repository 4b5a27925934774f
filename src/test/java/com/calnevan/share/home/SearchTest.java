/*
 * Checks the search screen opened from the main title bar. Ten goods share a phrase, and a
 * mixed-case query is expected to find them. A pull-up takes the list from 5 to 10 rows, and a
 * further pull-up brings the no-data toast. Tapping a result asks for its detail, and a query with
 * no match shows the error layout. When logged out, the search view is hidden and its login button
 * starts LoginActivity.
 */
package com.calnevan.share.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.SearchActicity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void searchFromTheHomeTitleBarLoadMoreAndOpenAResult() throws Exception {
		// One account publishes ten goods at the same place, numbered 1 to 10.
		String sid = Home.sid("13800020041");
		for (int i = 1; i <= 10; i++) {
			Home.publish(sid, "zebra lamp " + i, 131, "北京市", 39.9, 116.4);
		}
		Home.sid("13800020042");
		AppDriver.login("13800020042", "pw");
		MainActivity main = AppDriver.next(5000);
		main.findViewById(R.id.home_search).performClick();
		SearchActicity search = AppDriver.next(1000);
		EditText box = (EditText) search.findViewById(R.id.search_item_editText);
		// The stored texts are lowercase, so finding them with "Zebra" expects a case-insensitive
		// match.
		box.setText("Zebra");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) search.findViewById(R.id.search_lv_results);
		// The first page holds five results, and the newest (number 10) is among them.
		assertTrue(AppDriver.waitFor(() -> results.getAdapter().getCount() == 5, 10000));
		assertTrue(AppDriver.texts(search).contains("zebra lamp 10"));
		results.setSelection(results.getCount() - 1);
		AppDriver.idle();
		AppDriver.pull(search.findViewById(R.id.pullToRefreshLayout1), -300);
		assertTrue(AppDriver.waitFor(() -> results.getAdapter().getCount() == 10, 10000));
		// a full second page asks for a third, which comes back empty
		AppDriver.waitFor(() -> false, 600);
		// The waitFor above has a condition that never holds, so it only lets 600 ms pass. Then
		// the list is scrolled to its end again so the next pull-up also loads more.
		results.setSelection(results.getCount() - 1);
		AppDriver.idle();
		AppDriver.pull(search.findViewById(R.id.pullToRefreshLayout1), -300);
		assertTrue(AppDriver.waitFor(() -> "没有数据".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));

		// A null view is passed; position 0 is the first result.
		results.performItemClick(null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getIntExtra("shareId", 0) > 0);

		// Clicking search_item_cancle with this text is expected to run the search and show the
		// empty-result layout.
		box.setText("no such thing");
		search.findViewById(R.id.search_item_cancle).performClick();
		assertTrue(AppDriver.waitFor(() -> search.findViewById(R.id.seachView_error_RelativeLayout).getVisibility() == View.VISIBLE, 10000));
		assertTrue(AppDriver.texts(search).contains("搜索为空..."));
	}

	@Test
	public void loggedOutItShowsTheLoginPanel() throws Exception {
		// Home.main is used with no login, unlike the test above.
		MainActivity main = Home.main();
		main.findViewById(R.id.home_search).performClick();
		SearchActicity search = AppDriver.next(1000);
		assertEquals(View.GONE, search.findViewById(R.id.searchView).getVisibility());
		search.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}
}
