/*
 * Click handler that opens the list's snap messages; the clicked view is not used.
 */
package com.RalsaRio.main;

import android.view.View;

final class PictureListPrimaryClick
    implements android.view.View.OnClickListener
{

    final FFMPictureList list;

    PictureListPrimaryClick(FFMPictureList picturelist)
    {
        list = picturelist;
    }

    public final void onClick(View view)
    {
    	list.openSnapMessages();
    }
}
