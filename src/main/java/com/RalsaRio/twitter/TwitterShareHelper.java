package com.RalsaRio.twitter;

import com.RalsaRio.main.FFMApp;
import com.RalsaRio.object.BlogItem;
import com.twitter.Twitter;

/**
 * Posts an item to Twitter with the session TwitterLoginActivity saved: the message, then the item's
 * page link. Returns the posted status id, or null without a valid Twitter session.
 */
public class TwitterShareHelper {

	public String share(String message, BlogItem item) {
		String link = item.blog + "iui/wItem.php?from=TWshare&item=" + item.id + "&uid=" + item.uid;
		return Twitter.update(FFMApp.getPrefs().getString("tw_token", null), (message + " " + link).trim());
	}
}
