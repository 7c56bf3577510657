/*
 * Acts on an AccountManager token bundle on the UI thread. It either starts the screen the account
 * system asks for, or stores the token on the activity and finishes it with RESULT_OK.
 */
package com.RalsaRio.main;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

final class AuthResultRunnable implements Runnable {
	private final Bundle result;
	final AuthTokenThread thread;
	
	AuthResultRunnable(AuthTokenThread thread, Bundle result) {
		this.thread=thread;
		this.result=result;
	}
	
	public final void run() {
		try {
			// KEY_INTENT means the account system needs the user to act before it will give a
			// token.
			if (result.containsKey(AccountManager.KEY_INTENT)) {
				Intent intent=(Intent)result.getParcelable(AccountManager.KEY_INTENT);
				int flags=intent.getFlags();
				// startActivityForResult does not wait for a real result from an intent flagged
				// NEW_TASK, so the flag is cleared first.
				flags&=~Intent.FLAG_ACTIVITY_NEW_TASK;
				intent.setFlags(flags);
				thread.activity.startActivityForResult(intent, 0);
			} else if (result.containsKey(AccountManager.KEY_AUTHTOKEN)){
				// The token goes into the activity's accountName field before setResult and
				// finish.
				thread.activity.accountName=result.getString(AccountManager.KEY_AUTHTOKEN);
				thread.activity.setResult(android.app.Activity.RESULT_OK);
				thread.activity.finish();
			}
		} catch (Exception e) { }
	}
}
