/*
 * Picks a Google account for login. On start it reuses the account name saved in the "RalsaRio"
 * preferences if that account is still on the device; otherwise it shows a chooser dialog built in
 * onCreateDialog. A matched or chosen account is saved and handed to an AuthTokenThread.
 * onActivityResult with request code 0 either retries the saved account or reopens the chooser.
 */
package com.RalsaRio.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public final class LoginAndroidAccount extends ListActivity 
{
    /**
     * Auth token type in AccountManager's "oauth2:" scope form.
     */
    protected final static String accountKey = "oauth2:email";
    String accountName;
    
    /**
     * Looks for the saved name among "com.google" accounts and starts a sync for the first match.
     * showDialog(0) runs only when no match was found.
     */
    private void loginWithSavedAccount()
    {
        SharedPreferences prefs = getSharedPreferences("RalsaRio", 0);
        String accountName = prefs.getString("accountName", null);
            
        // use the saved account if it is still on the device
        if (accountName != null)
        {
            AccountManager mgr = AccountManager.get(this);
            Account[] accts = mgr.getAccountsByType("com.google");
            int len = accts.length;
            for (int i = 0; i < len; i++)
            {
                if (accountName.equals(accts[i].name))
                {
                    saveAccountAndSync(mgr, accts[i]);
                    return;
                }
            }
        }
        showDialog(0);
    }
    
    final void saveAccountAndSync(AccountManager m, Account a)
    {
        SharedPreferences prefs = getSharedPreferences("RalsaRio", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("accountName", a.name);
        // commit writes synchronously, so the name is stored before the thread starts and a later
        // loginWithSavedAccount can match it.
        editor.commit();
        // Do the grunt work on a background thread.
        (new AuthTokenThread(this, m, a)).start();
    }
    
    @Override
    protected final void onActivityResult(int 					requestCode,
    									  int 					resultCode,
    									  Intent 				data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 0:                
                if (resultCode == RESULT_OK) 
                {   
                    loginWithSavedAccount();
                }
                else
                {
                    // Any result other than RESULT_OK brings the chooser back, so the screen stays
                    // on account selection.
                    showDialog(0);
                }
                break;
        }
    }

    public final void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        loginWithSavedAccount();

    }
    
    /**
     * The Activity keeps the dialog built for id 0 after the first showDialog, so the account list
     * is read only once. With no Google accounts the list is empty, and any other id returns null.
     */
    protected final Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case 0:
                       
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select a Google account");
                AccountManager manager = AccountManager.get(this);
                // The chooser lists only "com.google" accounts, the same type that
                // loginWithSavedAccount matches.
                final Account[] accts = manager.getAccountsByType("com.google");
                final int size = accts.length;
                String[] names = new String[size];
                for(int i = 0; i < size; i++)
                    names[i] = accts[i].name;
                builder.setItems(names, new AccountChoiceListener(this, 
                                                                  manager,
                                                                  accts));
                dialog = builder.create();
                break;
           }
            
        return dialog;
    }
}
