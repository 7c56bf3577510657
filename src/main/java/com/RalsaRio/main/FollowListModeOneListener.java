package com.RalsaRio.main;

import android.view.View;

final class FollowListModeOneListener
  implements View.OnClickListener
{
  final FFMFollowList followList;
  
  FollowListModeOneListener(FFMFollowList list) {followList = list;}
  
  @Override
  public final void onClick(View view)
  {
    // Mode changes before reloadList runs, so anything reading mode there sees 1.
    followList.mode = 1;
    followList.reloadList();
    FFMFollowList.access$1600(followList, true);
  }
}
