/*
 * Runnable that calls fullScroll with direction 130 on the owner's scrollView.
 */
package com.RalsaRio.mms;

final class ScrollBottomRetry implements Runnable {

	final sendPMM owner;

	ScrollBottomRetry(sendPMM sendpmm) {
		owner = sendpmm;
	}

	@Override
	public final void run() {
		owner.scrollView.fullScroll(130);
	}
}
