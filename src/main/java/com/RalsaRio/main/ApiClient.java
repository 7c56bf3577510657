/*
 * Sends form posts, GETs and multipart image uploads to a web server over HttpURLConnection,
 * carrying a session time between calls in the static sessionTime, which requests append to their
 * cookie and each set-cookie reply may replace. Image uploads start at uploadImage, which builds
 * form fields from MediaStore columns and hands them to uploadMultipart; for type "3" the image is
 * first scaled to fit 960 pixels and re-encoded as JPEG by getResizedImageData. A static list of
 * known image content URIs, filled by loadUploadedUris, lets findNewImageUri and deleteUnusedImage
 * spot images added to external storage afterwards. The rest are helpers for colour theme tables,
 * MIME checks, cache file reads and writes, ads and a progress dialog bound to the constructor's
 * context.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/*
 * Poor-man's REST API client.
 */
public final class ApiClient {
	
	/**
	 * Shared by every request: httpRequest and httpPostTracked append it to the cookie as ";time="
	 * plus this value and replace it from a set-cookie reply via sessionTimeIn; it stays empty
	 * until the first such reply.
	 */
	public static String sessionTime = ""; // session time
	/**
	 * Cleared by disableAds.
	 */
	public static boolean adsEnabled = true; // admob
	
	/**
	 * Supplies the content resolver for every MediaStore query and upload, and owns the progress
	 * dialog.
	 */
	Context context;

	/**
	 * True only while an httpPostTracked call with doTrack set is running; it is lowered after the
	 * request whether it succeeded or failed.
	 */
	public Boolean uploading = false;
	// never set: callers check it before a request
	boolean cancelled = false;
	private ProgressDialog progressDialog;
	/**
	 * Chunk size, in bytes, for stream copies, upload writes, file writes and cache reads across
	 * this class.
	 */
	public static int bufferSize = 4096;

	/**
	 * The same twelve names that key colorByName.
	 */
	public static final String[] colorNames = { "sky", "aqua", "lime", "pine", "snow", "cream", "gold", "olive", "silver", "orchid", "barbie", "coral" };

	/**
	 * Both static blocks read FFMApp.instance, so that instance must already exist when ApiClient
	 * is first loaded, or class initialisation throws.
	 */
	public static final HashMap<String, Integer> colorByName = new HashMap<String, Integer>();
	static {
		colorByName.put("sky", FFMApp.instance.getResources().getColor(R.color.mainbg_sky));
		colorByName.put("aqua", FFMApp.instance.getResources().getColor(R.color.mainbg_aqua));
		colorByName.put("lime", FFMApp.instance.getResources().getColor(R.color.mainbg_lime));
		colorByName.put("pine", FFMApp.instance.getResources().getColor(R.color.mainbg_pine));
		colorByName.put("snow", FFMApp.instance.getResources().getColor(R.color.mainbg_snow));
		colorByName.put("cream", FFMApp.instance.getResources().getColor(R.color.mainbg_cream));
		colorByName.put("gold", FFMApp.instance.getResources().getColor(R.color.mainbg_gold));
		colorByName.put("olive", FFMApp.instance.getResources().getColor(R.color.mainbg_olive));
		colorByName.put("silver", FFMApp.instance.getResources().getColor(R.color.mainbg_silver));
		colorByName.put("orchid", FFMApp.instance.getResources().getColor(R.color.mainbg_orchid));
		colorByName.put("barbie", FFMApp.instance.getResources().getColor(R.color.mainbg_barbie));
		colorByName.put("coral", FFMApp.instance.getResources().getColor(R.color.mainbg_coral));
	}
	
	/**
	 * Keyed by the resolved colour int rather than by name, so a lookup from a name goes through
	 * colorByName first.
	 */
	public static final HashMap<Integer, Integer> drawableByColor = new HashMap<Integer, Integer>();
	static {
		drawableByColor.put(FFMApp.instance.getResources().getColor(R.color.mainbg_sky), R.drawable.listitem_background_sky);
		drawableByColor.put(FFMApp.instance.getResources().getColor(R.color.mainbg_pine), R.drawable.listitem_background_pine);
		drawableByColor.put(FFMApp.instance.getResources().getColor(R.color.mainbg_aqua), R.drawable.listitem_background_aqua);
		drawableByColor.put(FFMApp.instance.getResources().getColor(R.color.mainbg_lime), R.drawable.listitem_background_lime);
		drawableByColor.put(FFMApp.instance.getResources().getColor(R.color.mainbg_snow), R.drawable.listitem_background_snow);
		drawableByColor.put(FFMApp.instance.getResources().getColor(R.color.mainbg_cream), R.drawable.listitem_background_cream);
		drawableByColor.put(FFMApp.instance.getResources().getColor(R.color.mainbg_gold), R.drawable.listitem_background_gold);
		drawableByColor.put(FFMApp.instance.getResources().getColor(R.color.mainbg_olive), R.drawable.listitem_background_olive);
		drawableByColor.put(FFMApp.instance.getResources().getColor(R.color.mainbg_silver), R.drawable.listitem_background_silver);
		drawableByColor.put(FFMApp.instance.getResources().getColor(R.color.mainbg_orchid), R.drawable.listitem_background_orchid);
		drawableByColor.put(FFMApp.instance.getResources().getColor(R.color.mainbg_barbie), R.drawable.listitem_background_barbie);
		drawableByColor.put(FFMApp.instance.getResources().getColor(R.color.mainbg_coral), R.drawable.listitem_background_coral);
	}
	
	public ApiClient(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the reference to any dialog already showing without dismissing it; like any Android
	 * dialog it has to be shown from the UI thread.
	 */
	public final void showProgressDialog() {
		progressDialog = ProgressDialog.show(context, "", "Loading, Please Wait");
	}

	/**
	 * Calling it again, or before any dialog was shown, only clears the field.
	 */
	public final void dismissProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}

	/*
	 * Performs an HTTP POST synchronously and blocks until its response.
	 * Must not be called in main app thread. 
	 */
	public final String postFormWithCookie(String url, String cookie, Hashtable formHash, Boolean doTrack) {
		// Delegates straight to httpPostTracked; doTrack decides whether the uploading flag is
		// raised for the call's duration.
		return httpPostTracked(url, cookie, formHash, doTrack);
	}
	public final String postFormWithCookieRetry(String url, String cookie, Hashtable formHash, Boolean doTrack) {
		return httpPostTracked(url, cookie, formHash, doTrack);	
	}
	
	/*
	 * Performs an HTTP request synchronously and blocks until its response.
	 * Must not be called in main app thread.
	 */
	public synchronized static String httpGet(String urlStr, String cookie) {
		// GET sends no body, so formHash is passed as null; httpRequest only reads it for POST.
		return httpRequest(urlStr, cookie, null, "GET");
	}
	public synchronized static String httpPost(String urlStr, String cookie,
			Hashtable formHash) {
		// formHash must be non-null here, since httpRequest enumerates it for POST.
		return httpRequest(urlStr, cookie, formHash, "POST");
	}
	/*
	 * Reads a content stream whole and closes it, so that available() gives its full size
	 */
	public static InputStream readContent(InputStream content) throws IOException {
		// Everything is buffered in memory, so the returned stream's available() is its remaining
		// length; uploadMultipart relies on this to compute an exact Content-Length.
		ByteArrayOutputStream contentBytes = new ByteArrayOutputStream();
		try {
			byte[] chunk = new byte[ApiClient.bufferSize];
			int read;
			while ((read = content.read(chunk)) != -1) {
				contentBytes.write(chunk, 0, read);
			}
		} finally {
			// Closed even if a read throws, so the caller never needs to close the original
			// stream.
			content.close();
		}
		return new ByteArrayInputStream(contentBytes.toByteArray());
	}
	/*
	 * Closes a stream or reader that may be null, ignoring a failure to close
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
	/*
	 * Called by uploadImage
	 */
	private String uploadMultipart(String pServerUrl, String type,
			Hashtable formHash, Uri uri, String cookie) {
		// Stays null on any failure, which uploadImage treats as no response.
		String tString = null;

		try {
			Integer timeBetweenRead = Integer.valueOf(0);
			byte[] resizedImage = null;

			Integer streamLen = Integer.valueOf(0);
			InputStream stream = null;
			// Type "3" uploads the scaled JPEG bytes; any other type, null included, uploads the
			// content stream unchanged.
			if (type != null && type.equals("3")) { // scale image
				// Requests a collection before a full bitmap is decoded.
				System.gc();
				resizedImage = getResizedImageData(uri);
				// A null or empty result aborts with null instead of sending an empty file part.
				if (resizedImage == null) {
					return null;
				}
				streamLen = resizedImage.length;
				if (streamLen.intValue() <= 0) {
					return null;
				}
			} else {
				// Buffered whole by readContent, so available() gives the exact byte count needed
				// for fixed-length streaming below.
				stream = readContent(context.getContentResolver().openInputStream(uri));
				streamLen = stream.available();
			}
			// Goes into the file part's filename attribute; "upload.jpg" is used when the
			// MediaStore row gives no usable name.
			String fileName = getFileName(uri, false);
			if (fileName == null) {
				fileName = "upload.jpg";
			}

			String lineEnd = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****************************************";
			HttpURLConnection connection = null;
			DataOutputStream outputStream = null;
			URL url = new URL(pServerUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");

			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Cookie", cookie);
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			// Sums every byte written later, part by part in the same order; writeBytes emits one
			// byte per char, so String lengths equal byte counts here.
			Integer totalWriteLen = 0;

			String boundaryStr = twoHyphens + boundary + lineEnd;
			totalWriteLen = totalWriteLen + boundaryStr.length();

			// file content length (resized data for type 3)
			totalWriteLen = totalWriteLen + streamLen.intValue();

			String attachStr = "Content-Disposition: form-data; name=\"file\";"
					+ "filename=\"" + fileName + "\"" + lineEnd + lineEnd;

			totalWriteLen = totalWriteLen + attachStr.length();

			// Closing delimiter after the file bytes, including the CRLF that ends the file part.
			String endStr = lineEnd + twoHyphens + boundary + twoHyphens
					+ lineEnd;
			totalWriteLen = totalWriteLen + endStr.length();
			// Each form field adds a delimiter, header, value and closing delimiter, mirroring the
			// writing loop further down.
			Enumeration keys = formHash.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement().toString();
				String value = (String) formHash.get(key);
				boundaryStr = twoHyphens + boundary + lineEnd;
				totalWriteLen = totalWriteLen + boundaryStr.length();
				String tmpStr = "Content-Disposition: form-data;name=\"" + key
						+ "\"" + lineEnd + lineEnd + value + lineEnd
						+ twoHyphens + boundary + twoHyphens + lineEnd;
				totalWriteLen = totalWriteLen + tmpStr.length();
			}
			// The body must total exactly this many bytes; HttpURLConnection rejects a body longer
			// or shorter than the declared length.
			connection.setFixedLengthStreamingMode(totalWriteLen.intValue());
			outputStream = new DataOutputStream(connection.getOutputStream());

			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream
					.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\""
							+ fileName + "\"" + lineEnd + lineEnd);

			if (type != null && type.equals("3")) {
				int maxBufferSize = ApiClient.bufferSize;
				// Example with 10000 bytes and a 4096 chunk: writes of 4096, 4096, then 1808 once
				// i + 4096 passes the end.
				for (int i = 0; i < resizedImage.length; i += maxBufferSize) {
					if ((i + maxBufferSize) > resizedImage.length) {
						maxBufferSize = resizedImage.length - i;
					}
					outputStream.write(resizedImage, i, maxBufferSize);
				}
			} else {
				int maxBufferSize = ApiClient.bufferSize;
				Integer available = Integer.valueOf(stream.available());
				// The buffer is sized from the first available() value; later reads ask for
				// min(available, 4096), which never exceeds that size because available() only
				// shrinks on a byte array stream. An empty source gives a zero-length buffer and
				// the loop never runs.
				int bufferSize = Math.min(available.intValue(), maxBufferSize);
				byte[] buffer = new byte[bufferSize];
				Integer byteread = Integer.valueOf(stream.read(buffer, 0,
						bufferSize));

				// Stops on 0, when nothing is left to request, or on -1 at end of stream.
				while (byteread.intValue() > 0) {

					outputStream.write(buffer, 0, byteread.intValue());
					outputStream.flush();
					available = Integer.valueOf(stream.available());
					bufferSize = Math.min(available.intValue(), maxBufferSize);
					byteread = Integer.valueOf(stream.read(buffer, 0,
							bufferSize));
				}
			}

			// Ends the file part and writes the terminating delimiter, matching endStr in the
			// length sum.
			outputStream.writeBytes(lineEnd);
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

			keys = formHash.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement().toString();
				String value = (String) formHash.get(key);

				outputStream.writeBytes(twoHyphens + boundary + lineEnd);
				outputStream.writeBytes("Content-Disposition: form-data;name=\""
						+ key + "\"" + lineEnd + lineEnd + value);
				outputStream.writeBytes(lineEnd);
				outputStream
						.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			}

			outputStream.flush();
			outputStream.close();
			outputStream = null;
			// Each response line is followed by '\r', so line breaks in the reply come back as
			// '\r'.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String decodedString;
			StringBuffer result = new StringBuffer();
			while ((decodedString = in.readLine()) != null) {
				result.append(decodedString);
				result.append('\r');
			}
			tString = result.toString();
			in.close();
		} catch (MalformedURLException ex) {
			AppLog.verbose("MalformedURLException", ex.toString());
		} catch (IOException ioe) {
			AppLog.verbose("IOException", ioe.toString());
		} catch (Exception e) {
			AppLog.verbose("Exception", e.toString());
		}

		return tString;
	}
	
	/*
	 * The time value of a set-cookie header, up to the next "; " or the end. The server clears it
	 * by sending "deleted"; a header without one keeps the current sessionTime.
	 */
	private static String sessionTimeIn(String setCookie) {
		// "time=" is five chars, hence the + 5 below; "a=1; time=77" gives "77", and
		// "time=deleted; path=/" gives "".
		int nFrom = setCookie.indexOf("time=");
		if (nFrom < 0) {
			return sessionTime;
		}
		int nTo = setCookie.indexOf("; ", nFrom);
		String time = setCookie.substring(nFrom + 5, nTo < 0 ? setCookie.length() : nTo);
		return time.equals("deleted") ? "" : time;
	}

	/*
	 * Performs an HTTP request synchronously and blocks until its response.
	 * Must not be called in main application thread.
	 */
	private synchronized static String httpRequest(String urlStr, String cookie, Hashtable formHash, String method) {
		String tString = null;
		try {
			// A null cookie is treated as empty; only a non-empty cookie gets the session time
			// appended and a Cookie header sent.
			if(cookie == null) {
				cookie = "";
			}
			if (cookie.length() > 0) {
				// Example: cookie "sid=abc" with sessionTime "1234" is sent as
				// "sid=abc;time=1234".
				cookie += ";time=" + sessionTime;
			}
			URL tURL = new URL(urlStr);
			HttpURLConnection tConnection;
			// allow HTTPS
			if (urlStr.toLowerCase().startsWith("https")) {
				tConnection = (HttpsURLConnection) tURL.openConnection();
			} else {
				tConnection = (HttpURLConnection) tURL.openConnection();
			}

			tConnection.setDoInput(true);
			// Output is enabled only for POST, the one method that writes a body.
			tConnection.setDoOutput(method.equals("POST"));
			tConnection.setUseCaches(false);
			tConnection.setRequestProperty("Connection", "Keep-Alive");
			if (cookie.length() > 0) {
				tConnection.setRequestProperty("Cookie", cookie);
			}
			if (method.equals("POST")) {
				tConnection.setRequestMethod("POST");
				// Builds key=value& pairs with UTF-8-encoded values and unencoded keys, keeping
				// the trailing '&'. Example: key a with value "x y" gives "a=x+y&".
				Enumeration keys = formHash.keys();
				String params = "";
				while (keys.hasMoreElements()) {
					String key = keys.nextElement().toString();
					String value = (String) formHash.get(key);
					params += key + "=" +
							URLEncoder.encode(value, "UTF-8") + "&";
				}
				// Content-Length comes from the same string written below, so header and body
				// agree.
				tConnection.setRequestProperty("Content-Length", ""
						+ Integer.toString(params.getBytes().length));

				tConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				DataOutputStream wr = new DataOutputStream(tConnection
						.getOutputStream());
				wr.writeBytes(params);
				wr.flush();
				wr.close();
			}

			BufferedReader in = new BufferedReader(new InputStreamReader(
					tConnection.getInputStream()));
			String decodedString;
			StringBuffer result = new StringBuffer();
			while ((decodedString = in.readLine()) != null) {
				result.append(decodedString);
				result.append('\r');
			}
			in.close();
			tString = result.toString();

			// Example: "time=1234; path=/" gives sessionTime "1234".
			String setCookie = tConnection.getHeaderField("set-cookie");
			// A reply with no set-cookie header, or an empty one, leaves sessionTime unchanged.
			if (!TextUtils.isEmpty(setCookie)) {
				sessionTime = sessionTimeIn(setCookie);
			}
		} catch (MalformedURLException ex) {
			AppLog.verbose("MalformedURLException", ex.toString());
		} catch (IOException ex) {
			AppLog.verbose("IOException", ex.toString());
		} catch (Exception ex) {
			AppLog.verbose("Exception", ex.toString());
		}

		// Null on any exception, including HTTP error statuses that make getInputStream throw.
		return tString;
	}
	
	/*
	 * Disables ads 
	 */
	public static void disableAds() {
		ApiClient.adsEnabled = false;
	}
	
	/*
	 * Shows AdMob ads
	 */
	public static void showAds(Activity activity) {
		// Any failure, such as the activity lacking an ffmAdLayout view, is swallowed and leaves
		// the screen without an ad.
		try {
			String sID = activity.getResources().getString(R.string.ffm_admob_unitid);
			AdView adView = new AdView(activity, AdSize.b, sID);
			LinearLayout layout = (LinearLayout) activity.findViewById(R.id.ffmAdLayout);
			layout.addView(adView);
			AdRequest ar = new AdRequest();
			adView.loadAd(ar);
		} catch (Exception exc) {
		}
	}

	
	/**
	 * Rows come newest first by descending _ID; callers rebuild each URI as the external images
	 * content URI plus "/" plus this _ID.
	 */
	private Cursor queryImages() {
		String[] proj = { MediaStore.Images.Media._ID, "\"" +
			MediaStore.Images.Media.getContentUri("external") + "\"" };
		return context.getContentResolver().query(
			MediaStore.Images.Media.getContentUri("external"), proj,
			null, null, MediaStore.Images.Media._ID + " DESC");
	}

	/*
	 * Checks if given URL refers to GIF images
	 */
	public static boolean isGifUrl(String sURL) {
		boolean ret = false;
		if (sURL != null) {
			String sMimeType = getMimeType(sURL);
			if (sMimeType != null) {
				// "gif" must appear after position 0, as it does in "image/gif"; a null or unknown
				// extension gives false.
				int pos = sMimeType.indexOf("gif");
				if (pos > 0) {
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/*
	 * If Uri points to GIF image returns true, false otherwise (false could also
	 * be returned if uploading Uri content is not GIF file).
	 */
	public final boolean isGifUri(Uri uri) {
		// Decided by the extension of the stored file path, not by the file's bytes.
		if (uri != null) {
			String sPath = getFileName(uri, false);
			if (sPath != null) {
				String type = getMimeType(sPath);
				if (type != null) {
					int pos = type.indexOf("gif");
					if (pos > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/*
	 * Records the content URIs of all images currently in external storage
	 */
	public final void loadUploadedUris() {
		// Appends without clearing, so a second call adds each URI again and raises
		// uploadedUris.size() accordingly.
		Cursor cursor = queryImages();
		int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		if (cursor.moveToFirst()) {
			do {
				String id = cursor.getString(columnIndex);
				if (id != null) {
					// Same URI format that findNewImageUri and deleteUnusedImage compare against.
					String uri = MediaStore.Images.Media.getContentUri("external") + "/" + id;
					uploadedUris.add(uri);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/*
	 * Content URIs of the images already known
	 */ 
	public static ArrayList uploadedUris = new ArrayList();
	
	/*
	 * Finds any image that hasn't been uploaded yet
	 */
	public final Uri findNewImageUri() {
		Uri uri = null;
		Cursor cursor = queryImages();
		// Only a differing count starts the scan; with equal counts null is returned without
		// checking rows.
		if (cursor.getCount() != uploadedUris.size()) { // something changed
			boolean isNew = false;
			String sUri = null;
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			if (cursor.moveToFirst()) {
				do {
					String id = cursor.getString(columnIndex);
					if (id != null) {
						String pUri = MediaStore.Images.Media.getContentUri("external") +
								"/" + id;
						// Stops at the first unknown ID, which under newest-first order is the
						// newest image not in the list.
						if (uploadedUris.indexOf(pUri) == -1) {
							sUri = pUri;
							isNew = true;
							break;
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			if (isNew && sUri != null) {
				// Stays null when counts differ but every row is already known, for example after
				// images were removed.
				uri = Uri.parse(sUri);
			}
		} else {
			cursor.close();
		}
		return uri;
	}
	
	
	/*
	 * If there is any image that hasn't been uploaded yet,
	 * exclude one specified by uri, remove it.
	 */
	public final boolean deleteUnusedImage(Uri uri) {
		// A null uri returns true without touching anything; otherwise true means one image was
		// deleted.
		boolean delete = true;
		if (uri != null) {
			Cursor cursor = queryImages();
			if (cursor.getCount() != uploadedUris.size()) { // something changed
				boolean isNew = false;
				String sUri = null;
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				if (cursor.moveToFirst()) {
					do {
						String id = cursor.getString(columnIndex);
						if (id != null) {
							String pUri = MediaStore.Images.Media.getContentUri("external")
								+ "/" + id;
							// Skips the image given by uri, so the first other unknown image,
							// newest first, is the one removed.
							if (uploadedUris.indexOf(pUri) == -1 &&
									!uri.toString().equals(pUri)) {
								sUri = pUri;
								isNew = true;
								break;
							}
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
				if (isNew && sUri != null) {
					// Deletes through the content resolver, removing the MediaStore entry.
					context.getContentResolver().delete(Uri.parse(sUri), null, null);
				} else {
					delete = false;
				}
			} else {
				cursor.close();
				delete = false;
			}
		}
		return delete;
	}

	/**
	 * Returns the image's original bytes when both sides already fit within 960 pixels, otherwise
	 * a quality-50 JPEG scaled so its longer side is 960; null on any failure.
	 */
	private byte[] getResizedImageData(Uri uri) {
		if (uri == null) {
			return null;
		}

		int maxSize = 960;
		int oldHei = 0; //the original heint
		int oldWid = 0;//the original wid

		BitmapFactory.Options opts = new BitmapFactory.Options();
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds only the dimensions are read; no pixel memory is allocated.
			BitmapFactory.decodeStream(is, null, opts);
			oldHei = opts.outHeight;
			oldWid = opts.outWidth;
		} catch (FileNotFoundException e) {
			AppLog.error("FileNotFoundException",
					"IOException caught while opening stream", e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					AppLog.error("IOException",
							"IOException caught while closing stream", e);
				}
			}
		}

		int toScaleFactor = 1;

		// Doubles the sample factor until both sides fit. Example: 3000x2000 tries 1 and 2, where
		// 1500 is still too wide, and stops at 4, giving 750x500.
		while (true) {
			if (oldWid / toScaleFactor <= maxSize
					&& oldHei / toScaleFactor <= maxSize) {
				break;
			}
			toScaleFactor *= 2;
		}
		// Factor 1 means the image already fits, so its bytes are copied through without
		// recompression.
		if (toScaleFactor == 1) {
			is = null;
			try {
				ByteArrayOutputStream byteoutput = new ByteArrayOutputStream();
				is = context.getContentResolver().openInputStream(uri);
				byte[] buffer = new byte[256];
				int read = is.read(buffer);
				while (read >= 0) {
					byteoutput.write(buffer, 0, read);
					read = is.read(buffer);
				}
				return byteoutput.toByteArray();
			} catch (IOException e) {
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						AppLog.error("upload image", "Failed to close stream", e);
					}
				}
			}
		}
		is = null;
		try {
			byte[] ret = null;
			opts = new BitmapFactory.Options();

			// Decoding at a power-of-two sample keeps the bitmap small before the exact scale;
			// 3000x2000 at 4 decodes to about 750x500.
			opts.inSampleSize = toScaleFactor;
			is = context.getContentResolver().openInputStream(uri);
			if (is == null) {
				return null;
			}

			try {
				Bitmap sizedBitmap = BitmapFactory.decodeStream(is, null, opts);
				if (sizedBitmap != null) {
					// The scale comes from the original size, not the sampled bitmap's. Example:
					// 3000x2000 gives factors 3.125 and 2.083; the larger one, with +0.5
					// truncated, yields 960x640.
					float widthFactor = oldWid / (float) maxSize;// 1 width scale factor
					float heightFactor = oldHei / (float) maxSize;// 1 height scale factor
					float to2Use = widthFactor > heightFactor ? widthFactor
							: heightFactor;
					int resizedWid = (int) ((oldWid / to2Use) + 0.5f);
					int resizedHei = (int) ((oldHei / to2Use) + 0.5f);
					Bitmap newBitmap = Bitmap.createScaledBitmap(sizedBitmap, resizedWid,
							resizedHei, false);
					if (newBitmap != null) {

						ByteArrayOutputStream byteoutput = new ByteArrayOutputStream();
						// Always JPEG at quality 50, whatever the source format; recycle frees the
						// pixels once the bytes are out.
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteoutput);
						newBitmap.recycle();
						ret = byteoutput.toByteArray();
					}
				}
			} catch (OutOfMemoryError e) {
				AppLog.warning("upload image", "getResizedImageData - image too big "
						+ "(OutOfMemoryError), will try  with smaller scale factor, " +
						"cur scale factor: " + toScaleFactor);
				// A decode that runs out of memory returns null, so uploadMultipart sends nothing.
				return null;
			}
			return ret;
		} catch (FileNotFoundException e) {
			AppLog.verbose("upload image", e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					AppLog.verbose("upload image", e.toString());
				}
			}
		}
		return null;
	}
	
	/*
	 * Uploads image data inside Uri
	 * @return: item id
	 */
	public final int uploadImage(String icat,
			                      Integer albumID, String type, String serverLink,
			                      Uri uri, String cookie, String formContainer) {
		// 0 serves as the failure value for a null uri, a failed request, a non-OK status or
		// unparsable JSON.
		int out = 0;
		if (uri == null) {
			return out;
		}
		Hashtable formHash = new Hashtable();
		try {
			formHash.put("i_cat", icat);
			// Example: albumID 7 is sent as "u7".
			formHash.put("album", "u" + albumID.toString());
			formHash.put("type", type);
			// image name
			String name = null;

			// imageColumns index 1 is TITLE, preferred as the item name; the file name and then
			// "image" are the fallbacks.
			Cursor cursor = context.getContentResolver().query(uri, imageColumns, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(1);
			}
			if (cursor != null) {
				cursor.close();
			}
			if (name == null) {
				name = getFileName(uri, false);
			}
			if (name == null) {
				name = "image";
			}
			formHash.put("itemname", name.toString());
			formHash.put("setting", formContainer);
			// DATE_MODIFIED of the image, or 0 when the query finds no row.
			formHash.put("tm", String.valueOf(getDateModified(uri)));
			formHash.put("uri", uri.toString());
			// Appended with no separator, so serverLink is expected to end in "/".
			String uploadURLjson = serverLink + "blog/uploadIphoneV.php";
			AppLog.verbose("FFM", "FFMHttpUtil,uploadURLjson=" + uploadURLjson);
			String json = uploadMultipart(uploadURLjson, type, formHash, uri,
					cookie);
			System.gc();
			AppLog.verbose("FFM", "FFMHttpUtil,uploadMedia json=" + json);
			if (json != null) {
				String status = null;

				try {
					// Expects a JSON object with a string "status"; only "OK", after trimming,
					// makes the integer "item" the return value.
					JSONObject jsonObj = new JSONObject(json);
					status = jsonObj.getString("status").trim();
					if (status.equals("OK")) {
						out = jsonObj.getInt("item");
					}
				} catch (Exception e) {
					AppLog.verbose("Exception", e.toString());
				}

			}
		} catch (Exception ex) {
			AppLog.verbose("FFM", "FFMHttpUtil,exception =" + ex.toString());
		}
		return out;

	}
	
	public static String getMimeType(String sUrl) {
		final MimeTypeMap mime = MimeTypeMap.getSingleton();
		// When this gives an empty extension, everything after the last '.' is used instead; an
		// extension with no known type makes the result null.
		String extension = MimeTypeMap.getFileExtensionFromUrl(sUrl);
		if (TextUtils.isEmpty(extension)) {
			int dotPos = sUrl.lastIndexOf('.');
			if (0 <= dotPos) {
				extension = sUrl.substring(dotPos + 1);
			}
		}
		String mimeType = mime.getMimeTypeFromExtension(extension);
		
		return mimeType;
	}
	
	/**
	 * Creates or overwrites the file, writing in the same 4096-byte steps as uploadMultipart;
	 * returns false after logging on any failure.
	 */
	public static boolean saveBytesToFile(byte[] data, String pathName) {
		boolean ret = false;
		File f;
		try {
			f = new File(pathName);
			FileOutputStream fos = new FileOutputStream(f);

			int maxBufferSize = ApiClient.bufferSize;
			for (int i = 0; i < data.length; i += maxBufferSize) {
				if ((i + maxBufferSize) > data.length) {
					maxBufferSize = data.length - i;
				}
				fos.write(data, i, maxBufferSize);
			}
			fos.close();
			ret = true;
		} catch (Exception e) {
			AppLog.verbose("File IO Error", e.toString());
		}

		return ret;
	}
	
	public static byte[] readCacheFile(Context ctx, String filename) {

		// Returns null without reading when the cache directory is missing or the name is null or
		// empty.
		File f = ctx.getCacheDir();
		if (f == null || !(f.isDirectory()) || filename == null
				|| filename.length() == 0) {
			return null;
		}

		byte[] out = null;
		try {

			// open the file for reading
			File tf = new File(f, filename);
			FileInputStream filein = new FileInputStream(tf);
			// get the length of the file
			int avail = filein.available();
			// available() on the file stream serves as the file size; an empty file yields a
			// zero-length array.
			out = new byte[avail];
			int totalread = 0;
			int bytesread = 0;
			// read the file.
			while (avail > 0 && totalread < out.length) {

				// Reads at most bufferSize bytes per call until available() drops to 0 or the
				// array is full.
				bytesread=filein.read(out, totalread,Math.min(avail, bufferSize));
				totalread += bytesread;
				avail = filein.available();
			}
			//close
			filein.close();

		} catch (Exception e) {
			AppLog.verbose("File IO Error", e.toString());
			out = null;

		}

		return out;

	}


	/**
	 * Reads imageColumns index 2, DATE_MODIFIED; 0 when the query returns no cursor or no row.
	 */
	public final long getDateModified(Uri uri) {
		long modified = 0;
		Cursor cursor = context.getContentResolver().query(uri, imageColumns, null, null,
				null);
		if (cursor != null && cursor.moveToFirst()) {
			modified = cursor.getLong(2);
			cursor.close();
		}

		return modified;

	}

	/*
	 * Returns the full path or the file name of the image behind uri
	 */
	public final String getFileName(Uri uri, boolean getFullPath) {
		if (uri == null) {
			AppLog.verbose("EMPTY", "EMPTY uri");
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, imageColumns, null, null,
				null);
		} catch (Exception ex) {
			AppLog.verbose("Exception", ex.toString());
			return null;
		}

		try {
			if ( cursor != null && cursor.moveToFirst()) {
				if (getFullPath) {
					return cursor.getString(0);
				} else {
					// Example: "/storage/DCIM/a.jpg" gives "a.jpg"; a path whose only '/' is at
					// position 0, or that has none, gives null.
					String full = cursor.getString(0);
					int lastPos = full.lastIndexOf("/");
					if (lastPos > 0) {
						return full.substring(lastPos + 1);
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}
	/**
	 * Read by index elsewhere: 0 path for getFileName, 1 title for uploadImage, 2 modification
	 * date for getDateModified, so the order must stay.
	 */
	private static final String[] imageColumns = new String[] {
			MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE,
			MediaStore.Images.Media.DATE_MODIFIED };
	/*
	 * Carry out the HTTP post and return its response
	 */
	private String httpPostTracked(String urlStr, String cookie,
			Hashtable formHash, Boolean doTrack) {
		String tString = null;
		HttpURLConnection tConnection = null;
		try {
			// Raised before any network work and lowered after the try block, so it falls back
			// even when the request throws.
			if (doTrack) {
				this.uploading = true;
			}
			// Unlike httpRequest, the session time is appended even to an empty cookie.
			cookie += ";time=" + sessionTime;
			URL tURL = new URL(urlStr);
			tConnection = (HttpURLConnection) tURL.openConnection();

			tConnection.setDoInput(true);
			tConnection.setDoOutput(true);
			tConnection.setUseCaches(false);
			tConnection.setRequestMethod("POST");
			tConnection.setRequestProperty("Connection", "Keep-Alive");
			tConnection.setRequestProperty("Cookie", cookie);
			Enumeration keys = formHash.keys();
			String params = "";
			while (keys.hasMoreElements()) {
				String key = keys.nextElement().toString();
				String value = (String) formHash.get(key);
				params += key + "=" +
						URLEncoder.encode(value, "UTF-8") + "&";
			}
			tConnection.setRequestProperty("Content-Length", ""
					+ Integer.toString(params.getBytes().length));

			tConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			DataOutputStream wr = new DataOutputStream(tConnection
					.getOutputStream());
			wr.writeBytes(params);
			wr.flush();
			wr.close();

			BufferedReader in = new BufferedReader(new InputStreamReader(
					tConnection.getInputStream()));
			String decodedString;
			StringBuffer result = new StringBuffer();
			while ((decodedString = in.readLine()) != null) {
				result.append(decodedString);
				result.append('\r');
			}
			in.close();
			tString = result.toString();

			String setCookie = tConnection.getHeaderField("set-cookie");
			if (!TextUtils.isEmpty(setCookie)) {
				sessionTime = sessionTimeIn(setCookie);
			}
		} catch (MalformedURLException ex) {
			AppLog.verbose("MalformedURLException", ex.toString());
		} catch (IOException ex) {
			AppLog.verbose("IOException", ex.toString());
		} catch (Exception ex) {
			AppLog.verbose("Exception", ex.toString());
		} finally {
			// Releases the connection whether or not the response was read.
			if (tConnection != null) {
				tConnection.disconnect();
			}
		}
		if (doTrack) {
			this.uploading = false;
		}
		// Null on any failure, as in httpRequest.
		return tString;
	}
	
}
