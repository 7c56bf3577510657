/*
 * Click handler that starts a search on the SnapSendList screen and then dismisses the chat
 * options quick-action popup, in that order, on each tap.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class SearchAndDismissClickListener implements View.OnClickListener
{
   final SnapSendList snapList;
   private final ChatOptionsQuickAction qaOptions;

	SearchAndDismissClickListener(SnapSendList snapList, ChatOptionsQuickAction qaOptions)
	{
		this.snapList = snapList;
		this.qaOptions = qaOptions;
	}
	
	@Override
	public final void onClick(View v)
	{
		snapList.onSearchRequested();
		qaOptions.dismissOnTouch();
	}
}
