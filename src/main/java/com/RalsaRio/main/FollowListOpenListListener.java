/*
 * Opens a list screen chosen by followList.listType. Type 8 opens BlogAlbum for the current item,
 * and types 7 and 6 open WallpaperList in manage modes 4 and 3 with listKey. Type 5, or type 1, 3
 * or 4 for a signed-in user, opens WallpaperList as a grid in manage mode 1. Any other type, and
 * type 1, 3 or 4 without a user, does nothing.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.util.AppLog;

final class FollowListOpenListListener
  implements View.OnClickListener
{
  final FFMFollowList followList;
  
  FollowListOpenListListener(FFMFollowList list) {followList = list;}
  
  @Override
  public final void onClick(View view)
  {
    if (followList.listType == 8)
    {
      AppLog.debug("FFM", "calling wallpaperlist with manage=blog");
      Intent blogIntent = new Intent(followList.context, BlogAlbum.class);
      // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, used in every branch, so an already
      // running instance of the target is brought forward instead of a new one being stacked.
      blogIntent.setFlags(131072);
      Bundle blogBundle = new Bundle();
      blogBundle.putString("uid", followList.itemUid);
      blogBundle.putString("uname", followList.libraryName);
      blogBundle.putString("aid", followList.itemId);
      blogBundle.putString("item_type", "SS");
      blogBundle.putBoolean("detail", false);
      blogBundle.putBoolean("public", true);
      blogBundle.putInt("source", 6);
      blogIntent.putExtras(blogBundle);
      followList.startActivity(blogIntent);
    }
    else if (followList.listType == 7)
    {
      AppLog.debug("FFM", "calling wallpaperlist with manage=deflist");
      Intent listIntent = new Intent(followList.context, WallpaperList.class);
      listIntent.setFlags(131072);
      Bundle listBundle = new Bundle();
      listBundle.putString("library_key", followList.listKey);
      listBundle.putString("sec", followList.section);
      listBundle.putString("library_name", followList.libraryName);
      listBundle.putString("type", "SS");
      listBundle.putInt("manage", 4);
      listIntent.putExtras(listBundle);
      followList.startActivity(listIntent);
    }
    else if (followList.listType == 6)
    {
      AppLog.debug("FFM", "calling wallpaperlist with manage=search");
      Intent searchIntent = new Intent(followList.context, WallpaperList.class);
      searchIntent.setFlags(131072);
      Bundle searchBundle = new Bundle();
      searchBundle.putString("type", "SS");
      searchBundle.putString("key", followList.listKey);
      searchBundle.putInt("manage", 3);
      searchIntent.putExtras(searchBundle);
      followList.startActivity(searchIntent);
    }
    else if ((followList.listType == 5) || (followList.user != null) && ((followList.listType == 1) || (followList.listType == 3) || (followList.listType == 4)))
    {
      AppLog.debug("FFM", "calling wallpaperlist with manage=grid");
      Intent gridIntent = new Intent(followList.context, WallpaperList.class);
      gridIntent.setFlags(131072);
      Bundle gridBundle = new Bundle();
      gridBundle.putString("type", "SS");
      gridBundle.putString("sec", "");
      // The grid receives the list type itself as its key, e.g. "5", under the fixed name "FFM".
      gridBundle.putString("library_key", String.valueOf(followList.listType));
      gridBundle.putString("library_name", "FFM");
      gridBundle.putInt("manage", 1);
      if (followList.listType == 5)
      {
        // Only type 5 passes the current item's id and uid.
        gridBundle.putString("item_id", followList.itemId);
        gridBundle.putString("item_uid", followList.itemUid);
      }
      gridIntent.putExtras(gridBundle);
      followList.startActivity(gridIntent);
    }
  }
}
