/*
 * Drives a logged-in user through publishing a mood from the share-type chooser. It first submits
 * an empty form and checks the prompt toast. It then puts a JPEG into the application-wide
 * tempSelectBitmap list, the way the album screen leaves it, rotates the screen, types text and
 * submits. Once the screen finishes, the shared list must be empty again, and the new entry must
 * head the moments circle with one photo.
 */
package com.calnevan.share.moments;

import android.widget.Adapter;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.MomentsActivity;
import com.calnevan.share.ui.share.ShareMoodActivity;
import com.calnevan.share.utils.photoutils.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	@Test
	public void aMoodWithAPhotoIsUploadedPostedAndTopsTheCircle() throws Exception {
		// Moments.main runs before the chooser opens, so the mood entry opens the form instead of
		// the login popup that ShareTypeTest checks for.
		MainActivity main = Moments.main("13800040051");
		ShareTypeTest.chooser().findViewById(R.id.ll_publish_mood).performClick();
		ShareMoodActivity mood = AppDriver.next(1000);
		mood.findViewById(R.id.momentsmake_bt_submit).performClick();
		// Submitting with no text and no photo only raises the prompt toast.
		assertEquals("想想说点什么吧", ShadowToast.getTextOfLatestToast());

		// a photo as AlbumActivity leaves it in the shared list; the screen re-reads it on resume
		File photo = File.createTempFile("mood", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 20x20 bitmap is compressed into a real JPEG file, so the ImageItem path points at
			// decodable image data.
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ImageItem item = new ImageItem();
		item.setImagePath(photo.getPath());
		CustomApplication.getInstance().tempSelectBitmap.add(item);
		// Rotation recreates the activity, but tempSelectBitmap sits on the application object, so
		// the count is still 1.
		ShareMoodActivity turned = AppDriver.rotate(); // the chosen photo stays
		assertEquals(1, CustomApplication.getInstance().tempSelectBitmap.size());
		((EditText) turned.findViewById(R.id.shareitem_et_content)).setText("a sunny day");
		turned.findViewById(R.id.momentsmake_bt_submit).performClick();
		// Upload and posting finish asynchronously, so this polls for up to 10 s until the screen
		// finishes.
		assertTrue(AppDriver.waitFor(() -> turned.isFinishing(), 10000));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发布成功！"));
		// A successful post clears the shared photo list.
		assertEquals(0, CustomApplication.getInstance().tempSelectBitmap.size());

		MomentsActivity moments = Moments.open(main);
		Adapter rows = Moments.rows(moments, 1);
		// The newest mood is expected at row 0 of the circle list.
		GoodsEntity top = (GoodsEntity) rows.getItem(0);
		assertEquals("a sunny day", top.content);
		assertEquals(1, top.photos.size());
	}
}
