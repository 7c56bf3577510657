package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class CommentMessageHandler extends Handler {

  final BlogCommentList owner;

  CommentMessageHandler(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void handleMessage(Message m) {
    String action = (String) m.obj;
    if (action.equals("comment")) {
      owner.showCommentMode("preview");

      owner.previewer.show(owner.previewText, owner.previewTag, owner.previewSender);
    } else if (action.equals("send") || action.equals("cancel")) {
      owner.handleCommentAction(action);
    }
  }
}
