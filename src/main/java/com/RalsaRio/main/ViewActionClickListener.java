/*
 * Click handler that dismisses the quick-action popup, then parses the activity's itemTitle as a
 * URI and starts an ACTION_VIEW intent, letting the system choose an app to open it.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.RalsaRio.quickaction.PlayerMoreOptionsQuickAction;

final class ViewActionClickListener implements View.OnClickListener {

	final ItemActionBaseActivity activity;
	private final PlayerMoreOptionsQuickAction quickAction;

	ViewActionClickListener(ItemActionBaseActivity activity, PlayerMoreOptionsQuickAction quickAction) {
		this.activity = activity;
		this.quickAction = quickAction;
	}

	@Override
	public final void onClick(View v) {
		quickAction.dismissOnTouch();		
		Uri url = Uri.parse(activity.itemTitle);
		Intent it = new Intent(Intent.ACTION_VIEW, url);
		activity.startActivity(it);
	}
}
