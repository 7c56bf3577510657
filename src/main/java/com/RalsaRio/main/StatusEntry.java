package com.RalsaRio.main;

// One status row shown by the status screen.
final class StatusEntry extends Object {

    boolean liked;
    /**
     * A negative likeCount marks a liked status, stored as -(count+1).
     */
    int likeCount;
    String time;
    String authorId;
    String statusText;
    int commentCount;
    String mode;
    final PublicStatus owner;
    StatusEntry(PublicStatus outer) {
        super();
        owner = outer;
    }

}
