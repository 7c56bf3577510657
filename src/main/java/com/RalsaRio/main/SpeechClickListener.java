/*
 * Microphone button handler that first checks whether any activity can handle a free-form speech
 * recognition intent. If one exists, the launch goes through TaskRunner with a
 * SpeechLaunchCallback. Otherwise an error toast is shown and the tapped view is disabled, so the
 * check is not repeated.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

import com.RalsaRio.keyguard.TaskRunner;
import com.RalsaRio.photos.R;

import java.util.List;

final class SpeechClickListener implements View.OnClickListener {
    final UploadActivity activity;

	SpeechClickListener(final UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		final PackageManager pm = activity.getPackageManager();
		final List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
		if (activities.size() > 0){
			TaskRunner.execute(new SpeechLaunchCallback(this, intent));														   
		} else {
			Toast.makeText(activity, R.string.error_no_voice_recognition, Toast.LENGTH_LONG).show();
			view.setEnabled(false);
		}
	}
}
