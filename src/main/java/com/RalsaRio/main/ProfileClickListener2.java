/*
 * Opens the user profile screen for the player's current poster, passing the poster's id, name and
 * blog as intent extras.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The {@link OnClickListener} class to bind the user profile click event.
 *
 */
final class ProfileClickListener2 implements OnClickListener
{
	final FFMPhotoPlayer owner;

	ProfileClickListener2(FFMPhotoPlayer player)
	{
		owner = player;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent uintent = new Intent(owner.context,FFMUserProfile.class);
		// Reorder-to-front brings an already running profile activity forward instead of stacking
		// a new copy.
		uintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle bundle = new Bundle();
        bundle.putString("uid", owner.posterId);
        bundle.putString("unm", owner.posterName);
        bundle.putString("blog", owner.blogItem.blog);
        uintent.putExtras(bundle);
		owner.startActivity(uintent);
	}

}
