/*
 * Checks the choosers used by the mood composer and by ChooseActivity. The first test picks "only
 * self" visibility and then the second place in the position list. Each chooser finishes, and
 * Moments.returnTo delivers its result to the composer. The composer is then expected to post that
 * place with the mood. The second test expects ChooseActivity to mark the range passed in its
 * extra and to return the range picked, or a cancel with no data.
 */
package com.calnevan.share.moments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.ui.momentspager.MomentsOpenChooseActivity;
import com.calnevan.share.ui.momentspager.PositionChooseActivity;
import com.calnevan.share.ui.share.ShareMoodActivity;
import com.calnevan.share.ui.state.ChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoosersTest {

	@Test
	public void whoCanSeeAndThePlaceReturnToTheMoodScreenAndThePlaceIsPosted() throws Exception {
		// Only the login matters here; ShareTypeTest.chooser then gives the screen where the mood
		// entry is clicked.
		Moments.main("13800040061");
		ShareTypeTest.chooser().findViewById(R.id.ll_publish_mood).performClick();
		ShareMoodActivity mood = AppDriver.next(1000);

		mood.findViewById(R.id.share_mood_ll_open).performClick();
		MomentsOpenChooseActivity open = AppDriver.next(1000);
		open.findViewById(R.id.rl_moment_friends_choose_only_open_to_self).performClick();
		// The chooser finishes itself. Robolectric does not deliver its result, so returnTo hands
		// it to the composer.
		assertTrue(open.isFinishing());
		Moments.returnTo(mood, open);
		assertEquals(1, mood.openStatus);
		assertTrue(AppDriver.texts(mood).contains("自己可见"));

		mood.findViewById(R.id.share_mood_ll_position).performClick();
		PositionChooseActivity place = AppDriver.next(1000);
		final ListView places = (ListView) place.findViewById(R.id.lv_position_choose);
		// Two entries are expected; the first text is the list's header.
		assertTrue(AppDriver.waitFor(() -> places.getAdapter().getCount() == 2, 5000));
		assertEquals(java.util.Arrays.asList("所在位置", "不显示位置", "北京市"), AppDriver.texts(place));
		// Position 1 is the second entry. The back button then finishes the screen, and its result
		// is delivered the same way as before.
		places.performItemClick(places.getChildAt(1), 1, 1);
		place.findViewById(R.id.btn_back).performClick();
		Moments.returnTo(mood, place);
		assertEquals("北京市", mood.position.address);

		((EditText) mood.findViewById(R.id.shareitem_et_content)).setText("here");
		mood.findViewById(R.id.momentsmake_bt_submit).performClick();
		assertTrue(AppDriver.waitFor(() -> mood.isFinishing(), 10000));
		// The newest post is item 0 of the returned data array. It is expected to carry the chosen
		// place's name and a geoCode with the asserted prefix.
		JSONObject post = JSONObject.parseObject(AppDriver.post(JsonHelper.getFriendMomentsRequestInfo(5, "gt", 0, "desc")))
				.getJSONArray("data").getJSONObject(0);
		assertEquals("北京市", post.getString("geoName"));
		assertTrue(post.getString("geoCode").startsWith("wx4g"));
	}

	@Test
	public void theRangeChooserMarksTheGivenRangeAndReturnsTheChosenOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseActivity.class);
		intent.putExtra(ChooseActivity.CHOOSESUCCESS, "朋友可见");
		ChooseActivity choose = AppDriver.start(intent);
		// The extra named the friends range, so its icon is expected to use photo_choose.
		assertEquals(R.drawable.photo_choose, shadowOf(choose.findViewById(R.id.choose_iv_frend).getBackground()).getCreatedFromResId());
		choose.findViewById(R.id.choose_ll_myself).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals("自己可见", shadowOf(choose).getResultIntent().getStringExtra(ChooseActivity.CHOOSESUCCESS));

		// A fresh screen from the same intent checks leaving without a choice.
		choose = AppDriver.start(intent);
		choose.findViewById(R.id.title_bar_return_btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(choose).getResultCode());
		assertNull(shadowOf(choose).getResultIntent());
	}
}
