package com.RalsaRio.main;

import android.view.View;

final class FollowListModeNineListener
  implements View.OnClickListener
{
  final FFMFollowList followList;
  
  FollowListModeNineListener(FFMFollowList list) {followList = list;}
  
  @Override
  public final void onClick(View view)
  {
    // Mode changes before reloadList runs, so anything reading mode there sees 9.
    followList.mode = 9;
    followList.reloadList();
    FFMFollowList.access$1600(followList, true);
  }
}
