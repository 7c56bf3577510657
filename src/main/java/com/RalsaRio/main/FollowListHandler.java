/*
 * Receives messages whose obj must be a FollowItem and hands its position, label and count to
 * showLoadedImage on this handler's thread.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

final class FollowListHandler
  extends Handler
{
  final FFMFollowList followList;
  
  FollowListHandler(FFMFollowList list) {followList = list;}
  
  @Override
  public final void handleMessage(Message message)
  {
    FollowItem item = (FollowItem)message.obj;
    followList.showLoadedImage(item.position, item.label, item.count);
  }
}
