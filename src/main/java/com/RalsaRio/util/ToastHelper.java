/*
 * Shows the message in a short toast centred vertically, rather than at the default bottom
 * position.
 */
package com.RalsaRio.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastHelper {

	public static void showToast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

}
