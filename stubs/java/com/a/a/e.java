// Stand-in for the old Facebook Android SDK (shrunk name com.a.a.e: a Graph error).
package com.a.a;

public class e extends RuntimeException {
	public e(String message) {
		super(message);
	}
}
