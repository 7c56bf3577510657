// Stand-in for the GCM client library's registrar. No push service: the registration id is made on the
// device and handed to the app's GCMIntentService as the system would.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public class GCMRegistrar {
	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gcm-stand-in", Context.MODE_PRIVATE);
	}

	static ComponentName service(Context context) {
		return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
	}

	/** Checks that the manifest declares the app's GCMIntentService. */
	public static void a(Context context) {
		try {
			context.getPackageManager().getServiceInfo(service(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No service " + service(context).getClassName() + " in the manifest");
		}
	}

	/** The stored registration id, or "" when not registered. */
	public static String b(Context context) {
		return prefs(context).getString("registration", "");
	}

	public static void register(Context context, String... senderIds) {
		context.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION").setComponent(service(context))
				.putExtra("registration_id", UUID.randomUUID().toString()));
	}
}
