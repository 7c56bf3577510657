/*
 * Click listener that closes the AlbumDialog it was built with, whatever view was tapped.
 */
package com.RalsaRio.main;

import android.view.View;

final class DialogDismissListener
        implements android.view.View.OnClickListener {
    final AlbumDialog dialog;

    DialogDismissListener(AlbumDialog albumdialog) {
        dialog = albumdialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
