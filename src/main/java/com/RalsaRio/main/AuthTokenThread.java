package com.RalsaRio.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

final class AuthTokenThread extends Thread {
	private final Account account;
	private final AccountManager accountManager;
	final LoginAndroidAccount activity;
	
	AuthTokenThread(LoginAndroidAccount activity, AccountManager accountManager, Account account) {
		this.activity=activity;
		this.accountManager=accountManager;
		this.account=account;
	}
	
	/**
	 * getResult blocks, so this runs off the UI thread and hands the bundle back through
	 * runOnUiThread; a failure or cancel closes the activity without a result.
	 */
	public final void run() {
		try {
			AccountManagerFuture<Bundle> future=accountManager.getAuthToken(account, LoginAndroidAccount.accountKey, true, null, null);
			Bundle bundle=future.getResult();
			activity.runOnUiThread(new AuthResultRunnable(this, bundle));
		} catch (Exception e) {
			activity.finish();
		}
	}
}
