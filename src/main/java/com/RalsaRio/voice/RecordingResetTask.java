/*
 * Clears the recorder's recording flag, which ends recordLoop's read loop.
 */
package com.RalsaRio.voice;

final class RecordingResetTask implements Runnable {
	final VoiceRecorder owner;

	RecordingResetTask(VoiceRecorder owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.recording = false;
	}
}
