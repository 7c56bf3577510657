/*
 * Shows one photo attached to a message, chosen by the "mid" and "mark" extras, and returns those
 * two values to the caller when it closes. handleIntent rejects missing or non-positive extras at
 * once; otherwise it builds a URL from the session and the message id and asks ImageCache to fetch
 * it, posting to loadedHandler. showPhoto reads that URL from the message obj, starts a one-second
 * repeating countdown, and shows a GIF, a zoomable view or a plain ImageView. The countdown timer
 * is replaced on each display and cancelled in onDestroy.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.RalsaRio.library.ImageViewTouch;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.Timer;

public class FFMSnapMsgPlayer extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener
{
    protected Context context = this;
	/**
	 * Both come from the intent extras, and handleIntent accepts them only when both are positive.
	 */
	private Integer messageId;
	Integer mark;
	
	private LinearLayout fetchingLayout;
	
	ImageView fetchWheel;
	Button openButton;
    
	private ApiClient networkHelper = new ApiClient(this);	
	private ImageCache imageLoader;
	ImageView photoView;	
	
	private LinearLayout viewHolder;
	
	private GestureDetector gestureDetector;
	
	final Handler touchHandler = new SnapGestureHandler(this); 
	
	private final Handler loadedHandler = new SnapMsgHandler(this);
	
	final Handler decodeHandler = new CountdownHandler(this);
	
	/**
	 * Replaced by showPhoto and cancelled there before replacement and again in onDestroy.
	 */
	Timer countdownTimer = null;
	 
    /**
     * Puts only the non-null values into the result, and the result is always RESULT_OK.
     */
    final void sendResultAndFinish()
    {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		if(mark != null)
			bundle.putInt("mark", mark);
		if(messageId != null)
			bundle.putInt("mid", messageId);
		
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
    }
        
	private void handleIntent(Intent intent)
	{
		Bundle bundle = intent.getExtras();	

		if(bundle != null)
		{			
			// getInt returns 0 for a missing key, so an absent extra fails the positive check
			// below.
			mark = bundle.getInt("mark");
			messageId = bundle.getInt("mid");
			if(mark == null || messageId == null || mark <= 0 || messageId <= 0)
			{	
				sendResultAndFinish();
				return;
			}
		}
		else
		{
			sendResultAndFinish();
			return;
		}
		
		// Removes the previous photo so that a new intent starts from an empty holder.
		viewHolder.removeAllViews();
		
		UserSession session = FFMApp.getUserSettings();
		if(session != null)
		{
			fetchingLayout.setVisibility(View.VISIBLE);
			
			// The same URL is used as the cache key and the fetch URL, and it becomes msg.obj for
			// showPhoto.
			String url = "https://mm4.photoshare.example/snappic.php" + "?d=" + session.sdir + "&h=" + session.hash + "&mid=" + messageId;
			
			Message msg = Message.obtain(loadedHandler);
			msg.obj = url;
			imageLoader.fetchImage(url, url, msg);
			
			// Starts the fetching animation after 200 ms.
			fetchingLayout.postDelayed(new AnimationStarter2(this), 200);
		}
	}

	/**
	 * Drops the reference without cancelling the timer.
	 */
	void clearCountdownTimer()
	{
		countdownTimer = null;
	}
	
	final void showPhoto(Message msg)
	{
		fetchingLayout.setVisibility(View.GONE);
		if(countdownTimer != null)
		{
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		// The first run comes after one second, then one every second.
		countdownTimer.schedule(new CountdownTask(this, (byte) 0), 1000, 1000);
		
		openButton.setText(String.valueOf(mark));
		
		String photoUrl = (String) msg.obj;
		AppLog.debug("FFM", "displayphoto url=" + photoUrl);

		if(photoUrl != null)
		{
			boolean isgif = ApiClient.isGifUrl(photoUrl);
			
		    ViewGroup.LayoutParams lpFill = new ViewGroup.LayoutParams(
		            ViewGroup.LayoutParams.FILL_PARENT,
		            ViewGroup.LayoutParams.FILL_PARENT);
		    
			if(isgif)
			{
				photoView = new GIFView(context);
				viewHolder.addView(photoView, lpFill);
				
				photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);	
				// The GIF is decoded from the cached raw bytes rather than from a bitmap.
				byte[] bytes = ImageCache.getBytes(photoUrl);	
				((GIFView) photoView).loadFromBytes(bytes);				
			}
			else
			{
				// The zoomable view is used only from API level 8, parsed from the SDK string.
				if(Integer.parseInt(Build.VERSION.SDK) >= 8)
				{
					photoView = new ImageViewTouch(context);
					
					Message m = touchHandler.obtainMessage();
					((ImageViewTouch) photoView).setMessage(m);
				}
				else
					photoView = new ImageView(context);
				
				viewHolder.addView(photoView, lpFill);	
				
				Bitmap bm = ImageCache.getBitmap(photoUrl);
				if(bm == null)
				{					
					// Without a cached bitmap, the empty view stays in the holder.
					return;
				}		
				
				if(Integer.parseInt(Build.VERSION.SDK) >= 8)
				{
					((ImageViewTouch) photoView).displayBitmap(bm);
				}
				else
				{
					photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					photoView.setImageBitmap(bm);
				}			
			}
			
			System.gc();			
		}
	}
	
	@Override
	public void onClick(View v)
	{
		
	}

	@Override
	public void onBackPressed()
	{
		// The result is set before the base class finishes the activity.
		sendResultAndFinish();
		super.onBackPressed();	
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		context = this;
		if(ImageCache.getInstance() == null)
			ImageCache.init(this);
        imageLoader = ImageCache.getInstance();        
        
        // Every gesture callback in this class returns false or does nothing, so touches are not
        // consumed here.
        gestureDetector = new GestureDetector(this);
        
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.ffmsnapplayer);
        
        viewHolder = (LinearLayout) findViewById(R.id.viewholder);
        fetchingLayout = (LinearLayout) findViewById(R.id.fetchingLayout);
        openButton = (Button) findViewById(R.id.openBox);
        fetchWheel = (ImageView) findViewById(R.id.fetchWheel);
        // Runs last because it uses the views and the image loader set up above.
        handleIntent(getIntent());
    }	
    
    @Override
    protected void onDestroy() 
    {
		if(photoView instanceof GIFView)
		{
			((GIFView) photoView).stopAnimation(); 
		}
		if(countdownTimer != null)
		{
			countdownTimer.cancel();
			countdownTimer = null;
		}
    	
    	super.onDestroy();
    }

	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}
}
