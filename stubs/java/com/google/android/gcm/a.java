// Stand-in for the GCM client library's registrar under its shrunk name com.google.android.gcm.a.
package com.google.android.gcm;

public class a extends GCMRegistrar {
}
