// Stand-in for the photo editor SDK's IDisposable.
package com.aviary.android.feather.library.utils;

public interface IDisposable {
	void dispose();
}
