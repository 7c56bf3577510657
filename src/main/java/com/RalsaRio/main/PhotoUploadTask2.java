/*
 * Uploads the picture at SnapMsgList.pendingUri as a multipart POST in the background, then merges
 * the server's JSON reply into the message list. doInBackground uses its first string as the "uid"
 * form field. getResizedImageData reads the image, rotating and shrinking it to 960 px when it is
 * too large, and uploadPhoto streams it with the form fields at a precomputed fixed length. On the
 * UI thread, onPostExecute resets the toolbar and wait animation, deletes the picture when
 * pendingSource is 1, and clears pendingUri. On status "OK" it adds the returned messages and
 * updates offset, unread count and title.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.MediaScanner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

final class PhotoUploadTask2 extends AsyncTask {
	final SnapMsgList msgList;
	/**
	 * Holds the image size as displayed, set by getResizedImageData. A 90 or 270 degree EXIF
	 * rotation swaps the decoded width and height.
	 */
	int width;
	int height;

	private PhotoUploadTask2(final SnapMsgList paramMsgList) {
		this.msgList = paramMsgList;
	}

	PhotoUploadTask2(final SnapMsgList paramMsgList, final byte paramByte) {
		this(paramMsgList);
	}

	/**
	 * Maps the EXIF orientation tag of the file behind the URI to clockwise degrees 90, 180 or
	 * 270. Any other tag value, a missing tag or any exception gives 0.
	 */
	private int getExifRotation(final Uri paramUri) {
		int rotation = 0;
		String path = msgList.snapCache.getFileName(paramUri, true);
		try {
			ExifInterface intf = new ExifInterface(path);
			String str = intf.getAttribute("Orientation");
			if (str != null) {
				Integer num = Integer.valueOf(str);
				switch (num) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				}
			}
		} catch (Exception localException) {
		}
		return rotation;
	}

	/**
	 * Returns the reply lines joined with '\r', or null when there is no user, no uid or no image
	 * data, or when the request fails. The cookie carries the user's sdir and hash, and "mid" is
	 * the first loaded uid when one exists.
	 */
	private String uploadPhoto(final String param) {
		String str1;
		if ((msgList.user != null) && (param != null)) {
			String str2 = "sdir=" + msgList.user.sdir + ";h="
					+ msgList.user.hash;
			Hashtable<String, String> hashtable = new Hashtable<String, String>();
			hashtable.put("app", "photo");
			hashtable.put("v", FFMApp.getVersion());
			hashtable.put("lst", "1");
			hashtable.put("uid", param);
			if ((msgList.uids != null) && (msgList.uids.size() > 0)) {
				hashtable.put("mid", msgList.uids.get(0));
			}
			hashtable.put("stt", Integer.toString(0));
			// lmt 50 matches the 50 that onPostExecute compares the returned list size against.
			hashtable.put("lmt", Integer.toString(50));
			hashtable.put("mark", "9");
			// The image comes from the static pendingUri, not from the argument.
			byte[] data = getResizedImageData(SnapMsgList.pendingUri);
			if (data == null) {
				str1 = null;
			} else {
				int totalbytes = data.length;
				if (totalbytes <= 0) {
					str1 = null;
				} else {
					AppLog.debug("FFM", "filesize=" + data.length);
					HttpURLConnection localObject = null;
					DataOutputStream localDataOutputStream = null;
					BufferedReader localBufferedReader = null;
					try {
						URL localURL = new URL(
								"https://mm4.photomsg.example/api/uploadPicMessage.php");
						localObject = (HttpURLConnection) localURL
								.openConnection();
						localObject.setDoInput(true);
						localObject.setDoOutput(true);
						localObject.setUseCaches(false);
						localObject.setRequestMethod("POST");
						localObject.setRequestProperty("Connection",
								"Keep-Alive");
						localObject.setRequestProperty("Cookie", str2);
						localObject
								.setRequestProperty(
										"Content-Type",
										new StringBuilder(
												"multipart/form-data;boundary=")
												.append("*****************************************")
												.toString());
						// setFixedLengthStreamingMode needs the exact body size before writing. j
						// therefore adds the image length and the length of every string written
						// below. writeBytes emits one byte per char, so String.length() equals the
						// bytes sent. Each counted piece must match its writeBytes call exactly.
						int j = new StringBuilder("--")
								.append("*****************************************")
								.append("\r\n").toString().length()
								+ totalbytes
								+ new StringBuilder(
								"Content-Disposition: form-data; name=\"file\";filename=\"")
								.append("upload.jpg").append("\"")
								.append("\r\n").append("\r\n")
								.toString().length()
								+ new StringBuilder(String.valueOf("\r\n"))
										.append("--")
										.append("*****************************************")
										.append("--").append("\r\n").toString()
										.length();
						Enumeration<?> localEnumeration = hashtable.keys();
						while (localEnumeration.hasMoreElements()) {
							Object localObject4 = ((Object) localEnumeration
									.nextElement()).toString();
							String str4 = hashtable.get(localObject4);
							// Counts one field part exactly as the second loop writes it: opening
							// delimiter, header, blank line, value, CRLF and closing delimiter.
							j += new StringBuilder("--")
									.append("*****************************************")
									.append("\r\n").toString().length();
							j += ("Content-Disposition: form-data;name=\""
									+ (String) localObject4 + "\"\r\n\r\n"
									+ str4 + "\r\n"
									+ "--*****************************************--\r\n").length();
						}
						localObject.setFixedLengthStreamingMode(j);
						localDataOutputStream = new DataOutputStream(
								localObject.getOutputStream());
						localDataOutputStream.writeBytes(new StringBuilder("--")
								.append("*****************************************")
								.append("\r\n").toString());
						localDataOutputStream
								.writeBytes(new StringBuilder(
										"Content-Disposition: form-data; name=\"file\";filename=\"")
										.append("upload.jpg").append("\"")
										.append("\r\n").append("\r\n")
										.toString());
						int i = 0;
						int bufferSize = ApiClient.bufferSize;
						// Writes the image in ApiClient.bufferSize chunks, with the last chunk cut
						// to what remains. For example, 10000 bytes with a 4096 buffer go out as
						// 4096, 4096 and 1808.
						while (i < data.length) {
							if (ApiClient.bufferSize + i > data.length)
								bufferSize = data.length - i;
							localDataOutputStream.write(data, i, bufferSize);
							i += bufferSize;
						}
						AppLog.debug("FFM", "write imagefile size=" + i);
						localDataOutputStream.writeBytes("\r\n");
						localDataOutputStream.writeBytes(new StringBuilder("--")
								.append("*****************************************")
								.append("--").append("\r\n").toString());
						// Both loops enumerate the same unchanged table, so the parts written here
						// are the ones counted above, whatever order the keys come in.
						Enumeration<?> localEnumeration1 = hashtable.keys();
						while (localEnumeration1.hasMoreElements()) {
							Object localObject3 = ((Object) localEnumeration1
									.nextElement()).toString();
							String str3 = hashtable.get(localObject3);
							localDataOutputStream.writeBytes(new StringBuilder(
									"--").append(
									"*****************************************")
									.append("\r\n").toString());
							localDataOutputStream
									.writeBytes("Content-Disposition: form-data;name=\""
											+ (String) localObject3 + "\"\r\n"
											+ "\r\n" + str3);
							localDataOutputStream.writeBytes("\r\n");
							localDataOutputStream
									.writeBytes(new StringBuilder("--")
											.append("*****************************************")
											.append("--").append("\r\n")
											.toString());
						}
						localDataOutputStream.flush();
						localDataOutputStream.close();
						// Getting the input stream completes the request and waits for the
						// response.
						localBufferedReader = new BufferedReader(
								new InputStreamReader(
										localObject.getInputStream()));
						StringBuffer localStringBuffer = new StringBuffer();
						String str2x;
						while (true) {
							str2x = localBufferedReader.readLine();
							if (str2x == null)
								break;
							localStringBuffer.append(str2x).append('\r');
						}
						localBufferedReader.close();
						return localStringBuffer.toString();
					} catch (MalformedURLException localMalformedURLException) {
						AppLog.verbose("MalformedURLException",
								localMalformedURLException.toString());
						str1 = null;
					} catch (IOException localIOException) {
						AppLog.verbose("IOException", localIOException.toString());
						str1 = null;
					} catch (Exception localException) {
						AppLog.verbose("Exception", localException.toString());
						str1 = null;
					} finally {
						// Also runs after the successful return, so the streams are passed to
						// closeQuietly again and the connection is always disconnected.
						ApiClient.closeQuietly(localDataOutputStream);
						ApiClient.closeQuietly(localBufferedReader);
						if (localObject != null)
							localObject.disconnect();
					}
				}
			}
		} else {
			str1 = null;
		}
		return str1;
	}

	/**
	 * Only the first argument is used. Any exception, including one from an empty argument array,
	 * becomes a null result.
	 */
	private String uploadPhotoTask(final String... paramVarArgs) {
		String str;
		try {
			str = this.uploadPhoto(paramVarArgs[0]);
		} catch (Exception localException) {
			str = null;
		}
		return str;
	}

	/**
	 * Returns the bytes to upload, or null when uri is null or reading or decoding fails. A
	 * bounds-only decode comes first. If both sides fit in 960 px, the file's bytes are sent
	 * unchanged. Otherwise the image is decoded at a power-of-two sample size, rotated by the EXIF
	 * angle, scaled so its longer side is 960, and re-encoded as JPEG at quality 80.
	 */
	private byte[] getResizedImageData(final Uri uri) {
		Object localObject1 = null;
		InputStream instream = null;
		if (uri != null) {
			Context localContext = msgList.context;
			int rotation = getExifRotation(uri);
			AppLog.debug("FFM", "userprofile snappic orientation=" + rotation
					+ ", uri=" + uri);
			InputStream localInputStream = null;
			int mx = 960;
			try {
				localInputStream = msgList.getContentResolver()
						.openInputStream(uri);
				BitmapFactory.Options localOptions = new BitmapFactory.Options();
				localOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(localInputStream, null, localOptions);
				if ((rotation == 90) || (rotation == 270)) {
					width = localOptions.outHeight;
					height = localOptions.outWidth;
				} else {
					this.width = localOptions.outWidth;
					this.height = localOptions.outHeight;
				}
			} catch (Exception localException) {
				AppLog.error("FileException",
						"Exception caught while opening stream", localException);
				return null;
			} finally {
				if (localInputStream != null)
					try {
						localInputStream.close();
					} catch (IOException localIOException4) {
						AppLog.error("IOException",
								"IOException caught while closing stream",
								localIOException4);
					}
			}
			// smallest power-of-two sample size that brings both sides within the limit
			int sample = 1;
			// Integer division is used. A 4000x3000 image gives 2000, then 1000, then 500x375 at
			// sample 8. A failed bounds decode reports sides of -1, which leaves sample at 1.
			double ratio = width / sample;
			while ((ratio > mx) || (height / sample > mx)) {
				sample *= 2;
				ratio = width / sample;
			}
			// With sample 1, the raw file bytes are copied, so no rotation or re-encoding is
			// applied.
			if (sample == 1)
				try {
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					instream = msgList.getContentResolver().openInputStream(
							uri);
					byte[] arrayOfByte = new byte[256];
					int i = instream.read(arrayOfByte);
					while (i >= 0) {
						output.write(arrayOfByte, 0, i);
						i = instream.read(arrayOfByte);
					}
					return output.toByteArray();
				} catch (IOException localIOException3) {
				} finally {
					if (instream != null)
						try {
							instream.close();
						} catch (IOException localIOException5) {
							AppLog.error("TAG", "Failed to close stream",
									localIOException5);
						}
				}
			else {
				InputStream localInputStream3 = null;
				try {
					BitmapFactory.Options localOptions2 = new BitmapFactory.Options();
					localOptions2.inSampleSize = sample;
					// The stream is reopened because the bounds pass consumed and closed the first
					// one.
					localInputStream3 = msgList.getContentResolver()
							.openInputStream(uri);
					if (localInputStream3 == null)
						return null;
					ByteArrayOutputStream localObject4 = null;
					try {
						Bitmap localBitmap = BitmapFactory.decodeStream(
								localInputStream3, null, localOptions2);
						if (localBitmap == null)
							return null;
						if (rotation > 0) {
							Matrix localMatrix = new Matrix();
							localMatrix.postRotate(rotation);
							localBitmap = Bitmap.createBitmap(localBitmap, 0, 0,
									localBitmap.getWidth(),
									localBitmap.getHeight(), localMatrix, true);
						}
						// The factor is the smaller of 960/width and 960/height, so the aspect
						// ratio is kept and the longer side becomes 960. A sampled 500x375 gives
						// factors 1.92 and 2.56 and ends at 960x720.
						float f1 = 960.0F / localBitmap.getWidth();
						float f2 = 960.0F / localBitmap.getHeight();
						if (f1 >= f2)
							f1 = f2;
						Bitmap localObject3 = Bitmap.createScaledBitmap(
								localBitmap,
								(int) (localBitmap.getWidth() * f1),
								(int) (f1 * localBitmap.getHeight()), false);
						if (localObject3 == null)
							return null;
						localObject4 = new ByteArrayOutputStream();
						localObject3
								.compress(Bitmap.CompressFormat.JPEG, 80,
										localObject4);
						localObject3.recycle();
					} catch (OutOfMemoryError localOutOfMemoryError) {
						localObject4 = null;
						AppLog.warning("TAG",
								"getResizedImageData - image too big (OutOfMemoryError), will try  with smaller scale factor, cur scale factor: "
										+ sample);
					}
					return localObject4 == null ? null : localObject4.toByteArray();
				} catch (FileNotFoundException localFileNotFoundException) {
					AppLog.error("TAG", localFileNotFoundException.getMessage(),
							localFileNotFoundException);
					return null;
				} finally {
					if (localInputStream3 != null)
						try {
							localInputStream3.close();
						} catch (IOException ex) {
							AppLog.error("TAG", ex.getMessage(), ex);
						}
				}
			}
		}
		// Reached only when uri is null or the unsampled read threw IOException. localObject1 is
		// never assigned, so the result is null.
		return (byte[]) localObject1;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		// Arguments must be Strings, because copying them into a String[] throws for any other
		// type.
		return uploadPhotoTask(java.util.Arrays.copyOf(paramArrayOfObject, paramArrayOfObject.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object paramObject) {
		// i stays 1 when offset is above 0, and returned messages then go to the front. Otherwise
		// they are appended.
		int i = 1;
		String str = (String) paramObject;
		if (str == null)
			AppLog.debug("FFM", "upload ret=null");
		else
			AppLog.debug("FFM", "upload ret len=" + str.length());
		try {
			msgList.reloadButton
					.setImageResource(R.drawable.toolbar_refresh_icon);
			if (msgList.sendDialog != null) {
				msgList.sendDialog.dismiss();
				msgList.startRefreshTimer();
			}
			msgList.stopWaitAnim();
			// A picture with pendingSource 1 is deleted whatever the upload result, before its
			// file name is resolved for the media scanner.
			if ((SnapMsgList.pendingSource == 1)
					&& (SnapMsgList.pendingUri != null))
				msgList.getContentResolver().delete(
						SnapMsgList.pendingUri, null, null);
			String path = msgList.snapCache.getFileName(SnapMsgList.pendingUri,
					true);
			if (path != null)
				new MediaScanner(msgList.context, path);
			// pendingUri is cleared before the reply is parsed, so it is gone even when the reply
			// is null or malformed.
			SnapMsgList.pendingUri = null;
			if (str != null) {
				if (msgList.offset.intValue() <= 0)
					i = 0;
				JSONObject localJSONObject1 = new JSONObject(str);
				// A reply without "sts" throws here and skips straight to the catch, leaving the
				// list unchanged.
				String status = localJSONObject1.getString("sts");
				if (status != null)
					AppLog.debug("FFM", "status=" + status);
				if (status.trim().equals("OK")) {
					if (localJSONObject1.has("msg")) {
						String str2 = localJSONObject1.getString("msg");
						Toast.makeText(msgList.context, str2, Toast.LENGTH_SHORT).show();
					}
					if (localJSONObject1.has("ttl"))
						msgList.defaultTitle = localJSONObject1
								.getString("ttl");
					// "num" becomes offset. The adapter keeps fetching pages while fewer uids than
					// offset are loaded.
					msgList.offset = Integer.valueOf(localJSONObject1
							.getString("num"));
					msgList.unreadCount = Integer.valueOf(localJSONObject1
							.getString("new"));
					JSONArray localJSONArray = localJSONObject1
							.getJSONArray("lst");
					Integer localInteger = Integer
							.valueOf(localJSONArray.length());
					if (i != 0) {
						// Walks the array from its last entry to its first, adding each message to
						// the front.
						for (Integer j = localInteger; j.intValue() > 0; j = Integer
								.valueOf(j.intValue() - 1)) {
							JSONObject localJSONObject2 = localJSONArray
									.getJSONObject(j.intValue() - 1);
							Object localObject = localJSONObject2
									.getString("mid");
							this.msgList.addSnapToFront((String) localObject,
									localJSONObject2);
						}
					} else {
						for (int k = 0; k < localInteger.intValue(); k++) {
							JSONObject localJSONObject3 = localJSONArray
									.getJSONObject(k);
							String str3 = localJSONObject3
									.getString("mid");
							this.msgList.addSnap(str3,
									localJSONObject3);
						}
					}
					// A page shorter than the 50 requested means nothing more remains. Setting
					// offset to the loaded uid count stops the adapter's further fetches.
					if (localInteger.intValue() < 50)
						msgList.offset = Integer
								.valueOf(msgList.uids.size());
					msgList.updateTitle();
					msgList.snapAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception localException) {
			AppLog.error("FFM", "Failed to handle upload response",
					localException);
		}
		// Runs even after a failed reply: the info layout is shown only when offset is exactly 0.
		if (msgList.offset.intValue() == 0)
			msgList.infoLayout
					.setVisibility(View.VISIBLE);
		else
			msgList.infoLayout.setVisibility(View.GONE);
	}
}
