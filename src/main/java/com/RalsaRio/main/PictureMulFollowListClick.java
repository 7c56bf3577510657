/*
 * Opens FFMFollowList with type 9, bringing an existing instance to the front instead of stacking
 * a new one.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class PictureMulFollowListClick
    implements android.view.View.OnClickListener
{

    final FFMPictureMulList list;

    PictureMulFollowListClick(FFMPictureMulList picturemullist)
    {
        list = picturemullist;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(list.context, FFMFollowList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 9);
        intent.putExtras(bundle);
        list.startActivity(intent);
    }
}
