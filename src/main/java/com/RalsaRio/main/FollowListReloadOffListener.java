/*
 * Reloads the list by calling fetchItems with false, where FollowListReloadOnListener passes true.
 */
package com.RalsaRio.main;

import android.view.View;

final class FollowListReloadOffListener
  implements View.OnClickListener
{
  final FFMFollowList followList;
  
  FollowListReloadOffListener(FFMFollowList list) {followList = list;}
  
  @Override
  public final void onClick(View view) {followList.fetchItems(false);}
}
