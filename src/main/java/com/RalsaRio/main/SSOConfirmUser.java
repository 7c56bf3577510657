/*
 * Confirms a single sign-on login against a server account, either by creating a new account or by
 * linking an existing one. onCreate reads the sign-on email, name, id and a new-account flag from
 * the intent extras. In sign-up mode it shows the email and name fields and hides the password
 * field; in link mode it shows the password field and a request-password link. submitSignup opens
 * a modal progress dialog and starts SSOConfirmUserPostTask with the form values.
 * handleSignupResponse dismisses that same dialog, so it must only run after submitSignup; on
 * success it saves the login settings and swaps the form for a Continue button.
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

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.Hashtable;

import org.json.JSONObject;

public class SSOConfirmUser extends Activity {
	
	/**
	 * emailField loses its key listener in onCreate, so it only ever shows the email taken from
	 * the extras.
	 */
	EditText usernameField,passwordField, emailField;
	 private EditText blogIdField;
	 private TextView privacyText, usernameLabel, emailLabel;
	 private TextView requestPasswordLink;
	 private Button okButton;
	 private View submitButton;
     /**
      * Filled from the intent extras in onCreate; submitSignup later overwrites ssoName with the
      * name passed to it, so the success message greets the submitted name.
      */
     String ssoEmail = "";
     String ssoName = "";
     String ssoId = "";
     String extraText = "";
     String fbMeJsonString = "";
     /**
      * Picks the sign-up or link layout in onCreate, the progress texts and extra request values
      * in submitSignup, and the success message in handleSignupResponse.
      */
     boolean isNewAccount = false;
    private View.OnClickListener submitClickListener = new SSOConfirmUserSubmitClickListener(SSOConfirmUser.this);      
    /**
     * Assigned only at the end of onCreate; until then dispatchTouchEvent treats every short tap
     * as being outside the fields.
     */
    EditText[] inputFields; 
	/**
	 * Rebuilt from scratch on each submitSignup call, so it holds only the latest submission's
	 * values.
	 */
	Hashtable params;
	Integer bgColor;
	/**
	 * Parsed only for new accounts; a malformed JSON string throws inside onCreate's try, and the
	 * remaining setup is skipped.
	 */
	JSONObject fbProfile;
	/**
	 * Created anew on each submit and dismissed by handleSignupResponse, so it stays null until
	 * the first submitSignup call.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Builds a non-cancelable alert, so the back key cannot close it and the OK button with
	 * SSOConfirmUserDialogListener is the only way out.
	 */
	final void showDialog(String title, CharSequence message) {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(R.string.alert_ok_button, new SSOConfirmUserDialogListener(this))
		.setCancelable(false)
		.show();
	}

	// closes the activity reporting success to the caller
	static void finishWithOkResult(SSOConfirmUser activity) {
		// The result has to be set before finish() so that the caller receives RESULT_OK instead
		// of the default canceled result.
		activity.setResult(RESULT_OK);
		activity.finish();
	}
	
	final void openPasswordRequestPage(){
		   String email = emailField.getText().toString();
		   String url = "https://www.pixhub.example/iui/wRequestPassApp.php";
		   if(!TextUtils.isEmpty(email)){
			   url = url + "?email=" + Uri.encode(email);
		   }
		   Uri uriUrl = Uri.parse(url);
		   Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		   startActivity(launchBrowser);	   
	   }
	
    /**
     * Time, from elapsedRealtime, of the most recent ACTION_DOWN; it is the start point for
     * measuring tap length.
     */
    long lastTouchDownTime = 0;
    /**
     * Sees every touch before the views do and always forwards it to super, so the fields and
     * buttons still get all events. Only a short tap outside every input field hides the soft
     * keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
            
            switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                            lastTouchDownTime = SystemClock.elapsedRealtime();
                            break;
                    case MotionEvent.ACTION_UP:
                            //check tap duration for tap vs. non-tap
                            if ((SystemClock.elapsedRealtime() - lastTouchDownTime) <= 800) {
                                    //first check against EditText list
                                    boolean tap = true;
                                    if (inputFields != null && inputFields.length > 0) {
                                            // The loop keeps going after a match; a hit on any
                                            // field clears tap.
                                            for (View v : inputFields) {
                                                    if (isTapOnView(ev, v)) {
                                                            tap = false;
                                                    }
                                            }
                                    }
                                    if (tap) {
                                            //hide keyboard
                                            InputMethodManager imm =
                                                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            // getCurrentFocus returns null when no view holds
                                            // focus, and then there is no window token to hide the
                                            // keyboard from.
                                            View focus = getCurrentFocus();
                                            if (focus != null) {
                                                    // HIDE_NOT_ALWAYS leaves the keyboard up if the user
                                                    // opened it explicitly.
                                                    imm.hideSoftInputFromWindow(focus.getWindowToken(),
                                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                            }
                                    }
                            }
                            break;
                    default:
                            break;
            }
            return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Compares the raw screen coordinates of the event with the view's on-screen rectangle, using
     * strict bounds so edges count as outside. For a view at (100,200) of size 300x50, the point
     * (150,220) is inside and (100,220) is not. A GONE view has zero width and height, so it never
     * matches.
     */
    private static boolean isTapOnView(MotionEvent ev, View v) {
            final int location[] = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0], y = location[1];
            if (ev.getRawX() > x
                            && ev.getRawX() < (x + v.getWidth())
                            && ev.getRawY() > y
                            && ev.getRawY() < (y + v.getHeight())) {
                            return true;
            }
            return false;
    }

	/**
	 * Handles the sign-up or link reply. A null result means the request failed. Success needs
	 * both "status" trimmed to exactly "OK" and "isConfirmed" equal to 1. If either key is
	 * missing, the parse throws and the catch shows an error dialog.
	 */
	public final void handleSignupResponse(String result) {
		// Dismissed before any branch so that the progress dialog closes on network failure, on a
		// server error and on parse errors too.
		progressDialog.dismiss();
		if(result == null){
			showDialog("Input Error","An network error has occured. Please try again later");			
		}else{
			try {
				JSONObject j = new JSONObject(result);
                String status = j.getString("status");
                
                int isConfirmed = j.getInt("isConfirmed");
                
				// Trimming lets a reply such as " OK\n" still count as OK.
				status = status.trim();
				if(status.equals("OK") && isConfirmed ==1) {
					// The whole reply object is handed to FFMApp.saveLoginSettings along with the
					// app's private "RalsaRio" preferences.
					FFMApp.saveLoginSettings(j, getSharedPreferences("RalsaRio", MODE_PRIVATE));
					
					// Hides the form's fields, labels, link and submit button, leaving the message
					// text and the Continue button as the only controls.
					emailField.setVisibility(View.GONE);
					usernameField.setVisibility(View.GONE);
					passwordField.setVisibility(View.GONE);
					requestPasswordLink.setVisibility(View.GONE);
					submitButton.setVisibility(View.GONE);
					emailLabel.setVisibility(View.GONE);
					usernameLabel.setVisibility(View.GONE);
					okButton.setVisibility(View.VISIBLE);

					String message = "";
					// Only the new-account text starts with a line break. Both texts are set as
					// plain strings, so unlike the onCreate text they carry no HTML links.
					if(isNewAccount){
						message = "\nCongratuations, " + ssoName + ". " +"You have successfully registered with Pix Hub. From now on, you can just " + 
		                    "click Login with Facebook button on PixHub Login form to log into your PXH account and enjoy all the PXH features. " +
		                    " To login to your PXH account with a mobile or pc browser, please click request password link there and setup a PXH password.\n";
						
	                  
					}else{
						message = "Congratuations, " + ssoName + ". " +"You have successfully linked your Pix Hub account with your Facebook login. From now on, you can just " + 
		                    "click Login with Facebook button on PixHub Login form to log into your PXH account and enjoy all the PXH features.";
					}	
					
					privacyText.setText(message);
				} else if(j.has("passNotMatch")){
					showDialog("Input Error","The input password doesn't match with PXH record. Please check.");
				} else {
					AppLog.verbose("STATUS",status);
					// Any other server status is shown verbatim as the dialog message.
					showDialog("Input Error",status);
				}
			} catch (Exception e) {
				AppLog.verbose("PXH", "SSOConfirmUser, handleSignupResponse, exception " + e.toString());
				showDialog("Input Error","The server reply could not be read. Please try again later");
			}
		}
	}
	
	/**
	 * Stores the submitted name and shows an indeterminate, non-cancelable progress dialog titled
	 * for sign-up or linking. It then collects the request values and starts the post task
	 * asynchronously.
	 */
	public final void submitSignup(String email, String passwd, String name){
	
		ssoName = name;
		progressDialog = new ProgressDialog(this);
		if(isNewAccount){
			progressDialog.setTitle("Sign up PixHub Account");
			progressDialog.setMessage("Signing up account, please Wait");
		}else{ 
			progressDialog.setTitle("Link PixHub Account");
			progressDialog.setMessage("Linking account, please Wait");
		}
	
		
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Hashtable.put throws NullPointerException on a null value, so email, passwd, name and
		// ssoId must all be non-null here. New accounts also send isNewAccount "1" and the raw
		// profile JSON.
		params = new Hashtable();
        params.put("email", email);
        params.put("name", ssoName);
        params.put("passwd", passwd);
        params.put("ssoID", ssoId);
        if(isNewAccount){

			params.put("isNewAccount", "1");
	        params.put("fbMeJsonString", fbMeJsonString);

        }
        // The endpoint is the task's only argument; the screen stays behind the progress dialog
        // until handleSignupResponse dismisses it.
        new SSOConfirmUserPostTask(this).execute(new String[] {"https://www.pixhub.example/iui/SignUpFacebook.php"});
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, such as null extras or bad profile JSON, is logged and ends
		// setup early, leaving later widgets unbound.
		try {
            super.onCreate(savedInstanceState);
             
            // requestWindowFeature must come before setContentView, or the framework rejects it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
                        
            setContentView(R.layout.sso_confirm_user);
            SharedPreferences gSettings = getSharedPreferences("RalsaRio", MODE_PRIVATE);
		
		      // The saved "bgclrval" color is used when present, and the sky background color
		      // resource otherwise.
		      bgColor = gSettings.getInt( "bgclrval", SSOConfirmUser.this.getResources().getColor(R.color.mainbg_sky));
               
		      TextView signupTitle = (TextView)findViewById(R.id.signupTitle);
		      // The color is applied to the title's grandparent layout rather than to the title
		      // itself.
		      LinearLayout ll = (LinearLayout)signupTitle.getParent().getParent();
    	      ll.setBackgroundColor(bgColor);
              Bundle extras = getIntent().getExtras();
              ssoEmail = extras.getString("ssoEmail");
              ssoName = extras.getString("ssoName");
              ssoId = extras.getString("ssoID");
              
              isNewAccount = extras.getBoolean("isNewAccount");
              
              if(isNewAccount){
                  fbMeJsonString = extras.getString("fbMeJsonString");
                  fbProfile = new JSONObject(fbMeJsonString);
              }
              
              
              
            emailField = (EditText)findViewById(R.id.signup_email);
            emailField.setText(ssoEmail);

            // Removing the key listener keeps the email visible but not editable.
            emailField.setKeyListener(null);
           
            usernameField = (EditText)findViewById(R.id.signup_username);
            usernameField.setText(ssoName);

            passwordField = (EditText)findViewById(R.id.signup_password);
            blogIdField = (EditText)findViewById(R.id.signup_blogid);
            // The blog id field is never used on this screen, so it is hidden in both modes.
            blogIdField.setVisibility(View.GONE);
            privacyText = (TextView)findViewById(R.id.signup_privacy_tom);
            submitButton = (Button)findViewById(R.id.signup_submit);
            submitButton.setOnClickListener(submitClickListener);
 
            requestPasswordLink = (TextView)findViewById(R.id.requestPassword);
            emailLabel = (TextView)findViewById(R.id.signup_email_label);
            usernameLabel = (TextView)findViewById(R.id.signup_username_label);
            String message = "";
           
            // Sign-up mode needs no password, so the password field is hidden and both labels are
            // shown.
            if(isNewAccount){
                passwordField.setVisibility(View.GONE);
                signupTitle.setText("PixHub Sign Up");
	            emailLabel.setVisibility(View.VISIBLE);
	            usernameLabel.setVisibility(View.VISIBLE);
	            message = "You are using the above email and user name to "+
	                    "register with Pix Hub. By submiting this form, "+
	                    "you agree to PixHub <a href=http://www.pixhub.example/pages/help/ServiceTerm.htm>Terms of Service</a> and <a href=http://www.pixhub.example/pages/help/PrivacyPolicy.htm>Privacy Policy</a>. "+
	                    "PixHub will not sell or share your email address. "+
	                    "Personal information will be kept private and confidential.";
            }else{
	            // Link mode asks for the existing account's password, hides the name field and
	            // shows a link that reaches openPasswordRequestPage through
	            // SSOConfirmUserActionClickListener.
	            signupTitle.setText("Link PixHub Account");
	            message = "This email is already registered with Pix Hub, " +
	                    "please enter your Pix Hub password to link your Pix Hub" +
	                    " account with Facebook log in.  Upon successful linking, " + 
	                    "you can use Facebook login to sign in to your account.";
	            usernameField.setVisibility(View.GONE);
	            requestPasswordLink.setVisibility(View.VISIBLE);
	            requestPasswordLink.setOnClickListener( new SSOConfirmUserActionClickListener(this));	  
            }

            // The movement method makes the anchor tags produced by Html.fromHtml clickable.
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyText.setText(Html.fromHtml(message)); 

            okButton = (Button)findViewById(R.id.okButton);
            okButton.setText("Continue");
            okButton.setOnClickListener(new SSOConfirmUserUpdateClickListener(this));

            // The fields that dispatchTouchEvent checks taps against; hidden ones have zero size
            // and never match.
            inputFields =  new EditText[] { emailField, usernameField,
                    blogIdField, passwordField};
                    
            
        } catch (Exception e) {			
			AppLog.verbose("PXH",  "MBlogDetail, oncreate, exception" +e.toString()); 
		}
	}
	
}
