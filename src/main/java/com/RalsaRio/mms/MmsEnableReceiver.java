/*
 * On any received broadcast, asks the owner's ConnectivityManager for the "enableMMS" network
 * feature and starts a SendAllTask only when that call returns 0; any exception is logged and
 * nothing is sent.
 */
package com.RalsaRio.mms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class MmsEnableReceiver extends BroadcastReceiver {

	final sendPMM owner;

	MmsEnableReceiver(sendPMM sendpmm) {
		owner = sendpmm;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String s = intent.getAction();
		Log.v("action", s);
		Log.v("onReceive", (new StringBuilder())
				.append("onReceive CALLED ").append(s).toString());
		try {
			int i = owner.connectivityManager.startUsingNetworkFeature(0,
					"enableMMS");
			Log.v("result", String.valueOf(i));
			if (i == 0) {
				(new SendAllTask(owner, (byte) 0)).execute(new Void[0]);
			}
		} catch (Exception exception) {
			Log.v("Exception", exception.toString());
		}
	}
}
