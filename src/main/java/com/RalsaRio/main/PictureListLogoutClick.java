/*
 * Logs the user out from the quick-action menu. It closes the popup, drops the saved "sdir" and
 * "h" preferences, clears the user, signs out the app, and resets the menu and the snap count.
 */
package com.RalsaRio.main;

import android.content.SharedPreferences;
import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class PictureListLogoutClick
    implements android.view.View.OnClickListener
{
	final FFMPictureList list;

    private final ChatOptionsQuickAction quickAction;

    PictureListLogoutClick(FFMPictureList picturelist, ChatOptionsQuickAction chatoptionsquickaction)
    {
        list = picturelist;
        quickAction = chatoptionsquickaction;
    }

	public final void onClick(View view) {
		quickAction.dismiss();
		SharedPreferences.Editor editor = list.getSharedPreferences("RalsaRio", 0).edit();
		editor.remove("sdir");
		editor.remove("h");

		// commit writes synchronously, so the keys are gone before the app logout runs.
		editor.commit();
		list.user = null;
		FFMApp.getInstance().logout();
		
		list.menuAdapter.add(8);
		list.menuAdapter.remove(9);
		list.menuAdapter.notifyDataSetChanged();
        list.showSnapCount(0);
	}
}
