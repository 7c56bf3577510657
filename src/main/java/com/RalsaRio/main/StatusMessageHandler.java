package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

import com.RalsaRio.object.ItemHolder;

// arg1=1 carries an ItemHolder in obj and sends its request;
// without a comment count or view, 0 and null are passed instead.
final class StatusMessageHandler extends Handler {
    final PublicStatus owner;
    StatusMessageHandler(PublicStatus outer) {
        super();
        owner = outer;
    }


    @Override
    public final void handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            // obj must be an ItemHolder or null; any other type throws ClassCastException here.
            ItemHolder item = (ItemHolder) msg.obj;
            if (item != null) {
                // Both are needed; if either is missing, both are replaced by 0 and null, so a
                // count without a view is dropped.
                if (item.commentCount != null && item.view != null) {
                    PublicStatus.sendRequest(owner, item.userId, item.id,
                            item.data, item.action, item.commentCount, item.view);
                } else {
                    PublicStatus.sendRequest(owner, item.userId, item.id,
                            item.data, item.action, 0, null);
                }
            }
        }
    }
}
