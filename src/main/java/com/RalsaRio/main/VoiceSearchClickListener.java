/*
 * Starts voice input for AlbumDialog on a click. It builds a free-form speech recognition intent
 * and asks the package manager whether any activity can handle it. If one can, an
 * ActivityResultCallback wrapping the intent is handed to TaskRunner. Otherwise a toast is shown
 * and the clicked view is disabled.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.RalsaRio.keyguard.TaskRunner;
import com.RalsaRio.photos.R;

final class VoiceSearchClickListener implements View.OnClickListener
{
	final AlbumDialog activity;
	
	VoiceSearchClickListener(AlbumDialog activity1)
	{
		activity=activity1;
	}
    public final void onClick(View view)
    {
    	Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        PackageManager packagemanager = activity.context.getPackageManager();
        // An empty list means no installed activity handles speech recognition, so the clicked
        // view is disabled to stop further attempts.
        java.util.List list = packagemanager.queryIntentActivities(intent, 0);
        if (list.size() > 0)
            TaskRunner.execute(new ActivityResultCallback(this, intent));
        else
        {
            Toast.makeText(activity.context, R.string.error_no_voice_recognition, Toast.LENGTH_LONG).show();
            view.setEnabled(false);
        }
    
    }

}
