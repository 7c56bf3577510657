/*
 * Handles a tap on an account-choice dialog by passing the picked account, with the shared
 * AccountManager, back to LoginAndroidAccount.saveAccountAndSync.
 */
package com.RalsaRio.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;

final class AccountChoiceListener implements DialogInterface.OnClickListener {
	private final Account[] accounts;
	private final AccountManager accountManager;
	final LoginAndroidAccount activity;
	
	AccountChoiceListener(LoginAndroidAccount activity, AccountManager accountManager, Account[] accounts) {
		this.activity=activity;
		this.accountManager=accountManager;
		this.accounts=accounts;
	}
	public final void onClick(DialogInterface dialog, int which) {
		// which is the tapped row's index, so the dialog's items must be in the same order as the
		// accounts array.
		activity.saveAccountAndSync(accountManager, accounts[which]);
	}
}
