/*
 * A plain holder for a media item's id, URL and name.
 */
package com.RalsaRio.main;

final class MediaInfo {
    
    String mediaId;
    String mediaUrl;
    String mediaName;
    
}
