/*
 * Reloads the list by calling fetchItems with true, where FollowListReloadOffListener passes
 * false.
 */
package com.RalsaRio.main;

import android.view.View;

final class FollowListReloadOnListener
  implements View.OnClickListener
{
  final FFMFollowList followList;
  
  FollowListReloadOnListener(FFMFollowList list) {followList = list;}
  
  @Override
  public final void onClick(View view) {followList.fetchItems(true);}
}
