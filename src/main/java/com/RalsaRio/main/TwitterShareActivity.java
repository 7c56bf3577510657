/*
 * Shares the BlogItem passed as the "item" extra to Twitter and signs in first when needed.
 * onCreate, onNewIntent and onActivityResult each call bindViews to show the share form once an
 * item is present and Twitter login is done. Without a login, onCreate starts TwitterLoginActivity
 * with request code 8, passes the item along and finishes. postToTwitter runs the post in a
 * TwitterPostTask. promptLink either asks about linking the Twitter login to a Photo Mate account
 * or closes the screen.
 */
package com.RalsaRio.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.photos.R;
import com.RalsaRio.twitter.TwitterLoginActivity;
import com.RalsaRio.util.AppLog;

public class TwitterShareActivity extends FFMActivity {
	
	EditText postText;
	private TextView titleText;
	private LinearLayout mainLayout;
	ProgressDialog progressDialog;
	/**
	 * Static, so it outlives this activity. onCreate replaces it only when extras are present;
	 * onNewIntent only when the new intent carries an item.
	 */
	static BlogItem sharedItem;	
	/**
	 * Set from the negated isAccountLinkedTwitter flag: true when the Twitter login is not yet
	 * linked to an account.
	 */
	private boolean needsLogin;
	String message = "";

	static void showPostingDialog(TwitterShareActivity activity) {
		activity.progressDialog = new ProgressDialog(activity.context);
		activity.progressDialog.setMessage("Posting ...");
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
	}

	/**
	 * Request code 8 matches the check in onActivityResult; unlike onCreate, this passes
	 * isForShareLoginTwitter as false and sends no item.
	 */
	static void startTwitterLogin(TwitterShareActivity activity) {
		Intent intent = new Intent(activity.context, TwitterLoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isForShareLoginTwitter", false);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 8);
	}
	
	protected final void postToTwitter() {
		new TwitterPostTask(this).execute("");
	}	
	
	public final void promptLink() {
		try {
			// The dialog appears only when a link is needed and no user settings are stored; in
			// every other case the screen closes.
			if (needsLogin && !FFMApp.hasUserSettings()) {
				try {
					String message;
					if (FFMApp.hasUserSettings()) {
						message = "You can link your Twitter login to current PM account, and easily login with Twitter in future.";
					} else {
						message = "Now you can easily use your Twitter login to login Photo Mate.";
					}
				    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
				    builder.setMessage(message)
				           .setCancelable(true)
				           .setPositiveButton("Continue", new ShareDialogPositiveListener(TwitterShareActivity.this))
				           .setNegativeButton("Cancel", new ShareDialogNegativeListener(TwitterShareActivity.this));
				    AlertDialog alert = builder.create();
				    alert.show();	    
				} catch (Exception e){
					AppLog.verbose("Exception", e.toString());
				}

			} else {
				finish();
			}
		} catch (Exception e){
			AppLog.verbose("TwitterShareActivity,onCreate,Exception="+e.toString());
		}
	}		
	
	private void bindViews() {
		postText = (EditText) findViewById(R.id.postText);
		
		titleText = (TextView) findViewById(R.id.mainTitle);
		titleText.setText("Share on Twitter");
	    // mainLayout is hidden in onCreate and shown only here, so the form stays invisible until
	    // bindViews runs.
	    mainLayout.setVisibility(View.VISIBLE);
	    
		Button shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(new SubmitTextClickListener(TwitterShareActivity.this));

		Button cancelButton = (Button) findViewById(R.id.share_cancel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new ShareCancelClickListener(TwitterShareActivity.this));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Nothing happens unless Twitter login has now succeeded; once it has, bindViews runs for
	    // any request code.
	    if (TwitterLoginActivity.isLoggedIn()) {
	    	if (requestCode == 8 && data != null) {
				Bundle extras = data.getExtras();
				if (extras.containsKey("isAccountLinkedTwitter")) {
		    		needsLogin = !extras.getBoolean("isAccountLinkedTwitter");
		    	}
			}	    	
			bindViews();//after twitter login
	    }
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	AppLog.verbose(FFMApp.logTag, "TwitterShareActivity: onCreate()");
		super.onCreate(savedInstanceState);
		try {
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
    		setContentView(R.layout.facebook_share);
    		
    		// Wrap-content sizing lets the window shrink to fit the form.
    		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		mainLayout = (LinearLayout) findViewById(R.id.mainLL);
		    mainLayout.setVisibility(View.GONE);

		    init();

    	    Bundle extras = getIntent().getExtras();		
    	    if (extras != null) {
    	    	sharedItem = extras.getParcelable("item");
    	    	if (extras.containsKey("isAccountLinkedTwitter")) {
    	    		needsLogin = !extras.getBoolean("isAccountLinkedTwitter");
    	    	}
    	    }
    	    // With no item from this or an earlier intent there is nothing to share, so the
    	    // activity closes.
    	    if (sharedItem == null) {
    	    	finish();
    	    } else {
    	    	if (!TwitterLoginActivity.isLoggedIn()) {
                	Intent intent = new Intent(context, TwitterLoginActivity.class);
                	intent.putExtra("item", sharedItem);
                	final Bundle extras2 = new Bundle();
                	extras2.putBoolean("isForShareLoginTwitter", true);
                	intent.putExtras(extras2);
                	startActivityForResult(intent, 8);
                	finish();
                } else {
					bindViews();//user has already logged in twitter
    	    	}
    	    }    	
		} catch (Exception e){
			AppLog.verbose("TwitterShareActivity,onCreate,Exception="+e.toString());
		}
    }	
	
	@Override
	public void onDestroy() {
		AppLog.info("PM", "TwitterShareActivity, onDestroy()");
		super.onDestroy();
	}	
	
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	AppLog.debug("PM", "TwitterShareActivity, onNewIntent()");
    	// An intent without an item keeps the previous sharedItem.
    	if (intent.hasExtra("item")) sharedItem = intent.getParcelableExtra("item");
    	if (sharedItem == null) {
    		finish();
    	} else {
			bindViews();	    	
    	}
    }     
}
