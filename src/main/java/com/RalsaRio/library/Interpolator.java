package com.RalsaRio.library;

final class Interpolator {
	/**
	 * Cubic ease-out: the part of total covered after t of duration ms, 0 at t 0 and total at t
	 * duration.
	 */
	static float easeOut(float t, float total, float duration) {
		t = t / duration - 1;
		return total * (t * t * t + 1);
	}
}
