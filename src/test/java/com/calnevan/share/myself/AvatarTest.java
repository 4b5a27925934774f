/*
 * Walks the avatar screen through a gallery pick that gives no picture, then a camera shot and the
 * crop that follows. It then saves and checks that the Myself tab shows the uploaded face as the
 * very bitmap held in the image loader's memory cache. answer() plays the external tool: it taps a
 * chooser radio when asked, copies a picture to the tool's output path and returns OK to the
 * activity.
 */
package com.calnevan.share.myself;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.myself.UserIconActicty;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

	/** Picks radio in the chooser (0: none); the tool started answers OK, its picture (if any) put at EXTRA_OUTPUT. */
	static IntentForResult answer(UserIconActicty a, int radio, String picture) throws Exception {
		// Radio 0 means no tap, because after the camera answer the activity itself has already
		// started the crop request.
		if (radio != 0) {
			a.findViewById(R.id.btn_choose_icon).performClick();
			ShadowDialog.getLatestDialog().findViewById(radio).performClick();
		}
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		if (picture != null) {
			// The picture goes where the request's "output" Uri points, replacing any file already
			// there.
			Files.copy(Paths.get(picture), Paths.get(((Uri) req.intent.getParcelableExtra("output")).getPath()), StandardCopyOption.REPLACE_EXISTING);
		}
		// -1 is Activity.RESULT_OK; the request's own intent is passed back, with no data
		// attached.
		shadowOf(a).receiveResult(req.intent, -1, null);
		// Lets the activity handle the result before the next step reads its state.
		AppDriver.idle();
		return req;
	}

	@Test
	public void cameraShotIsCroppedUploadedAndShownOnTheMyselfTab() throws Exception {
		String picture = AppDriver.photoInMediaStore();
		com.calnevan.share.ui.MainActivity main = Myself.tab("13800065001");
		main.findViewById(R.id.myself_iv_user_icon).performClick();
		UserIconActicty icon = AppDriver.next(1000);

		answer(icon, R.id.radioGallary, null); // the gallery gave no picture
		assertEquals("获取文件失败。", ShadowToast.getTextOfLatestToast());
		assertEquals("android.media.action.IMAGE_CAPTURE", answer(icon, R.id.radioPhoto, picture).intent.getAction());
		assertEquals("com.android.camera.action.CROP", answer(icon, 0, picture).intent.getAction());

		icon.findViewById(R.id.btn_save).performClick();
		assertTrue(AppDriver.waitFor(() -> icon.isFinishing(), 10000));
		// The face Uri is read from the backend profile, so the expected key matches what the
		// loader caches.
		String uri = "http://media.example:9080/get/" + Myself.self().getString("faceUri");
		ImageView shown = (ImageView) main.findViewById(R.id.myself_iv_user_icon);
		assertTrue(AppDriver.waitFor(() -> {
			java.util.List<android.graphics.Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache());
			// Passes only when the tab's drawable holds the same Bitmap object cached for that
			// Uri.
			return !cached.isEmpty() && shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap() == cached.get(0);
		}, 5000));
	}
}
