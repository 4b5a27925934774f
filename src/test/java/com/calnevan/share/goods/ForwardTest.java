package com.calnevan.share.goods;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.ui.state.StateTransCommActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

	@Test
	public void forwardsAShareWhichTheDetailForwardsPageLists() throws Exception {
		String owner = Goods.sid("13800035050");
		int id = Goods.publish(owner, "a sofa");
		String poster = Goods.mine(owner).getJSONObject(0).getString("userId");
		Goods.sid("13800035051");
		Goods.main("13800035051");
		// No screen starts the forward mode: the host starts it with the extras that it reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StateTransCommActivity.class);
		intent.putExtra(StateTransCommActivity.STATE, StateTransCommActivity.TRANSMIT);
		intent.putExtra(StateTransCommActivity.FROM, "fromHome");
		intent.putExtra("userEntity", new GoodsEntity("", "a sofa", "北京市", "", "", "", "" + id, poster, "0", "0", "0", "1", "1", "1", "0",
				"1", "0", "", java.util.Arrays.asList("p1.jpg"), "p1.jpg"));
		StateTransCommActivity forward = AppDriver.start(intent);
		assertTrue(AppDriver.texts(forward).contains("a sofa"));
		((TextView) forward.findViewById(R.id.transmit_et_content)).setText("look at this");
		forward.findViewById(R.id.title_bar_action_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> forward.isFinishing(), 10000));
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());

		GoodsDetailActivity detail = DetailTest.open(id, 1);
		((android.support.v4.view.ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(2, false); // the forwards page
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("look at this"), 10000));
	}
}
