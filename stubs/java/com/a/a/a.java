// Stand-in for the old Facebook Android SDK (shrunk name com.a.a.a: the asynchronous request runner).
package com.a.a;

import android.os.Bundle;

public class a {
	private final f facebook;

	public a(f facebook) {
		this.facebook = facebook;
	}

	/** Runs the Graph request on its own thread and hands the response to the listener. */
	public void a(final String graphPath, final Bundle params, final String method, final d listener, final Object state) {
		new Thread() {
			public void run() {
				listener.a(facebook.a(graphPath, params, method), state);
			}
		}.start();
	}
}
