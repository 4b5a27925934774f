package com.calnevan.share.event;

import com.calnevan.share.base.LocationItem;
import com.calnevan.share.domain.ShareTemp;

/**
 * EventBus event of the share screens. message 0 carries a state change in event_type (0 = logged
 * out, 1 = praise changed, with praiseId, isPaise and isFromHome: true for a share, false for a
 * circle post); message 2 carries a location result, null location when the fix failed.
 */
public class ShareEvent {
	private int message;
	public int event_type;
	public int praiseId;
	public boolean isPaise;
	public boolean isFromHome;
	public LocationItem location;
	public ShareTemp shareTemp;

	public ShareEvent(int message) {
		this.message = message;
	}

	public int getMessage() {
		return message;
	}
}
