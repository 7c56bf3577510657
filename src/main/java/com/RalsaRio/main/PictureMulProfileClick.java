/*
 * Opens FFMUserProfile for the feed entry whose index is the clicked view's Integer tag, passing
 * its uid, name and blog.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

final class PictureMulProfileClick
    implements android.view.View.OnClickListener
{
    final FFMPictureMulList list;

    PictureMulProfileClick(FFMPictureMulList picturemullist)
    {
        list = picturemullist;
    }

    public final void onClick(View view)
    {
    	Integer integer = (Integer)view.getTag();
        if (integer != null) {
        	JSONObject jObject = (JSONObject) list.items.get(integer);
        	if (jObject != null) {
        		// All three keys are required; a missing one throws and is swallowed, so no
        		// profile opens.
        		try {
        			String uid = jObject.getString("uid");
        			String unm = jObject.getString("unm");
        			String blog = jObject.getString("blog");
					Intent intent = new Intent(list.context, FFMUserProfile.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					Bundle bundle = new Bundle();
					bundle.putString("uid", uid);
					bundle.putString("unm", unm);
					bundle.putString("blog", blog);
					intent.putExtras(bundle);
					list.startActivity(intent);
				} catch (Exception e) {}
        		
        	}
        }
    }
}
