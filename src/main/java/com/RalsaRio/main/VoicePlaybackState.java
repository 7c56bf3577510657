/*
 * A mutable holder of an index, icon and title, tied to the comment list screen that creates it.
 */
package com.RalsaRio.main;

final class VoicePlaybackState {
    
    int index;
    ClickableImage icon;
    String title;
    final BlogCommentList owner;

    VoicePlaybackState(BlogCommentList blogCommentList) {
        super();
        this.owner = blogCommentList;
    }

}
