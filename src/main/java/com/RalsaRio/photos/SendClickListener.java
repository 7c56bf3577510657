/*
 * Confirms sending the chosen photo: it dismisses the popup, returns the static
 * ManagePhotos.currentUri as the "url" extra with RESULT_OK, and finishes the activity.
 */
package com.RalsaRio.photos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class SendClickListener implements View.OnClickListener {
	final SendConfirmPopup popup;

	SendClickListener(SendConfirmPopup popup) {
		this.popup = popup;
	}

	public final void onClick(View v) {
		popup.dismissOnTouch();
		
		Intent data = new Intent();
		Bundle extras = new Bundle();
		// currentUri must be set before this click, or toString throws.
		extras.putString("url", ManagePhotos.currentUri.toString());
		data.putExtras(extras);
		popup.photos.setResult(Activity.RESULT_OK, data);
		
		popup.photos.finish();
	}
}
