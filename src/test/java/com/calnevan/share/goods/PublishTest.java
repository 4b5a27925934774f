/*
 * Drives publishing end to end through the UI: from the main screen into the share editor, through
 * the album picker and the category list, to a submit that hands the post to UpbabyService. It
 * then checks the service's final notification, the record stored on the backend and the uploaded
 * photo. The second test taps submit again and again, adding one missing field each time, to walk
 * the editor's checks in the order they fire. Both tests depend on AppDriver to move between
 * activities and run the looper, and on the application-wide tempSelectBitmap and CurrentLocation
 * state.
 */
package com.calnevan.share.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.service.UpbabyService;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.ShareMyItemActivity;
import com.calnevan.share.ui.photos.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	@Test
	public void publishesTextPhotoAndCategoryThroughUpbabyService() throws Exception {
		// The phone is registered and logged in on the backend before the main screen opens for
		// the same number.
		Goods.sid("13800030001");
		String path = AppDriver.photoInMediaStore();
		MainActivity main = Goods.main("13800030001");
		main.findViewById(R.id.share_layout).performClick();
		ShareMyItemActivity share = AppDriver.next(1000);
		// The editor shows the city of the default location, the Beijing entry that Home.BEIJING
		// gives with code 131.
		assertEquals("北京市", ((TextView) share.findViewById(R.id.shareitem_tv_position)).getText().toString());
		((TextView) share.findViewById(R.id.shareitem_et_content)).setText("a children's book");
		GridView photos = (GridView) share.findViewById(R.id.shareitem_gv_images);
		// The first grid cell holds the load_image button, which opens AlbumActivity.
		photos.getChildAt(0).findViewById(R.id.load_image).performClick();
		AlbumActivity album = AppDriver.next(1000);
		GridView all = (GridView) album.findViewById(R.id.album_gv_allphotos);
		all.getChildAt(1).findViewById(R.id.album_item_tb_ischoose).performClick();
		// One photo is ticked, so the finish button shows a count of 1.
		assertEquals("完成(1)", ((TextView) album.findViewById(R.id.album_bt_finish)).getText().toString());
		album.findViewById(R.id.album_bt_finish).performClick();
		AppDriver.idle();
		// After idling, the picked path is at index 0 of tempSelectBitmap, the application-wide
		// list the editor reads on submit.
		assertEquals(path, CustomApplication.getInstance().tempSelectBitmap.get(0).getImagePath());

		share.findViewById(R.id.shareitem_ll_curtype).performClick();
		AppDriver.idle();
		ListView types = (ListView) share.findViewById(R.id.sharetype_lv_types);
		((ViewGroup) types.getChildAt(1)).getChildAt(0).performClick();
		assertEquals("衣物", ((TextView) share.findViewById(R.id.shareitem_tv_curtype)).getText().toString());
		share.findViewById(R.id.shareitem_bt_submit).performClick();
		// The editor finishes only when every check passes and the work has gone to the service.
		assertTrue(share.isFinishing());

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Both conditions must hold together, the service stopped and its notification posted, so
		// the notification read next is the one it left after it ended; the wait allows 15
		// seconds.
		assertTrue(AppDriver.waitFor(() -> AppDriver.service(UpbabyService.class) == null
				&& shadowOf(nm).getNotification(UpbabyService.notification_id) != null, 15000));
		Notification done = shadowOf(nm).getNotification(UpbabyService.notification_id);
		assertEquals("发布成功", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals(MainActivity.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
		// Index 0 is the user's newest own share, read back from the backend by the session sid.
		com.alibaba.fastjson.JSONObject stored = Goods.mine(CustomApplication.getInstance().sSid).getJSONObject(0);
		assertEquals("a children's book", stored.getString("content"));
		assertEquals(2, stored.getIntValue("typeValue"));
		// 131 is the Beijing code the editor took from the location, and nPic 1 matches the single
		// picked photo.
		assertEquals(131, stored.getIntValue("cityValue"));
		assertEquals(1, stored.getIntValue("nPic"));
		// The photos field names the uploaded file; a 200 from /get/ on the local backend shows
		// the upload reached it.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + AppDriver.backend.port() + "/get/" + stored.getString("photos")).openConnection();
		assertEquals(200, c.getResponseCode());
		// The selection list is emptied once publishing is done, so a later editor starts with no
		// photos.
		assertTrue(CustomApplication.getInstance().tempSelectBitmap.isEmpty());
	}

	@Test
	public void refusesWhatTheCodeChecks() throws Exception {
		// Each submit below adds only what the previous toast asked for, so the toasts show the
		// check order: content, at least one photo, category, then location.
		Goods.sid("13800030002");
		MainActivity main = Goods.main("13800030002");
		main.findViewById(R.id.share_layout).performClick();
		ShareMyItemActivity share = AppDriver.next(1000);
		share.findViewById(R.id.shareitem_bt_submit).performClick();
		assertEquals("描述不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) share.findViewById(R.id.shareitem_et_content)).setText("text");
		share.findViewById(R.id.shareitem_bt_submit).performClick();
		assertEquals("至少上传一张图片！", ShadowToast.getTextOfLatestToast());
		// A photo is put straight into tempSelectBitmap instead of going through the album, which
		// is enough for the photo check.
		com.calnevan.share.utils.photoutils.ImageItem item = new com.calnevan.share.utils.photoutils.ImageItem();
		item.setImagePath(AppDriver.photoInMediaStore());
		CustomApplication.getInstance().tempSelectBitmap.add(item);
		share.findViewById(R.id.shareitem_bt_submit).performClick();
		assertEquals("分类未选择！", ShadowToast.getTextOfLatestToast());
		// With status false the location check fails even though content, photo and category are
		// all set.
		CustomApplication.getInstance().CurrentLocation.status = false;
		share.findViewById(R.id.shareitem_ll_curtype).performClick();
		AppDriver.idle();
		((ViewGroup) ((ListView) share.findViewById(R.id.sharetype_lv_types)).getChildAt(0)).getChildAt(0).performClick();
		share.findViewById(R.id.shareitem_bt_submit).performClick();
		assertEquals("首页定位失败，无法发布！请手动选择发布城市！", ShadowToast.getTextOfLatestToast());
		// A refused submit leaves the editor open.
		assertTrue(!share.isFinishing());
	}
}
