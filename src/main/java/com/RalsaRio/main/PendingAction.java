package com.RalsaRio.main;

// A list position and user id pair held by the status screen.
final class PendingAction extends Object {
    /**
     * Both fields start null; nothing here sets them.
     */
    Integer position;
    String userId;
    final PublicStatus owner;
    PendingAction(PublicStatus outer) {
        super();
        owner = outer;
    }

}
