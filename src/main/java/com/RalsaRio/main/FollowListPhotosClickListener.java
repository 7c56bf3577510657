/*
 * Opens FFMPictureMulList with "type" 1 on click, using the same 131072 flag as the other
 * listeners; no signed-in user is needed.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class FollowListPhotosClickListener
  implements View.OnClickListener
{
  final FFMFollowList followList;
  
  FollowListPhotosClickListener(FFMFollowList list) {followList = list;}
  
  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(followList.context, FFMPictureMulList.class);
    intent.setFlags(131072);
    Bundle bundle = new Bundle();
    bundle.putInt("type", 1);
    intent.putExtras(bundle);
    followList.startActivity(intent);
  }
}
