// Stand-in for the old Facebook Android SDK (shrunk name com.a.a.h: the login dialog listener).
package com.a.a;

import android.os.Bundle;

public interface h {
	/** Completion: the session now holds its token. */
	void a(Bundle values);

	void a(e error);

	void a(i error);

	/** The user cancelled the dialog. */
	void a();
}
