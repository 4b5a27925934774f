/*
 * Empty pager page whose initData and initListener hooks from BasePagerFragment do nothing.
 */
package com.calnevan.share.pager.fragment;

import com.calnevan.share.base.BasePagerFragment;

public class PersonalHomePageFragment extends BasePagerFragment {
	

	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		
	}
}
