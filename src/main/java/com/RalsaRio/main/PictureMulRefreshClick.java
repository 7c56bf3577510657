package com.RalsaRio.main;

import android.view.View;

final class PictureMulRefreshClick
    implements android.view.View.OnClickListener
{

    final FFMPictureMulList list;

    PictureMulRefreshClick(FFMPictureMulList picturemullist)
    {
        list = picturemullist;
    }

    public final void onClick(View view)
    {
        // Delegates to refreshTabs; the clicked view is ignored.
        list.refreshTabs();
    }
}
