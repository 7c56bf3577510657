/*
 * Submit handler for the album dialog that hands the typed album name to the dialog's callback
 * message, then notifies and closes the dialog.
 */
package com.RalsaRio.main;

import android.view.View;

final class CommentSendClick
    implements android.view.View.OnClickListener
{

    final AlbumDialog dialog;

    CommentSendClick(AlbumDialog albumdialog)
    {
        dialog = albumdialog;
    }

    public final void onClick(View view)
    {
        // With no callback set the click does nothing and the dialog stays open.
        if(dialog.callback != null)
        {
            dialog.callback.obj = dialog.albumName.getText();
            try
            {
                dialog.callback.sendToTarget();
            }
            catch(Exception exception) { }
            // Runs even if sending failed, so the dialog closes once a callback exists.
            dialog.onSubmitted();
            dialog.dismiss();
        }
    }
}
