/*
 * An access-ordered map that holds at most 512 entries and drops the least recently used one.
 */
package com.RalsaRio.library;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap extends LinkedHashMap {
    final LruWeakCache owner;
	private final int maxEntries;
	LruMap(LruWeakCache this0){
		// The true flag orders entries by access, so reads also refresh an entry.
		super(16, 0.75f, true);
		this.owner = this0;
		this.maxEntries = 512;
	}
    protected final boolean removeEldestEntry(Map.Entry eldest)
    {
		// This is checked after each insert, so the 513th entry evicts the eldest.
		return size() > this.maxEntries;
    }
}
