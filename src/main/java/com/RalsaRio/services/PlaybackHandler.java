/*
 * Runs timed playback events for a MediaPlaybackService on the handler's thread, chosen by
 * msg.what: 1 after a track ends, 4 for each fade-in step, 3 to advance or stop, and 2 to release
 * the wake lock.
 */
package com.RalsaRio.services;

import android.os.Handler;
import android.os.Message;

final class PlaybackHandler extends Handler 
{
	float fadeVolume = 1.0f;
	final MediaPlaybackService service;

	PlaybackHandler(MediaPlaybackService service)
	{
		this.service = service;
	}

	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			// current track finished playing
			case 1:
				
				// In repeat mode 1 the finished track is rewound and played again.
				if(service.repeatMode == 1)
				{
					service.seek(0);
					service.play();
				}
				else if(service.hasNextTrack)
				{
					service.gotoNext(false);
				}
				else
				{
					service.notifyChange("com.android.music.playbackcomplete");					
					service.canReset();
				}
				break;
				
			// fade the volume back in
			case 4:
				
				if(!service.isFading())
				{
					// The first message starts playback at volume 0 and schedules the next step 10
					// ms later.
					fadeVolume = 0;
					service.multiPlayer.setVolume(fadeVolume);
					service.play();
					service.playbackHandler.sendEmptyMessageDelayed(4, 10);
					break;
				}
				else
				{
					// While the service reports fading, each message adds 0.01 and reschedules
					// after 10 ms, so from 0 full volume takes about 100 steps, roughly one
					// second; at 1.0 the volume is clamped and the chain stops.
					fadeVolume += 0.01f;
					if (fadeVolume < 1.0f) {
					    service.playbackHandler.sendEmptyMessageDelayed(4, 10);
					} else {
					    fadeVolume = 1.0f;
					}
					service.multiPlayer.setVolume(fadeVolume);	
					break;
				}
								
			case 3:
				if(service.fadeEnabled)
				{
					service.gotoNext(true);
					break;
				}	
				service.stopPlayback();
				break;
				
			// release the wake lock
			case 2:
				service.wakeLock.release();
				break;
				
		}
	}
	
}
