package com.RalsaRio.main;

// A count and label pair held by the status screen.
final class PendingAction extends Object {
    /**
     * Both fields start null; nothing here sets them.
     */
    Integer count;
    String label;
    final PublicStatus owner;
    PendingAction(PublicStatus outer) {
        super();
        owner = outer;
    }

}
