/*
 * A weak reference to a cached value that keeps its key, so the entry can be found and removed
 * once it is queued.
 */
package com.RalsaRio.library;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class WeakEntry extends WeakReference {

    Object key;

    public WeakEntry(Object entryKey, Object value, ReferenceQueue queue)
    {
        super(value, queue);
        key = entryKey;
    }
}
