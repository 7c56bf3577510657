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
    // Mode changes before updateTitleBar runs, so anything reading mode there sees 1.
    followList.listType = 1;
    followList.updateTitleBar();
    followList.fetchItems(true);
  }
}
