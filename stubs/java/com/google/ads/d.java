// Stand-in for AdMob's ad sizes under the shrunk name com.google.ads.d (b: the banner).
package com.google.ads;

public final class d {
	public static final AdSize b = AdSize.b;
}
