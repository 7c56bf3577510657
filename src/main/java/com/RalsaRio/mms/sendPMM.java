/*
 * Composes and sends one multimedia message from a single screen: recipients picked from contacts,
 * a text, an optional subject, and at most one photo, tone, video and greeting. Each media slot
 * holds either a local content URI or a server item id with its download URL. Attachments from the
 * launch extras, a share intent or onActivityResult pass through sharedUri and are size-checked,
 * with totalSize and the per-slot byte fields keeping a running budget against
 * MessageLimits.getMessageLimit(). sendSmsRequest uploads local tone and video files with
 * uploadMultipart and may fetch smsLink, and makeParts reads those ids and smsLink to build
 * PartData entries for MmsSender and SendAllTask, so for uploads to show up as links
 * sendSmsRequest has to finish before makeParts runs. onSendFinished clears the form and the lists
 * and shows the result text.
 */
package com.RalsaRio.mms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.main.ClickableImage;
import com.RalsaRio.main.ContactTabActivity;
import com.RalsaRio.main.ApiClient;
import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.main.PersistentGIFView;
import com.RalsaRio.object.ClickableIdSpan;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;
import com.RalsaRio.quickaction.QuickActionItem;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * The activity is its own click listener for the send button and the contact picker icon, both
 * wired in onCreate.
 */
public class sendPMM extends Activity implements View.OnClickListener {

	/**
	 * Static, so the flag is shared by every instance; onSendFinished unregisters sentReceiver
	 * only while this is true and then resets it, so the receiver is never unregistered twice.
	 */
	static boolean isRegistered = false;
	private static final String[] mediaProjection = { "_data", "title" };
	public static final String logTag = null;

	/**
	 * photoBlock and greetingBlock are inflated in onCreate and moved to the end of mediaBlock by
	 * the preview methods; onSendFinished removes all five blocks from mediaBlock.
	 */
	LinearLayout photoBlock;
	LinearLayout videoBlock;
	LinearLayout toneBlock;
	LinearLayout statusBlock;
	LinearLayout greetingBlock;
	/**
	 * The process-wide ImageCache instance, set in onCreate; it downloads server media by URL and
	 * makeParts reads the cached bytes back with ImageCache.getBytes.
	 */
	ImageCache mediaCache;
	private Button sendButton;
	private ImageView contactButton;
	/**
	 * Shows recipient names as image chips built by showRecipients; the phone numbers themselves
	 * live in recipientNumbers.
	 */
	RecipientsEditor recipientsField;
	EditText messageField;
	private String sharedBlogUrl;
	/**
	 * Base URLs taken from the signed-in user's session; uploadMedia appends its upload path
	 * directly to them, so each must already end with a path separator.
	 */
	private String audioUploadUser;
	private String videoUploadUser;
	private String userName;
	ScrollView scrollView;
	/**
	 * Base URLs for the share links that makeParts writes into the text; when one is null a fixed
	 * default host is used for that media type.
	 */
	String toneBlogUrl;
	String pixBlogUrl;
	String videoBlogUrl;
	private boolean intentHandled;
	private LinearLayout titleBar;
	private TextView threadTitleView;
	EditText subjectField;
	private LinearLayout recipientsSubjectLayout;
	private boolean startedForResult;
	private boolean keyboardHidden;
	private boolean landscape;
	/**
	 * PartData entries for the current send; makeParts only appends, so the list has to be cleared
	 * (onSendFinished does so) before the next message is built.
	 */
	ArrayList parts;
	/**
	 * Passed unchanged to the MmsSender constructor in makeParts.
	 */
	Uri messageUri;
	private PersistentGIFView greetingGif;
	PersistentGIFView photoGif;
	ProgressDialog progressDialog;
	private LayoutInflater inflater;
	private LinearLayout recipientsLayout;
	ConnectivityManager connectivityManager;
	/**
	 * Photo picked from the server: pixUrl is the full file in the cache, pixThumb the preview
	 * bytes' cache key, pixFile the file name used to guess a MIME type and pixName the part name.
	 */
	String pixUrl;
	private String pixThumb;
	String pixFile;
	String pixName;
	String videoUrl;
	private String videoThumb;
	String videoFile;
	String videoName;
	String greetingUrl;
	String greetingFile;
	String toneUrl;
	String toneFile;
	String toneName;
	String greetingTitle;
	private String greetingThumb;
	/**
	 * Read from the picker's "size" extra; both durations are multiplied by 1000 to estimate a
	 * byte size, so 45 becomes 45000 bytes of budget.
	 */
	int toneDuration;
	int videoDuration;
	private ContentResolver contentResolver;
	LinearLayout mediaBlock;

	final int REQUEST_PICK_PHOTO = 1;
	final int REQUEST_CONTACTS = 3;
	final int REQUEST_PICK_AUDIO = 4;
	final int REQUEST_PICK_VIDEO = 6;
	final int REQUEST_RECORD_VIDEO = 7;

	final int RESULT_OK = 1;
	final int RESULT_CANCEL = 2;
	final int RESULT_FIRST = 3;

	/**
	 * For request code 1 on platform level 5 or higher, onActivityResult takes this URI as the
	 * picked photo instead of reading an extra.
	 */
	Uri cameraUri = null;
	/**
	 * A non-null URI marks a local attachment still on the device; an id other than -1 marks a
	 * server item. makeParts uses the server bytes for the photo, tone or video only while the
	 * matching URI is null.
	 */
	Uri pixUri = null;
	Uri toneUri = null;
	Uri videoUri = null;
	int pixId = -1;
	int toneId = -1;
	int videoId = -1;
	int greetingId = -1;

	/**
	 * Set from the server response in sendSmsRequest; when it is non-null, makeParts writes one
	 * link for the whole message in place of the per-item links.
	 */
	String smsLink = null;
	String pokeText = "";

	/**
	 * Records the kind of item last picked: 9 greeting, 10 photo item, 11 video item.
	 */
	int sendType = -1;

	/**
	 * Sent as the Cookie header by uploadMultipart and sendSmsRequest; it stays null when no user
	 * is signed in.
	 */
	private String sessionCookie = null;

	final CharSequence[] pixMenuItems = {"Select Photo", "Wallpapers", "My Blog", "Take Photo"};
	final CharSequence[] toneMenuItems = {"Record Audio", "My Blog", "Select Ringtone"};
	final CharSequence[] videoMenuItems = {"Select Video", "My Blog", "Record Video"};
	final CharSequence[] photoMenuItems = {"Select Photo", "Wallpapers", "Take Photo"};
	final CharSequence[] audioMenuItems = {"Record Audio", "Select Ringtone"};
	final CharSequence[] videoMenuItemsShort = {"Select Video", "Record Video"};

	MmsSender sender = null;
	/**
	 * A non-null value means a greeting is attached; it adds the greeting part and subject line in
	 * makeParts and a marker to the posted text in sendSmsRequest.
	 */
	String commentId = null;
	private String categoryId = null;
	/**
	 * Starts true but onCreate overwrites it from the user session before any attachment is
	 * checked.
	 */
	private boolean loggedIn = true;
	/**
	 * Bytes already claimed by attachments; each slot's previous size (pixSize, videoSizeBytes,
	 * toneSizeBytes) is subtracted before the new size is added, so replacing an attachment is not
	 * counted twice.
	 */
	private int totalSize = 0;
	ApiClient mediaHelper = new ApiClient(this);
	/**
	 * Parallel lists: index i of recipientNames is the display name for the number at index i of
	 * recipientNumbers.
	 */
	ArrayList recipientNumbers = new ArrayList();
	ArrayList recipientNames = new ArrayList();
	private int recipientCount = 0;
	private boolean hasPixMedia = false;
	private boolean toneAttached = false;
	private boolean videoAttached = false;
	private int pixSize = 0;
	private int videoSizeBytes = 0;
	private int toneSizeBytes = 0;
	private Cursor cursor = null;
	AlertDialog alertDialog = null;
	/**
	 * Set true for request code 4 and false for 5; uploadMedia adds the field r=1 to the upload
	 * only when it is true.
	 */
	private boolean fromCamera = false;
	private boolean flagU = false;
	private boolean sendDisabled = false;
	final IntentFilter intentFilter = new IntentFilter();
	private final BroadcastReceiver sentReceiver = new MmsEnableReceiver(this);
	private final TextWatcher recipientWatcher = new UserInteractionWatcher(this);
	private final View.OnKeyListener subjectKeyListener = new BackspaceKeyListener(this);
	private final TextWatcher subjectWatcher = new NoOpTextWatcher(this);

	// Reserves space for a tone of the given duration: 0 if it fits, 1 if the total gets too big, 2 if the tone alone is too big.
	private int reserveSize(int size) {
		// The duration stands in for the byte size: a 45 second tone reserves 45000 bytes.
		int addedSize = size * 1000;
		int retVal = 0;
		// A tone larger than the whole limit is refused outright and leaves every counter
		// untouched.
		if (addedSize > MessageLimits.getMessageLimit()) {
			retVal = 2;
		} else {
			// Replaces the old tone's share: with totalSize 120000 holding a 30000 byte tone, a 45
			// second tone gives 45000 - 30000 + 120000 = 135000, stored only when that is within
			// the limit.
			int newTotal = addedSize - toneSizeBytes + totalSize;
			if (newTotal <= MessageLimits.getMessageLimit()) {
				totalSize = newTotal;
				toneSizeBytes = addedSize;
			} else {
				// On overflow nothing is committed, so the previous tone's reservation stays in
				// totalSize.
				retVal = 1;
			}
		}
		return retVal;
	}

	// Type 1 = picture, 2 = video, 3 = tone; returns 0 if it fits, 1 if the total gets too big, 2 if the attachment alone is too big.
	private int checkAttachmentSize(Uri uri, int attachmentType) {
		// A null URI skips every check and reports 0; for a non-null URI, status starts at 2 so an
		// attachment larger than the limit falls through with "too big alone".
		int result = 0;
		int status = 2;
		if (uri != null) {
			switch (attachmentType) {
			case 1: {
				Log.v("BEFORE CALLING getResizedImageAsPart ", "getResizedImageAsPart");
				// Photos are measured after resizing, so a large camera picture can still fit;
				// getResizedImageAsPart also sets pixName as a side effect.
				int attachmentSize = getResizedImageAsPart(uri).data.length;
				Log.v("After CALLING getResizedImageAsPart ", String.valueOf(attachmentSize));
				if (attachmentSize <= MessageLimits.getMessageLimit()) {
					// Same replacement rule as reserveSize: the old photo size is taken out of
					// totalSize before the new one is added.
					int newTotal = attachmentSize - pixSize + totalSize;
					if (newTotal <= MessageLimits.getMessageLimit()) {
						totalSize = newTotal;
						pixSize = attachmentSize;
						status = 0;
						break;
					}
					status = 1;
				}
				break;
			}
			case 2: {
				// Videos and tones are measured at their full byte length through uriLength, with
				// no resizing.
				int attachmentSize = uriLength(uri);
				if (attachmentSize <= MessageLimits.getMessageLimit()) {
					int newTotal = attachmentSize - videoSizeBytes + totalSize;
					if (newTotal <= MessageLimits.getMessageLimit()) {
						totalSize = newTotal;
						videoSizeBytes = attachmentSize;
						status = 0;
						break;
					}
					status = 1;
				}
				break;
			}
			case 3: {
				int attachmentSize = uriLength(uri);
				if (attachmentSize <= MessageLimits.getMessageLimit()) {
					int newTotal = attachmentSize - toneSizeBytes + totalSize;
					if (newTotal <= MessageLimits.getMessageLimit()) {
						totalSize = newTotal;
						toneSizeBytes = attachmentSize;
						status = 0;
						break;
					}
					status = 1;
				}
				break;
			}
			// Any other type code counts as fitting and changes no counters.
			default:
				status = 0;
				break;
			}
			result = status;
		}
		return result;
	}

	/**
	 * Loads a local tone or video into a PartData: the bytes come from readUriBytes and the name
	 * and MIME type from a query on the same URI. Returns null when the query gives no cursor, the
	 * bytes can't be read or a column is missing.
	 */
	private PartData loadPart(Uri uri, boolean isTone) {
		Cursor c = getContentResolver().query(uri, null, null, null, null);
		PartData data = new PartData();
		if (c != null) {
			try {
				byte[] bytes = readUriBytes(uri);
				if (bytes == null) {
					return null;
				}
				data.data = bytes;
				if (c.moveToFirst()) {
					String mimeType;
					String title;
					// URIs whose authority starts with "mms" point at stored message parts, which
					// keep their type and name in the ct and name columns; other providers use
					// mime_type and title.
					if (uri.getAuthority().startsWith("mms")) {
						mimeType = c.getString(c.getColumnIndexOrThrow("ct"));
						title = c.getString(c.getColumnIndexOrThrow("name"));
					} else {
						mimeType = c.getString(c.getColumnIndexOrThrow("mime_type"));
						title = c.getString(c.getColumnIndexOrThrow("title"));
					}
					if (title != null) {
						// Spaces in the title become underscores, so "My Song" is sent as the part
						// name "My_Song".
						title = title.replace(' ', '_');
					}
					// A missing MIME type becomes an empty string, and a missing title falls back
					// to "Tone" or "Video" depending on isTone.
					data.contentType = mimeType == null ? "" : mimeType;
					if (isTone) {
						data.name = title == null ? "Tone" : title;
					} else {
						data.name = title == null ? "Video" : title;
					}
				}
			} catch (Exception e) {
				Log.v("PART ERROR", e.toString());
				return null;
			} finally {
				c.close();
			}
			// When the cursor has no row, the returned part carries the bytes but its name and
			// content type are left unset.
			return data;
		}
		return null;
	}

	// Returns null for file URIs that point into this application's own data directory.
	private Uri sharedUri(Uri uri) {
		// Only file URIs are checked; content and other schemes are returned as they came.
		if (uri != null && "file".equalsIgnoreCase(uri.getScheme()) && uri.getPath() != null) {
			try {
				// Canonical paths resolve ".." segments and symbolic links, so a path that only
				// reaches the data directory through them is still recognised.
				String path = new File(uri.getPath()).getCanonicalPath();
				String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
				// The separator check keeps sibling names apart: with a data directory of
				// /data/app1, the path /data/app10/x doesn't match while /data/app1/x does.
				if (path.equals(dataDir) || path.startsWith(dataDir + File.separator)) {
					return null;
				}
			} catch (IOException e) {
				// A path that can't be resolved is rejected as well.
				return null;
			}
		}
		return uri;
	}

	/**
	 * Keeps only the characters Character.isDigit accepts, so "+1 (555) 010-2000" becomes
	 * "15550102000" and a string with no digits becomes "".
	 */
	public static String digitsOnly(String pass) {
		String n = "";
		for (int i = 0; i < pass.length(); i++) {
			if (Character.isDigit(pass.charAt(i))) {
				n += pass.charAt(i);
			}
		}
		return n;
	}

	/**
	 * Posts the content at uri as a multipart form, with a "file" field followed by one field per
	 * entry in param, and returns the response lines joined with carriage returns, or null on any
	 * failure.
	 */
	private String uploadMultipart(String url, Hashtable param, Uri uri, String sessionCookie) {
		String responseString;
		HttpURLConnection conn = null;
		InputStream fileInputStream = null;
		DataOutputStream dos = null;
		BufferedReader in = null;
		try {
			String fileName = queryFileName(uri);
			conn = (HttpURLConnection) new URL(url).openConnection();
			String lineEnd = "\r\n";
			String twoHyphens = "--";
			// The multipart boundary; every field below is opened with "--" plus it and followed
			// by a closing "--" boundary "--" line.
			String boundary = "*****************************************";
			int maxBufferSize = 4096;

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Cookie", sessionCookie);
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			fileInputStream = ApiClient.readContent(getContentResolver().openInputStream(uri));

			// The body size has to be known in advance for fixed length streaming.
			int lengTmp = fileInputStream.available() + (twoHyphens + boundary + lineEnd).length()
					+ ("Content-Disposition: form-data; name=\"file\";filename=\"" + fileName + "\"\r\n\r\n").length()
					+ (lineEnd + twoHyphens + boundary + twoHyphens + lineEnd).length();
			// Each parameter adds its opening boundary, its header and value and a closing
			// boundary, matching the writes in the second loop exactly. The total relies on
			// available() reporting the whole remaining size of the stream.
			Enumeration enums = param.keys();
			while (enums.hasMoreElements()) {
				// Both loops enumerate the same unmodified Hashtable, so they visit the keys in
				// the same order and the counted and written fields line up.
				String key = ((String) enums.nextElement()).toString();
				String value = (String) param.get(key);
				lengTmp += (twoHyphens + boundary + lineEnd).length();
				lengTmp += ("Content-Disposition: form-data;name=\"" + key + "\"\r\n\r\n" + value
						+ lineEnd + twoHyphens + boundary + twoHyphens + lineEnd).length();
			}

			// With a fixed length the body is streamed without being buffered in memory, and the
			// bytes written below must add up to lengTmp exactly.
			conn.setFixedLengthStreamingMode(lengTmp);

			dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + fileName + "\"\r\n\r\n");

			// Reads at most 4096 bytes at a time and stops once available() reaches 0: 10000 bytes
			// go out as 4096, 4096 and 1808, then a 0 byte read ends the loop.
			int bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0) {
				dos.write(buffer, 0, bytesRead);
				bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}

			// Closes the file field before any parameter is written.
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			fileInputStream.close();

			enums = param.keys();
			while (enums.hasMoreElements()) {
				String key = ((String) enums.nextElement()).toString();
				String value = (String) param.get(key);
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				// writeBytes keeps only the low byte of each char while the length count above
				// uses String.length(), so the two agree only while names and values use
				// single-byte characters.
				dos.writeBytes("Content-Disposition: form-data;name=\"" + key + "\"\r\n\r\n" + value);
				dos.writeBytes(lineEnd);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			}
			dos.flush();
			dos.close();

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Each response line is appended with a carriage return after it, so a one-line reply
			// "{...}" comes back as "{...}\r".
			StringBuffer jsonString = new StringBuffer();
			String decodedString;
			while ((decodedString = in.readLine()) != null) {
				jsonString.append(decodedString);
				jsonString.append('\r');
			}
			responseString = jsonString.toString();
			Log.v("JSON", responseString);
			in.close();
			return responseString;
		} catch (MalformedURLException mue) {
			Log.v("MalformedURLException", mue.toString());
			responseString = null;
		} catch (IOException ioe) {
			Log.v("IOException", ioe.toString());
			responseString = null;
		} catch (Exception ex) {
			Log.v("Exception", ex.toString());
			responseString = null;
		} finally {
			// Closing again after the explicit closes above goes through closeQuietly, and the
			// connection is disconnected in all cases.
			ApiClient.closeQuietly(fileInputStream);
			ApiClient.closeQuietly(dos);
			ApiClient.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return responseString;
	}

	/**
	 * Shows a local photo in the photo block; GIFs play in photoGif and other images are
	 * downscaled by loadScaledImage and decoded into the msgphoto view.
	 */
	private void showPhotoPreview(Uri uri) {
		// Removing before adding moves the block to the end of mediaBlock and avoids adding a view
		// that already has a parent, which the platform would refuse.
		mediaBlock.removeView(photoBlock);
		mediaBlock.addView(photoBlock);
		scrollView.post(new StartAnimationTask(this));

		// mediaHelper.isGifUri decides which view is used; the still image view is hidden when the
		// GIF view is shown.
		if (mediaHelper.isGifUri(uri)) {
			((ImageView) findViewById(R.id.msgphoto)).setVisibility(View.GONE);
			photoGif.setVisibility(View.VISIBLE);
			photoGif.setSource(uri);
		} else {
			byte[] data = loadScaledImage(uri);
			// When loadScaledImage returns null the block stays visible but no bitmap is set.
			if (data != null) {
				Bitmap b1 = BitmapFactory.decodeByteArray(data, 0, data.length);
				ImageView image = (ImageView) findViewById(R.id.msgphoto);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setImageBitmap(b1);
			}
		}
	}

	/**
	 * Uploads a local tone or video with uploadMultipart and, on an "OK" status, stores the
	 * returned item id in pixId, videoId or toneId according to album (101, 102, 103).
	 */
	private void uploadMedia(String iCat, Integer album, String type, String url, Uri data) {
		if (data != null) {
			Log.v("uri", data.toString());
			Hashtable postValues = new Hashtable();
			postValues.put("i_cat", iCat);
			// The album number is sent with a "u" prefix, so album 103 is posted as "u103".
			postValues.put("album", "u" + album.toString());
			postValues.put("type", type);
			String itemTitle = queryTitle(data);
			// A media item without a title is posted with an empty item name.
			postValues.put("itemname", itemTitle != null ? itemTitle : "");
			postValues.put("setting", "PRIVATE");
			String serverUrl = url + "blog/uploadIphoneV.php";
			postValues.put("uri", data.toString());
			if (fromCamera) {
				postValues.put("r", "1");
			}
			Log.v("uploadURL", serverUrl);
			String responseString = uploadMultipart(serverUrl, postValues, data, sessionCookie);
			Log.v("JSON", String.valueOf(responseString));
			// A null response or a status other than "OK" leaves the id at -1, so makeParts adds
			// no link for that item.
			if (responseString != null) {
				try {
					JSONObject rootObject = new JSONObject(responseString);
					if (rootObject.getString("status").trim().equals("OK")) {
						switch (album) {
						case 101:
							pixId = rootObject.getInt("item");
							break;
						case 102:
							videoId = rootObject.getInt("item");
							break;
						case 103:
							toneId = rootObject.getInt("item");
							break;
						// Album numbers other than 101, 102 and 103 store no id.
						default:
							break;
						}
					}
				} catch (Exception e) {
					Log.v("Exception", e.toString());
				}
			}
		}
	}

	/**
	 * Shrinks image bytes downloaded from the server to fit MessageLimits' width and height;
	 * returns the input unchanged when it already fits and null when decoding fails.
	 */
	private static byte[] resizeImage(byte[] data) {
		if (data != null) {
			int wlimit = MessageLimits.getWidthLimit();
			int hlimit = MessageLimits.getHeightLimit();
			int mWidth;
			int mHeight;
			int scaleFactor;
			try {
				// Get the dimensions of the bitmap
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes only the header to read the dimensions; bytes that aren't an image
				// report -1 for both, the loop below never runs and the bytes are returned as they
				// are.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				mWidth = options.outWidth;
				mHeight = options.outHeight;
				scaleFactor = 1;
			} catch (Exception e) {
				Log.e("FileNotFoundException", "IOException caught while opening stream", e);
				return null;
			}
			// Doubles the sample factor until both sides fit: 1600x1200 with limits of 640x480
			// gives 800x600 at 2 and 400x300 at 4, so the factor is 4.
			while ((mWidth / scaleFactor > wlimit) || (mHeight / scaleFactor > hlimit)) {
				scaleFactor *= 2;
			}
			Log.v("TAG", "getResizedImageData: wlimit=" + wlimit + ", hlimit="
					+ hlimit + ", sizeLimit=" + ", mWidth=" + mWidth
					+ ", mHeight=" + mHeight + ", initialScaleFactor="
					+ scaleFactor);
			// Images already within limits are returned untouched and keep their original format.
			if (scaleFactor != 1) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = scaleFactor;
					Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
					if (bm == null) {
						return null;
					}
					// The decoder may honour inSampleSize only roughly, so the result is checked
					// again and, if still too large, scaled to exactly the width and height
					// divided by the factor.
					if ((options.outWidth > wlimit) || (options.outHeight > hlimit)) {
						bm = Bitmap.createScaledBitmap(bm, mWidth / scaleFactor, mHeight / scaleFactor, false);
						if (bm == null) {
							return null;
						}
					}
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// Resized images are always re-encoded as JPEG at quality 100 and the decoded
					// bitmap is recycled right after.
					bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
					bm.recycle();
					return os.toByteArray();
				} catch (Exception e) {
					Log.e("TAG", e.getMessage(), e);
					return null;
				}
			}
			return data;
		}
		return null;
	}

	/**
	 * Returns the last path segment of the _data column, such as "a b.jpg" for "/sdcard/DCIM/a
	 * b.jpg", or null when there is no row or no slash after the first character.
	 */
	private String queryFileName(Uri uri) {
		String nextFile = null;
		// managedQuery lets the activity own the cursor, so it isn't closed here.
		Cursor cur = managedQuery(uri, null, null, null, null);
		if (cur != null && cur.moveToFirst()) {
			String mPath = cur.getString(cur.getColumnIndexOrThrow("_data"));
			int pos = mPath.lastIndexOf("/");
			if (pos > 0) {
				nextFile = mPath.substring(pos + 1);
			}
		}
		return nextFile;
	}

	/**
	 * Returns the MIME type for a file name's extension, or null when the extension is unknown;
	 * each caller substitutes its own default type.
	 */
	private static String mimeTypeFor(String path) {
		Log.v("mPath", path);
		MimeTypeMap mimeTypeMapper = MimeTypeMap.getSingleton();
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		Log.v("extension", extension);
		if (TextUtils.isEmpty(extension)) {
			// getFileExtensionFromUrl() can't handle spaces or encoded names, so fall back to the last dot.
			int dotPos = path.lastIndexOf('.');
			if (dotPos >= 0) {
				extension = path.substring(dotPos + 1);
				Log.v("extension2", extension);
			}
		}
		// getMimeTypeFromExtension gives null for an empty or unknown extension such as "xyz".
		return mimeTypeMapper.getMimeTypeFromExtension(extension);
	}

	/**
	 * Shows or hides the subject field; the key listener and text watcher are attached only while
	 * it is visible and detached when it is hidden.
	 */
	private void showSubjectEditor(boolean show) {
		if (Log.isLoggable("Mms:app", Log.VERBOSE)) {
			Log.v(logTag, "showSubjectEditor: " + show);
		}

		// The field is looked up lazily, and only when it is being shown; hiding a field that was
		// never looked up does nothing.
		if (subjectField == null) {
			if (!show) {
				return;
			}
			subjectField = (EditText) findViewById(R.id.subject);
		}
		subjectField.setOnKeyListener(show ? subjectKeyListener : null);
		if (show) {
			subjectField.addTextChangedListener(subjectWatcher);
		} else {
			subjectField.removeTextChangedListener(subjectWatcher);
		}
		subjectField.setVisibility(show ? View.VISIBLE : View.GONE);
		// The surrounding recipients and subject layout follows the field's visibility.
		updateSubjectVisibility();
	}

	/**
	 * Returns the bytes to send for a local photo: with forceCompress and an image larger than the
	 * limits it decodes, downscales and re-encodes as JPEG; otherwise it copies the content
	 * unchanged. Returns null on read or decode failure.
	 */
	private byte[] resizeImageData(Uri uri, boolean forceCompress) {
		if (uri == null) {
			return null;
		}

		int wlimit = MessageLimits.getWidthLimit();
		int hlimit = MessageLimits.getHeightLimit();
		InputStream is = null;
		int mWidth, mHeight;
		try {
			is = getContentResolver().openInputStream(uri);
			// Get the dimensions of the bitmap
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Bounds-only decode; a stream that isn't an image reports -1 for both sides and goes
			// down the raw-copy path below.
			BitmapFactory.decodeStream(is, null, options);
			mWidth = options.outWidth;
			mHeight = options.outHeight;
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", "IOException caught while opening stream", e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("IOException", "IOException caught while closing stream", e);
				}
			}
		}

		int scaleFactor = 1;
		// The sample factor only needs to bring each side under 1.5 times the limit because an
		// exact scale follows: 3000x2000 with limits of 640x480 stops at factor 4, giving 750x500.
		while ((mWidth / scaleFactor > (int) (wlimit * 1.5))
				|| (mHeight / scaleFactor > (int) (hlimit * 1.5))) {
			scaleFactor *= 2;
		}

		Log.v("TAG", "getResizedImageData: wlimit=" + wlimit + ", hlimit="
				+ hlimit + ", sizeLimit=" + ", mWidth=" + mWidth
				+ ", mHeight=" + mHeight + ", initialScaleFactor="
				+ scaleFactor);

		// GIFs (forceCompress false) and images already within the limits skip decoding and are
		// copied byte for byte below.
		if (forceCompress && (mWidth > wlimit || mHeight > hlimit)) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = scaleFactor;
				is = getContentResolver().openInputStream(uri);
				ByteArrayOutputStream os = null;
				try {
					Bitmap bm = BitmapFactory.decodeStream(is, null, options);
					if (bm == null) {
						return null;
					}
					// The larger of the two ratios keeps the aspect ratio: 750x500 against 640x480
					// gives 1.171875, so the bitmap becomes 640x427 after rounding.
					float scale = Math.max((float) options.outWidth / wlimit,
							(float) options.outHeight / hlimit);
					if (scale > 1.0f) {
						int w = (int) (options.outWidth / scale + 0.5f);
						int h = (int) (options.outHeight / scale + 0.5f);
						Log.v("TAG", "getResizedImageData: retry scaling using Bitmap.createScaledBitmap: w=" + w + ", h=" + h);
						bm = Bitmap.createScaledBitmap(bm, w, h, false);
						if (bm == null) {
							return null;
						}
					}
					os = new ByteArrayOutputStream();
					// Re-encoded as JPEG at quality 80 and the bitmap is recycled right after.
					bm.compress(Bitmap.CompressFormat.JPEG, 80, os);
					bm.recycle();
				} catch (OutOfMemoryError e) {
					Log.w("TAG", "getResizedImageData - image too big (OutOfMemoryError), will try  with smaller scale factor, cur scale factor: " + scaleFactor);
				}
				return os == null ? null : os.toByteArray();
			} catch (FileNotFoundException e1) {
				Log.e("TAG", e1.getMessage(), e1);
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e2) {
						Log.e("TAG", e2.getMessage(), e2);
					}
				}
			}
		}

		// Raw copy in 256-byte chunks until read returns -1.
		InputStream in = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		try {
			in = getContentResolver().openInputStream(uri);
			int len = in.read(buf);
			while (len >= 0) {
				os.write(buf, 0, len);
				len = in.read(buf);
			}
		} catch (IOException e) {
			Log.e("TAG", "Failed to load part data", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("TAG", "Failed to close stream", e);
				}
			}
		}
		return os.toByteArray();
	}

	/**
	 * Returns the title column of the first row, or null when there is no row; a missing column
	 * throws from getColumnIndexOrThrow.
	 */
	private String queryTitle(Uri uri) {
		Cursor cur = managedQuery(uri, null, null, null, null);
		return cur != null && cur.moveToFirst() ? cur.getString(cur.getColumnIndexOrThrow("title")) : null;
	}

	/**
	 * Static entry point that hides the subject field of the given activity.
	 */
	static void hideSubjectEditor(sendPMM pmm) {
		pmm.showSubjectEditor(false);
	}

	/**
	 * Shows a photo picked from the server using the bytes already in ImageCache; when the
	 * thumbnail isn't cached nothing is drawn, but hasPixMedia is still set.
	 */
	void showPixPreview() {
		mediaBlock.removeView(photoBlock);
		mediaBlock.addView(photoBlock);
		hasPixMedia = true;
		byte[] bytes = ImageCache.getBytes(pixThumb);
		if (bytes != null) {
			// An animated GIF needs the full file; if it isn't cached yet, DownloadTask fetches it
			// while a spinner is shown and the view is scrolled down shortly after.
			if (ApiClient.isGifUrl(pixUrl)) {
				((ImageView) findViewById(R.id.msgphoto)).setVisibility(View.GONE);
				photoGif.stopDecoding();
				photoGif.setVisibility(View.VISIBLE);
				byte[] fileData = ImageCache.getBytes(pixUrl);
				if (fileData != null) {
					photoGif.setSource(fileData);
				} else {
					new DownloadTask(this, (byte) 0).execute(new String[]{pixUrl});
					photoGif.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					photoGif.setImageResource(R.drawable.wheel_anim48);
					photoGif.postDelayed(new ScrollBottomDelayed(this), 50L);
				}
			} else {
				Bitmap b1 = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				((ImageView) findViewById(R.id.msgphoto)).setImageBitmap(b1);
			}
			// The scroll runs only when a thumbnail was found.
			scrollView.post(new ScrollBottomRetry(this));
		}
	}

	/**
	 * Reads the whole content at uri into memory in 256-byte chunks; returns null when opening or
	 * reading fails.
	 */
	private byte[] readUriBytes(Uri uri) {
		InputStream is = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		try {
			is = getContentResolver().openInputStream(uri);
			int len = is.read(buf);
			while (len >= 0) {
				os.write(buf, 0, len);
				len = is.read(buf);
			}
		} catch (IOException e) {
			Log.e("TAG", "Failed to load part data", e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("TAG", "Failed to close stream", e);
				}
			}
		}
		return os.toByteArray();
	}

	/**
	 * Returns the byte length of the content: file streams report their channel size, other
	 * streams are read one byte at a time. On an error it returns the count reached so far, which
	 * is 0 when opening failed.
	 */
	final int uriLength(Uri uri) {
		InputStream is = null;
		int l = 0;
		try {
			is = getContentResolver().openInputStream(uri);
			if (!(is instanceof FileInputStream)) {
				while (-1 != is.read()) {
					l++;
				}
			} else {
				l = (int) ((FileInputStream) is).getChannel().size();
			}
		} catch (IOException e) {
			Log.e("sendPMM", "IOException caught while opening or reading stream", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("sendPMM", "IOException caught while closing stream", e);
				}
			}
		}
		return l;
	}

	/**
	 * Shows the chosen greeting: a GIF file name plays the cached bytes in greetingGif, any other
	 * image is loaded into the msggreeting view by the cache.
	 */
	private void showGreetingPreview() {
		mediaBlock.removeView(greetingBlock);
		mediaBlock.addView(greetingBlock);
		ClickableImage image = (ClickableImage) findViewById(R.id.msggreeting);
		if (ApiClient.isGifUrl(greetingFile)) {
			image.setVisibility(View.GONE);
			greetingGif.setVisibility(View.VISIBLE);
			byte[] fileData = ImageCache.getBytes(greetingUrl);
			greetingGif.setSource(fileData);
		} else {
			mediaCache.loadImage(greetingUrl, image);
		}
		scrollView.post(new ScrollBottomTask(this));
	}

	// Builds the message parts from the text and the attached media and starts sending them.
	static void makeParts(sendPMM pmm) {
		// The text part comes first and its size starts the local budget; each media part is added
		// only while the running total stays within MessageLimits.getMessageLimit().
		Log.v("showMessage", "showMessage called");
		Log.v("makeParts", "makeParts called");
		String msgText = pmm.messageField.getText().toString();
		StringBuilder builder = new StringBuilder(msgText);
		// The link is built even when smsLink is null but is used only when smsLink has a value.
		String smsUrl = "http://www.mediashare.example/wSMS.php?i=" + pmm.smsLink;
		String links = "";
		if (pmm.smsLink != null && pmm.smsLink != "") {
			links = "\n  Click " + smsUrl + " for entire message";
		} else {
			// Without a single link, each server item gets its own line with its id as the i
			// parameter, using the matching blog base URL or the default host.
			if (pmm.pixId != -1) {
				if (pmm.pixBlogUrl != null) {
					links = "\n<Pix> " + pmm.pixBlogUrl + "iui/wShare.php?i=" + String.valueOf(pmm.pixId);
				} else {
					links = "\n<Pix> " + "http://www.mediashare.example/iui/wShare.php?i=" + String.valueOf(pmm.pixId);
				}
			}
			if (pmm.videoId != -1) {
				if (pmm.videoBlogUrl != null) {
					links = links + "\n<Video> " + pmm.videoBlogUrl + "iui/wShare.php?i=" + String.valueOf(pmm.videoId);
				} else {
					links = links + "\n<Video> " + "http://www.mediashare.example/iui/wShare.php?i=" + String.valueOf(pmm.videoId);
				}
			}
			if (pmm.toneId != -1) {
				if (pmm.toneBlogUrl != null) {
					links = links + "\n<Tone> " + pmm.toneBlogUrl + "iui/wShare.php?i=" + String.valueOf(pmm.toneId);
				} else {
					links = links + "\n<Tone> " + "http://www.mediashare.example/iui/wShare.php?i=" + String.valueOf(pmm.toneId);
				}
			}
		}
		String withLinks = builder.append(links).toString();
		// The footer makes the body non-empty, so the "Summary" text part is always the first
		// entry of parts.
		String body = withLinks + "\n Via mediashare.example";
		// A local total, separate from the totalSize field that tracks attachments on screen.
		int totalSize;
		if (body != null && body != "") {
			PartData part = new PartData();
			part.name = "Summary";
			part.contentType = "text/plain";
			part.data = body.getBytes();
			totalSize = part.data.length;
			pmm.parts.add(part);
		} else {
			totalSize = 0;
		}
		// Only media parts set this; when no media part is added, nothing is sent.
		boolean hasParts = false;
		if (pmm.commentId != null) {
			Log.v("mCmt_id", pmm.commentId.toString());
			// Greeting bytes must already be in the cache under greetingUrl; if they aren't, the
			// greeting is left out.
			byte[] bytes = ImageCache.getBytes(pmm.greetingUrl);
			if (bytes != null) {
				PartData part = new PartData();
				part.name = "Greetings";
				// The MIME type is guessed from the greeting's file name, falling back to
				// image/jpeg.
				String mimeType = pmm.greetingFile != null ? mimeTypeFor(pmm.greetingFile) : null;
				part.contentType = mimeType == null ? "image/jpeg" : mimeType;
				part.data = bytes;
				totalSize += bytes.length;
				if (totalSize <= MessageLimits.getMessageLimit()) {
					pmm.parts.add(part);
					hasParts = true;
				}
			}
		}
		// The downloaded server photo is used only when no local photo URI is set, and it is
		// shrunk by resizeImage before its size is counted.
		if (pmm.pixUri == null && pmm.pixId != -1) {
			Log.v("mImgId", String.valueOf(pmm.pixId));
			byte[] bytes = ImageCache.getBytes(pmm.pixUrl);
			if (bytes != null) {
				PartData part = new PartData();
				if (pmm.pixName != null && !pmm.pixName.equals("")) {
					part.name = pmm.pixName.replace(' ', '_');
				} else {
					part.name = "Pix";
				}
				String mimeType = pmm.pixFile != null ? mimeTypeFor(pmm.pixFile) : null;
				part.contentType = mimeType == null ? "image/jpeg" : mimeType;
				byte[] resized = resizeImage(bytes);
				if (resized != null) {
					part.data = resized;
					totalSize += resized.length;
					if (totalSize <= MessageLimits.getMessageLimit()) {
						pmm.parts.add(part);
						hasParts = true;
					}
				}
			}
		}
		// The local photo is resized again through getResizedImageAsPart, which also sets pixName
		// for the subject fallback below.
		if (pmm.pixUri != null) {
			Log.v("mImgUri", pmm.pixUri.toString());
			PartData part = pmm.getResizedImageAsPart(pmm.pixUri);
			if (part != null) {
				totalSize += part.data.length;
				Log.v("totalSize", String.valueOf(totalSize));
				Log.v("MaxMessageSize", String.valueOf(MessageLimits.getMessageLimit()));
				pmm.parts.add(part);
				hasParts = true;
			}
		}
		if (pmm.toneUri == null && pmm.toneId != -1) {
			Log.v("mToneId", String.valueOf(pmm.toneId));
			byte[] bytes = ImageCache.getBytes(pmm.toneUrl);
			if (bytes != null) {
				PartData part = new PartData();
				if (pmm.toneName != null && !pmm.toneName.equals("")) {
					part.name = pmm.toneName.replace(' ', '_');
				} else {
					part.name = "Tone";
				}
				String mimeType = pmm.toneFile != null ? mimeTypeFor(pmm.toneFile) : null;
				part.contentType = mimeType == null ? "audio/mp3" : mimeType;
				part.data = bytes;
				// Server tones are counted by their duration estimate, not their byte length: 30
				// adds 30000 bytes.
				totalSize += pmm.toneDuration * 1000;
				Log.v("totalSize", String.valueOf(totalSize));
				Log.v("limit", String.valueOf(MessageLimits.getMessageLimit()));
				if (totalSize <= MessageLimits.getMessageLimit()) {
					pmm.parts.add(part);
					Log.v("SUCCESS", String.valueOf(pmm.toneId));
					hasParts = true;
				}
			}
		}
		if (pmm.toneUri != null) {
			// A local tone is measured with uriLength before loading, and totalSize moves to the
			// new value only when the part is actually added.
			int newSize = pmm.uriLength(pmm.toneUri) + totalSize;
			if (newSize <= MessageLimits.getMessageLimit()) {
				PartData part = pmm.loadPart(pmm.toneUri, true);
				if (part != null) {
					pmm.parts.add(part);
					totalSize = newSize;
					hasParts = true;
				}
			}
		}
		if (pmm.videoUri == null && pmm.videoId != -1) {
			Log.v("mVideoId", String.valueOf(pmm.videoId));
			byte[] bytes = ImageCache.getBytes(pmm.videoUrl);
			if (bytes != null) {
				PartData part = new PartData();
				if (pmm.videoName != null && !pmm.videoName.equals("")) {
					part.name = pmm.videoName.replace(' ', '_');
				} else {
					part.name = "Video";
				}
				String mimeType = pmm.videoFile != null ? mimeTypeFor(pmm.videoFile) : null;
				part.contentType = mimeType == null ? "video/3gpp" : mimeType;
				part.data = bytes;
				// Server videos are counted by duration as well, 20 adding 20000.
				totalSize += pmm.videoDuration * 1000;
				if (totalSize <= MessageLimits.getMessageLimit()) {
					pmm.parts.add(part);
					hasParts = true;
				}
			}
		}
		// A local video is added only when its full length fits in the remaining budget; being the
		// last part, its size isn't carried forward.
		if (pmm.videoUri != null && totalSize + pmm.uriLength(pmm.videoUri) <= MessageLimits.getMessageLimit()) {
			PartData part = pmm.loadPart(pmm.videoUri, false);
			if (part != null) {
				pmm.parts.add(part);
				hasParts = true;
			}
		}
		if (hasParts) {
			String subject;
			if (pmm.subjectField != null) {
				subject = pmm.subjectField.getText().toString();
			} else {
				subject = "";
			}
			// A greeting adds its title (or "Greeting") after the typed subject: "Hi" and
			// "Birthday" give "Hi\nBirthday", an empty subject gives " Birthday".
			if (pmm.commentId != null) {
				String prefix;
				if (TextUtils.isEmpty(subject)) {
					prefix = " ";
				} else {
					prefix = subject + "\n";
				}
				if (pmm.greetingTitle != null) {
					subject = prefix + pmm.greetingTitle;
				} else {
					subject = prefix + "Greeting";
				}
			}
			// With no subject yet, the first named item among photo, video and tone supplies it,
			// prefixed with a space.
			if ((pmm.pixId != -1 || pmm.pixUri != null) && pmm.pixName != null && TextUtils.isEmpty(subject)) {
				subject = " " + pmm.pixName;
			}
			if ((pmm.videoId != -1 || pmm.videoUri != null) && pmm.videoName != null && TextUtils.isEmpty(subject)) {
				subject = " " + pmm.videoName;
			}
			String finalSubject = (pmm.toneId != -1 || pmm.toneUri != null) && pmm.toneName != null && TextUtils.isEmpty(subject)
					? " " + pmm.toneName : subject;
			try {
				// The parts are copied into an array for MmsSender together with the subject and
				// messageUri, and SendAllTask is started; an exception here is only logged.
				PartData[] partArray = new PartData[pmm.parts.size()];
				pmm.parts.toArray(partArray);
				pmm.sender = new MmsSender(pmm, partArray, finalSubject, pmm.messageUri);
				new SendAllTask(pmm, (byte) 0).execute(new Void[0]);
			} catch (Exception e) {
				Log.v("Exception", e.toString());
			}
		}
	}

	/**
	 * Returns the resized bytes of a local photo as a part named after its title or file name, or
	 * null when resizing fails. Also stores the chosen name in pixName.
	 */
	final PartData getResizedImageAsPart(Uri uri) {
		PartData result = null;
		if (uri != null) {
			PartData part = new PartData();
			Cursor c = getContentResolver().query(uri, null, null, null, null);
			if (c != null) {
				try {
					// Anything but exactly one row is turned into an exception, which the catch
					// below logs, leaving the part without a name or type.
					if (c.getCount() != 1 || !c.moveToFirst()) {
						throw new IllegalArgumentException("Query on " + uri + " returns 0 or multiple rows.");
					}
					String path = c.getString(c.getColumnIndexOrThrow("_data"));
					String mimeType = c.getString(c.getColumnIndexOrThrow("mime_type"));
					int titleIndex = c.getColumnIndexOrThrow("title");
					String title = titleIndex >= 0 ? c.getString(titleIndex) : null;
					// The file name is the part of the path after the last slash, used when the
					// title is missing or empty; "photo" is the last fallback.
					String fileName = path != null ? path.substring(path.lastIndexOf('/') + 1) : null;
					if (title == null || title.equals("")) {
						if (fileName != null && !fileName.equals("")) {
							title = fileName;
						} else {
							title = "photo";
						}
					}
					part.name = title.replace(' ', '_');
					if (mimeType == null) {
						part.contentType = "image/jpeg";
					} else {
						part.contentType = mimeType;
					}
				} catch (Exception e) {
					Log.v("Exception", e.toString());
				} finally {
					c.close();
				}
			} else {
				part.contentType = "image/jpeg";
				part.name = "image";
			}
			// GIFs are sent unchanged so they keep their animation.
			boolean forceCompress = !"image/gif".equals(part.contentType);
			Log.v("End MimeType", part.contentType);
			Log.v("End Name", part.name);
			pixName = part.name;
			byte[] data = resizeImageData(uri, forceCompress);
			if (data == null) {
				Log.v("DATA", "Resize image failed.");
			} else {
				part.data = data;
				result = part;
			}
		}
		return result;
	}

	/**
	 * Shows the recipients and subject layout only while the subject field exists and is visible.
	 */
	private void updateSubjectVisibility() {
		boolean vis = (subjectField != null) && (subjectField.getVisibility() == View.VISIBLE);
		recipientsSubjectLayout.setVisibility(vis ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns preview bytes for a local photo: unchanged when it already fits a square of 320
	 * density-independent pixels, otherwise downsampled and re-encoded as JPEG. Returns null on
	 * failure.
	 */
	private byte[] loadScaledImage(Uri uri) {
		if (uri == null) {
			return null;
		}

		// Preview size limit in pixels
		final int sizeLimit = (int) (getApplicationContext().getResources().getDisplayMetrics().density * 320.0f + 0.5f);
		InputStream is = null;
		int mWidth, mHeight;
		try {
			is = getContentResolver().openInputStream(uri);
			// Get the dimensions of the bitmap
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			mWidth = options.outWidth;
			mHeight = options.outHeight;
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", "IOException caught while opening stream", e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("IOException", "IOException caught while closing stream", e);
				}
			}
		}

		int scaleFactor = 1;
		// Doubles the factor until both sides fit: 2000x1500 against 480 passes 1000x750 and
		// 500x375 and stops at 8, giving 250x187.
		while (mWidth / scaleFactor > sizeLimit || mHeight / scaleFactor > sizeLimit) {
			scaleFactor *= 2;
		}

		// Images that fit are copied as they are, so GIF and PNG previews keep their format.
		if (scaleFactor == 1) {
			InputStream in = null;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			try {
				in = getContentResolver().openInputStream(uri);
				int len = in.read(buf);
				while (len >= 0) {
					os.write(buf, 0, len);
					len = in.read(buf);
				}
			} catch (IOException e) {
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Log.e("TAG", "Failed to close stream", e);
					}
				}
			}
			return os.toByteArray();
		}

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scaleFactor;
			is = getContentResolver().openInputStream(uri);
			if (is == null) {
				return null;
			}
			ByteArrayOutputStream os = null;
			try {
				Bitmap bm = BitmapFactory.decodeStream(is, null, options);
				if (bm == null) {
					return null;
				}
				// The decoded bitmap is scaled to exactly the original size divided by the factor
				// and stored as JPEG at quality 100; an OutOfMemoryError leads to null.
				Bitmap scaled = Bitmap.createScaledBitmap(bm, mWidth / scaleFactor, mHeight / scaleFactor, false);
				if (scaled == null) {
					return null;
				}
				os = new ByteArrayOutputStream();
				scaled.compress(Bitmap.CompressFormat.JPEG, 100, os);
			} catch (OutOfMemoryError e) {
				Log.w("TAG",
						"getResizedImageData - image too big (OutOfMemoryError), will try  with smaller scale factor, cur scale factor: "
								+ scaleFactor);
			}
			return os == null ? null : os.toByteArray();
		} catch (FileNotFoundException e) {
			Log.e("TAG", e.getMessage(), e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("TAG", e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Rebuilds the recipients field from recipientNames: each name becomes an image chip with a
	 * clickable span over it, at most 20 names are shown, and a toast says so when there are more.
	 */
	public final void showRecipients() {
		if (recipientNumbers != null && recipientNumbers.size() > 0) {
			int len = recipientNumbers.size();
			if (len > 20) {
				Toast.makeText(this, "Only " + String.valueOf(20) + " can be added.", Toast.LENGTH_LONG).show();
				len = 20;
			}
			SpannableStringBuilder mPhoneNumbers = new SpannableStringBuilder("");
			int start = 0;
			String textToShow = "";
			for (int i = 0; i < len; i++) {
				String name = (String) recipientNames.get(i);
				int count = name.length();
				mPhoneNumbers.append(name + ", ");
				// A span covers the name plus its comma, leaving the space after it: names "Ann"
				// and "Bob" give "Ann, Bob, " with spans 0 to 4 and 5 to 9.
				int end = count + start + 1;
				textToShow = textToShow + name + ", ";
				Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(Color.BLACK);
				mPaint.setTextSize(30.0f);
				Rect txtBounds = new Rect();
				mPaint.getTextBounds(name, 0, name.length(), txtBounds);
				// The chip bitmap is the text bounds plus 90 pixels across and 40 down; the
				// nine-patch background fills it and the name is drawn at x 15 with its baseline
				// 20 pixels above the bottom.
				Bitmap emptyBitmap = Bitmap.createBitmap(txtBounds.width() + 90, txtBounds.height() + 40, Bitmap.Config.ARGB_8888);
				Canvas cv = new Canvas(emptyBitmap);
				NinePatchDrawable npDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.recipient_view_bg);
				npDrawable.setBounds(0, 0, txtBounds.width() + 90, txtBounds.height() + 40);
				npDrawable.draw(cv);
				cv.drawText(name, 15.0f, emptyBitmap.getHeight() - 20, mPaint);
				ImageSpan mspan = new ImageSpan(emptyBitmap);
				mPhoneNumbers.setSpan(mspan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The clickable span carries the name, the list index and the offsets of its chip.
				ClickableIdSpan mIdSpan = new RecipientRemoveSpan(this, name, i, mspan, start, end);
				mIdSpan.setSpanIndex(i);
				mPhoneNumbers.setSpan(mIdSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = textToShow.length();
			}
			// LinkMovementMethod is what lets the clickable spans receive taps.
			recipientsField.setMovementMethod(LinkMovementMethod.getInstance());
			recipientsField.setText(mPhoneNumbers);
			// The cursor goes after the last chip.
			recipientsField.setSelection(start);
		}
	}

	/**
	 * Removes one chip: both spans are detached first and then the text range from start to end is
	 * deleted.
	 */
	public final void removeRecipientSpan(ImageSpan span, ClickableIdSpan idSpan, int start, int end) {
		Editable editorString = recipientsField.getText();
		editorString.removeSpan(span);
		editorString.removeSpan(idSpan);
		editorString.delete(start, end);
	}

	/**
	 * Shows a two-item yes/no menu titled with the recipient's name; "no" goes to
	 * QuickActionDismissListener and "yes" to QuickActionRemoveListener, which is given the chip's
	 * spans and offsets.
	 */
	public final void showRecipientMenu(View anchor, String name, int id, ImageSpan span, ClickableIdSpan idSpan, int start, int end) {
		ChatOptionsQuickAction quickAction = new ChatOptionsQuickAction(anchor);
		quickAction.useSubmenuLayout();
		quickAction.setTitle(name);
		Integer.valueOf(id < 0 ? ((Integer) anchor.getTag()).intValue() : id);
		// The icons, titles and listeners are parallel arrays, index 0 for "no" and index 1 for
		// "yes".
		int[] iids = {R.drawable.menu_no, R.drawable.menu_yes};
		String[] ititles = {"no", "yes"};
		View.OnClickListener[] iclicks = {
				new QuickActionDismissListener(this, quickAction),
				new QuickActionRemoveListener(this, quickAction, span, idSpan, start, end)
		};
		for (int i = 0; i < iids.length; i++) {
			QuickActionItem theItem = new QuickActionItem();
			theItem.setTitle(ititles[i]);
			theItem.setIcon(getResources().getDrawable(iids[i]));
			theItem.setOnClickListener(iclicks[i]);
			quickAction.addItem(theItem);
		}
		quickAction.setAnimationMode(2);
		quickAction.show();
	}

	/**
	 * Runs after a send attempt: releases the receiver, closes the progress dialog, clears the
	 * greeting, the text, the subject, parts and the cached downloads, and replaces the compose
	 * area with a summary and a button.
	 */
	public final void onSendFinished(boolean success) {
		Log.v("SENDSTATUS", success ? "Message sent successfully" : "An error has occured");
		if (isRegistered) {
			unregisterReceiver(sentReceiver);
			isRegistered = false;
		}
		// progressDialog is created in onClick, so a send must have started there before this
		// runs.
		progressDialog.dismiss();
		mediaBlock.removeView(statusBlock);
		greetingId = -1;
		pokeText = "";
		mediaBlock.removeView(greetingBlock);
		commentId = null;
		categoryId = null;
		greetingFile = null;
		mediaBlock.removeView(photoBlock);
		mediaBlock.removeView(videoBlock);
		mediaBlock.removeView(toneBlock);
		messageField.setText("");
		smsLink = null;
		if (subjectField != null) {
			subjectField.setText("");
			subjectField.setVisibility(View.GONE);
		}
		// Clearing parts lets the next makeParts start from an empty list.
		parts.clear();
		// Downloaded server media is dropped from the cache once the message is out.
		if (pixUrl != null) {
			mediaCache.removeFromCache(pixUrl);
		}
		if (videoUrl != null) {
			mediaCache.removeFromCache(videoUrl);
		}
		if (toneUrl != null) {
			mediaCache.removeFromCache(toneUrl);
		}
		String to = recipientsField.getText().toString();
		// Drops the trailing ", " that showRecipients leaves after the last name, so "Ann, Bob, "
		// becomes "Ann, Bob"; the field needs at least two characters here.
		String toFinal = to.substring(0, to.length() - 2);
		String title = toFinal != null ? "The message has been sent to " + toFinal : "Please enter at least one valid phone number.";

		LinearLayout editorlayout = (LinearLayout) findViewById(R.id.recipients_subject_linear);
		LinearLayout messagelayout = (LinearLayout) findViewById(R.id.LinearLayout03);
		TextView previewText = (TextView) findViewById(R.id.msg_text_mms);
		editorlayout.setVisibility(View.GONE);
		messagelayout.setVisibility(View.GONE);
		previewText.setVisibility(View.VISIBLE);
		previewText.setText(title);

		// The button below the summary becomes visible and gets OpenAdListener.
		Button button = (Button) findViewById(R.id.ad_button_send);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OpenAdListener(this));
	}

	/**
	 * Prepares a send over the network: uploads local tone and video files, starts cache downloads
	 * of server items that fit, and, when uploads were attempted, posts the message details and
	 * stores the returned link in smsLink. Blocking network calls run directly in this method.
	 */
	public final void sendSmsRequest() {
		boolean hasMedia = false;
		// Uploads happen only for a signed-in user while sendDisabled is false; hasMedia records
		// that at least one upload was attempted.
		if (loggedIn && !sendDisabled) {
			if (toneUri != null) {
				uploadMedia("RT11", Integer.valueOf(103), "1", audioUploadUser, toneUri);
				hasMedia = true;
			}
			if (videoUri != null) {
				uploadMedia("VD25", Integer.valueOf(102), "2", videoUploadUser, videoUri);
				hasMedia = true;
			}
		}
		// The server photo is fetched into the cache only when no local photo is set and it isn't
		// cached already, so makeParts can read its bytes.
		if (pixUrl != null && pixId != -1 && pixUri == null) {
			if (!ImageCache.isCached(pixUrl)) {
				mediaCache.downloadImage(pixUrl, pixUrl);
			}
		}
		// Server videos and tones are fetched only when their estimate is strictly under the
		// limit: if the limit were 300000, a duration of 300 would be skipped.
		if (videoUrl != null && videoId != -1 && videoUri == null && videoDuration * 1000 < MessageLimits.getMessageLimit()) {
			mediaCache.downloadImage(videoUrl, videoUrl);
		}
		if (toneUrl != null && toneId != -1 && toneUri == null) {
			int numBytes = toneDuration * 1000;
			Log.v("Tone", String.valueOf(numBytes));
			Log.v("mToneURL", toneUrl);
			if (numBytes < MessageLimits.getMessageLimit()) {
				mediaCache.downloadImage(toneUrl, toneUrl);
			}
		}
		// The link request needs a signed-in user, an attempted upload, and at least one item id
		// or a greeting.
		if (loggedIn && hasMedia && (pixId != -1 || toneId != -1 || videoId != -1 || commentId != null)) {
			// For example, numbers [5550100, 5550111] print as "[5550100, 5550111]" and become
			// "5550100,5550111".
			String postTo = recipientNumbers.toString();
			String msgBody = messageField.getText().toString();
			String to = "";
			// The digits of the recipients' numbers (the field shows their names) are kept, with
			// the list's commas between numbers.
			for (int i = 0; i < postTo.length(); i++) {
				if (Character.isDigit(postTo.charAt(i)) || postTo.charAt(i) == ',') {
					to += postTo.charAt(i);
				}
			}
			Hashtable postValues = new Hashtable();
			// With a greeting, the comment id is appended to the text inside a fixed marker.
			postValues.put("txt", commentId != null ? msgBody + " FFM:CMT#" + commentId + "#" : msgBody);
			postValues.put("phone", to);
			postValues.put("un", userName);
			// Missing items are posted with the id -1.
			postValues.put("pid", String.valueOf(pixId));
			postValues.put("tid", String.valueOf(toneId));
			postValues.put("vid", String.valueOf(videoId));
			postValues.put("poke", pokeText);
			try {
				String serverUrl = "https://www.mediashare.example/iui/sendSMSplus.php";
				Log.v("serverUrl", serverUrl);
				HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Cookie", sessionCookie);

				String param = "";
				Enumeration e = postValues.keys();
				while (e.hasMoreElements()) {
					String key = ((String) e.nextElement()).toString();
					Log.v("KEY", key);
					String value = (String) postValues.get(key);
					Log.v("VAL", value);
					// Each value is URL-encoded as UTF-8; postValues always holds seven keys, so
					// the string is never empty when the last "&" is cut off.
					param = param + key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
				}
				param = param.substring(0, param.length() - 1);
				Log.v("postString", param);

				// After URL encoding the body is plain ASCII, so the character count and the byte
				// count match.
				conn.setRequestProperty("Content-Length", "" + Integer.toString(param.getBytes().length));
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				wr.writeBytes(param);
				wr.flush();
				wr.close();

				Log.v("CODE", String.valueOf(conn.getResponseCode()));
				conn.getResponseMessage();
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String decodedString;
				StringBuffer jsonString = new StringBuffer();
				while ((decodedString = in.readLine()) != null) {
					jsonString.append(decodedString);
					jsonString.append('\r');
				}
				in.close();
				String responseString = jsonString.toString();
				Log.v("JSON", responseString);
				JSONObject rootObject = new JSONObject(responseString);
				// Only an "OK" status sets smsLink; any other reply leaves it as it was.
				if (rootObject.getString("status").trim().equals("OK")) {
					smsLink = rootObject.getString("sms");
				}
			} catch (MalformedURLException mue) {
				Log.v("MalformedURLException", mue.toString());
			} catch (IOException ioe) {
				Log.v("IOException", ioe.toString());
			} catch (Exception ex) {
				Log.v("Exception", ex.toString());
			}
		}
	}

	/**
	 * Takes the result of each picker and stores it in the matching photo, tone, video, greeting
	 * or recipient state; every branch requires resultCode -1 (Activity.RESULT_OK), so cancelled
	 * pickers change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		startedForResult = false;
		Uri myUri = null;
		if ((requestCode == 1 || requestCode == 2) && resultCode == -1) {
			if (requestCode == 1) {
				// The platform level comes from the Build.VERSION.SDK string; below 5 the photo
				// URI arrives in the "url" extra, otherwise it is cameraUri.
				if (Integer.parseInt(Build.VERSION.SDK) < 5) {
					myUri = Uri.parse(data.getExtras().getString("url"));
				} else {
					if (ApiClient.adsEnabled && !mediaHelper.deleteUnusedImage(cameraUri)) {
						ApiClient.disableAds();
					}
					myUri = cameraUri;
				}
			} else if (requestCode == 2) {
				myUri = Uri.parse(data.getExtras().getString("url"));
			}
			// URIs inside the app's own data directory are dropped here, so nothing is attached in
			// that case.
			myUri = sharedUri(myUri);
			if (myUri != null) {
				hasPixMedia = true;
				pixUri = myUri;
				showPhotoPreview(pixUri);
			}
		} else if ((requestCode == 4 || requestCode == 5) && resultCode == -1) {
			if (requestCode == 5) {
				fromCamera = false;
				myUri = Uri.parse(data.getExtras().getString("url"));
			} else if (requestCode == 4) {
				fromCamera = true;
				myUri = data.getData();
			}
			myUri = sharedUri(myUri);
			if (myUri != null) {
				// A tone over budget is attached only for a signed-in user and without setting
				// toneAttached; it stays in toneUri so sendSmsRequest uploads it and a link is
				// sent. Logged-out users only get the toast.
				if (checkAttachmentSize(myUri, 3) > 0) {
					if (!loggedIn) {
						Toast.makeText(this, "Message size limit reached. Please login to use our network service to send large media files.", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "Message size limit reached. The media will be uploaded into your blog for private viewing by recipient.", Toast.LENGTH_LONG).show();
						toneUri = myUri;
						toneFile = queryFileName(toneUri);
						toneName = queryTitle(toneUri);
					}
				} else {
					toneAttached = true;
					toneUri = myUri;
					toneFile = queryFileName(toneUri);
					toneName = queryTitle(toneUri);
				}
			}
		} else if ((requestCode == 7 || requestCode == 8) && resultCode == -1) {
			if (requestCode == 7) {
				Log.v("Result", "Result:" + data.toURI());
				myUri = data.getData();
			} else if (requestCode == 8) {
				myUri = Uri.parse(data.getExtras().getString("url"));
			}
			myUri = sharedUri(myUri);
			if (myUri != null) {
				// Same rule for videos: over budget means upload and link for a signed-in user,
				// and nothing attached otherwise.
				if (checkAttachmentSize(myUri, 2) > 0) {
					if (!loggedIn) {
						Toast.makeText(this, "Message size limit reached. Please login to use our network service to send large media files.", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "Message size limit reached. The media will be uploaded into your blog for private viewing by recipient.", Toast.LENGTH_LONG).show();
						videoUri = myUri;
					}
				} else {
					videoAttached = true;
					videoUri = myUri;
				}
			}
		} else if (requestCode == 3 && resultCode == -1) {
			// The contact picker returns comma-separated numbers and names in matching order; each
			// number is reduced to digits, appended to the existing lists, and the chips are
			// rebuilt.
			Bundle bundle = data.getExtras();
			String mItemNumbers = bundle.getString("numbers");
			String mItemNames = bundle.getString("names");
			Log.v("FFM", "SMSSend, onActivityResult, phonenumbers=" + mItemNumbers);
			String[] mNumberList = mItemNumbers.split(",");
			String[] mNameList = mItemNames.split(",");
			String phoneNumbersForDisplay = "";
			if (mNumberList.length > 0) {
				phoneNumbersForDisplay = digitsOnly(mNumberList[0]);
				String name = mNameList[0];
				recipientNumbers.add(phoneNumbersForDisplay);
				recipientNames.add(name);
				for (int j = 1; j < mNumberList.length; j++) {
					phoneNumbersForDisplay += " , " + digitsOnly(mNumberList[j]);
					recipientNumbers.add(digitsOnly(mNumberList[j]));
					recipientNames.add(mNameList[j]);
				}
			}
			if (phoneNumbersForDisplay != "") {
				showRecipients();
			}
		} else if (requestCode == 10 && resultCode == -1) {
			Bundle bundle = data.getExtras();
			// The first three characters of "key" are dropped and the rest is parsed as the item
			// id, so the rest must be a plain integer.
			pixId = Integer.parseInt(bundle.getString("key").substring(3));
			pixUrl = bundle.getString("url");
			pixThumb = bundle.getString("thumb");
			pixName = bundle.getString("item_name");
			pixFile = bundle.getString("file");
			Log.v("mImgId", String.valueOf(pixId));
			showPixPreview();
			sendType = 10;
			hasPixMedia = true;
			if (sharedBlogUrl != null) {
				pixBlogUrl = sharedBlogUrl;
			}
		} else if (requestCode == 13 && resultCode == -1) {
			Bundle bundle = data.getExtras();
			// This variant carries the id directly in "id" and brings its own blog base URL.
			pixId = Integer.parseInt(bundle.getString("id"));
			pixThumb = bundle.getString("thumb");
			pixUrl = bundle.getString("url");
			Log.v("pick wallpaper url", pixUrl);
			pixName = bundle.getString("item_name");
			pixFile = bundle.getString("file");
			pixBlogUrl = bundle.getString("blog");
			showPixPreview();
			sendType = 10;
			hasPixMedia = true;
		} else if (requestCode == 9 && resultCode == -1) {
			Bundle bundle = data.getExtras();
			commentId = bundle.getString("cid");
			categoryId = bundle.getString("catID");
			greetingTitle = bundle.getString("ti");
			greetingThumb = bundle.getString("thumb");
			greetingFile = bundle.getString("fileName");
			Log.v("mCmt_id", commentId);
			Log.v("mCat_id", categoryId);
			// The greeting image URL is derived from the comment id; showGreetingPreview reads it
			// from the cache under that URL.
			greetingUrl = "http://cmt.mediashare.example/cmt/cmt_img.php?i=" + commentId;
			showGreetingPreview();
			sendType = 9;
		} else if (requestCode == 11 && resultCode == -1) {
			Bundle bundle = data.getExtras();
			String key = bundle.getString("key");
			videoUrl = bundle.getString("url");
			videoThumb = bundle.getString("thumb");
			videoId = Integer.parseInt(key.substring(3));
			// Picked videos aren't checked against the budget here; sendSmsRequest compares the
			// duration estimate before downloading.
			videoDuration = Integer.parseInt(bundle.getString("size"));
			videoName = bundle.getString("item_name");
			videoFile = bundle.getString("file");
			Log.v("mVideoId", String.valueOf(videoId));
			sendType = 11;
			if (sharedBlogUrl != null) {
				videoBlogUrl = sharedBlogUrl;
			}
		} else if (requestCode == 15 && resultCode == -1) {
			Bundle bundle = data.getExtras();
			videoId = Integer.parseInt(bundle.getString("id"));
			videoUrl = bundle.getString("url");
			videoThumb = bundle.getString("thumb");
			videoDuration = Integer.parseInt(bundle.getString("size"));
			videoName = bundle.getString("item_name");
			videoFile = bundle.getString("file");
			videoBlogUrl = bundle.getString("blog");
			Log.v("mVideoId", String.valueOf(videoId));
			sendType = 11;
		} else if (requestCode == 12 && resultCode == -1) {
			Bundle bundle = data.getExtras();
			toneId = Integer.parseInt(bundle.getString("key").substring(3));
			toneUrl = bundle.getString("url");
			toneName = bundle.getString("item_name");
			toneFile = bundle.getString("file");
			toneDuration = Integer.parseInt(bundle.getString("size"));
			// A tone that doesn't fit keeps toneAttached false and shows that a link will be sent
			// instead; its id and URL are stored either way.
			if (reserveSize(toneDuration) > 0) {
				Toast.makeText(this, "Message size limit reached. A link to the media will be sent.", Toast.LENGTH_LONG).show();
			} else {
				toneAttached = true;
			}
			Log.v("mToneId", String.valueOf(toneId));
			if (sharedBlogUrl != null) {
				toneBlogUrl = sharedBlogUrl;
			}
		} else if (requestCode == 14 && resultCode == -1) {
			Bundle bundle = data.getExtras();
			toneId = Integer.parseInt(bundle.getString("id"));
			toneUrl = bundle.getString("url");
			toneName = bundle.getString("item_name");
			toneFile = bundle.getString("file");
			toneDuration = Integer.parseInt(bundle.getString("size"));
			toneBlogUrl = bundle.getString("blog");
			if (reserveSize(toneDuration) > 0) {
				Toast.makeText(this, "Message size limit reached. A link to the media will be sent.", Toast.LENGTH_LONG).show();
			} else {
				toneAttached = true;
			}
			Log.v("mToneId", String.valueOf(toneId));
		}
	}

	/**
	 * Send first requires at least one recipient and either some text or some media, then shows a
	 * progress dialog that can't be cancelled and starts SendMessageTask; the contact icon opens
	 * the contact picker.
	 */
	@Override
	public void onClick(View view) {
		if (view.isEnabled()) {
			switch (view.getId()) {
			case R.id.send:
				if (recipientNumbers.size() == 0) {
					Toast.makeText(this, "Please enter a valid phone number.", Toast.LENGTH_LONG).show();
					break;
				}
				// Any text, a local URI, a server id or a greeting counts as content.
				if (messageField.getText().toString().length() <= 0 && pixUri == null && toneUri == null && videoUri == null
						&& greetingId == -1 && commentId == null && pixId == -1 && toneId == -1 && videoId == -1) {
					Toast.makeText(this, "Please enter a message or pickup a media to send", Toast.LENGTH_LONG).show();
					break;
				}
				// The dialog stays up until onSendFinished dismisses it.
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle("Send Message");
				progressDialog.setMessage("Prepare Sending Please Wait");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
				Log.v("isMmsRequired()", String.valueOf(videoAttached || toneAttached || hasPixMedia || commentId != null || greetingId != -1));
				new SendMessageTask(this, (byte) 0).execute(new String[]{""});
				titleBar.setVisibility(View.VISIBLE);
				break;
			case R.id.contact:
				// Request code 3 is handled by the contacts branch of onActivityResult.
				startActivityForResult(new Intent(this, ContactTabActivity.class), 3);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds the screen, reads the session, and takes an attachment from the launch extras or from
	 * a share intent. All of it, super.onCreate included, runs only when the platform level parses
	 * to 5 or more.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
			super.onCreate(icicle);
			// A window feature has to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (ImageCache.getInstance() == null) {
				ImageCache.init(this);
			}
			mediaCache = ImageCache.getInstance();
			// The uploads and the link request go out as the signed-in user.
			UserSession user = FFMApp.getUserSettings();
			// Without a session, loggedIn is false and the upload bases, user name and cookie stay
			// null.
			loggedIn = user != null;
			if (loggedIn) {
				audioUploadUser = user.tone;
				videoUploadUser = user.video;
				userName = user.name;
				sessionCookie = user.cookie;
			}

			setContentView(R.layout.sendmessage);
			sendButton = (Button) findViewById(R.id.send);
			sendButton.setOnClickListener(this);
			ContactCursorAdapter adapter = new ContactCursorAdapter(this);
			recipientsField = (RecipientsEditor) findViewById(R.id.to);
			recipientsField.setAdapter(adapter);
			recipientsField.addTextChangedListener(recipientWatcher);
			recipientsField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(312) });

			messageField = (EditText) findViewById(R.id.message);

			contactButton = (ImageView) findViewById(R.id.contact);
			contactButton.setOnClickListener(this);

			scrollView = (ScrollView) findViewById(R.id.msgscroller);
			mediaBlock = (LinearLayout) findViewById(R.id.mediablock);
			photoBlock = (LinearLayout) inflater.inflate(R.layout.message_photo, null);
			greetingBlock = (LinearLayout) inflater.inflate(R.layout.message_greeting, null);
			connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// makeParts appends to this list, so it must exist before any send.
			parts = new ArrayList();

			recipientsSubjectLayout = (LinearLayout) findViewById(R.id.recipients_subject_linear);
			recipientsLayout = (LinearLayout) findViewById(R.id.recipients_linear);
			contentResolver = getContentResolver();

			greetingGif = (PersistentGIFView) greetingBlock.findViewById(R.id.msganimation);
			photoGif = (PersistentGIFView) photoBlock.findViewById(R.id.msganimation);

			titleBar = (LinearLayout) findViewById(R.id.msgListTitleBar);
			threadTitleView = (TextView) findViewById(R.id.threadTitle);

			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			// A positive "type" extra selects the same handling as the pickers: 2 photo URI, 5
			// tone URI, 8 video URI, 9 greeting, 10 and 13 server photo, 11 server video, 12
			// server tone.
			if (extras != null) {
				if (extras.getInt("type") > 0) {
					switch (extras.getInt("type")) {
					case 2: {
						Uri sendUri = sharedUri(Uri.parse(extras.getString("url")));
						if (sendUri != null) {
							hasPixMedia = true;
							pixUri = sendUri;
							showPhotoPreview(pixUri);
						}
						break;
					}
					case 5: {
						Uri sendUri = sharedUri(Uri.parse(extras.getString("url")));
						if (sendUri != null) {
							// Over-budget tones follow the same rule as in onActivityResult: kept
							// for upload only when signed in.
							if (checkAttachmentSize(sendUri, 3) > 0) {
								if (!loggedIn) {
									Toast.makeText(this, "Message size limit reached. Please login to use our network service to send large media files.", Toast.LENGTH_LONG).show();
									break;
								}
								Toast.makeText(this, "Message size limit reached. The media will be uploaded into your blog for private viewing by recipient.", Toast.LENGTH_LONG).show();
								toneUri = sendUri;
								toneFile = queryFileName(toneUri);
								toneName = queryTitle(toneUri);
								break;
							}
							toneAttached = true;
							toneUri = sendUri;
							toneFile = queryFileName(toneUri);
							toneName = queryTitle(toneUri);
						}
						break;
					}
					case 8: {
						Uri sendUri = sharedUri(Uri.parse(extras.getString("url")));
						if (sendUri != null) {
							if (checkAttachmentSize(sendUri, 2) > 0) {
								if (!loggedIn) {
									Toast.makeText(this, "Message size limit reached. Please login to use our network service to send large media files.", Toast.LENGTH_LONG).show();
									break;
								}
								Toast.makeText(this, "Message size limit reached. The media will be uploaded into your blog for private viewing by recipient.", Toast.LENGTH_LONG).show();
								videoUri = sendUri;
								break;
							}
							videoAttached = true;
							videoUri = sendUri;
						}
						break;
					}
					case 9:
						commentId = extras.getString("cid");
						categoryId = extras.getString("catID");
						greetingTitle = extras.getString("ti");
						greetingThumb = extras.getString("thumb");
						greetingFile = extras.getString("fileName");
						Log.v("mCmt_id", commentId);
						Log.v("mCat_id", categoryId);
						greetingUrl = "http://cmt.mediashare.example/cmt/cmt_img.php?i=" + commentId;
						showGreetingPreview();
						sendType = 9;
						break;
					case 10:
						pixId = Integer.parseInt(extras.getString("id"));
						pixUrl = extras.getString("url");
						pixThumb = extras.getString("thumb");
						Log.v("pick wallpaper url", pixUrl);
						pixName = extras.getString("item_name");
						Log.v("pick wallpaper name", pixName);
						pixFile = extras.getString("file");
						Log.v("pick wallpaper file", pixFile);
						// showPixPreview draws only if the thumbnail bytes under pixThumb are
						// already cached.
						showPixPreview();
						if (sharedBlogUrl != null) {
							pixBlogUrl = sharedBlogUrl;
						}
						sendType = 10;
						break;
					case 11: {
						String key = extras.getString("key");
						videoUrl = extras.getString("url");
						videoThumb = extras.getString("thumb");
						videoId = Integer.parseInt(key.substring(3));
						videoDuration = Integer.parseInt(extras.getString("size"));
						videoName = extras.getString("item_name");
						videoFile = extras.getString("file");
						Log.v("mVideoId", String.valueOf(videoId));
						Log.v("mVideoItem_name", videoName);
						Log.v("mVideoURL", videoUrl);
						if (sharedBlogUrl != null) {
							videoBlogUrl = sharedBlogUrl;
						}
						sendType = 11;
						break;
					}
					case 12:
						toneId = Integer.parseInt(extras.getString("key").substring(3));
						toneUrl = extras.getString("url");
						toneName = extras.getString("item_name");
						toneFile = extras.getString("file");
						toneDuration = Integer.parseInt(extras.getString("size"));
						if (sharedBlogUrl != null) {
							toneBlogUrl = sharedBlogUrl;
						}
						// The budget is reserved only after the blog base has been copied, so the
						// link base is set even when the tone doesn't fit.
						if (reserveSize(toneDuration) > 0) {
							Toast.makeText(this, "Message size limit reached. A link to the media will be sent.", Toast.LENGTH_LONG).show();
						} else {
							toneAttached = true;
						}
						Log.v("mToneId", String.valueOf(toneId));
						Log.v("mToneItem_name", toneName);
						break;
					// This variant sets the photo fields without a preview and leaves hasPixMedia
					// unchanged.
					case 13:
						pixId = Integer.parseInt(extras.getString("id"));
						pixUrl = extras.getString("url");
						Log.v("pick wallpaper url", pixUrl);
						pixName = extras.getString("item_name");
						Log.v("pick wallpaper name", pixName);
						pixFile = extras.getString("file");
						Log.v("pick wallpaper file", pixFile);
						sendType = 10;
						break;
					default:
						break;
					}
				} else {
					// Without a type, only ACTION_SEND with EXTRA_STREAM is handled, and the
					// intent's MIME prefix (image, video or audio) picks the slot.
					Bundle theextras = intent.getExtras();
					if (theextras != null && theextras.getInt("type") <= 0) {
						String theIntType = intent.getType();
						if (Intent.ACTION_SEND.equals(intent.getAction())
								&& theextras.containsKey(Intent.EXTRA_STREAM)) {
							Uri parcelableUri = sharedUri((Uri) theextras.getParcelable(Intent.EXTRA_STREAM));
							if (parcelableUri != null) {
								if (theIntType.startsWith("image/")) {
									hasPixMedia = true;
									pixUri = parcelableUri;
									showPhotoPreview(pixUri);
								}
								if (theIntType.startsWith("video/")) {
									if (checkAttachmentSize(parcelableUri, 2) > 0) {
										if (!loggedIn) {
											Toast.makeText(this, "Message size limit reached. Please login to use our network service to send large media files.", Toast.LENGTH_LONG).show();
										} else {
											Toast.makeText(this, "Message size limit reached. The media will be uploaded into your blog for private viewing by recipient.", Toast.LENGTH_LONG).show();
											videoUri = parcelableUri;
										}
									} else {
										videoAttached = true;
										videoUri = parcelableUri;
									}
								}
								if (theIntType.startsWith("audio/")) {
									if (checkAttachmentSize(parcelableUri, 3) > 0) {
										if (!loggedIn) {
											Toast.makeText(this, "Message size limit reached. Please login to use our network service to send large media files.", Toast.LENGTH_LONG).show();
										} else {
											Toast.makeText(this, "Message size limit reached. The media will be uploaded into your blog for private viewing by recipient.", Toast.LENGTH_LONG).show();
											toneUri = parcelableUri;
											toneFile = queryFileName(toneUri);
											toneName = queryTitle(toneUri);
										}
									} else {
										toneAttached = true;
										toneUri = parcelableUri;
										toneFile = queryFileName(toneUri);
										toneName = queryTitle(toneUri);
									}
								}
							}
						}
					}
				}
			}

			// The window resizes for the soft keyboard and shows it when the screen opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			showSubjectEditor(true);
			updateSubjectVisibility();

			Configuration config = getResources().getConfiguration();
			// keyboardHidden is true when the configuration reports KEYBOARDHIDDEN_NO; then both
			// fields take focus in touch mode, otherwise they are made unfocusable and the hint
			// asks to open the keyboard.
			keyboardHidden = (config.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO);
			landscape = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
			if (keyboardHidden) {
				if (recipientsField != null) {
					recipientsField.setFocusableInTouchMode(true);
				}
				messageField.setFocusableInTouchMode(true);
				messageField.setHint(R.string.type_to_compose_text_enter_to_send);
			} else {
				if (recipientsField != null) {
					recipientsField.setFocusable(false);
				}
				messageField.setFocusable(false);
				messageField.setHint(R.string.open_keyboard_to_compose_message);
			}

			// A second watcher is added after the recipient watcher, and item clicks in the
			// suggestion list go to ContactClickListener with the adapter.
			recipientsField.addTextChangedListener(new RecipientSpanWatcher(this));
			recipientsField.setOnItemClickListener(new ContactClickListener(this, adapter));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * On platform levels below 5, an initial back press is routed to onBackPressed; the event is
	 * still passed to the superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Build.VERSION.SDK_INT < 5
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the new intent so getIntent returns it and marks it as not handled yet.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		intentHandled = false;
	}

	/**
	 * Negative request codes start an activity without returning a result, so only codes of zero
	 * or more set startedForResult; onActivityResult clears it again.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Remember that an activity was started for a result.
		if (requestCode >= 0) {
			startedForResult = true;
		}
		super.startActivityForResult(intent, requestCode);
	}
}
