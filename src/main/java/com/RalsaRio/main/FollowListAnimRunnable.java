package com.RalsaRio.main;

import android.graphics.drawable.AnimationDrawable;

final class FollowListAnimRunnable
  implements Runnable
{
  final FFMFollowList followList;
  
  FollowListAnimRunnable(FFMFollowList list) {followList = list;}
  
  @Override
  public final void run()
  {
    // Starts the activeReloadIcon animation. A non-animation drawable or a null view is silently
    // ignored.
    try
    {
      ((AnimationDrawable)followList.activeReloadIcon.getDrawable()).start();
    }
    catch (ClassCastException ex)
    {
      
    }
    catch (Exception ex)
    {
      
    }
  }
}
