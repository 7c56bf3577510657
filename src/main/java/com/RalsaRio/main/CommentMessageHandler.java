/*
 * Dispatches the string action carried in the message. The comment action switches the owner to
 * preview mode and binds the voice recorder's playback to the chat voice views. The send and
 * cancel actions go to sendCommand, and any other action is ignored.
 */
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
      owner.setMode("preview");

      owner.voiceRecorder.bindPlayback(owner.chatVoiceLayout, owner.voiceInfoView, owner.playIconView);
    } else if (action.equals("send") || action.equals("cancel")) {
      owner.sendCommand(action);
    }
  }
}
