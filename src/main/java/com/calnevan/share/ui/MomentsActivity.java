/*
 * Builds a two-page ViewPager of friends' moments and friends management, in which each page
 * object supplies its own content view. Praise counts on the moments page are kept in step with
 * ShareEvents from EventBus. The page list is filled before the adapter is attached, and EventBus
 * is registered only after momentsFrendsAll is set, since the event handler reads that page's
 * adapter.
 */
package com.calnevan.share.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calnevan.share.R;
import com.calnevan.share.base.BaseTitleBarContent;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.event.ShareEvent;
import com.calnevan.share.ui.momentspager.MomentsFrendsAll;
import com.calnevan.share.ui.momentspager.MomentsFrendsManage;
import com.calnevan.share.ui.momentspager.MomentsMaking;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows friends' moments (page 0) and friends management (page 1) in a pager and mirrors praise
 * changes from ShareEvent.
 */
public class MomentsActivity extends Activity{
	
	private ViewPager mVpmaincontent;
	public static final int SHOWFRENDS = 0;
	
	/**
	 * Pages in display order; the adapter takes its count and its views from this list.
	 */
	private List<BaseTitleBarContent> mBaseMoments;
	private MomentsFrendsAll momentsFrendsAll;
	private MomentsMaking mMomentsMaking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_moments);
		initView();
		initData();
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing the registration made at the end of
		// onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void initView(){
		mVpmaincontent = (ViewPager) findViewById(R.id.moments_vp_maincontent);
		
	}
	
	private void initData(){
		mBaseMoments = new ArrayList<BaseTitleBarContent>();
		//默认添加好友动态视图
		mBaseMoments.add(new MomentsFrendsAll(this,mVpmaincontent));
		// 朋友管理是第二页，它的返回键把页面切回第 0 页
		mBaseMoments.add(new MomentsFrendsManage(this,mVpmaincontent));
		mVpmaincontent.setAdapter(new MainContentAdapter());
		mVpmaincontent.setCurrentItem(0, false);
		momentsFrendsAll = (MomentsFrendsAll) mBaseMoments.get(0);
	}
	
	/**
	 * mainPage页面的Adapter
	 */
	class MainContentAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mBaseMoments.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so comparing identities is
			// enough.
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BaseTitleBarContent pager = mBaseMoments.get(position);
		    container.addView(pager.mContentView);
		    return pager.mContentView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	
	/**
	 * Handles only event_type 1, and only for praise that did not come from home. It finds the
	 * first item whose numeric id equals praiseId, adds or subtracts one from its nPraise string,
	 * clamps the count at 0 and refreshes the list; for example, "3" becomes "4" on praise, and
	 * "0" stays "0" on unpraise.
	 */
	public void onEventMainThread(ShareEvent event)
	{
		switch (event.event_type) {
		case 1:
			//判断是否是首页发出的赞
			if(!event.isFromHome){
				for (int i = 0; i < momentsFrendsAll.mUserAdapter.getCount(); i++) {
					GoodsEntity item = (GoodsEntity) momentsFrendsAll.mUserAdapter.getItem(i);
					if(Integer.valueOf(item.id) == event.praiseId){
						int praise;
						if(event.isPaise){
							praise = Integer.valueOf(item.nPraise);
							praise ++;
							item.nPraise = praise + "";
						}else{
							praise = Integer.valueOf(item.nPraise);
							praise --;
							if(praise < 0){
								praise = 0;
							}
							item.nPraise = praise + "";
						}
						
						momentsFrendsAll.mUserAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			break;
		}
		
	}
	
	
	
}
