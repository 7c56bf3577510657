/*
 * Click handler that opens the list's snap messages, the same as the primary handler; the view is
 * not used.
 */
package com.RalsaRio.main;

import android.view.View;

final class PictureListSecondaryClick
    implements android.view.View.OnClickListener
{

    final FFMPictureList list;

    PictureListSecondaryClick(FFMPictureList picturelist)
    {
        list = picturelist;
    }

    public final void onClick(View view)
    {
    	list.openSnapMessages();
    }
}
