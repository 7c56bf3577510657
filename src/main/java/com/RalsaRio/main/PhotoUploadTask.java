/*
 * Uploads the photo picked in BlogPhotoPlayer as a multipart POST and hands the server's reply
 * back to the player. doInBackground takes a URL and a mode flag. uploadPhoto builds the session
 * cookie and calls upload2, which either sends the file stream as it is or first shrinks it
 * through readImageBytes. The request length is counted in full before any byte is written,
 * because fixed-length streaming mode needs the exact count. onPostExecute closes the progress
 * dialog, passes the reply (or null on failure) to the player, and always deletes the picked file.
 */
package com.RalsaRio.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.RalsaRio.util.AppLog;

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

final class PhotoUploadTask extends AsyncTask {
	final BlogPhotoPlayer player;

	private PhotoUploadTask(BlogPhotoPlayer blogphotoplayer) {
		player = blogphotoplayer;
	}

	PhotoUploadTask(BlogPhotoPlayer blogphotoplayer, byte byte0) {
		this(blogphotoplayer);
	}

	/**
	 * Returns the reply lines, each followed by a carriage return, or null when the URL, the image
	 * or the connection fails.
	 */
	private String upload2(String url, Hashtable hashtable, Uri uri,
			String cookie, boolean bLogo) {
		AppLog.debug("FFM", (new StringBuilder()).append("here upload() url=")
				.append(url).toString());

		try {
			URL url2 = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) url2
					.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Cookie", cookie);

			// The same boundary string opens the file part and each form field, and it must match
			// the Content-Type header.
			String BOUNDARY = "*****************************************";

			connection.setRequestProperty("Content-Type",
					(new StringBuilder()).append("multipart/form-data;")
							.append("boundary=").append(BOUNDARY).toString());

			int i = 0;
			byte[] imageData = null;
			String boundaryMessage;
			String endBoundary;
			InputStream inputstream = null;
			// In the image path the bytes are read fully first, so their exact length is known; an
			// unreadable or empty image ends the upload before any body is written.
			if (bLogo) {
				imageData = readImageBytes(uri);
				if (imageData == null)
					return null;
				i = imageData.length;
				if (i <= 0)
					return null;
			} else {
				inputstream = ApiClient.readContent(player.getContentResolver()
						.openInputStream(uri));
				// In the stream path the file part's length is taken from available() on the
				// stream, so the declared length depends on that figure.
				i = inputstream.available();
			}
			// A default file name is stored on the player before both the length count and the
			// header use it, so the two agree.
			if (player.itemTag == null)
				player.itemTag = "upload.jpg";

			// total body length, needed for fixed-length streaming
			i += new StringBuilder().append("--").append(BOUNDARY).append("\r\n")
					.toString().length();
			
			i += ("Content-Disposition: form-data; name=\"file\";filename=\""
					+ player.itemTag+ "\"\r\n\r\n").length();

			endBoundary = (new StringBuilder()).append("--").append(BOUNDARY)
					.append("--").append("\r\n").toString();

			// Adds the CRLF after the file data and the closing boundary, matching the writes
			// further down.
			i = i + ("\r\n").length() + endBoundary.length();

			// Each form field adds its own boundary, header, value, CRLF and closing boundary.
			// String lengths match the bytes sent because writeBytes writes one byte per char.
			Enumeration e = hashtable.keys();
			while (e.hasMoreElements()) {
				String key1 = ((String) e.nextElement()).toString();

				String value = (String) hashtable.get(key1);

				String boundaryMessage1 = new StringBuilder().append("--")
						.append(BOUNDARY).append("\r\n").toString();

				i += boundaryMessage1.length();

				String formMessage = "Content-Disposition: form-data;name=\""
						+ key1 + "\"\r\n\r\n";

				i += formMessage.length();

				i += value.length();

				i += "\r\n".length();

				String endMessage1 = new StringBuilder().append("--")
						.append(BOUNDARY).append("--").append("\r\n")
						.toString();

				i += endMessage1.length();
			}
			connection.setFixedLengthStreamingMode(i);

			DataOutputStream dataoutputstream = new DataOutputStream(
					connection.getOutputStream());

			String boundaryMessage2 = new StringBuilder().append("--")
					.append(BOUNDARY).append("\r\n").toString();

			dataoutputstream.writeBytes(boundaryMessage2);

			String formMessage = "Content-Disposition: form-data; name=\"file\";filename=\""
					+ player.itemTag + "\"\r\n\r\n";
			
			dataoutputstream.writeBytes(formMessage);
			
			if (bLogo) {
				// Writes the image in chunks of ApiClient.bufferSize and trims the last one: with
				// 10 bytes and a size of 4 it writes 4, 4, then 2.
				int j = ApiClient.bufferSize;
				for (int k = 0; k < imageData.length; k += j) {
					if (k + ApiClient.bufferSize > imageData.length)
						j = imageData.length - k;
					dataoutputstream.write(imageData, k, j);
				}

			} else {
				int k = Math.min(inputstream.available(), 4096);
				byte abyte0[] = new byte[k];
				// Stops when read returns 0 or -1. When available() reports 0, k is 0 and the read
				// returns 0, which also ends the loop.
				for (int j = inputstream.read(abyte0, 0, k); j > 0; j = inputstream.read(abyte0, 0, k)) {
					dataoutputstream.write(abyte0, 0, j);
					dataoutputstream.flush();
					k = Math.min(inputstream.available(), 4096);
				}

				inputstream.close();
			}

			dataoutputstream.writeBytes("\r\n");

			endBoundary = (new StringBuilder()).append("--").append(BOUNDARY)
					.append("--").append("\r\n").toString();

			dataoutputstream.writeBytes(endBoundary);

			Enumeration enumeration = hashtable.keys();
			
			while (enumeration.hasMoreElements()) {
				
				String key = ((String) enumeration.nextElement()).toString();
				
				String value = (String) hashtable.get(key);
				
				boundaryMessage = (new StringBuilder()).append("--")
						.append(BOUNDARY).append("\r\n").toString();
				
				dataoutputstream.writeBytes(boundaryMessage);

				formMessage = "Content-Disposition: form-data;name=\"" + key
						+ "\"\r\n\r\n" + value;
				
				dataoutputstream.writeBytes(formMessage);
				
				dataoutputstream.writeBytes("\r\n");

				endBoundary = (new StringBuilder()).append("--")
						.append(BOUNDARY).append("--").append("\r\n")
						.toString();
				
				dataoutputstream.writeBytes(endBoundary);
			}

			dataoutputstream.flush();
			dataoutputstream.close();
			BufferedReader bufferedreader = new BufferedReader(
					new InputStreamReader(connection.getInputStream()));

			StringBuffer buffer = new StringBuffer();

			while (true) {
				String line = bufferedreader.readLine();
				if (line == null)
					break;

				buffer.append(line);
				buffer.append('\r');
			}

			String s4 = buffer.toString();
			bufferedreader.close();
			return s4;
		} catch (MalformedURLException _ex) {
			AppLog.verbose("FFM",
					(new StringBuilder()).append("MalformedURLException ")
							.append(_ex.toString()).toString());
			return null;
		} catch (IOException ex) {
			AppLog.verbose("FFM", (new StringBuilder()).append("IOException=")
					.append(ex.toString()).toString());
			return null;
		} catch (Exception ex2) {
			AppLog.verbose("FFM",
					(new StringBuilder()).append("Exception=")
							.append(ex2.toString()).toString());
		}
		return null;
	}

	/**
	 * The stream is sent unchanged only when the second argument is exactly "0"; any other value,
	 * null included, goes through readImageBytes. The cookie is built from the logged user's sdir
	 * and hash.
	 */
	private String uploadPhoto(String... args) {
		String url = args[0];
		String sLogo = args[1];
		String cookie = (new StringBuilder()).append("sdir=")
				.append(player.loggedUser.sdir).append(";h=")
				.append(player.loggedUser.hash).toString();

		String s2 = null;
		try {
			if (sLogo != null && sLogo.equals("0"))
				s2 = upload2(url, player.uploadParams, player.pickedUri,
						cookie, false);
			else
				s2 = upload2(url, player.uploadParams, player.pickedUri,
						cookie, true);
		} catch (Exception _ex) {
		}
		return s2;
	}

	/**
	 * Returns the image bytes to upload, or null when the uri is null, cannot be opened or cannot
	 * be decoded. A first pass reads only the dimensions; the method then returns either the
	 * original bytes or a JPEG re-encode at quality 80.
	 */
	private byte[] readImageBytes(Uri uri) {
		if (uri != null) {
			ByteArrayOutputStream bastream = null;
			InputStream instream = null;
			int origWidth;
			int origHeight;

			try {
				BitmapFactory.Options bfOptions = new BitmapFactory.Options();
				bfOptions.inJustDecodeBounds = true;
				instream = player.context2.getContentResolver()
						.openInputStream(uri);
				BitmapFactory.decodeStream(instream, null, bfOptions);
				origWidth = bfOptions.outWidth;
				origHeight = bfOptions.outHeight;
			} catch (FileNotFoundException e) {
				AppLog.error("FileNotFoundException",
						"IOException caught while opening stream", e);

				return null;
			} finally {
				
				if (instream != null) {
					try {
						instream.close();
					} catch (IOException ioe) {
						AppLog.error("IOException",
								"IOException caught while closing stream", ioe);
					}
				}
			}
			int scaleTo = 960;
			int sampleSize = 1;
			int origMax;
			// smallest power-of-two sample size that fits within scaleTo
			while (true) {
				origMax = Math.max(origWidth / sampleSize, origHeight
						/ sampleSize);
				if (origMax <= scaleTo)
					break;
				sampleSize *= 2;
			}
			// An image whose longer side is already at most 960 is sent byte for byte, without
			// decoding.
			if (sampleSize == 1) {
				byte xferBuffer[] = new byte[256];
				try {
					bastream = new ByteArrayOutputStream();
					instream = player.context2.getContentResolver()
							.openInputStream(uri);
					int bytesRead = instream.read(xferBuffer);
					while (bytesRead >= 0) {
						bastream.write(xferBuffer, 0, bytesRead);
						bytesRead = instream.read(xferBuffer);
					}
					return bastream.toByteArray();
				} catch (IOException e) {
					return null;
				} finally {
					if (instream != null) {
						try {
							instream.close();
						} catch (IOException ioe) {
							AppLog.error("upload image",
									"Failed to close stream", ioe);
						}
					}
				}
			}

			try {
				Bitmap scaledBitmap = null;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = sampleSize;
				instream = player.context2.getContentResolver()
						.openInputStream(uri);
				if (instream != null)
					try {
						Bitmap bm = BitmapFactory.decodeStream(instream, null,
								opts);

						if (bm != null) {
							float widthRatio = (float) origWidth
									/ (float) scaleTo;
							float heightRatio = (float) origHeight
									/ (float) scaleTo;
							// The target size fits the original into 960 on its longer side. For
							// 4000x3000 the larger ratio is about 4.17, giving 960x720, scaled
							// from the 500x375 decoded bitmap.
							int dstWidth = (int) ((float) (origWidth / Math
									.max(widthRatio, heightRatio)) + 0.5F);
							int dstHeight = (int) ((float) (origHeight / Math
									.max(widthRatio, heightRatio)) + 0.5F);

							scaledBitmap = Bitmap.createScaledBitmap(bm,
									dstWidth, dstHeight, false);
							if (scaledBitmap != null) {

								bastream = new ByteArrayOutputStream();
								scaledBitmap.compress(
										Bitmap.CompressFormat.JPEG, 80,
										bastream);
								scaledBitmap.recycle();

							}
						}
					} catch (OutOfMemoryError oome) {
						AppLog.warning("upload image",
								"getResizedImageData - image too big (OutOfMemoryError), will try "
										+ " with smaller scale factor, cur scale factor: "
										+ sampleSize);
					}

			} catch (FileNotFoundException e) {
				AppLog.verbose("upload image", e.toString());
				return null;

			} finally {
				if (instream != null) {
					try {
						instream.close();
					} catch (IOException ioe) {
						AppLog.verbose("upload image", ioe.toString());
					}
				}
			}
			return bastream == null ? null : bastream.toByteArray();
		}
		return null;
	}

	protected final Object doInBackground(Object[] aobj) {
		// aobj[0] is the upload URL and aobj[1] is the mode flag read by uploadPhoto.
		return uploadPhoto((String) aobj[0], (String) aobj[1]);
	}

	protected final void onPostExecute(Object obj) {
		String jsonstring = (String) obj;
		try {
			// dismiss and handleUploadResult share one try, so a failing dismiss skips the result;
			// the picked file is deleted in every case.
			player.progressDialog2.dismiss();
			player.handleUploadResult(jsonstring);
		} catch (Exception _ex) {
		}
		player.deletePickedFile(true);
	}
}
