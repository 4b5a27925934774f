/*
 * Checks sharing out from the detail screen's share grid. With no client package installed the
 * first target answers with a not-installed toast and logs nothing; once the package is installed,
 * each of the three targets shows its success toast and logs, under the "ShareSDK" tag, the text,
 * the share's page link and the first photo's URL.
 */
package com.calnevan.share.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.myself.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareOutTest {

	/** Taps the share grid's item and returns what the ShareSDK stand-in was given. */
	static String share(GoodsDetailActivity detail, int position, String toast) {
		// Logs are cleared first so entry 0 for the tag belongs to this tap; an empty string means
		// nothing was sent.
		ShadowLog.clear();
		ReportTest.more(detail, R.id.detailpop_gv_shareitem, position);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		return ShadowLog.getLogsForTag("ShareSDK").isEmpty() ? "" : ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
	}

	@Test
	public void sharesTextLinkAndFirstPhotoToMomentsWechatAndQq() throws Exception {
		int id = Goods.publish(Goods.sid("13800038001"), "a red scarf");
		Goods.sid("13800038002");
		Goods.main("13800038002");
		GoodsDetailActivity detail = DetailTest.open(id, 1);
		assertEquals("", share(detail, 0, "微信客户端未安装"));

		android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing that package name into the shadow package manager makes the app see the
		// client as present.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		String[][] items = { { "微信朋友圈分享成功", "WechatMoments" }, { "微信好友分享成功", "Wechat" }, { "QQ分享成功", "QQ" } };
		for (int i = 0; i < 3; i++) {
			String sent = share(detail, i, items[i][0]);
			// Each message starts with the platform name and a space; the link carries the share
			// id, and imageUrl names p1.jpg, the first photo.
			assertTrue(sent, sent.startsWith(items[i][1] + " ") && sent.contains("text=a red scarf")
					&& sent.contains("=http://share.sample.example:800/1/" + id + ".html")
					&& sent.contains("imageUrl=http://media.example:9080/get/p1.jpg"));
		}
	}
}
