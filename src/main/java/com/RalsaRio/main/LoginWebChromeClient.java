/*
 * Forwards page-load progress to the login activity, scaling the WebView's 0–100 value to
 * setProgress's 0–10000 range.
 */
package com.RalsaRio.main;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class LoginWebChromeClient extends WebChromeClient {
	
	final GoogleLoginActivity activity;
	
	LoginWebChromeClient(GoogleLoginActivity activity) {
		this.activity = activity;
	}
    
	@Override
    public final void onProgressChanged(WebView view, int progress) {
        activity.setProgress(progress * 100);
    }
}
