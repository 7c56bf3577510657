/*
 * Delayed start of a recording, posted by onPress 75 ms after the press. It launches the
 * upload-start task and the record task in parallel, then switches the button and status image to
 * their recording look.
 */
package com.RalsaRio.voice;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

final class RecordStarter implements Runnable {
	final VoiceRecorder owner;

	RecordStarter(VoiceRecorder owner) {
		this.owner = owner;
	}

	public final void run() {
		// Proceeds only if the state is still 4; a release within the delay sets it to 0, so
		// nothing starts.
		if (owner.recordState == 4) {
			owner.recordState = 1;//reserve to record
			AppLog.debug("FFM", "Recording...");
			StartPostTask t1 = new StartPostTask(owner, (byte)0);
			// Recording and uploading run side by side, not one after the other.
			t1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			RecordVoiceTask task = new RecordVoiceTask(owner, (byte)0);
			if (!owner.recordType.equals("comment")) {
				owner.uploadUrl = "https://voice.example/api/uploadDataFile.php";
			}			
			String url = owner.uploadUrl + 
				"?t=" + owner.recordType + "&k=" + owner.blogItemId + "&uid=" + owner.uid;
			int pno = owner.random.nextInt(9999);
			// nextInt(9999) yields 0 to 9998, padded to four digits, so 7 becomes prefix +
			// "0007.dat".
			String paddedNo = String.format(owner.filePrefix + "%04d.dat", pno);
			AppLog.debug("FFM", "filename:" + paddedNo);
			owner.uploadFileName = paddedNo;
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, paddedNo, owner.filePrefix, owner.hostKey);
			ImageView view = owner.statusImage;
			view.setImageResource(R.drawable.loading);
			owner.pressButton.setText("Recording...");
			AnimationDrawable anim = (AnimationDrawable)view.getDrawable();
			anim.start();
		}
	}
}
