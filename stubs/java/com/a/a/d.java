// Stand-in for the old Facebook Android SDK (shrunk name com.a.a.d: the request listener).
package com.a.a;

public abstract class d {
	/** Completion with the Graph response; passes on to a(). */
	public void a(String response, Object state) {
		a();
	}

	public abstract void a();
}
