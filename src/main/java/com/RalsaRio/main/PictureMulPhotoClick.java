/*
 * Opens the photo player for the BlogItem stored as the clicked view's tag, passing its thumbnail
 * URL, item page URL and name. Untagged views are ignored.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.object.BlogItem;

final class PictureMulPhotoClick
    implements android.view.View.OnClickListener
{

    final FFMPictureMulList list;

    PictureMulPhotoClick(FFMPictureMulList picturemullist)
    {
        list = picturemullist;
    }

    public final void onClick(View view)
    {
        BlogItem blogitem = (BlogItem)view.getTag();
        if(blogitem != null)
        {
            Intent intent = new Intent(list.context, FFMPhotoPlayer.class);
            // REORDER_TO_FRONT reuses a running player activity, which then receives the new
            // extras through onNewIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Bundle bundle = new Bundle();
            bundle.putString("thumb", blogitem.thumbUrl);
            bundle.putString("iuiurl", blogitem.iuiUrl);
            bundle.putString("itnm", blogitem.name);
            intent.putExtras(bundle);
            list.startActivity(intent);
        }
    }
}
