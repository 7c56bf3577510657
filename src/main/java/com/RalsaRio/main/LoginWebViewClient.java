/*
 * WebView client for the login screen. After each page finishes loading, it scans that URL's
 * cookies for the h and sdir values and keeps each one only if the StringUtils checks accept it.
 * When both are found, it flags web cookies for clearing and passes the pair to FFMApp.checkLogin.
 * On success the activity returns RESULT_OK, shows a toast and finishes. Each page that starts
 * loading has its URL shown as the title.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.RalsaRio.util.StringUtils;

final class LoginWebViewClient extends WebViewClient {

	final GoogleLoginActivity activity;
	
	boolean handled=false;
	
	LoginWebViewClient(GoogleLoginActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onPageFinished(WebView view, String url) {

        try {
            CookieSyncManager.getInstance().sync();
            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = cookieManager.getCookie(url);
            
            if (cookies != null) {
                //split() returns an array of key=value pairs
                String[] values = cookies.split(";");
                String value=null, sdirVal=null;

                for(int i=0; i < values.length; i++) {
                    // Splitting with a limit of 2 keeps any '=' inside the value; e.g. "h=ab=c"
                    // yields name "h" and value "ab=c". Names are trimmed and matched ignoring
                    // case, and a later accepted duplicate replaces an earlier one.
                    String[] keyValue=values[i].split("=", 2);
                    String attribute = keyValue[0].trim();

                    if(keyValue.length==2 && attribute.equalsIgnoreCase("h")) {
                        if (StringUtils.isAtLeast8Chars(keyValue[1])) {
                        	value = keyValue[1];
                        }
                    } else if (keyValue.length==2 && attribute.equalsIgnoreCase("sdir")) {
                    	if (StringUtils.isAtLeast10Chars(keyValue[1])) {
                    		sdirVal = keyValue[1];
                        }
                    }
                }

                // Both values are needed; with either one missing, nothing happens and the user
                // stays on the page.
                if((sdirVal!=null) && (value!=null)) {                	
                	FFMApp.setClearWebCookies();                	
                    if (FFMApp.checkLogin(sdirVal, value, activity.getSharedPreferences("RalsaRio", Context.MODE_PRIVATE))) {
                        activity.setResult(android.app.Activity.RESULT_OK);
                        Toast.makeText(activity, "You have successfully logged in FFM with your Google account.", Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }
	
	@Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		activity.setTitle(url);
	}
}
