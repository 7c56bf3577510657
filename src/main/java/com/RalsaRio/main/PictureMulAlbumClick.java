/*
 * Opens the album screen of the user whose feed entry was clicked. The view's Integer tag indexes
 * list.items. Feed type 1 opens WallpaperList; any other type opens BlogAlbum, marked private when
 * the uid is the signed-in user's.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

final class PictureMulAlbumClick
    implements android.view.View.OnClickListener
{
	final FFMPictureMulList list;

    PictureMulAlbumClick(FFMPictureMulList picturemullist)
    {
        list = picturemullist;
    }

    public final void onClick(View view)
    {
    	Integer integer = (Integer)view.getTag();
    	// An untagged view is ignored.
    	if (integer != null) {
    		JSONObject jObject = (JSONObject) list.items.get(integer);
    		if (jObject != null) {
    			// A missing "uid" or "unm" key throws and is swallowed, so nothing opens.
    			try {
    				String uid = jObject.getString("uid");
    				String unm = jObject.getString("unm");
    				
    				if (list.feedType == 1) {
						Intent intent = new Intent(list.context, WallpaperList.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						Bundle bundle = new Bundle();
						bundle.putString("uid", uid);
						bundle.putString("uname", unm);
						bundle.putString("type", "SS");
						bundle.putInt("manage", 4);
						intent.putExtras(bundle);
						list.startActivity(intent);
					} else {
						Intent intent = new Intent(list.context, BlogAlbum.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						Bundle bundle = new Bundle();
						bundle.putString("uid", uid);
						bundle.putString("uname", unm);
						bundle.putString("item_type", "SS");
						// "public" is false only when there is a session whose sdir equals this
						// uid; with no session the album counts as public.
						if (list.session != null && uid.equals(list.session.sdir)) {
							bundle.putBoolean("public", false);
						} else {
							bundle.putBoolean("public", true);
						}
						bundle.putInt("source", 6);
						intent.putExtras(bundle);
						list.startActivity(intent);
					}
				} catch (Exception e) {}
    		}
			
    	}
    }
}
