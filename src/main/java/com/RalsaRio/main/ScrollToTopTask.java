/*
 * Runnable that scrolls the profile's photo grid back to its first item.
 */
package com.RalsaRio.main;

final class ScrollToTopTask implements Runnable {
	final FFMUserProfile profile;

	@Override
	public final void run() {
		this.profile.gridView.setSelection(0);

	}

	ScrollToTopTask(FFMUserProfile p) {
		profile = p;
	}
}
