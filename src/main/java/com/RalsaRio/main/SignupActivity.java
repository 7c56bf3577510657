/*
 * Runs the sign-up screen: onCreate builds the form and the linked terms text, and signUp shows a
 * blocking progress dialog and posts the four form values to the sign-up endpoint. onSignUpResult
 * takes the raw reply, or null on failure, and closes that dialog. A reply whose trimmed "status"
 * is "OK" saves the login settings and finishes with RESULT_OK and the reply; any other reply is
 * shown through showError.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.photos.R;

import java.util.Hashtable;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SignupActivity extends Activity {
	
	/**
	 * The four input fields are set in onCreate, so they stay null until the layout has been
	 * inflated.
	 */
	EditText emailField;
	EditText passwordField;
	EditText usernameField;
	EditText blogIdField;
	private TextView privacyText;
	/**
	 * Filled by signUp under the keys "email", "passwd", "name" and "id", and rebuilt on each
	 * call.
	 */
	Hashtable formParams;
	Integer bgColor;
	/**
	 * Created in signUp and dismissed in onSignUpResult, so a result may only arrive after signUp
	 * has run.
	 */
	ProgressDialog progressDialog;
	
    private View.OnClickListener submitListener = new SignupActivitySubmitClickListener(this);
	/**
	 * The dialog cannot be cancelled, so the user must press the OK button to close it.
	 */
	void showError(final CharSequence message) {
		new AlertDialog.Builder(this).setTitle("Input Error").setMessage(message)
				.setPositiveButton(R.string.alert_ok_button, new SignupActivityDialogListener(this)).setCancelable(false).show();
	}
	
	public static boolean isValidEmail(String email) {
		return Pattern.compile(
				"^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
				Pattern.CASE_INSENSITIVE).matcher(email).matches();
		}
	
	final public void signUp(String email, String passwd, String name, String id) {
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Sign Up");
		progressDialog.setMessage("Signing Up, Please Wait");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The form values are stored in a field rather than passed along, so they must be in place
		// before the post task is started.
		formParams = new Hashtable();
		formParams.put("email",email);
		formParams.put("passwd",passwd);
		formParams.put("name",name);
		formParams.put("id",id);
		new SignupActivityPostTask(this).execute("https://www.photoapp.example/iui/SignUp.php");	
		

	}
	
	final public void onSignUpResult(String result) {
		
		// The dialog is closed first so that it is gone on every path, including the error dialogs
		// below.
		progressDialog.dismiss();
		// A null result means there was no response at all, and it is reported as a network error.
		if (result == null) {
			showError("An network error has occured. Please try again later");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result); 
			// getString throws when "status" is missing, and the catch below then reports the
			// generic network error.
			String errorText = jsonObject.getString("status").trim();
			if (errorText.equals("OK")) {
				// The login settings go into the same "RalsaRio" preferences that onCreate reads
				// the background colour from.
				FFMApp.saveLoginSettings(jsonObject, getSharedPreferences("RalsaRio", 0));
				Bundle bundle = new Bundle();
				bundle.putString("json", result);
				Intent info = new Intent();
				info.putExtras(bundle);
				// The caller receives the whole JSON reply under the "json" extra.
				setResult(RESULT_OK, info);
				Toast.makeText(this, "You have successfully Signed Up", Toast.LENGTH_LONG).show();
				finish();
			} else {
				// Any status other than "OK" is shown word for word as the error text.
				showError(errorText);
				return;
			}
			
		} catch (Exception e) {
			showError("An network error has occured. Please try again later");
    	
		}
		
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("RalsaRio",0);
		// Uses the colour saved under "bgclrval", and falls back to the mainbg_sky resource when
		// none is stored.
		bgColor = prefs.getInt("bgclrval",  getResources().getColor(R.color.mainbg_sky));
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.signup);
        // The background is set on the title's grandparent, so the layout must nest the title two
        // levels inside a LinearLayout or the cast fails.
        TextView title = (TextView) findViewById(R.id.signupTitle);
        ((LinearLayout)title.getParent().getParent()).setBackgroundColor(bgColor);
      emailField = (EditText) findViewById(R.id.signup_email);
      passwordField = (EditText) findViewById(R.id.signup_password);
      usernameField = (EditText) findViewById(R.id.signup_username);
      blogIdField = (EditText) findViewById(R.id.signup_blogid);
      privacyText = (TextView) findViewById(R.id.signup_privacy_tom);
      // Without LinkMovementMethod the anchors in the HTML text below would show but not react to
      // taps.
      privacyText.setMovementMethod(LinkMovementMethod.getInstance());
      String termPrivacyText = "By submiting this form,you confirm you are 13 years of age or older and agree to PhotoApp"
    		        			  + " <a href=\"http://www.photoapp.example/pages/help/ServiceTerm.htm\">Terms of Service</a>"
    		        			  + " and <a href=\"http://www.photoapp.example/pages/help/PrivacyPolicy.htm\">Privacy Policy</a>." +
    		        					" PhotoApp will not sell or share your email address. Personal information will be kept private and confidential.";
      // Html.fromHtml turns the two anchor tags into clickable spans.
      privacyText.setText(Html.fromHtml(termPrivacyText));
      final Button button = (Button)findViewById(R.id.signup_submit);
      button.setOnClickListener(submitListener);
  	
	}	
}
