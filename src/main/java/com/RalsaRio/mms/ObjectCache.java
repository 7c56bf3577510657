/*
 * Base for caches that wrap each value in a CacheEntry inside a HashMap. get counts one hit per
 * successful lookup, and it returns null alike for a null key, a missing key or a stored null
 * value; remove counts nothing.
 */
package com.RalsaRio.mms;

import java.util.HashMap;

public abstract class ObjectCache {

    private final HashMap entries = new HashMap();

    protected ObjectCache() {
    }

    public final Object get(Object key) {
        if (key == null) {
            return null;
        }

        CacheEntry cacheentry = (CacheEntry)entries.get(key);
        if(cacheentry != null)
        {
            cacheentry.hits++;
            return cacheentry.value;
        } else
        {
            return null;
        }
    }
    
    public void clear() {
        entries.clear();
    }
    
    public Object remove(Object key) {
        CacheEntry entry = (CacheEntry)entries.remove(key);
        return entry != null ? entry.value : null;
    }

}
