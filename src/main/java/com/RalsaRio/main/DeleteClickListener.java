/*
 * Handles the delete action in the options popup. It closes the popup, starts a PhotoDeleter for
 * the current entry's id and shows an indeterminate, cancelable progress dialog that PhotoDeleter
 * dismisses when done.
 */
package com.RalsaRio.main;

import android.app.ProgressDialog;
import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class DeleteClickListener implements View.OnClickListener {
    final BlogPhotoPlayer player;
    private final ChatOptionsQuickAction popup;

    DeleteClickListener(BlogPhotoPlayer blogphotoplayer, ChatOptionsQuickAction chatoptionsquickaction) {
        super();
        this.player = blogphotoplayer;
        this.popup = chatoptionsquickaction;
    }

    public final void onClick(View view) {
        popup.dismissOnTouch();
        (new PhotoDeleter(player)).execute(new String[] { player.currentEntry.id });
        // The dialog is created after execute, but PhotoDeleter's onPostExecute runs later on this
        // same UI thread, so progressDialog2 is already set when it is read.
        player.progressDialog2 = new ProgressDialog(player);
        player.progressDialog2.setTitle("Deleting");
        player.progressDialog2.setMessage("Deleting, Please Wait");
        player.progressDialog2.setIndeterminate(true);
        player.progressDialog2.setCancelable(true);
        player.progressDialog2.show();
    }

}
