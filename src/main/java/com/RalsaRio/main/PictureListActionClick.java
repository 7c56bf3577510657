/*
 * Click handler that opens the camera through FFMPictureList's static openCamera, passing its
 * list.
 */
package com.RalsaRio.main;

import android.view.View;

final class PictureListActionClick
    implements android.view.View.OnClickListener
{

    final FFMPictureList list;

	PictureListActionClick(FFMPictureList baseitemlist) {
		super();
		list = baseitemlist;
	}

	@Override
	public final void onClick(View view) {
		FFMPictureList.openCamera(list);
	}
}
