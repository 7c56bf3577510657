/*
 * Shows a grid of media-store images and lets the user open, edit or capture photos, then either
 * returns the chosen image to the caller or sends it for upload. onCreate reads preferences and
 * calls handleIntent, which sets the mode fields from the intent extras and wires up the grid,
 * worker thread and buttons; onNewIntent runs the same setup again. Results from the camera,
 * editor, login and upload screens arrive in onActivityResult, which branches on request code and
 * manageMode. The static currentUri holds the image being handled from step to step.
 * getResizedImageData and getUploadImageData produce JPEG bytes capped at 100 or 960 pixels, and
 * the static helpers take the activity as an explicit parameter.
 */
package com.RalsaRio.photos;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.library.ImageList;
import com.RalsaRio.library.ImageManager;
import com.RalsaRio.main.BlogAlbum;
import com.RalsaRio.main.ClickableImage;
import com.RalsaRio.main.FFMApp;
import com.RalsaRio.main.ApiClient;
import com.RalsaRio.main.ImageCache;
import com.RalsaRio.main.LoginActivity;
import com.RalsaRio.main.MainActionBar;
import com.RalsaRio.main.PhotoPlayer;
import com.RalsaRio.main.UploadActivity;
import com.RalsaRio.services.UploadService;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.MediaScanner;
import com.aviary.android.feather.FeatherActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

/*
 * Collects photos from the camera or the phone's media store and returns
 * them to the caller or uploads them.
 */

public class ManagePhotos extends MainActionBar {
	/**
	 * MediaStore volume name, passed to getContentUri in queryImages and forwarded to PhotoPlayer.
	 */
	String volume = "external";		
	private ImageView recordButton;
	/**
	 * One flag per grid position, read by the multiple-upload branch of onActivityResult, where
	 * index i maps to imageList.getImageAt(i).
	 */
	boolean[] selected;
	private LinearLayout cameraButton;
	/**
	 * Static, so it is shared by every instance; it is set true only when the "camera" extra is 1,
	 * and such a screen closes once the camera or upload flow ends.
	 */
	private static boolean cameraOnly = false;
	/**
	 * Static; onDestroy uses its size as the number of grid children whose bitmaps it recycles,
	 * then clears it and sets it to null.
	 */
	private static ArrayList cachedViews = new ArrayList();
	private Thread worker;
	
	//background color
	private Integer bgColor;
	//for showing loading message
	LinearLayout fetchingLayout;
	ImageView fetchWheel;
	/**
	 * When false, onCreate sets legacyMode whatever the OS version.
	 */
	private boolean fullFeatureMode = true;

	private String pixUrl = null;
	/**
	 * Default album; the upload branch of onActivityResult overwrites it with the parsed album
	 * value, and launchUpload sends it as the "album" extra.
	 */
	private Integer albumId = 101;
	String userId;
	String hashCode;
	String sessionHeader = null;
	protected String bucketId;
	protected String windowTitle;
	/**
	 * Bound to this activity; used to snapshot uploaded uris before capture, find the new image
	 * afterwards, and read file names and modification times.
	 */
	private ApiClient cameraHelper = new ApiClient(this);
	String fileName;
	Hashtable uploadParams;
    ProgressDialog uploadDialog ;
	/**
	 * Static image under work (captured, edited or uploaded); it outlives each activity result and
	 * each instance, so every step in onActivityResult reads it and may replace it.
	 */
	static Uri currentUri;
	TextView titleView;
	/**
	 * 2 selects a photo and returns it, 3 views photos in PhotoPlayer, 4 shows the upload panel
	 * and uploads, and 3333 only changes the title; any missing or non-positive extra gives 2.
	 */
	int manageMode = 2;
	int editMode;
    /**
     * True when the OS major version is below 2 or fullFeatureMode is off; deleteSelection then
     * also drops the uri from photoStore.
     */
    private boolean legacyMode = false;
  	
    /**
     * Written by getResizedImageData with width and height swapped for 90 and 270 degree images,
     * so they describe the upright image.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    
    ImageCache photoStore;
	GridView gridView;
	PhotoGridAdapter adapter;

	private String title;
	/**
	 * The three entries fill the three placeholders in the queryImages selection, in this order.
	 */
	static final String[] imageMimeTypes = {"image/jpeg", "image/png", "image/gif"};
	
	/**
	 * Starts empty so the grid counts 0 until loadImageList replaces it.
	 */
	ImageList imageList = ImageManager.emptyImageList();
	/**
	 * Created while the activity is constructed on the main thread; loadImageList posts the count
	 * update through it so that update runs on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * True while a single-photo UploadTask runs; onUploadFinished clears it, and the camera-only
	 * exit check in onActivityResult skips finishing while it is set.
	 */
	boolean uploading = false;
	
	// direct camera and select photo case
	int confirmMode = 0; //default mode
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	AppLog.debug("FFM", "managephoto oncreate");
        super.onCreate(savedInstanceState);
		// Must run before setContentView below, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	

		context = this;
		
		//saved for bg color
		SharedPreferences prefs = this.getSharedPreferences("RalsaRio", 0);			
		// Stored background color, defaulting to mainbg_sky; handleIntent paints the grid and its
		// grandparent layout with it.
		bgColor = prefs.getInt("bgclrval", this.getResources().getColor(R.color.mainbg_sky));
		
		legacyMode = false;
        // Major version is the text before the first dot: "2.3.3" gives 2, so legacyMode stays
        // false, while "1.6" gives 1 and sets it; a release string with no dot leaves legacyMode
        // false.
        String ver=android.os.Build.VERSION.RELEASE;
        
        if (ver != null && ver.indexOf('.') > 0) {     	
            int idx = ver.indexOf('.');
            int verValue = Integer.parseInt(ver.substring(0, idx));
            if (verValue < 2 || fullFeatureMode == false)
                legacyMode = true;
        }
		
		//init ImageCache
		if(ImageCache.getInstance() == null) {
			ImageCache.init(this);
		}		
		photoStore = ImageCache.getInstance();
		
        setContentView(R.layout.photolist);     
	      
        // handleIntent looks up views, so it has to follow setContentView.
        handleIntent(this.getIntent());
    }
    
    /**
     * An intent sent to a running instance, such as the REORDER_TO_FRONT one from
     * openCameraUpload, arrives here and goes through the full setup again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    	AppLog.debug("FFM", "managephoto newintent");
    	super.onNewIntent(intent);
    	
    	handleIntent(intent);
    }
    
    /**
     * Resets cameraOnly, editMode and confirmMode on every call so flags from an earlier intent do
     * not carry over; bucketId and windowTitle keep old values when there are no extras.
     */
    private void handleIntent(Intent intent) {
    	Bundle extras = null;
    	cameraOnly = false; //toggleable for direct camera request
    	extras = intent.getExtras();
    
		editMode = 0;
		confirmMode = 0;
		if (extras != null) {
			bucketId = extras.getString("bucketId");
			windowTitle = extras.getString("windowTitle");
			// Bundle.getInt gives 0 for an absent key, which selects mode 2.
			Integer integerObj = extras.getInt("manage");
			if (integerObj != null && (int)integerObj > 0)
				manageMode = integerObj;
			else 
				manageMode = 2;
			
			if ((windowTitle != null) && (bucketId != null)) {
				AppLog.debug("FFM", "oncreate process extras =" + manageMode + ", mName=" + windowTitle + ", mBucketId=" + bucketId);
			}
			if (extras.containsKey("edit")) 
				editMode = extras.getInt("edit");
			//for direct camera or select photo case
			if (extras.containsKey("confirm")) {
				confirmMode = extras.getInt("confirm");
			}

		}

		// launchUpload needs userId and hashCode to be non-null, otherwise it goes to login first.
		user = FFMApp.getUserSettings();
		if(this.user != null){
			this.userId = user.sdir;
			this.hashCode = user.hash;
			this.pixUrl = this.user.pix;
    	} 
		
		setupNavButtons();
		
        titleView = (TextView)findViewById(R.id.photoListTitle);
        cameraButton = (LinearLayout)findViewById(R.id.cameraButton);
        recordButton = (ImageView)findViewById(R.id.record);
        fetchingLayout = (LinearLayout)findViewById(R.id.fetchingLayout);
        fetchWheel = (ImageView)findViewById(R.id.fetchWheel);
        // The loading indicator is shown while the worker builds the image list.
        fetchingLayout.setVisibility(View.VISIBLE);
        gridView = (GridView)findViewById(R.id.gridview);
        
        gridView.postDelayed(new AnimationStarter(this), 5);
        // Assumes the grid sits inside a layout that sits inside a RelativeLayout; any other
        // nesting makes this cast throw.
        RelativeLayout gridParent = (RelativeLayout)gridView.getParent().getParent();
        if(gridParent != null && bgColor != null)
        	gridParent.setBackgroundColor(bgColor);
        if(gridView != null && bgColor != null)
        	gridView.setBackgroundColor(bgColor);       
        
		try { 
			// Our adapter
			adapter = new PhotoGridAdapter(this, getLayoutInflater());
			
	    	// onResume also calls startWorker, and each call replaces the worker field with a new
	    	// thread.
	    	startWorker();
	    	
	    	//show the grid after a short delay
	    	gridView.postDelayed(new GridShowTask(this), 10);
			
			//attach the click listener for items
	        gridView.setOnItemClickListener(new PhotoClickListener(this));
	        
	        // Count is read once here, for the title text only.
	        int count = adapter.getCount();
	        
	        // No camera button while editing or in select mode 2.
	        if (editMode == 1 || manageMode == 2)
	        	this.cameraButton.setVisibility(View.GONE);
	        else 
	        	this.cameraButton.setVisibility(View.VISIBLE);  
	        
	        //recordButton
	        recordButton.setOnClickListener(new PhotoButtonListener(this));
	        
	        // For example, mode 3 with windowTitle "Camera" and 12 images shows "Camera (12)", or
	        // "Edit Camera (12)" when editMode is 1.
	        if (manageMode == 4) {
	        	titleView.setText("Upload Photos (" + count + ")");
	        } else if (manageMode == 3){
	        	if (editMode == 1) 
	        		titleView.setText("Edit " + windowTitle + " (" + count + ")");
	        	else 
	        		titleView.setText(windowTitle + " (" + count + ")");
	        } else if (manageMode == 3333) {
	        	titleView.setText("Stream a Photo" + " (" + count + ")");
			} else {
	        	titleView.setText("Select a Photo (" + count + ")");
	        }
		} catch (SecurityException eSecurityException) {
	        AppLog.error("PhotoManager", eSecurityException.toString());
		} catch (IllegalArgumentException eIllegalArgumentException) {
	        AppLog.error("PhotoManager", eIllegalArgumentException.toString());
		}
		
		gridView.setOnScrollListener(new ScrollThumbnailListener(this));

		// Mode 4 shows the Go/Cancel upload panel; every other mode shows ads in its place.
		if(manageMode == 4) {
			LinearLayout mPanel = (LinearLayout)findViewById(R.id.upload_panel);
			mPanel.setVisibility(View.VISIBLE);

			Button uploadGoButton = (Button)findViewById(R.id.upload_button_go);
			Button uploadCancelButton = (Button)findViewById(R.id.upload_button_cancel);
			uploadGoButton.setOnClickListener(new UploadClickListener(this));
			uploadCancelButton.setOnClickListener(new CancelClickListener(this));  
		} else {
			//if not in upload mode, then show ads
			ApiClient.showAds(this);
		}
		
		//read extra for camera flag
    	if(extras != null && extras.containsKey("camera")){
    		Integer integerObj = extras.getInt("camera");
    		if(integerObj != null && (int)integerObj == 1){
    			cameraOnly = true;
    			//click camera button directly
    			launchCamera();
    		} else if(integerObj != null && (int)integerObj == 2) {
    			launchCamera();
    		}
    	}
    }
    
    /**
     * Positions past the end of the list are ignored. In edit mode the image goes to
     * FeatherActivity under request 8889, whose result rescans it and restarts the worker;
     * otherwise PhotoPlayer receives the volume, bucket, position and title.
     */
    static void openPhoto(ManagePhotos photos, int position) {
    	if (position < photos.imageList.getCount()) {
    		currentUri = photos.imageList.getImageAt(position).getUri();
    		if (photos.editMode == 1) {
    			Intent intent = new Intent(photos, FeatherActivity.class);
    			intent.putExtra("API_KEY", "YOUR_AVIARY_API_KEY");
    			intent.setData(currentUri);
    			photos.startActivityForResult(intent, 8889);
    		} else {
    			Intent intent = new Intent(photos, PhotoPlayer.class);
    			Bundle extras = new Bundle();
    			extras.putString("volume", photos.volume);
    			extras.putString("bucketId", photos.bucketId);
    			extras.putInt("pos", position);
    			extras.putString("windowTitle", photos.windowTitle);
    			intent.putExtras(extras);
    			intent.setData(currentUri);
    			photos.startActivity(intent);
    		}
    	}
    }
    
    /**
     * A null response shows a failure toast; a JSON status of "OK" after trimming opens BlogAlbum
     * with the user's credentials and closes this screen; any other status or unparsable JSON
     * leaves the screen as it is, with no message.
     */
    static void handleUploadResponse(ManagePhotos photos, String response) {
    	if (response == null) {
    		Toast.makeText(photos, "Your photo failed to be uploaded", Toast.LENGTH_LONG).show();
    	} else {
    		try {
    			if (new JSONObject(response).getString("status").trim().equals("OK")) {
    				Intent intent = new Intent(photos, BlogAlbum.class);
    				Bundle extras = new Bundle();
    				extras.putString("user_id", photos.userId);
    				extras.putString("hash_code", photos.hashCode);
    				extras.putString("item_type", "SS");
    				extras.putBoolean("detail", false);
    				extras.putBoolean("public", false);
    				extras.putInt("source", 6);
    				intent.putExtras(extras);
    				photos.startActivity(intent);
    				photos.finish();
    			}
    		} catch (Exception e) {
    			// unreadable response, stay on this screen
    		}
    	}
    }
    
    /**
     * The upload has ended: a camera-only screen closes now.
     */
    static void onUploadFinished(ManagePhotos photos) {
    	// Cleared before the camera-only check so the exit check in onActivityResult no longer
    	// waits on this upload.
    	photos.uploading = false;
    	if (cameraOnly)
    		photos.finish();
    }

    /**
     * Without credentials it goes to LoginActivity (request 33), whose result closes this screen.
     * Otherwise it opens UploadActivity (request 333): a false argument marks a multiple-selection
     * upload with "m", and a true argument reads the file name and title of currentUri from the
     * media store and adds a size tag.
     */
    void launchUpload(boolean from_feather)	{
		if (this.userId != null && this.hashCode != null) {
			Intent intent = new Intent(context, UploadActivity.class);	
			Bundle extras = new Bundle();
			extras.putInt("type", 1); 
			extras.putString("title", title); 

			if (!from_feather){
				extras.putBoolean("m", true);
			} else {
				Uri imgUri = currentUri;	
				ContentResolver resolver = this.context.getContentResolver();
		        if(resolver != null && imgUri != null) {
		        	Cursor cursor = resolver.query(imgUri, null, null, null, null);
		        	// An empty cursor is closed and title keeps its previous value; a null cursor
		        	// is skipped.
		        	if(cursor != null && !cursor.moveToFirst())
		        		cursor.close();
		        	else if(cursor != null) {
		        		int filePathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        		fileName = cursor.getString(filePathColumn);
		        		// Keeps only the last path segment, so "/sdcard/DCIM/a.jpg" becomes
		        		// "a.jpg"; a path ending in "/" or with its only slash at index 0 stays
		        		// whole.
		        		int idx = fileName.lastIndexOf("/");
		        		if(idx > 0 && fileName.length() > idx+1)
		        			fileName = fileName.substring(idx+1);
		        		int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
		        		title = cursor.getString(titleColumn);
		        		cursor.close();
		        	}	        	
		        }				 
				
				// buildSizeTag gives null for images that need no resizing, so "tag" is then null.
				String cgi = buildSizeTag(imgUri);
				extras.putString("title", title); 
				extras.putString("tag", cgi); 
				
			}
			extras.putString("album", String.valueOf(this.albumId)); 
			if(currentUri != null)
				AppLog.debug("FFM", "calling upload dialog uri=" + currentUri);
			else
				AppLog.debug("FFM", "calling upload dialog uri=null");
			intent.putExtras(extras);
			startActivityForResult(intent, 333);
		} else {
			startActivityForResult(new Intent(context, LoginActivity.class), 33);
		}		
    }
    
    /**
     * Returns the ORIENTATION column in degrees, or -1 unless exactly one row matches; callers
     * treat -1 like 0, with no swap and no rotation.
     */
    private static int getOrientation(Context context, Uri photoUri) {
    	Cursor cursor = context.getContentResolver().query(photoUri,
    	    	    new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

    	if (cursor.getCount() != 1) {
    		cursor.close();
    		return -1;
    	}

    	cursor.moveToFirst();
    	int orientation = cursor.getInt(0);
    	cursor.close();
    	return orientation;
    }

    /**
     * Builds a small JPEG preview in two passes. The first reads only the bounds, swapping sides
     * for 90 and 270 degrees; the factor then doubles until both sides are at most 100. For
     * 400x300: factor 2 gives 200x150, factor 4 gives 100x75, and the loop stops. The sampled
     * bitmap is rotated, forced to 100x100 and encoded at quality 80. Images already within 100 on
     * both sides come back as their original bytes.
     */
    final byte []getResizedImageData(final Uri uri) {
    	byte[] buf=null;
    	if (uri == null)
    		return buf;
    	int orientation = getOrientation(this.context, uri);
    	AppLog.debug("FFM", "manage resizeimg orientation=" + orientation);
		InputStream ins = null;
		try {
			ins = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decoding reads the header and returns no bitmap, but it consumes the
			// stream, so later passes reopen the uri.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(ins, null, options);
			if(orientation==90 || orientation==270) {
				imageWidth = options.outHeight; 
				imageHeight = options.outWidth;
			} else {
				imageWidth = options.outWidth; 
				imageHeight = options.outHeight;
			}
 
		} catch (Exception io) { 
			AppLog.error("FileException",
					"Exception caught while opening stream", io);
			return buf;
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException ioe) {
					AppLog.error("IOException",
							"IOException caught while closing stream", ioe);
				}
			}
		}
				
		// scale factor, slighing shrinking the image so it doesn't go over the edge
		int factor = 1;
		int scaleWidth = imageWidth/factor;
		int scaleHeight = imageHeight/factor;
		//should stay at or below 100
		while (scaleWidth > 100 || scaleHeight > 100) {
			factor = factor * 2;
			scaleWidth = imageWidth/factor;
			scaleHeight = imageHeight/factor;
		}
		if (factor == 1) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				// Reopened because the bounds pass consumed and closed the first stream.
				ins = getContentResolver().openInputStream(uri);
				byte []buffer1 = new byte[256];
				int n = ins.read(buffer1);
				while (n >= 0) {
					baos.write(buffer1, 0, n);
					n = ins.read(buffer1);
				}
			} catch (IOException e) {
				return buf;
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e1) {
						AppLog.error("TAG", "Failed to close stream", e1);
					}
				}
			}
			
			return baos.toByteArray();

		} else {
			try {
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = factor;
				ins = getContentResolver().openInputStream(uri);
				if (ins != null) {
					Bitmap b = null; 
					ByteArrayOutputStream baos = null;
					Matrix matrix; 
					try {
					    b = BitmapFactory.decodeStream(ins, null, o2);
					    if(b != null) {
					    	// Rotation comes before scaling so the preview is upright; -1 and 0
					    	// skip it.
					    	if(orientation>0) {
					    		matrix = new Matrix();
					    		matrix.postRotate(orientation);
					    		b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
					    	}
					    	// Fixed 100x100 output: the aspect ratio is not kept.
					    	b = Bitmap.createScaledBitmap(b, 100, 100, false);
					    	if(b != null) {
					    		baos = new ByteArrayOutputStream();
					    		b.compress(Bitmap.CompressFormat.JPEG, 80, baos); 
					    		b.recycle();
					    	}
					    }    
					} catch (OutOfMemoryError ev) {
						AppLog.warning("TAG", "getResizedImageData - image too big (OutOfMemoryError), will try " +
						" with smaller scale factor, cur scale factor: " + factor);
					} 
					// If memory ran out before the output stream was created, baos is still null
					// and the method returns null.
					buf = baos == null? null: baos.toByteArray();
				}
			} catch (FileNotFoundException e) {
				AppLog.error("TAG", e.getMessage(), e);
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						AppLog.error("TAG", e.getMessage(), e);
					}
				}
			}
		}
		return buf;
    }

	/**
	 * Returns null when no resize is needed, that is when available() reports 1 to 299999 bytes or
	 * both sides are at most 960. Otherwise it returns "scaledWxscaledH,origWxorigH", fitted so
	 * the longer side is 960. For 3264x2448: sc = 3.4, 3264/3.4+0.5 = 960.5 gives 960 and
	 * 2448/3.4+0.5 = 720.5 gives 720, so the tag is "960x720,3264x2448". Sides here are as stored,
	 * not rotated.
	 */
	private String buildSizeTag(Uri imgUri) {
    	String cgi = null;
	    if(imgUri != null) {
				int w = 0, h = 0;
			try {
					InputStream ins = getContentResolver().openInputStream(imgUri);
					// A reported size of 0, or any exception, falls through to the dimension
					// check.
					long siz = ins.available();
					ins.close();
					if(siz > 0 && siz < 300000)
					return cgi;
			} catch (Exception ev) {
				// size unknown, fall through to the dimension check
			}
			try {
				InputStream ins = context.getContentResolver().openInputStream(imgUri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(ins, null, options);
				w = options.outWidth; h = options.outHeight;
				ins.close();				
				if(w <= 960 && h <= 960)
					return cgi;
			} catch (Exception io) { 
				AppLog.error("file io error",
					"IOException caught while opening stream", io);
				return cgi;
			}
			String cgiOrigSize = String.valueOf(w) + "x" + String.valueOf(h);
			float scw = (w*1.0f)/960, sch = (h*1.0f)/960;
			float sc = (scw > sch? scw: sch);
			h = (int) (h/sc + 0.5f);
			int w2 = (int) (w/sc + 0.5f);
			cgi = String.valueOf(w2) + "x" + String.valueOf(h) + "," + cgiOrigSize;
	    }
		return cgi;
    }

    /**
     * Same two-pass scheme as getResizedImageData with a 960 limit, but it keeps the aspect ratio.
     * For 4000x3000 at 90 degrees: w=3000 and h=4000; factor 8 is the first where both halvings
     * fit (375x500). sc = 4000/960 = 4.1667, so w2 = 720 and h2 = 960. The 500x375 sample is
     * rotated to 375x500 and then scaled up to 720x960.
     */
    final byte []getUploadImageData(final Uri uri) {
    	int h=0, w=0;
    	byte[] buf=null;
    	if (uri == null)
    		return buf;
    	int orientation = getOrientation(this.context, uri);
    	AppLog.debug("FFM", "manage resizeimg with limit orientation=" + orientation + ", uri=" + uri);
		InputStream ins = null;
		try {
			ins = context.getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(ins, null, options);
			if(orientation==90 || orientation==270) {
				w = options.outHeight; 
				h = options.outWidth;
			} else {
				w = options.outWidth; 
				h = options.outHeight;
			}
 
		} catch(java.io.FileNotFoundException enf) {
			AppLog.error("FileNotFoundException",
			"IOException caught while opening stream", enf);
			return buf;
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException ioe) {
					AppLog.error("IOException",
							"IOException caught while closing stream", ioe);
				}
			}
		}
				
		// scale factor, slighing shrinking the image so it doesn't go over the edge
		int factor = 1;
		int scaleWidth = w/factor;
		int scaleHeight = h/factor;
		//should stay at or below 960
		while (scaleWidth > 960 || scaleHeight > 960) {
			factor = factor * 2;
			scaleWidth = w/factor;
			scaleHeight = h/factor;
		}
		// Images within 960 on both sides after the swap are sent as their original bytes, neither
		// rotated nor re-encoded.
		if (factor == 1) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				ins = context.getContentResolver().openInputStream(uri);
				byte []buffer1 = new byte[256];
				int n = ins.read(buffer1);
				while (n >= 0) {
					baos.write(buffer1, 0, n);
					n = ins.read(buffer1);
				}
			} catch (IOException e) {
				return buf;
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e1) {
						AppLog.error("upload image", "Failed to close stream", e1);
					}
				}
			}
			
			return baos.toByteArray();

		} else {
			try {
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = factor;
				ins = context.getContentResolver().openInputStream(uri);
				if (ins != null) {
					Bitmap b = null;
					ByteArrayOutputStream baos = null;
					Matrix matrix; 
					try {
					    b = BitmapFactory.decodeStream(ins, null, o2);
					    if(b != null) {
					    	float scw = (w*1.0f)/960, sch = (h*1.0f)/960;
					    	float sc = (scw > sch? scw: sch);
					    	int h2 = (int) (h/sc + 0.5f);
					    	int w2 = (int) (w/sc + 0.5f);
					    	if(orientation>0) {
					    		matrix = new Matrix();
					    		matrix.postRotate(orientation);
					    		b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
					    	}
					    	b = Bitmap.createScaledBitmap(b, w2, h2, false);
					    	if(b != null) {
					    		baos = new ByteArrayOutputStream();
					    		b.compress(Bitmap.CompressFormat.JPEG, 80, baos); 
					    		b.recycle();
					    	}
					    }    
					} catch (OutOfMemoryError ev) {
						AppLog.warning("upload image", "getResizedImageData - image too big " +
								"(OutOfMemoryError), will try " +
								" with smaller scale factor, cur scale factor: " + factor);
					} 
					buf = baos == null? null: baos.toByteArray();
				}
			} catch (FileNotFoundException e) {
				AppLog.error("upload image", e.toString());
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						AppLog.error("upload image", e.toString());
					}
				}
			}
		}
		return buf;
    }

 	/**
 	 * Every call starts a new WorkerThread and overwrites the reference; the previous thread is
 	 * not stopped here.
 	 */
 	private void startWorker() {
		worker = new WorkerThread(this, "ManagePhotos Worker");
		worker.start();
	}

	/**
	 * Inserts a media-store row titled "new photo" to get a target uri for the camera and passes
	 * it as EXTRA_OUTPUT; the result comes back under request 1.
	 */
	final void launchCamera() {
		AppLog.debug("FFM", "record photo");

		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "new photo");
		values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
		// insert can return null, and EXTRA_OUTPUT then carries null.
		currentUri = getContentResolver().insert(android.provider.MediaStore.Images.Media.getContentUri("external"), values);		
		if(currentUri == null) {
			AppLog.debug("FFM", "click camera uri=null");
		} else {
			AppLog.debug("FFM", "click camera uri=" + currentUri.toString());
		}	
		intent.putExtra(MediaStore.EXTRA_OUTPUT, currentUri);
		
		//load current uploaded photos
		this.cameraHelper.loadUploadedUris();
		
		intent.putExtra("android.intent.extra.videoQuality", 1);
		startActivityForResult(intent, 1);
	}

	/**
	 * Deletes the media-store row at currentUri, such as the placeholder left by a cancelled
	 * capture. In legacy mode it also drops the cached entry, then refreshes the grid and sets a
	 * fixed gallery title whatever the mode.
	 */
	private void deleteSelection() {		
		if (currentUri != null) {
			AppLog.debug("FFM", "trying delete selection uri=" + currentUri);
			if (legacyMode) {
				photoStore.removeFromCache(currentUri.toString());
			}
			getContentResolver().delete(currentUri, null, null);
			adapter.notifyDataSetChanged();
			int count = adapter.getCount();
			titleView.setText("Photo Gallery on Phone (" + count + ")");
		}
	}
	
	static void loadImageList(ManagePhotos photos) {
		String bucket = photos.bucketId;
		// bucket is null when no bucketId extra was given.
		photos.imageList = ImageManager.makeImageList(photos.getContentResolver(), ImageManager.DataLocation.ALL, 1, bucket);
		photos.handler.post(new PhotoCountUpdater(photos));
	}
	
	/**
	 * Relaunches this activity with camera 2 and manage 4; REORDER_TO_FRONT brings a running
	 * instance forward, and its onNewIntent then reruns handleIntent, which opens the camera.
	 */
	static void openCameraUpload(ManagePhotos photos) {
		Intent intent = new Intent(photos.context, ManagePhotos.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle extras = new Bundle();
		if (photos.user != null) {
			extras.putString("user_id", photos.user.sdir);
			extras.putString("hash_code", photos.user.hash);
			extras.putString("pixUrl", photos.user.pix);
		}
		extras.putInt("camera", 2);
		extras.putInt("manage", 4);
		intent.putExtras(extras);
		photos.startActivity(intent);
	}
	
	static Cursor queryImages(ManagePhotos photos) {
		// second column carries the volume's content uri as a constant
		String[] projection = {"_id", "\"" + MediaStore.Images.Media.getContentUri(photos.volume) + "\""};
		ContentResolver resolver = photos.getContentResolver();
		Uri contentUri = MediaStore.Images.Media.getContentUri(photos.volume);
		// Four placeholders with a bucket and three without; the argument arrays below match that
		// count.
		String selection = photos.bucketId == null ? "(mime_type in (?, ?, ?))" : "(mime_type in (?, ?, ?)) AND bucket_id = ?";
		String[] selectionArgs;
		if (photos.bucketId != null) {
			int length = imageMimeTypes.length;
			// With a bucket the arguments are the three mime types followed by bucketId, for
			// example {"image/jpeg", "image/png", "image/gif", bucketId}.
			selectionArgs = new String[length + 1];
			System.arraycopy(imageMimeTypes, 0, selectionArgs, 0, length);
			selectionArgs[length] = photos.bucketId;
		} else {
			selectionArgs = imageMimeTypes;
		}
		// Newest first, by descending _id.
		Cursor cursor = resolver.query(contentUri, projection, selection, selectionArgs, "_id DESC");
		// On a null cursor the screen is finishing, but null is still returned to the caller.
		if (cursor == null) {
			Toast.makeText(photos, "Unable to access phone storage.", Toast.LENGTH_LONG).show();
			photos.finish();
		}
		return cursor;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (currentUri == null) {
			AppLog.debug("FFM", "activity result req=" + requestCode + " res=" + resultCode + " uri=null");
		}
		else {
			AppLog.debug("FFM", "activity result req=" + requestCode + " res=" + resultCode + " uri=" + currentUri.toString());
		}

		// Order matters: this success branch for request 1 is tested before the plain request 1
		// branch further down, so that branch sees only cancelled or failed captures.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Below SDK level 5 the camera reports its image as a "url" extra.
			if (Integer.valueOf(Integer.parseInt(Build.VERSION.SDK)).intValue() < 5) {
				currentUri = Uri.parse(data.getExtras().getString("url"));
			} else {
				//if we didn't get a uri, then find it
				Uri tmpUri = this.cameraHelper.findNewImageUri();
				if(tmpUri != null) {
					if(currentUri != null)
						getContentResolver().delete(currentUri, null, null);
					currentUri = tmpUri;
					AppLog.debug("FFM", "changing uri=" + currentUri.toString());
				}
				else {
					String imgFileName = this.cameraHelper.getFileName(currentUri, true);
					if(imgFileName != null)
						new MediaScanner(this, imgFileName);
				}
			}
			
			// Upload mode sends the capture to the editor first (request 8888); the upload starts
			// from that result.
			if (manageMode == 4 && currentUri != null) {
				AppLog.debug("FFM", "activity result uploadphoto");
				Intent intent = new Intent(ManagePhotos.this, FeatherActivity.class);
				intent.putExtra("API_KEY", "YOUR_AVIARY_API_KEY");
				intent.setData(currentUri);
				startActivityForResult(intent, 8888);
			} else {
				AppLog.debug("FFM", "displayphoto inslidemode");
				// Mode 4 reaches this branch only with a null currentUri and falls back to a
				// multiple-selection upload; mode 3 shows the capture, and any other mode returns
				// its uri as "url" and closes.
				if(manageMode == 4) {
					this.launchUpload(false);
				}
				else if (manageMode == 3) {
					Intent intent = new Intent(ManagePhotos.this, PhotoPlayer.class);
					Bundle extras = new Bundle();
					extras.putString("volume", volume); 
					intent.putExtras(extras);
					intent.setData(currentUri);
					startActivity(intent);
				}
				else {
					Intent resultIntent = new Intent();
					Bundle extras = new Bundle();
					extras.putString("url", currentUri.toString());
					resultIntent.putExtras(extras);
					setResult(RESULT_OK, resultIntent);
					finish();
				}	
			}

		}
		else if(requestCode == 8889) {
			// Only a confirmed edit is adopted; the rescan lets the media store see the new file,
			// and the new worker reloads the grid.
			if(data != null && resultCode == RESULT_OK) {
				Uri editedUri = data.getData();
				if(editedUri != null) {
					currentUri = editedUri;
					String imgFileName = this.cameraHelper.getFileName(currentUri, true);
					if(imgFileName != null)
					new MediaScanner(this, imgFileName);
				}
				startWorker();
			}
		}
		else if(requestCode == 8888) {
			AppLog.debug("FFM", "activity result feather");
			// On a confirmed edit the captured original is deleted and the edited uri takes its
			// place; after a cancelled edit, the unedited capture is uploaded if currentUri is
			// still set.
			if(data != null && resultCode == RESULT_OK) {
				deleteSelection();
				currentUri = data.getData();
				String imgFileName = this.cameraHelper.getFileName(currentUri, true);
	    	    new MediaScanner(this, imgFileName);
			}	
			
			if (currentUri != null) {
				this.launchUpload(true);
			}
		}
		else if(requestCode == 1) {
			// Cancelled or failed capture: the placeholder row is removed, and a camera-only
			// screen closes.
			deleteSelection();
			currentUri = null;
			if(cameraOnly)
				finish();
		}
		else if(requestCode == 33 && resultCode == RESULT_OK) {
			// Login result: "json" and "free" are passed on to this screen's caller before it
			// closes.
			Bundle extras = data.getExtras();
			String jsonStr = extras.getString("json");
			String freeSpace = extras.getString("free");
			Bundle extras1 = new Bundle();
			extras1.putString("json", jsonStr); 
			extras1.putString("free", freeSpace); 
			Intent resultIntent = new Intent();		
			resultIntent.putExtras(extras1);
			setResult(RESULT_OK, resultIntent);
			finish();	
		}
		else if(requestCode == 333 && resultCode == RESULT_OK) {
			//login before continue
			this.user = FFMApp.getUserSettings();
			// Settings are read again because the user may have changed during the upload form;
			// with no user, login starts and this screen closes, and with no pix URL it just
			// closes.
			if (this.user == null) {
				startActivityForResult(new Intent(context, LoginActivity.class), 33);
				this.finish();
			} else {	
				this.userId = this.user.sdir;
				this.hashCode = this.user.hash;
				this.pixUrl = this.user.pix;
		    	if(this.pixUrl == null){
		    		this.finish();
		    	} else {
					AppLog.debug("FFM", "MANAGEPHOTO activity result upload");
					Bundle extras = data.getExtras();
					String setting = extras.getString("type");
					String category = extras.getString("category");
					String album = extras.getString("album");
			        if(album == null || album.equals(""))
			        	album = "101";
					Boolean multiple = extras.getBoolean("m");
					
					// "m" comes from launchUpload(false); the upload then runs in UploadService,
					// and this screen closes at once.
					if(multiple != null && multiple){
						// upload multiple files			
						ArrayList<String> fileNames = new ArrayList<String>();
				        //checkbox selection
				        for(int i=0; i < selected.length; i++) {
				        	if (selected[i] == true) {
				        		fileNames.add(this.imageList.getImageAt(i).getUri().toString());
				        	}
				        }
						Intent upLoadIntent = new Intent(this, UploadService.class);
						upLoadIntent.setData(Uri.parse(this.pixUrl));
						upLoadIntent.putExtra(UploadService.typeKey, "3");
						upLoadIntent.putExtra(UploadService.shareTypeKey, setting);
						upLoadIntent.putExtra(UploadService.shareCategoryKey, category);
						upLoadIntent.putExtra(UploadService.albumKey, album);
						upLoadIntent.putStringArrayListExtra(UploadService.uriListKey, fileNames);
						upLoadIntent.putExtra(UploadService.userIdKey, this.userId);
						upLoadIntent.putExtra(UploadService.hashCodeKey, this.hashCode);
						startService(upLoadIntent);
						this.finish();
						Toast.makeText(this, "Your photos are being uploaded. Check status bar for progress.", Toast.LENGTH_LONG).show();											
						
					} else {
						AppLog.debug("FFM", "activity result upload single photo");
						
						boolean iconImg = false;
						if(extras.containsKey("size")){
							Integer sizeObj = extras.getInt("size");	
							// A "size" of 0 marks an icon image, passed to UploadTask as "1"
							// instead of "0".
							if(sizeObj != null && (int)sizeObj == 0)
								iconImg = true;
						}
						
						String postTitle = extras.getString("title");
						// album must be numeric here, or parseInt throws.
						this.albumId = Integer.parseInt(album);
						
							// uploading stays true until onUploadFinished, which keeps the
							// camera-only exit below from closing the screen early.
							this.uploading = true;
							this.uploadDialog = new ProgressDialog(ManagePhotos.this);
							this.uploadDialog.setTitle("Uploading");
							this.uploadDialog.setMessage("Uploading, Please Wait");	
							this.uploadDialog.setIndeterminate(true);
							this.uploadDialog.setCancelable(true);
							this.uploadDialog.show();
						
							this.uploadParams = new Hashtable();
							
							if(category == null)
								category = "SS25";
							this.uploadParams.put("i_cat", category);
							// Album ids are prefixed with "u", so 101 becomes "u101".
							this.uploadParams.put("album", "u" + this.albumId.toString());
							if(this.currentUri != null){
								// "tm" is the image's modification time as reported by
								// cameraHelper.
								long compTime = this.cameraHelper.getDateModified(this.currentUri);
								this.uploadParams.put("tm", String.valueOf(compTime));
								this.uploadParams.put("uri", this.currentUri.toString());
							}

						this.uploadParams.put("type", "3");

						// postTitle and setting must both be present in the result extras.
						this.uploadParams.put("itemname", postTitle.toString());
						this.uploadParams.put("setting", setting.toUpperCase());
						
						//reset for each upload
						String req = this.pixUrl+"blog/uploadIphoneV.php";
						// Rebuilt on every upload from the current credentials, in the form
						// "sdir=<userId>;h=<hash>".
						this.sessionHeader = "sdir=" + this.userId + ";h=" + this.hashCode;
						UploadTask upload = new UploadTask(this);
						if(iconImg) 
							upload.execute(req, "1");
						else 
							upload.execute(req, "0");
					}
					AppLog.debug("FFM", "try to exit cameraOnly=" + cameraOnly);
					// A camera-only screen closes here only if no single upload started; otherwise
					// onUploadFinished closes it.
					if(cameraOnly && !uploading)
						finish();
		    	}
			}
		}
		else {
			AppLog.debug("FFM", "try to exit no case, cameraOnly=" + cameraOnly);
			// Any other result, including a cancelled login or upload form, closes a camera-only
			// screen.
			if(cameraOnly)
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		//release the images shown in the grid
		try {
			// cachedViews is static and set to null below, so only the first instance to be
			// destroyed runs this loop.
			if(cachedViews != null) {
				int max = cachedViews.size();
				int i;
				for(i=0; i < max; i++) {
					// Bitmaps are recycled for the first cachedViews.size() visible children,
					// found by position.
					View view = gridView.getChildAt(i);
					if(view != null) {
						ClickableImage image = (ClickableImage)view.findViewById(R.id.albumImage);
						if(image != null)
							image.recycleBitmap();
					}
				}
				cachedViews.clear();
				cachedViews = null;
			}
		    super.onDestroy();
		} catch(Exception e) {
			AppLog.debug("managephoto", e.toString());
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onResume() {
		//Start the worker thread.
		startWorker();
		super.onResume();
	}
 
}
