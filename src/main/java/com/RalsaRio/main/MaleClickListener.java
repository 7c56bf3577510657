/*
 * Handles a quick-action menu click by passing "male" to the send list's selectGender. The choice
 * is applied before the menu is dismissed.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class MaleClickListener implements View.OnClickListener {
	private final ChatOptionsQuickAction actionMenu;
	final SnapSendList sendList;

	MaleClickListener(final SnapSendList paramObject,
			final ChatOptionsQuickAction paramChatOptionsQuickAction) {
		this.sendList = paramObject;
		this.actionMenu = paramChatOptionsQuickAction;
	}

	@Override
	public final void onClick(final View paramView) {
		// The same SnapSendList instance that built the menu receives the choice.
		sendList.selectGender("male");
		this.actionMenu.dismissOnTouch();
	}
}
