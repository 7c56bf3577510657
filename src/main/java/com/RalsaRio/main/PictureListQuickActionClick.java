/*
 * Click handler that only dismisses the quick-action popup it was built with; it does nothing else
 * with the list.
 */
package com.RalsaRio.main;

import android.view.View;

import com.RalsaRio.quickaction.ChatOptionsQuickAction;

final class PictureListQuickActionClick
    implements android.view.View.OnClickListener
{
	final FFMPictureList list;

    private final ChatOptionsQuickAction quickAction;

    PictureListQuickActionClick(FFMPictureList picturelist, ChatOptionsQuickAction chatoptionsquickaction)
    {
        list = picturelist;
        quickAction = chatoptionsquickaction;
    }

    public final void onClick(View view)
    {
        quickAction.dismiss();
    }
}
