/*
 * Click listener that, ignoring the clicked view, starts an ACTION_VIEW intent for a fixed web
 * address through the owner.
 */
package com.RalsaRio.mms;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenAdListener implements android.view.View.OnClickListener {

	final sendPMM owner;

	OpenAdListener(sendPMM sendpmm) {
		owner = sendpmm;
	}

	@Override
	public final void onClick(View view) {
		Uri uri = Uri.parse("http://www.mobilefuse.net/go?sid=YOUR_SITE_ID");
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		owner.startActivity(intent);
	}
}
