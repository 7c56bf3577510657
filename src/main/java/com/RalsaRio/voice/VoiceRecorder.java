/*
 * Records microphone audio, encodes it with a native speex codec into 38-byte frames, streams it
 * to a server as a multipart POST, and plays cached clips through AudioTrack. One shared instance
 * made by init holds all state, and the listener, handler and task classes in this package work
 * directly on its fields. The integers recordState and playState let UI-thread calls stop
 * background loops, which poll them. If the native library fails to load or link, speexLoaded
 * stays false and nearly every method does nothing.
 */
package com.RalsaRio.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.main.ApiClient;
import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import org.json.JSONObject;

public final class VoiceRecorder 
{
	private static VoiceRecorder _instance;
	
	/**
	 * Returns null until init has run; init builds a new instance on every call and replaces the
	 * old one.
	 */
	public static VoiceRecorder getInstance() {
		return _instance;
	}
		
	public static void init(Context ctx) {
		_instance = new VoiceRecorder(ctx);		
	}
		
	/**
	 * Base URL for comment uploads; RecordStarter overwrites it with a fixed endpoint whenever
	 * recordType is not "comment".
	 */
	String uploadUrl = null;
	ImageCache cache;
	Context context;
	AudioRecord recorder = null;
	AudioTrack player = null;
	boolean recording = false;
	boolean keepRecording = false;
	public int playState = 0;//-1/0: idle, 2: playing, 4: stop requested
	/**
	 * onPress sets 4, and RecordStarter moves on only from 4; once speex is loaded, finishUpload
	 * sets -1 on every path.
	 */
	int recordState = 0;//-1/0: idle, 1: recording, 3: finished, 4: start pending
	/**
	 * recordLoop keeps reading past 10 frames, and finishUpload keeps waiting, only while this is
	 * 3; resetButton clears it.
	 */
	int uploadState = 0;//3: upload in progress
	HttpURLConnection connection;
	DataOutputStream outputStream;
	String fileName;
	String fileKey;
	String fileLength;
	String itemId;
	String hostKey;
	String recordType;
	String uploadFileName;
	String filePrefix;
	String blogItemId;
	long recordDuration = 0;//miliseconds recording duration
	ArrayList pendingViews;
	/**
	 * Sized for the 1500-frame cap: 1500 × 38 = 57000 bytes, within 58000.
	 */
	byte[] encodedBuffer = new byte[58000];
	/**
	 * Sample count set by initSpeex; it sizes the capture and playback arrays and is also passed
	 * to AudioRecord and AudioTrack.
	 */
	int bufferSize = 0;
	int frameCount = 0;
	/**
	 * Counted in bytes, since finishUpload compares it with frameCount * 38; openUpload resets it.
	 */
	int uploadedFrames = 0;
	int playedFrames = 0;
	long playStartTime = 0;
	long recordStartTime = 0;
	int voiceLength = 0;
	byte[] voiceData;
	public VoiceItem playingItem;
	public AudioManager audioManager;
	Button pressButton;
	ImageView statusImage;
	View anchorView;
	/**
	 * Consumed once by UploadTask, which sends it and then clears it.
	 */
	Message resultMessage;
	Message doneMessage;
//for speex codec library
	int frameSize = 160;
	/**
	 * Defaults only: initSpeex replaces both with the codec's values, while the recorder and the
	 * track stay fixed at 8000 Hz.
	 */
	int sampleRate = 8000;
	String uid = "";
	
	String pressLabel = "Press and Speak";
	final Random random = new Random();
	final Handler handler = new VoiceHandler(this);
	View.OnClickListener playClickListener = new PlayClickListener(this);
	View.OnTouchListener touchListener = new RecordTouchListener(this);
	static boolean speexLoaded = false; 
	
	static {
		//try load the native library
		try {
			System.loadLibrary("ffmspeex");
			speexLoaded =  true;
			AppLog.debug("FFM", "speex loaded");
		} catch (Exception e) {
			speexLoaded =  false;
			AppLog.debug("FFM", "speex failed to be loaded exception");
		} catch (UnsatisfiedLinkError e) {
			speexLoaded =  false;
			AppLog.debug("FFM", "speex failed link error");
		}
	}
	
	
	/**
	 * Makes sure the shared ImageCache exists, since playVoice reads clips from it, then starts
	 * the codec and sets both states to idle (-1).
	 */
	private VoiceRecorder(Context ctx) 
	{
		//init activity vars
		context = ctx; 
		//init cache
		if (ImageCache.getInstance() == null) {
			ImageCache.init(context);
		}
		cache = ImageCache.getInstance();
				
		if (speexLoaded) {
			initSpeex();
			resetState();
		}		
	}

	/**
	 * Copies inputLen samples into frame, encodes them, and writes 38 bytes starting at
	 * outputFrame * 38; for frame 10 that is bytes 380 to 417. A link error here disables speex
	 * for the whole class.
	 */
	private void encodeFrame(short[] input, int inputStart, int inputLen, byte[] output, 
				int outputFrame, short[] frame) {
		if (speexLoaded) {
			System.arraycopy(input, inputStart, frame, 0, inputLen);
			try {
				byte[] encoded = SpeexEncode(frame);
				System.arraycopy(encoded, 0, output, outputFrame * 38, 38);
			} catch (UnsatisfiedLinkError e) {
				speexLoaded =  false;
				AppLog.debug("FFM", "speex failed link error");
			}
		}
	}	

	private void resetState() {
		if (speexLoaded)
		{
			filePrefix = "";
			hostKey = "";
			recordType = "";
			blogItemId = "";
			playState = -1;
			recordState = -1;
		}
	}	

	/**
	 * Returns true only when nothing is active. Recording or playback stays active unless it is
	 * idle or started over 40 s ago; in that case it is stopped and its UI restored first.
	 * recordState 5 also counts as idle here, and any exception yields false.
	 */
	private boolean checkPlayTimeouts() {
		boolean ready = false;
		if (speexLoaded) {
			boolean idle = true;
			try {
				if (recordState != -1 && recordState != 0 && recordState != 5) {
					if (System.currentTimeMillis() - recordStartTime > 40000) {
						stopRecorder();
						statusImage.setImageResource(R.drawable.voice);
						resetButton();
					} else {
						idle = false;
					}
				}
				if (playState != -1 && playState != 0) {
					if (System.currentTimeMillis() - playStartTime > 40000) {
						stopPlayer();
						if (playingItem.textView != null) {
							playingItem.textView.setText(playingItem.label);
							playingItem.iconView.setImageResource(R.drawable.speaker_2);
						}
						playState = -1;
					} else {
						idle = false;
					}
				}
				ready = idle;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ready;		
	}

	private void stopPlayer() {
		if (speexLoaded) {
			if (player != null)  {
				player.stop();
				player.release();
				player = null;
			}	
		}
	}

//speex native methods
	final native byte[] SpeexEncode(short[] from);
	final native void SpeexDecode(byte[] from, int fromLen, short[] to);
	final native void SpeexInit();
	final native void SpeexClose();
	final native int SpeexGetFrameSize();
	final native int SpeexGetSamplingRate();
	
	/**
	 * Completes the request opened by openUpload and returns the server's item number. It returns
	 * 0 if nothing was sent, the reply was not OK, or an error occurred.
	 */
	public final int finishUpload(int sendFileSize) {
	
		if (speexLoaded) {
			if (outputStream == null) {
				recordState = -1;
				return 0;
			}
			int itemNo = 0;
			BufferedReader in = null;
			try {
				if (sendFileSize < 50) {
					if (outputStream != null) {
						outputStream.flush();
						outputStream.close();
						outputStream = null;
					}
					if (connection != null) {
						connection.disconnect();
						connection = null; 
					}
					recordState = -1;
					AppLog.debug("FFM", "too short to record to send=" + frameCount + " itemid=" + itemNo);
					return itemNo;
				}
				AppLog.debug("FFM", "start finishing uploading...");
				AppLog.debug("FFM", "close thread: recording=" + frameCount * 38 + ", upldidx=" + uploadedFrames);
				// Polls every 50 ms until all frameCount * 38 encoded bytes are uploaded, and
				// stops waiting as soon as uploadState leaves 3.
				while (uploadedFrames < frameCount * 38 && uploadState == 3) 
					Thread.sleep(50);
				AppLog.debug("FFM", "finished uploading.");
				
				// The closing delimiter must use the same boundary string as openUpload's
				// Content-Type header.
				outputStream.writeBytes("\r\n");
				outputStream.writeBytes("--*****************************************--\r\n");
				outputStream.flush();
				outputStream.close();
				
				in = new BufferedReader(new InputStreamReader(
												connection.getInputStream()));	
				String line = "";
				StringBuffer buffer = new StringBuffer();
				while ((line = in.readLine()) != null) {
                    buffer.append(line).append('\r');            
                }
				line = buffer.toString();
				if (line != null) {
					JSONObject root = new JSONObject(line);
					String status = root.getString("sts").trim();
					// Only an OK reply sets itemId. Comment recordings also take filename, filekey
					// and length, which bindPlayback and postComment later use.
					if (status.equals("OK")) {
						itemNo = root.getInt("item");
						itemId = String.valueOf(itemNo);
						if (recordType.equals("comment")) {
							if (root.has("filekey")) {
								fileName = root.getString("filename");
								fileKey = root.getString("filekey");
								fileLength = root.getString("length");
							}
						}
					}
				}
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiClient.closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
			outputStream = null;
			connection = null;
			
			recordState = -1;
			return itemNo;
		}
		return 0;
	}
	
	/**
	 * Stores msg for UploadTask, which sends the action through postComment off the UI thread and
	 * answers through msg. A second call before the reply replaces the stored message.
	 */
	public final void sendCommand(Message msg, String action) {
		if (speexLoaded) {
			try {			
				resultMessage = msg;
				new UploadTask(this).execute(action);
			} catch (Exception e) {
				AppLog.verbose("Exception", e.toString());
			}
		}
	}
	
	/**
	 * A click during playback (2) on a row with a URL only requests a stop (4), which ends
	 * playBack's loop. Otherwise, when playback is idle or checkPlayTimeouts finds nothing active,
	 * the clicked row's VoiceItem becomes playingItem and is fetched or played.
	 */
	public final void onPlayClick(View v) {
		if (speexLoaded) {
			//stop if the player is still playing
			if (playState == 2) {
				VoiceItem item = (VoiceItem)v.getTag();
				if (item != null && item.url != null && playingItem != null) {
					playState = 4;
					return;
				}
			}
			if (playState == 0 || playState == -1 || checkPlayTimeouts()) {
				playingItem = (VoiceItem)v.getTag();
				String url = playingItem.url;
				playState = 4;
				if (playingItem != null) {
					AppLog.debug("FFM", "play voice from playqueuedvoice, " + url);
					playVoice(url, false);
				}
			}
		}
	}
	
	public final void bindPlayClick(LinearLayout layout) {
		if (speexLoaded) {
			layout.setOnClickListener(playClickListener);
		}
	}		

	/**
	 * Builds a preview row from fileLength, itemId and fileKey, so it is meaningful only after
	 * finishUpload stored them. A length of "12" gives the label 12", Preview.
	 */
	public final void bindPlayback(LinearLayout layout, TextView textView, ImageView iconView) {
		if (speexLoaded) {
			UserSession userSettings = FFMApp.getUserSettings();
			String label = fileLength + "\", Preview";
			String url = userSettings.blog + "api/downloadVoice.php?item=" + itemId +
			"&uid=" + userSettings.sdir + "&file=" + fileKey;
			layout.setOnClickListener(playClickListener);
			VoiceItem item = new VoiceItem(textView, iconView, url, label);
			textView.setText(label);
			layout.setTag(item);
		}
	}	
	
	public final void setUploadUrl(String url) {
		this.uploadUrl = url;
	}
			
	/**
	 * Acts only while recording is idle (0 or -1). It stores the views and upload parameters and
	 * hooks the touch listener, and resetButton sets recordState to 0 so presses can start.
	 */
	public final void startRecording(String filePrefix, String hostKey, String recordType, 
			String blogItemId, Button pressButton, ImageView statusImage, Message doneMsg) {
    	if (speexLoaded) {
			AppLog.debug("FFM", "recorder start sts=" + recordState);
    	
			if (recordState == 0 || recordState == -1) {
				this.pressButton = pressButton;
				this.statusImage = statusImage;
				this.pressButton.setOnTouchListener(touchListener);
				this.filePrefix = filePrefix;
				this.hostKey = hostKey;
				this.recordType = recordType;
				this.blogItemId = blogItemId;
				resetButton();
				doneMessage = doneMsg;
			}
		}
	}

	/**
	 * Sets uid first because RecordStarter puts it into the upload URL.
	 */
	public final void startRecordingForUser(String filePrefix, String hostKey, String recordType, 
			String blogItemId, Button pressButton, ImageView statusImage, Message doneMsg, String uid) {
    	if (speexLoaded) {
			this.uid = uid;
			startRecording(filePrefix, hostKey, recordType, blogItemId, pressButton, statusImage, doneMsg);
		}
	}	
		
	/**
	 * An uncached url with retry false shows a spinner and asks the cache to download it, using a
	 * handler message that carries the url. With retry true, an uncached url just returns. A
	 * cached clip's bytes go into voiceData and ShowRecordingTask is started.
	 */
	public final void playVoice(String url, boolean retry) {
    	if (speexLoaded) {
			if (url == null) {
				return;
			}
	//check voice file exist from cache
			boolean exist = ImageCache.isCached(url);
			if (!exist) {
				if (!retry) {
					if (playingItem.textView != null) {
						playingItem.textView.setText("downloading..");
						playingItem.iconView.setImageResource(R.drawable.wheel);
						AnimationDrawable anim = (AnimationDrawable)playingItem.iconView.getDrawable();
						anim.start();
					}
					Message msg = Message.obtain(handler);
					msg.obj = url;
					cache.fetchImage(url, url, msg);
				}
				return;
			}
		
			voiceData = ImageCache.getBytes(url);
			voiceLength = voiceData.length;
			AppLog.debug("FFM", "playing voice data=" + voiceLength + ", " + voiceData.toString());
			if (playingItem.textView != null) {
				playingItem.textView.setText("playing..");
				playingItem.iconView.setImageResource(R.drawable.speaker);
				AnimationDrawable anim = (AnimationDrawable)playingItem.iconView.getDrawable();
				anim.start();
			}
			ShowRecordingTask task = new ShowRecordingTask(this);
			task.execute();
		}	
	}
		
	/**
	 * Opens a chunked multipart POST and writes the opening boundary and a part header naming
	 * fileKey, leaving outputStream ready for raw audio bytes until finishUpload. On failure it
	 * clears both fields and returns false.
	 */
	public final boolean openUpload(String url, String fileKey, String sdir, 
					String hash) {
		boolean done = false;
		if (speexLoaded) {
			String cookie = "sdir=" + sdir + ";h=" + hash; 
			uploadedFrames = 0;
			try {
				URL urlObj = new URL(url);
		        connection = (HttpURLConnection)urlObj.openConnection();
		        connection.setDoInput(true);
		        connection.setDoOutput(true);
		        connection.setUseCaches(false);
		        connection.setRequestMethod("POST");
		        connection.setRequestProperty("Connection", "Keep-Alive");
		        connection.setRequestProperty("Cookie", cookie);//session cookie
		        String boundary = "*****************************************";
		        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		        connection.setChunkedStreamingMode(0);
		        outputStream = new DataOutputStream(connection.getOutputStream());
		        outputStream.writeBytes("--" + boundary + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\""	+ fileKey + "\"\r\n\r\n");
                done = true;
			} catch (Exception e) {
				e.printStackTrace();
				outputStream = null;
				connection = null;
			}
		}
		return done;
	}		

	/**
	 * Returns the raw server reply, or null when there are no user settings or the request fails.
	 */
	public final String postComment(String actType) {
		String response = null;
		if (speexLoaded) {
			try {
				if (FFMApp.hasUserSettings()) {
					UserSession us = FFMApp.getUserSettings();
					String cookie = us.cookie;
					String serverUrl = us.blog;
					String url = serverUrl + "/api/uploadVoiceComment.php";
					AppLog.debug("FFM", "ItemManager, deleteBlogNoteAction url=" + url);
					// Hashtable rejects null values, so a null itemId or fileName throws here and
					// the method returns null.
					Hashtable<String,String> params = new Hashtable<String,String>();
					params.put("post", "1");
					params.put("t", actType);
					params.put("uid", uid);
					params.put("item_id", itemId);
					params.put("filename", fileName);
					params.put("blog_item_id", blogItemId);
					if (actType.equals("send")) {
						params.put("filekey", fileKey);
						params.put("length", fileLength);
					}
					response = ApiClient.httpPost(url, cookie, params);
				}
			} catch (Exception e) {
				AppLog.verbose("Exception", e.toString());
			}		
		}						
		return response;
	}
	
	public final boolean isBusy() {
		boolean result = false;
		if (speexLoaded) {
			if (playState != -1 && playState != 0)
				result = true;
			else if (recordState != -1 && recordState != 0)
				result = true;
		}
		return result;
	}

	public final boolean isPlaying() {
		return speexLoaded && playState == 2;
	}
	
	/**
	 * Starts the native codec and reads its frame size and sample rate; a link error disables
	 * speex and skips the audio setup.
	 */
	public final void initSpeex() {
		AppLog.debug("FFM", "ffm speex util start");
		if (speexLoaded) {
			try {
				SpeexInit();
				frameSize = SpeexGetFrameSize();
				sampleRate = SpeexGetSamplingRate();
			} catch (UnsatisfiedLinkError e) {
				speexLoaded =  false;
				AppLog.debug("FFM", "speex failed link error");
				return;
			}			
			AppLog.debug("FFM", "ffm speex frame size=" + frameSize);
			AppLog.debug("FFM", "ffm speex sample rate=" + sampleRate);
			//android recorder setup
			int recordBufSize = AudioRecord.getMinBufferSize(8000, 
						AudioFormat.CHANNEL_IN_MONO, 
						AudioFormat.ENCODING_PCM_16BIT);
			// Largest multiple of the minimum size not above 8000, but never below the minimum.
			// For example, a minimum of 640 gives 8000 - 320 = 7680, and 10000 gives max(0, 10000)
			// = 10000.
			bufferSize = Math.max(8000 - 8000 % recordBufSize, recordBufSize);	

			audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		}
	}
	
	public final void stopAll() {
		//stop recorder
		if (speexLoaded) {
			stopRecorder();
			//stop player
			stopPlayer();
			resetState();
		}
	}

	/**
	 * The states are cleared before the button is touched, so they reset even when pressButton is
	 * still null and the exception is caught.
	 */
	public final void resetButton() {
	
		if (speexLoaded) {
			try {
				recordState = 0;
				uploadState = 0;
				pressButton.setText(pressLabel);
				pressButton.setBackgroundResource(R.drawable.btn_selector);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts only from state 0 or when checkPlayTimeouts reports nothing active, and it asks any
	 * ongoing playback to stop. State 4 marks the pending start, so a quick tap is cancelled by
	 * onRelease.
	 */
	public final void onPress() {
		if (speexLoaded) {
			AppLog.debug("FFM", "recstatus=" + recordState);
			if (recordState == 0 || checkPlayTimeouts()) {
				//stop playback
				if (playState == 2)
					playState = 4;
				RecordStarter starter = new RecordStarter(this);
				recordState = 4;
				pressButton.postDelayed(starter, 75);
			}
		}
	} 
	
	public final void cancelPlayback() {
		if (speexLoaded && playState == 2)
			playState = 4;
	}	
			
	/**
	 * Captures 8 kHz mono PCM into encodedBuffer and returns the frame count. It stops when
	 * recording goes false, when 1500 frames are stored, or after 10 frames once uploadState is
	 * not 3. With 160-sample frames, each frame is 20 ms, so the cap is 30 s.
	 */
	public final int recordLoop() {//returns the number of encoded frames
		if (speexLoaded) {
			stopRecorder();
			recording = true;
			keepRecording = true;
			frameCount = 0;
			try {
	//open recorder
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, 
							AudioFormat.CHANNEL_IN_MONO,
								    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
				if (recorder == null) {
					return 0;
				}

	//start recording
				recorder.startRecording();
				recordStartTime = System.currentTimeMillis();
				
	//reading from recorder and encoding		
				int reallen;
				short[] buffer = new short[bufferSize];
				short[] frame = new short[frameSize];
				int remainlen = 0;
				while (recording && frameCount < 1500) {
				
					reallen = recorder.read(buffer, 0, bufferSize);
					// After release, a near-empty read ends capture at once. Otherwise recording
					// stays true until RecordingResetTask runs 800 ms after release, so that tail
					// is captured too.
					if (reallen <= 10 && !keepRecording) {
						recording = false;
						AppLog.debug("FFM", "recording reading buffer ended=" + reallen);
					}
					if (reallen > 10) {
						int i = 0;
						// Leftover samples finish the pending frame first. With bufferSize 7680
						// and frameSize 160, the loop below encodes 47 frames (i up to 7360) and
						// keeps the last 160 samples, which the next read encodes here.
						if (remainlen > 0) {
					//join with remaining data from last buffer
							i = frameSize - remainlen;
							System.arraycopy(buffer, 0, frame, remainlen, i);
							encodeFrame(frame, 0, frameSize, encodedBuffer, frameCount, frame);
							frameCount++;
						}
						for (; i + frameSize < reallen && frameCount < 1500; i += frameSize) {
							encodeFrame(buffer, i, frameSize, encodedBuffer, frameCount, frame);
							frameCount++;						
						}
						if (i < reallen && frameCount < 1500) {//keep the remaining data
							remainlen = reallen - i;
							System.arraycopy(buffer, i, frame, 0, remainlen);
						}
					}
					AppLog.debug("FFM", "reading buffer=" + frameCount + ", conStatus=" + uploadState);
					//keep recording only while the upload is in progress
					if (frameCount > 10 && uploadState != 3)
						break;
				}
				recorder.release();
				recorder = null;		
			} catch (Exception e) {
				AppLog.debug("FFM", "recorder reading exception");
				if (recorder != null) {
					recorder.release();
					recorder = null;
				}
			}
			recording = false;
			return frameCount;
		}
		return 0;		
	}

	public final void stopRecorder() {
		if (speexLoaded && recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Capture goes on for 800 ms until recording is cleared. A pending start (4) or no start (0)
	 * becomes 0, so RecordStarter does nothing; an active recording (1) becomes finished (3) and
	 * its duration is stored.
	 */
	public final void onRelease() {//stop recording
		if (speexLoaded) {
			keepRecording = false;
			statusImage.postDelayed(new RecordingResetTask(this), 800);

			AppLog.debug("FFM", "recstatus=" + recordState);
			if (recordState == -1) {
				return;
			} else if (recordState == 0 || recordState == 4) {
				recordState = 0;//no record state
			} else if (recordState == 1) {
				recordState = 3;//recording finished
				recordDuration = System.currentTimeMillis() - recordStartTime;
				AppLog.debug("FFM", "total recording time=" + recordDuration);
				AppLog.debug("FFM", "total recording frames=" + frameCount + ", total out=" + frameCount * 38);
				statusImage.setImageResource(R.drawable.voice);		
				pressButton.setText("Finalizing...");
			} 
		}
	}
	
	/**
	 * Decodes voiceData 38 bytes at a time and streams frameSize samples per frame; at least one
	 * full frame is needed. The loop ends when all bytes are played or playState leaves 2. For
	 * example, 3800 bytes make 100 frames, which at 160 samples each is 16000 samples, or 2 s at
	 * 8000 Hz.
	 */
	public final void playBack() {
		if (speexLoaded) {
			if (recordState == 0 || recordState == -1 || checkPlayTimeouts()) {
				stopPlayer();//stop player in case of player is ongoing
				if (voiceLength < 38)
					return;//veryfy there is voice data to play
				try {
					playState = 2;//set playing mode
					player = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
								AudioFormat.CHANNEL_CONFIGURATION_MONO, 
								    AudioFormat.ENCODING_PCM_16BIT, 
								    bufferSize, AudioTrack.MODE_STREAM);
					if (player == null) 
						return;
					player.play();	
					playStartTime = System.currentTimeMillis();

					playedFrames = 0;
					byte[] decodeBuffer = new byte[38];
					short[] buffer = new short[bufferSize];
					while (playedFrames < voiceLength && playState == 2) {
					
						System.arraycopy(voiceData, playedFrames, decodeBuffer, 0, 38);
						SpeexDecode(decodeBuffer, 38, buffer);
						if (player == null)
							return;
						player.write(buffer,0,frameSize);
						playedFrames += 38;
					}
					if (player == null)
						return;
					player.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (UnsatisfiedLinkError e) {
					speexLoaded =  false;
					AppLog.debug("FFM", "speex failed link error");
				}
				stopPlayer();			
				AppLog.debug("FFM", "play back done");
			}
		}
	}
}
