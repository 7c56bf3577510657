/*
 * Reload handler that refreshes the tabs and then requests the next page of the list, in that
 * order.
 */
package com.RalsaRio.main;

import android.view.View;

final class PictureMulReloadClick
    implements android.view.View.OnClickListener
{

    final FFMPictureMulList list;

    PictureMulReloadClick(FFMPictureMulList picturemullist)
    {
        list = picturemullist;
    }

    public final void onClick(View view)
    {
    	list.refreshTabs();
    	list.fetchNextPage();
    }
}
