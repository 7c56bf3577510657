/*
 * Posts a BlogItem taken from the intent to the user's Facebook feed, with an optional typed
 * message. onCreate shows the share form at once when settings are pending and facebook.a()
 * returns true. Otherwise it starts FacebookLoginShare for request code 7 and binds the form only
 * after an OK result comes back. postToFacebook is static and reaches the facebook object and
 * progress dialog through the activity passed in. It turns the item into link, name, picture,
 * caption and description fields for a com.a.a.a built on that facebook object, with
 * FacebookPostCallback.
 */
package com.RalsaRio.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

public class FacebookShareActivity extends FFMActivity {

	com.a.a.f facebook;
	EditText postText;
	BlogItem blogItem;
	/**
	 * JSON string from the login result, set only when request 7 returned data.
	 */
	String ssoUserJson;
	Handler handler = new Handler();
	ProgressDialog progressDialog;
	/**
	 * Set once the login activity has returned OK for request 7.
	 */
	boolean ssoLinked;

	// Posts the item, with the optional message, to the user's Facebook feed
	static void postToFacebook(FacebookShareActivity activity, String message, BlogItem item){
		// A null item does nothing: no dialog is shown and nothing is posted.
		if (item != null) {
			// The dialog is shown before the request is built and is not closed in this method;
			// FacebookPostCallback receives the activity, whose progressDialog field holds it.
			activity.progressDialog = new ProgressDialog(activity.context);
			activity.progressDialog.setMessage("Posting ...");
			activity.progressDialog.show();
			try {
				com.a.a.a runner = new com.a.a.a(activity.facebook);
				Bundle bundle = new Bundle();
				// The page path is appended to item.blog with no separator, and item id and uid
				// are added as query parameters.
				bundle.putString("link", item.blog + "iui/wItem.php?from=FBshare&item=" + item.id + "&uid=" + item.uid);
				if (!TextUtils.isEmpty(message)) {
					bundle.putString("message", message);
				}
				if (!TextUtils.isEmpty(item.name)) {
					bundle.putString("name", "Sample App - " + item.name);
				} else {
					bundle.putString("name", "Sample App");
				}
				String description = "";
				String caption = "";
				if (!TextUtils.isEmpty(item.caption)) {
					caption = item.caption;
				}
				// Type codes SS, RT and VD get a Picture, Audio or Video caption prefix. For
				// example, an SS item with caption Sunset, no mediaInfo, size 120 and extraInfo
				// 1024x768 gives caption Picture: Sunset and description 120, 1024x768. Because
				// these types always get the prefix, their caption is never empty.
				if (!TextUtils.isEmpty(item.type) && item.type.equals("SS")) {
					if (!TextUtils.isEmpty(item.thumbUrl)) {
						bundle.putString("picture", item.thumbUrl);
					}
					caption = "Picture: " + caption;
					if (!TextUtils.isEmpty(item.mediaInfo)) {
						description = item.mediaInfo;
					} else if (!TextUtils.isEmpty(item.size)) {
						description = item.size;
					}
					if (!TextUtils.isEmpty(item.extraInfo)) {
						if (!TextUtils.isEmpty(description)) {
							description = description + ", " + item.extraInfo;
						} else {
							description = item.extraInfo;
						}
					}
				} else if (!TextUtils.isEmpty(item.type) && item.type.equals("RT")) {
					// Audio items always use a fixed share image, and their size is labelled in
					// KB, so size 300 gives the description 300 KB.
					bundle.putString("picture", "http://db.app-service.example/images/ringtone_share.jpg");
					caption = "Audio: " + caption;
					if (!TextUtils.isEmpty(item.size)) {
						description = item.size + " KB";
					}
					if (!TextUtils.isEmpty(item.extraInfo)) {
						if (!TextUtils.isEmpty(description)) {
							description = description + ", " + item.extraInfo;
						} else {
							description = item.extraInfo;
						}
					}
				} else if (!TextUtils.isEmpty(item.type) && item.type.equals("VD")) {
					caption = "Video: " + caption;
					if (!TextUtils.isEmpty(item.thumbUrl)) {
						bundle.putString("picture", item.thumbUrl);
					}
					if (!TextUtils.isEmpty(item.mediaInfo)) {
						description = item.mediaInfo;
					} else if (!TextUtils.isEmpty(item.size)) {
						description = item.size;
					}
					if (!TextUtils.isEmpty(item.extraInfo)) {
						if (!TextUtils.isEmpty(description)) {
							description = description + ", " + item.extraInfo;
						} else {
							description = item.extraInfo;
						}
					}
				} else if (!TextUtils.isEmpty(item.thumbUrl)) {
					bundle.putString("picture", item.thumbUrl);
				}
				// An empty caption falls back to the site address and an empty description to
				// Enjoy!, so both fields are always sent.
				if (!TextUtils.isEmpty(caption)) {
					bundle.putString("caption", caption);
				} else {
					bundle.putString("caption", "http://www.app-service.example");
				}
				if (!TextUtils.isEmpty(description)) {
					bundle.putString("description", description);
				} else {
					bundle.putString("description", "Enjoy!");
				}
				runner.a("me/feed", bundle, "POST", new FacebookPostCallback(activity), new Object());
			} catch (Exception e) {
				AppLog.error("FFM", e.getMessage());
			}
		}
	}

	/**
	 * The option link picks the account-linking message, and any other text keeps the general one.
	 * A null option throws inside the try, so it is only logged and no dialog appears.
	 */
	public final void showLinkDialog(String option){
		try {
			String title = "Now you can easily use your Facebook login to login Sample App.";
			if (option.equals("link")) title = "You can link your Facebook login to current FFM account, and easily login with Facebook in future.";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(title)
			.setCancelable(true)
			.setPositiveButton("Continue",new ShareDiscardListener(this))
			.setNegativeButton("Cancel", new ShareCloseListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			AppLog.verbose("Exception",e.toString());
		}
	}

	/**
	 * Needs the facebook_share layout set first, since it looks the form's views up in it; the
	 * cancel button is made visible here.
	 */
	private void bindViews(){

		postText = (EditText)findViewById(R.id.postText);

		Button btnShare = (Button)findViewById(R.id.share);
		btnShare.setOnClickListener(new ShareClickListener(this));

		Button btnCancel = (Button)findViewById(R.id.share_cancel);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setOnClickListener(new ShareCancelListener(this));
	}

	/**
	 * Starts the plain login screen without asking for a result, so onActivityResult is never
	 * reached from it.
	 */
	static void startFacebookLogin(FacebookShareActivity activity){
		activity.startActivity(new Intent(activity.context, FacebookLoginActivity.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result binds the form, but only request 7 from FacebookLoginShare refreshes
		// facebook and records the link. A canceled or failed result shows a toast and closes the
		// share screen.
		if (resultCode == RESULT_OK){
			if (requestCode==7){
				if(data!=null) ssoUserJson = data.getStringExtra("ssoUserJson");
				facebook = FFMApp.getFacebook();
				ssoLinked = true;
			}

			bindViews();
		} else {
			Toast.makeText(context, "Can't login Facebook, please check login info!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.verbose(FFMApp.logTag,"FacebookShareActivity: onCreate()");
		super.onCreate(savedInstanceState);
		try {

			// requestWindowFeature must come before setContentView; the window is then sized to
			// wrap its content.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.facebook_share);
			this.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			init();

			// Missing extras throw here, and the catch only logs, so the activity stays open
			// without a bound form.
			blogItem = this.getIntent().getExtras().getParcelable("item");
			facebook = FFMApp.getFacebook();

			// The form is shown at once only when both checks pass. Otherwise the isShareLogin and
			// isMediaLogin extras go to FacebookLoginShare, whose initPermissions ignores them.
			if (FFMApp.isSettingsPending() && facebook.a()==true){
				bindViews();
			} else {
				Intent intent = new Intent(context,  FacebookLoginShare.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isShareLogin", true);
				bundle.putBoolean("isMediaLogin", true);
				intent.putExtras(bundle);
				startActivityForResult(intent, 7);
			}
		} catch (Exception e) {
			AppLog.verbose("FacebookShareActivity,onCreate,Exception=" + e.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
