/*
 * Shows the login screen, sends an email and password login as a form POST, and reads a JSON reply
 * whose "status" field decides the outcome. onCreate attaches the form, social and account buttons
 * to listener objects that the constructor builds. startLogin opens a progress dialog, stores the
 * fields in loginParams and starts a LoginTokenTask. postForm does the HTTP exchange and dismisses
 * that dialog in its finally block. handleLoginResponse saves the settings and finishes with
 * RESULT_OK on success, and onActivityResult passes results from other screens on to this
 * activity's caller.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.photos.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class LoginActivity extends Activity {
    EditText emailInput;
    EditText passwordInput;
    ProgressDialog progressDialog;
    private View.OnClickListener loginClickListener;
    private View.OnClickListener signupClickListener;
    private ImageView facebookLoginButton;
    private ImageView twitterLoginButton;
    private ImageView googleLoginButton;
    private View requestPasswordView;
    SharedPreferences prefs;
    /**
     * Colour read from preferences in onCreate and painted behind the form.
     */
    Integer backgroundColor;
    /**
     * Form fields for the login POST, under the keys "email" and "passwd", filled by startLogin
     * just before the task starts.
     */
    Hashtable loginParams;
       
            
            /**
             * The listeners are built here, each holding this activity, and are attached to their
             * buttons in onCreate.
             */
            public LoginActivity() {
            
            loginClickListener = new LoginSubmitListener(this);
            signupClickListener = new SignupClickListener(this);
        }
        
    /**
     * Shows a modal alert that closes only through its single OK button, because
     * setCancelable(false) makes Back do nothing.
     */
    static void showAlert(LoginActivity activity, String title, CharSequence message)
    {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, new NoOpDialogListener(activity)).setCancelable(false).show();
    }
         
    /**
     * Sends each key/value pair of ht as an application/x-www-form-urlencoded POST to aurl and
     * returns the response body, or null on any exception. Every value must be a String, and only
     * the values are URL-encoded.
     */
    public final String postForm(String aurl, Hashtable ht)
    {
        String result = null;
        HttpURLConnection conn = null;
        DataOutputStream printout = null;
        BufferedReader input = null;
        try
        {
            URL url = new URL(aurl);
            // The cast to HttpsURLConnection applies only to https URLs; both kinds then share the
            // HttpURLConnection setup below.
            if (aurl.toLowerCase().startsWith("https"))
                conn = (HttpsURLConnection) url.openConnection();
            else
                conn = (HttpURLConnection) url.openConnection();
            
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches (false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection","Keep-Alive");
                        
            Enumeration e = ht.keys();
            String postData = "";
            while(e.hasMoreElements ()) 
            {
                String key = ((String) e.nextElement()).toString();
                String value = (String)ht.get (key);
                postData += key + "=" + URLEncoder.encode (value, "UTF-8") + "&";
            }
            
            // Drops the trailing '&'. With an empty table postData is "", and substring(0, -1)
            // throws, so the catch turns it into a null result.
            postData = postData.substring (0, postData.length() - 1);
            // After URL encoding the body is ASCII, so its byte count equals its character count.
            conn.setRequestProperty("Content-Length", "" + Integer.toString(postData.getBytes().length));
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
    
                     
            printout = new DataOutputStream (conn.getOutputStream());
            printout.writeBytes (postData);
            printout.flush ();
            printout.close ();
            
            input = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String str;
            StringBuffer buffer = new StringBuffer();
            // Each line is followed by '\r', so a one-line reply "{...}" becomes "{...}\r" and the
            // reply's own line breaks are not kept.
            while (null != ((str = input.readLine()))) 
            {
                buffer.append (str);
                buffer.append ('\r');
            }
            input.close ();
            result = buffer.toString();
        }
        catch (MalformedURLException e)
        {
             // Every failure, whether a bad URL, an I/O error or anything else, ends as a null
             // return, the value handleLoginResponse treats as a network problem.
             result = null;
        }
        catch (IOException e)
        {
             result = null;
        }
        catch (Exception e)
        {
            result = null;
        }
        finally
        {
        	ApiClient.closeQuietly(printout);
        	ApiClient.closeQuietly(input);
        	if (conn != null)
        		conn.disconnect();
        	// startLogin must have created progressDialog first; dismissing it here closes it
        	// whether the request worked or failed.
        	progressDialog.dismiss();
        }
        return result;
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The same "RalsaRio" preferences file is passed to FFMApp.saveLoginInfo and used by
        // LoginAndroidAccount.
        prefs = getSharedPreferences("RalsaRio", 0);
        backgroundColor = prefs.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
 
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.login);
        
        TextView loginTitle = (TextView)findViewById(R.id.loginTitle);
        loginTitle.setText("Snapwell Login");
        // The background is set on the title's grandparent, so this relies on the title sitting
        // two levels inside a LinearLayout in R.layout.login.
        LinearLayout rl = (LinearLayout)loginTitle.getParent().getParent();
        rl.setBackgroundColor(backgroundColor);
              
        emailInput = (EditText)findViewById(R.id.email);        
        passwordInput = (EditText)findViewById(R.id.password);
        ((Button)findViewById(R.id.login_go)).setOnClickListener(loginClickListener);
        ((Button)findViewById(R.id.signup_free)).setOnClickListener(signupClickListener);
        facebookLoginButton = (ImageView)findViewById(R.id.fb_login);
        facebookLoginButton.setOnClickListener(new FacebookLoginClickListener(this));
        googleLoginButton = (ImageView)findViewById(R.id.google_login);
        googleLoginButton.setOnClickListener(new GoogleLoginClickListener(this));
        twitterLoginButton = (ImageView)findViewById(R.id.twitter_login);
        twitterLoginButton.setOnClickListener(new TwitterLoginClickListener(this));
        findViewById(R.id.loginAndroidAccounts).setOnClickListener(
                new AndroidAccountLoginClickListener(this));
        requestPasswordView = findViewById(R.id.requestPassword);
        requestPasswordView.setOnClickListener(
                new LoginButtonListener(this));
    }
    
    protected void onResume()
    {
        super.onResume();
        // If user settings already exist, for example after a login that finished in another
        // screen, this screen closes as soon as it returns to the front.
        if (FFMApp.hasUserSettings())
            finish();
    }
    
    final void openPasswordReset()
    {
        String stringUrl = "https://www.app-service.example/iui/wRequestPassApp.php";
        String email = emailInput.getText().toString();
        if (!TextUtils.isEmpty(email))
            stringUrl += "?email=" + Uri.encode(email);
        Uri uri = Uri.parse(stringUrl);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    
    /**
     * Reads the server reply: null means no reply arrived, and a status of "OK" after trimming
     * means success. Any other status text is shown as a toast and the password-request view is
     * revealed. Malformed JSON or a missing "status" throws into the empty catch, so nothing is
     * shown.
     */
    public final void handleLoginResponse(String response)
    {
        if (response == null)
        {
            Toast.makeText(this, "We are currently experiencing " +
                    " network issues, please try again later", Toast.LENGTH_LONG).show();
        }
        else
        {   
            try 
            {
                JSONObject obj = new JSONObject(response);
                String status = obj.getString("status").trim();
                if (status.equals("OK"))
                {
                    // Settings go into the same "RalsaRio" preferences, and the raw reply is
                    // returned to the caller under the "json" extra.
                    FFMApp.saveLoginSettings(obj, getSharedPreferences("RalsaRio", 0));
                    setResult(RESULT_OK, new Intent().putExtra("json", response));
                    Toast.makeText(this, "You have successfully logged in", Toast.LENGTH_LONG).show();
                    finish();
                }
                else
                {
                    Toast.makeText(this, status, Toast.LENGTH_LONG).show();
                    requestPasswordView.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
            }
        }
    }
    
    public final void startLogin(String email, String pass)
    {
        // Each attempt gets a new cancelable dialog, which postForm later dismisses.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Log In"); 
        progressDialog.setMessage("Logging In, Please Wait"); 
        progressDialog.setIndeterminate(true); 
        progressDialog.setCancelable(true);
        progressDialog.show();
        
        loginParams = new Hashtable();
        loginParams.put("email", email);
        loginParams.put("passwd", pass);
        
        new LoginTokenTask(this).execute(new String[] {"https://www.app-service.example/iui/checkAppLogin.php"});                
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes outside 2 to 6 and results other than RESULT_OK fall through with no
        // action.
        switch (requestCode)
        {
            // An Android account (2) goes on to the Google sign-in page, as the Google button does.
            case 2:
                if (resultCode == RESULT_OK)
                    new GoogleLoginClickListener(this).onClick(null);
                break;
            // When any of the request codes 3, 4, 5 or 6 returns RESULT_OK, the success is passed on
            // to this activity's caller.
            case 3:
            case 4:
            case 5:
            case 6:
                if (resultCode == RESULT_OK)
                {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
    }
}
