package com.RalsaRio.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.RalsaRio.photos.R;

/**
 * Google log-in (request code 4 from LoginActivity): the sign-in page in a WebView. LoginWebViewClient
 * takes the sdir and h cookies the page sets, checks them with the server and closes the screen;
 * LoginWebChromeClient shows the loading progress. The page's URL is the string google_login_url.
 */
public class GoogleLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		CookieSyncManager.createInstance(this);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LoginWebViewClient(this));
		webView.setWebChromeClient(new LoginWebChromeClient(this));
		webView.loadUrl(getString(R.string.google_login_url));
	}
}
