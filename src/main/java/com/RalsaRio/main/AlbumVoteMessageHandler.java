/*
 * Takes the playback state carried as the message object and asks the owning activity to load the
 * thumbnail at its index, using its title and icon.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class AlbumVoteMessageHandler extends Handler {

  final BlogCommentList owner;

  AlbumVoteMessageHandler(BlogCommentList activity) {
    owner = activity;
  }

  @Override
  public final void handleMessage(Message m) {

    VoicePlaybackState localState = (VoicePlaybackState) m.obj;

    owner.loadThumbnail(localState.title, localState.icon, localState.index);
  }
}
