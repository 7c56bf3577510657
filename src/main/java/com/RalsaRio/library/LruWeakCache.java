/*
 * A two-tier cache. put stores each value both strongly in the LRU map and as a weak entry, so the
 * 512 most recent values stay reachable and older ones remain only until they are collected. get
 * looks in the strong tier first and then in the weak one. Every public method is synchronized and
 * purges collected entries first.
 */
package com.RalsaRio.library;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public final class LruWeakCache
{
    private final HashMap weakMap = new HashMap();
    private ReferenceQueue queue = new ReferenceQueue();
	private final HashMap lruMap = new LruMap(this);

    private void purgeQueue()
    {
        for(WeakEntry entry = (WeakEntry)queue.poll(); entry != null; entry = (WeakEntry)queue.poll())
            if(weakMap.get(entry.key) == entry)
                weakMap.remove(entry.key);

    }

    public final synchronized Object get(Object key)
    {
        purgeQueue();
        Object val = lruMap.get(key);
        if(val != null) {
		return val;
        }

        WeakEntry entry = (WeakEntry)weakMap.get(key);
        return entry == null ? null : entry.get();
    }

    public final synchronized Object put(Object key, Object value)
    {
        purgeQueue();
        lruMap.put(key, value);
        WeakEntry newEntry = new WeakEntry(key, value, queue);
        WeakEntry oldEntry = (WeakEntry)weakMap.put(key, newEntry);
        if(oldEntry != null) {
		return oldEntry.get();
        }
        return null;
    }

	/**
	 * Clear hard references cache and weak references.
	 */
    public final synchronized void clear()
    {
        lruMap.clear();
        weakMap.clear();
        // A new queue is used so that entries still queued from before the clear are never polled.
        queue = new ReferenceQueue();
    }
}
