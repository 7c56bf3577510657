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
    // Mode changes before updateTitleBar runs, so anything reading mode there sees 9.
    followList.listType = 9;
    followList.updateTitleBar();
    followList.fetchItems(true);
  }
}
