/*
 * Tests the two actions of the detail screen's "more" dialog: reporting someone else's share with
 * chosen reasons, and locking and then unlocking one's own share. more() opens the dialog and
 * clicks an item in one of its grids; reported() and status() read the outcome back from the
 * backend, so each UI path is checked against stored state. Shares are created through Goods and
 * detail screens opened through DetailTest.open.
 */
package com.calnevan.share.goods;

import static org.junit.Assert.*;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.ui.DetailReportActivity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	/** Report (job 6) and lock (job 8), both from the detail screen's "more" dialog. Taps the item of the detail screen's "more" dialog in the given grid. */
	static void more(GoodsDetailActivity detail, int grid, int position) {
		// The dialog has to be shown, and the looper idled, before ShadowDialog.getLatestDialog
		// can find the grid in it.
		detail.findViewById(R.id.title_bar_action_btn).performClick();
		AppDriver.idle();
		GridView gv = (GridView) ShadowDialog.getLatestDialog().findViewById(grid);
		// The position doubles as the item id; idling afterwards lets the click's effects run
		// before the caller checks them.
		gv.performItemClick(gv.getChildAt(position), position, position);
		AppDriver.idle();
	}

	static int reported(int id) throws Exception {
		// Op 151 asks the backend for the share's report count, sent with the current session sid.
		String reply = AppDriver.post("{\"op\":151,\"sid\":\"" + CustomApplication.getInstance().sSid + "\",\"shareId\":" + id + "}");
		return JSONObject.parseObject(reply).getJSONObject("data").getIntValue("nReported");
	}

	@Test
	public void reportsAShareWithTheChosenReasonsOnly() throws Exception {
		int id = Goods.publish(Goods.sid("13800035020"), "a fake watch");
		Goods.sid("13800035021");
		Goods.main("13800035021");
		GoodsDetailActivity detail = DetailTest.open(id, 1);
		more(detail, R.id.detailpop_gv_action, 0);
		DetailReportActivity report = AppDriver.next(1000);
		// Submitting with no reason chosen still closes the report screen and shows the reporting
		// toast, but the count stays 0.
		report.findViewById(R.id.report_btn_submit).performClick();
		assertTrue(report.isFinishing());
		// The condition never holds, so this only lets a second pass for background work before
		// the toast and count are read.
		AppDriver.waitFor(() -> false, 1000);
		assertEquals("举报中...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, reported(id));

		more(detail, R.id.detailpop_gv_action, 0);
		DetailReportActivity again = AppDriver.next(1000);
		ListView reasons = (ListView) again.findViewById(R.id.report_lv_items);
		// The reason list has five entries; the third, index 2, is picked.
		assertEquals(5, reasons.getCount());
		reasons.performItemClick(reasons.getChildAt(2), 2, 2);
		again.findViewById(R.id.report_btn_submit).performClick();
		assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("举报物品成功！"), 10000));
		assertEquals(1, reported(id));
	}

	static int status() throws Exception {
		// Status of the user's newest own share; the test reads 2 as locked and 1 as unlocked.
		return Goods.mine(CustomApplication.getInstance().sSid).getJSONObject(0).getIntValue("status");
	}

	static String label() {
		GridView gv = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.detailpop_gv_action);
		// Text of the first item in the action grid of the latest dialog.
		return ((TextView) gv.getChildAt(0).findViewById(R.id.tv_share_platform_name)).getText().toString();
	}

	@Test
	public void locksAndUnlocksMyShareFromTheDetailScreen() throws Exception {
		int id = Goods.publish(Goods.sid("13800035030"), "a bike");
		Goods.main("13800035030");
		// Opened with the user's own uid, the first action in the grid is lock, where for another
		// user's share it was report.
		GoodsDetailActivity detail = DetailTest.open(id, CustomApplication.getInstance().sUid);
		more(detail, R.id.detailpop_gv_action, 0);
		assertTrue(AppDriver.waitFor(() -> status() == 2, 10000));
		detail.finish();
		// The detail screen is opened again so its dialog is built from the locked status, whose
		// first item then reads 解锁.
		GoodsDetailActivity again = DetailTest.open(id, CustomApplication.getInstance().sUid);
		again.findViewById(R.id.title_bar_action_btn).performClick();
		AppDriver.idle();
		assertEquals("解锁", label());
		// Dismissing it means more() opens and reads a new dialog instead of this one.
		ShadowDialog.getLatestDialog().dismiss();
		more(again, R.id.detailpop_gv_action, 0);
		assertTrue(AppDriver.waitFor(() -> status() == 1, 10000));
	}
}
