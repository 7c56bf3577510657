/*
 * Process-wide cache of BlogDetails keyed by string, capped at 2000 entries. The static map holds
 * the entries, and the keys list holds their order, oldest first. put moves an existing key to the
 * end of that list and evicts from the front only when a new key is added. getInstance returns
 * null until init has run, while contains and get read the static map directly.
 */
package com.RalsaRio.main;

import java.util.ArrayList;
import java.util.HashMap;

public final class EntryCache {
	static HashMap cache = new HashMap();
	private static EntryCache instance;
	private static final int MAX_ELEMENTS = 2000;
	private static ArrayList keys = new ArrayList();

	public static EntryCache getInstance() {
		return instance;
	}

	public static Boolean contains(String key) {
		return cache.containsKey(key);
	}

	public static BlogDetails get(String key) {
		return (BlogDetails)cache.get(key);
	}

	public static void init() {
		instance = new EntryCache();
	}

	public final synchronized void put(String key,
		BlogDetails details) {
		// A null key leaves the cache untouched.
		if (key != null)
			if (cache.containsKey(key)) {
				// Putting a key again counts as use: the key moves to the end of keys, so it is
				// evicted last.
				int i = keys.indexOf(key);
				if (i >= 0)
					keys.remove(i);
				keys.add(key);
				BlogDetails cached = (BlogDetails) cache
					.get(key);
				// the cached entry is replaced only when the id or a non-null field differs
				Boolean unchanged;
				if (!BlogDetails.sameText(cached.id, details.id))
					unchanged = false;
				else if ((!BlogDetails.sameText(cached.title, details.title))
					&& (details.title != null))
					unchanged = false;
				else if ((!BlogDetails.sameText(cached.description,
					details.description))
					&& (details.description != null))
					unchanged = false;
				else if ((!BlogDetails.sameText(cached.link,
					details.link))
					&& (details.link != null))
					unchanged = false;
				else if ((!BlogDetails.sameText(cached.author,
					details.author))
					&& (details.author != null))
					unchanged = false;
				else if ((!BlogDetails.sameText(cached.date,
					details.date))
					&& (details.date != null))
					unchanged = false;
				else if ((!BlogDetails.sameText(cached.thumbnail,
					details.thumbnail))
					&& (details.thumbnail != null))
					unchanged = false;
				else if ((cached.liked != details.liked)
					&& (details.liked != null))
					unchanged = false;
				else if ((details.likeCount != null)
					&& (!details.likeCount.equals(cached.likeCount)))
					unchanged = false;
				else if ((details.flagged != null)
					&& (!details.flagged.equals(cached.flagged)))
					unchanged = false;
				else if ((details.commentCount != null)
					&& (!details.commentCount.equals(cached.commentCount)))
					unchanged = false;
				else
					unchanged = true;
				// When the entry is replaced, the whole object is swapped, so any field that is
				// null in the new details becomes null in the cache too.
				if (!unchanged)
					cache.put(key, details);
			} else {
				// Evicts the oldest keys until there is room. With 2000 keys stored, adding a new
				// one first removes keys.get(0), which leaves 2000 afterwards.
				while ((keys.size() > 0)
					&& (keys.size() >= MAX_ELEMENTS)) {
					String str = (String)keys.get(0);
					keys.remove(0);
					cache.remove(str);
				}
				cache.put(key, details);
				keys.add(key);
			}
	}

	private EntryCache() {
	}
}
