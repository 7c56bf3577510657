/*
 * Holds one ObjectCache value with its lookup count, which ObjectCache.get increments.
 */
package com.RalsaRio.mms;

final class CacheEntry
{

    int hits;
    Object value;

    private CacheEntry()
    {
    }
}
