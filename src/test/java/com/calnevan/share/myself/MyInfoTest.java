/*
 * Exercises the profile editor end to end. Sex, city, birthday, sign, job, interest and photos are
 * changed and saved. A fresh editor must then show them all, with the photo path replaced by an
 * uploaded name that the backend serves. A second test covers an empty submit, a nickname another
 * user already holds, a rename that reaches the Myself tab, and a save refused after a second
 * login ends the session. AddressBookTest also imports text.
 */
package com.calnevan.share.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.myself.MyInfoActivity;
import com.calnevan.share.ui.myself.NickNameEditActivity;
import com.calnevan.share.ui.photos.AlbumActivity;
import com.calnevan.share.ui.self.FriendListActivity;
import com.calnevan.share.widget.wheelView.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	/**
	 * The id must name a TextView, or the cast fails.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens NickNameEditActivity from the row, types the text, saves, and hands the result back. */
	static NickNameEditActivity edit(MyInfoActivity info, int row, String value) throws Exception {
		info.findViewById(row).performClick();
		NickNameEditActivity edit = AppDriver.next(1000);
		((TextView) edit.findViewById(R.id.myself_info_et_nickname)).setText(value);
		edit.findViewById(R.id.btn_submit).performClick();
		// The wait is not asserted. When the server refuses the value the editor stays open, and
		// its result is handed back only if it finished.
		AppDriver.waitFor(() -> edit.isFinishing(), 5000);
		if (edit.isFinishing()) {
			// The editor's result reaches info only through AppDriver.deliverResult.
			AppDriver.deliverResult(info, edit);
		}
		return edit;
	}

	/** Taps the photo grid's "+" as shown on the screen, picks the album's photo, and returns to MyInfo. */
	static void addPhoto(GridView grid) throws Exception {
		// The grid's last child is the "+" cell, after any chosen photos.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.load_image).performClick();
		AlbumActivity album = AppDriver.next(1000);
		GridView all = (GridView) album.findViewById(R.id.album_gv_allphotos);
		// Builds item 1's view straight from the album adapter and clicks its checkbox there.
		all.getAdapter().getView(1, null, all).findViewById(R.id.album_item_tb_ischoose).performClick();
		album.findViewById(R.id.album_bt_finish).performClick();
		// Lets MyInfo handle the return before the grid is inspected.
		AppDriver.idle();
	}

	@Test
	public void editsSexCityBirthdaySignAndPhotosAndReopeningShowsThem() throws Exception {
		// Puts a photo in the media store so the album has one to pick.
		AppDriver.photoInMediaStore();
		MainActivity main = Myself.tab("13800060011");
		// The wait for selfInfo is not asserted; it only gives the profile time to load before the
		// editor opens.
		AppDriver.waitFor(() -> CustomApplication.getInstance().selfInfo != null, 5000);
		main.findViewById(R.id.myself_iv_edit).performClick();
		MyInfoActivity info = AppDriver.next(1000);

		info.findViewById(R.id.myself_info_rl_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_woman).performClick();

		info.findViewById(R.id.myself_info_rl_place).performClick();
		FriendListActivity city = AppDriver.next(1000);
		ListView cities = (ListView) city.findViewById(R.id.city_list);
		// City row 1 is picked and its name is read from the result intent, so the later check
		// does not depend on the list's contents.
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		String cityName = shadowOf(city).getResultIntent().getStringExtra("name");
		AppDriver.deliverResult(info, city);

		info.findViewById(R.id.myself_info_rl_birthday).performClick();
		// The dialog's first wheel is set to item 2000 - 1900 = 100. With the other wheels left as
		// they are, this yields the 2000-06-01 checked after reopening.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).setCurrentItem(2000 - 1900);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		edit(info, R.id.myself_info_rl_sign, "read and swap");
		edit(info, R.id.myself_info_rl_job, "teacher");
		edit(info, R.id.myself_info_rl_interest, "books");

		GridView grid = (GridView) info.findViewById(R.id.myself_info_gv_images);
		addPhoto(grid);
		// One picked photo plus the "+" cell makes two children.
		assertEquals(2, grid.getChildCount());
		assertEquals(grid.getChildAt(0).getHeight(), grid.getHeight()); // the grid is as tall as its cells
		// Tapping a photo cell reveals its delete button.
		grid.getChildAt(0).findViewById(R.id.load_image).performClick();
		View delete = grid.getChildAt(0).findViewById(R.id.load_image_delete);
		assertTrue(delete.isShown());
		delete.performClick();
		AppDriver.idle();
		assertTrue(CustomApplication.getInstance().tempSelectBitmap.isEmpty());
		// After the delete only the "+" cell remains, and the shared list is empty.
		assertEquals(1, grid.getChildCount());
		addPhoto(grid);
		// Before saving, the picked photo is held as a local absolute path.
		assertTrue(CustomApplication.getInstance().tempSelectBitmap.get(0).imagePath.startsWith("/"));

		info.findViewById(R.id.myself_info_btn_submit).performClick();
		assertTrue(AppDriver.waitFor(() -> info.isFinishing(), 10000));

		main.findViewById(R.id.myself_iv_edit).performClick();
		MyInfoActivity again = AppDriver.next(1000);
		assertEquals("女", text(again, R.id.myself_info_tv_sex));
		assertEquals(cityName, text(again, R.id.myself_info_tv_place));
		assertEquals("2000-06-01", text(again, R.id.myself_info_tv_birthday));
		assertEquals("read and swap", text(again, R.id.myself_info_tv_sign));
		assertEquals("teacher", text(again, R.id.myself_info_tv_job));
		assertEquals("books", text(again, R.id.myself_info_tv_interest));
		assertEquals(1, CustomApplication.getInstance().tempSelectBitmap.size());
		String uploaded = CustomApplication.getInstance().tempSelectBitmap.get(0).imagePath;
		// After the save, the entry holds a server name instead of a path, and a GET for it on the
		// backend's port must answer 200.
		assertTrue(!uploaded.startsWith("/"));
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + AppDriver.backend.port() + "/get/" + uploaded).openConnection();
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void nicknameChangesAndATakenNameIsRefused() throws Exception {
		// A second user, 13800060013, takes 阿花 through the backend first, so that name counts as
		// taken for the user under test.
		AppDriver.register("13800060013", "pw123456");
		String sid = com.alibaba.fastjson.JSONObject.parseObject(AppDriver.post(com.calnevan.share.base.JsonHelper.getLoginInfo(2, 1, "13800060013", "pw123456"))).getJSONObject("data").getString("sid");
		AppDriver.post(com.calnevan.share.base.JsonHelper.getChangeNameRequestInfo(34, sid, "阿花"));
		MainActivity main = Myself.tab("13800060012");
		AppDriver.waitFor(() -> CustomApplication.getInstance().selfInfo != null, 5000);
		main.findViewById(R.id.myself_iv_edit).performClick();
		MyInfoActivity info = AppDriver.next(1000);
		info.findViewById(R.id.myself_info_btn_submit).performClick();
		// A submit with nothing changed is refused with a toast and must not leave the latest
		// dialog showing.
		assertEquals("没有数据项可提交！", ShadowToast.getTextOfLatestToast());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		NickNameEditActivity taken = edit(info, R.id.myself_info_rl_nickname, "阿花");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该昵称已使用！"));
		// The refused editor stays open, so it is closed by hand before the next edit.
		taken.finish();

		edit(info, R.id.myself_info_rl_nickname, "小明");
		assertEquals("小明", text(info, R.id.myself_info_tv_nickname));
		// The rename shows on the screen and in the application's user name without the screen's
		// own submit being pressed.
		assertEquals("小明", CustomApplication.getInstance().getUserName());
		info.findViewById(R.id.myself_info_iv_back).performClick();
		AppDriver.idle();
		// Back on the Myself tab, the texts include the new nickname.
		assertTrue(AppDriver.texts(main).contains("小明"));

		// a 保存 that the server refuses (a login elsewhere ends the session) leaves no dialog showing
		main.findViewById(R.id.myself_iv_edit).performClick();
		MyInfoActivity again = AppDriver.next(1000);
		// This direct login comes after the editor opened, so the app still holds the old sid when
		// it saves.
		AppDriver.post(com.calnevan.share.base.JsonHelper.getLoginInfo(2, 1, "13800060012", "pw123456"));
		edit(again, R.id.myself_info_rl_sign, "hello");
		again.findViewById(R.id.myself_info_btn_submit).performClick();
		assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("修改失败！"), 5000));
		// Any progress dialog must be dismissed after the failure; other dialog types are ignored.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue(!(dialog instanceof android.app.ProgressDialog) || !dialog.isShowing());
		}
	}
}
