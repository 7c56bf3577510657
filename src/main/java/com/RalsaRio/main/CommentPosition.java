/*
 * Holds a piece of text with a list position, tied to the comment list screen that created it.
 */
package com.RalsaRio.main;

public final class CommentPosition {
    final BlogCommentList owner;
    public CommentPosition(BlogCommentList blogCommentList) {
        this.owner = blogCommentList;
    }
    String text;
    Integer position;

    
}
