// Stand-in for AdMob's ad sizes (b: the banner).
package com.google.ads;

public final class AdSize {
	public static final AdSize b = new AdSize(), IAB_MRECT = new AdSize();

	private AdSize() {
	}
}
