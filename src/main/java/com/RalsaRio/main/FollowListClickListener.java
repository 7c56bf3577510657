/*
 * On click, closes the options popup and opens FFMFollowList. It passes along the user and item
 * ids it was built with.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.quickaction.PlayerMoreOptionsQuickAction;

final class FollowListClickListener implements View.OnClickListener {
	final ItemActionBaseActivity activity;
	private final PlayerMoreOptionsQuickAction quickAction;
	private final String userId;
	private final String itemId;
		
	FollowListClickListener(ItemActionBaseActivity activity, PlayerMoreOptionsQuickAction quickAction, String userId, String itemId) {
		this.activity=activity;
		this.quickAction=quickAction;
		this.userId=userId;
		this.itemId=itemId;
	}
	
	public final void onClick(View v) {
		// The popup is dismissed first, so it is gone before the new screen appears.
		quickAction.dismiss();
		// REORDER_TO_FRONT brings an FFMFollowList already in the task to the front instead of
		// stacking a second copy.
		Intent flistIntent=new Intent(activity.context, FFMFollowList.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle bundle=new Bundle();
		// The ids travel under the extras keys item_uid and item_id, and may be null if they were
		// built that way.
		bundle.putString("item_uid", userId);
		bundle.putString("item_id", itemId);
		flistIntent.putExtras(bundle);
		activity.startActivity(flistIntent);
	}
	
}
