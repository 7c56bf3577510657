/*
 * Completes a Twitter single sign-on, either by registering a new account or by linking an
 * existing one, as chosen by the isNewAccount extra. onCreate fills the form from the ssoEmail,
 * ssoName and ssoID extras and hides the fields the chosen mode does not need. signUp shows a
 * progress dialog, stores the form values in params and starts a PostRequestTask.
 * handleLoginResponse dismisses that dialog, so signUp must run first. On success the form is
 * replaced by a Continue button and a message that fits the mode.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.Hashtable;

import org.json.JSONObject;

public class TwitterSSOConfirmUser extends Activity {
	ProgressDialog progressDialog;
	Integer bgColor;
    String ssoEmail = "";
    String ssoName = "";
    String ssoId = "";
    String screenName = "";
    /**
     * Set from the intent: true shows the sign-up form without a password field, false shows the
     * link form that asks for the existing password.
     */
    boolean isNewAccount = false;

	/**
	 * Time of the last ACTION_DOWN, used by dispatchTouchEvent to recognise a short tap.
	 */
	long lastTouchTime = 0;
	private View.OnClickListener submitListener = new SubmitClickListener(this);
	EditText emailField;
	EditText passwordField;
	EditText usernameField;
	private EditText blogIdField;
	private TextView privacyText;
	private TextView emailLabel;
	private TextView usernameLabel;
	private TextView requestPasswordLink;
	private Button continueButton;
	      
	private View submitButton;
	/**
	 * Form values for the request, kept on the activity; the task itself only receives the URL.
	 */
	Hashtable params;
	/**
	 * Areas where a tap does not hide the keyboard; blogIdField is included even though it stays
	 * hidden.
	 */
	EditText[] inputFields;

	/**
	 * Shows a blocking alert that cannot be cancelled and closes only through its OK button.
	 */
	final void showAlert(String title, CharSequence message) {
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(R.string.alert_ok_button, new NoOpDialogListener2(this))
	  		.setCancelable(false).show ();	 
	}

	/**
	 * Opens the profile of the saved user, passing its uid, name and blog; the activity finishes
	 * whether or not user settings exist.
	 */
	static void openUserProfile(TwitterSSOConfirmUser activity) {
		UserSession settings = FFMApp.getUserSettings();
		if (settings != null) {
			Intent intent = new Intent(activity, FFMUserProfile.class);
			Bundle bundle = new Bundle();
			bundle.putString("uid", settings.sdir);
			bundle.putString("unm", settings.name);
			bundle.putString("blog", settings.blog);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.finish();
		}
		activity.finish();
	}
	
	final void openPasswordReset() {
		String email = emailField.getText().toString();
		Uri uri = Uri.parse("https://www.photomate.example/iui/wRequestPassApp.php");
		// When the email field has text it is url-encoded and appended as the email query
		// parameter; otherwise the page opens without it.
		if (!TextUtils.isEmpty(email)) {
			 uri = Uri.parse("https://www.photomate.example/iui/wRequestPassApp.php?email="+Uri.encode(email));
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);	
	}
	
	public final void handleLoginResponse(String response) {
		// The dialog created in signUp is dismissed first, so it closes even when the response is
		// null or cannot be parsed.
		progressDialog.dismiss();
		if (response == null) {
			showAlert ("Input Error", "An network error has occured. Please try again later");
			return;
		}
	 	final String errorInput = "Input Error";
	 	String prompt = null;
	 	// A response that is not JSON, or that lacks status or isConfirmed, throws and is caught
	 	// silently, so no alert appears.
	 	try {
	    	JSONObject newObj = new JSONObject(response);
	    	String status = newObj.getString("status");	 		
	    	int isConfirmed = newObj.getInt("isConfirmed");		
	    	status = status.trim();
	
	    	// Success needs both status "OK" after trimming and isConfirmed equal to 1; anything
	    	// else is treated as an error.
	    	if (status.equals("OK") && isConfirmed == 1) {
	  	       	// Stores the returned login data in the "RalsaRio" preferences before the form is
	  	       	// replaced.
	  	       	FFMApp.saveLoginSettings(newObj, getSharedPreferences("RalsaRio", Context.MODE_PRIVATE));
				emailField.setVisibility (View.GONE);
				usernameField.setVisibility (View.GONE);
				passwordField.setVisibility (View.GONE);
				requestPasswordLink.setVisibility (View.GONE);
				submitButton.setVisibility (View.GONE);
				emailLabel.setVisibility (View.GONE);
				usernameLabel.setVisibility (View.GONE);
				continueButton.setVisibility (View.VISIBLE);
				if (isNewAccount) {
			    	prompt =  "\nCongratuations, "+ssoName+". You have successfully registered with Photo Mate. " +
	    					"From now on, you can just click Login with Twitter button on PhotoMate Login form to " +
	    					"log into your PM account and enjoy all the PM features.  " +
	    					"To login to your PM account with a mobile or pc browser, please click request password link there and setup a PM password.\n";
				} else {
			    	prompt =  "Congratuations, "+ssoName+". You have successfully linked your Photo Mate account with your Twitter login. " +
    					"From now on, you can just click Login with Twitter button on PhotoMate Login form to " +
    					"log into your PM account and enjoy all the PM features.";
				}
				privacyText.setText(prompt);
	    	} else {
	    		// The passNotMatch key only has to be present; without it the server's status text
	    		// becomes the alert message.
	    		if (newObj.has("passNotMatch")) {
	    			prompt = "The input password doesn't match with PM record. Please check.";
	    		} else {
	    			AppLog.verbose("STATUS", status);
	    			prompt = status;
	    		}
		    	showAlert (errorInput, prompt);
	    	}
		} catch (Exception e) {
		}		
	}	
	
	public final void signUp(String email, String password, String name) {
		// The submitted name replaces ssoName, so the success message uses it.
		ssoName = name;
		progressDialog = new ProgressDialog(this);
		if (isNewAccount) {
			progressDialog.setTitle("Sign up PhotoMate Account");
			progressDialog.setMessage("Signing up account, please Wait");
		} else {
			progressDialog.setTitle("Link PhotoMate Account");
			progressDialog.setMessage("Linking account, please Wait");
		}
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
   		
   		params = new Hashtable ();			
   		params.put("email", email);
   		params.put("name", ssoName);
   		params.put("passwd", password);
   		params.put("ssoID", ssoId);
   		// isNewAccount is sent as "1" only for sign-ups; linking leaves the key out.
   		if (this.isNewAccount) params.put("isNewAccount","1");
   		
		// The progress dialog cannot be cancelled, so it stays open until handleLoginResponse
		// dismisses it.
		new PostRequestTask(this, (byte)0).execute(new String[] {"https://www.photomate.example/iui/SignUpTwitterApp.php"});   		
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        switch (me.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	lastTouchTime = SystemClock.elapsedRealtime();
	        	break;
	        
	        case MotionEvent.ACTION_UP:
	        	// Example: a press at 1000 ms released at 1500 ms lasts 500 ms, within the 800 ms
	        	// limit, so it is checked against the fields; longer presses leave the keyboard
	        	// alone.
	        	long duration = SystemClock.elapsedRealtime() - lastTouchTime;
	        	if (duration <= 800) {
	        		boolean outside = true;
	        		if (inputFields != null && inputFields.length > 0) {
		            	for (View field : inputFields) {
		            		float x = me.getRawX();
		            		float y = me.getRawY();
		            		int[] location = new int[2];
		            		field.getLocationOnScreen(location);
		            		int left = location[0];
		            		int top = location[1];
		            		// Strict comparisons count a tap exactly on a field's edge as outside;
		            		// the loop stops at the first field that contains the tap.
		            		outside = !(x > left && x < left + field.getWidth() && y > top && y < field.getHeight() + top);
		            		if (!outside) break;
		            	}
	        		}
	        		// hide the keyboard on a short tap outside all input fields
	        		if (outside && getCurrentFocus() != null) {
	        			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);        		
	        		}
	        	}
	    }
	    // The event is always passed on, so hiding the keyboard never swallows the tap.
	    return super.dispatchTouchEvent(me);
	}		
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// All setup sits inside one try, so a failure such as missing extras is only logged and
		// leaves the screen partly set up.
		try {
	    	super.onCreate(savedInstanceState);
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.sso_confirm_user);
	        SharedPreferences settings = getSharedPreferences("RalsaRio", Context.MODE_PRIVATE);
		    bgColor = settings.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
	
		    TextView signupTitle = (TextView)findViewById(R.id.signupTitle);
			// The cast expects the title's grandparent to be a LinearLayout; the stored background
			// color is painted there.
			LinearLayout lview = (LinearLayout) signupTitle.getParent().getParent();
		    lview.setBackgroundColor(bgColor);

	    	Bundle extras = getIntent().getExtras();		
	    	ssoEmail = extras.getString("ssoEmail");
	    	ssoName = extras.getString("ssoName");
	    	ssoId = extras.getString("ssoID");
	    	isNewAccount = extras.getBoolean("isNewAccount");
	    	
	        emailField = (EditText)findViewById(R.id.signup_email);
			emailField.setText(ssoEmail);
	        // Removing the key listener keeps the email from Twitter fixed while it stays visible.
	        emailField.setKeyListener(null);//disable edit

	        usernameField = (EditText)findViewById(R.id.signup_username);        
	        usernameField.setText(ssoName);

	        passwordField = (EditText)findViewById(R.id.signup_password);
	        blogIdField = (EditText)findViewById(R.id.signup_blogid);
	        blogIdField.setVisibility (View.GONE);
	        privacyText = (TextView) findViewById(R.id.signup_privacy_tom);
	        
	        submitButton = (Button)findViewById(R.id.signup_submit);
	        submitButton.setOnClickListener(submitListener);
	        
	        requestPasswordLink = (TextView) findViewById(R.id.requestPassword);
	        emailLabel = (TextView) findViewById(R.id.signup_email_label);
	        usernameLabel = (TextView) findViewById(R.id.signup_username_label);
	        
	        String text = null;
	        // Sign-up hides the password field; linking hides the user name and shows the password
	        // reset link instead.
	        if (isNewAccount) {
				passwordField.setVisibility (View.GONE);
				signupTitle.setText("PhotoMate Sign Up");
				emailLabel.setVisibility (View.VISIBLE);
				usernameLabel.setVisibility (View.VISIBLE);
			    text = "You are using the above email and user name to register with Photo Mate. " +
				"By submiting this form, you agree to PhotoMate <a href=http://www.photomate.example/pages/help/ServiceTerm.htm>Terms of Service</a> " +
				"and <a href=http://www.photomate.example/pages/help/PrivacyPolicy.htm>Privacy Policy</a>. " +
				"PhotoMate will not sell or share your email address. Personal information will be kept private and confidential.";
	        } else {
				signupTitle.setText("Link PhotoMate Account");
				text = "This email is already registered with Photo Mate, " +
				"please enter your Photo Mate password to link your " +
				"Photo Mate account with Twitter log in.  Upon successful linking, you can use Twitter login to sign in to your account.";
				usernameField.setVisibility (View.GONE);
				requestPasswordLink.setVisibility (View.VISIBLE);
				requestPasswordLink.setOnClickListener(new ConfirmClickListener(TwitterSSOConfirmUser.this));
	        }
		    // LinkMovementMethod makes the anchors in the HTML text open when tapped.
		    privacyText.setMovementMethod(LinkMovementMethod.getInstance());
	        privacyText.setText(Html.fromHtml(text));
			
	        continueButton = (Button)findViewById(R.id.okButton);
	        continueButton.setText("Continue");
		    continueButton.setOnClickListener(new ReloadClickListener2(this));
	        	       
	        inputFields = new EditText[] {emailField, usernameField, blogIdField, passwordField};
	        
        } catch (Exception e){
        	AppLog.verbose("PM", "MBlogDetail, oncreate, exception"+e.toString());
        }
    }	
}
