/*
 * Opens FFMFollowList with a type and key taken from the list's state. With taskType 1, libraryKey
 * is sent as a number. The tags library sends the search key as type 6. Any other library sends
 * its key, name and optional section as type 7.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalsaRio.util.AppLog;

final class FollowListClickListener2 implements View.OnClickListener {
    final WallpaperList list;

    FollowListClickListener2(WallpaperList wallpaperList) {
        list = wallpaperList;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(list.context, FFMFollowList.class);
        intent.setFlags(131072);
        Bundle bundle = new Bundle();
        if (list.taskType == 1) {
            // libraryKey must hold integer text here; otherwise Integer.parseInt throws
            // NumberFormatException, and nothing catches it.
            if (Integer.parseInt(list.libraryKey) == 5) {
                // Type 5 additionally carries the current item's uid and id.
                bundle.putString("item_uid", list.itemUid);
                bundle.putString("item_id", list.itemId);
            }
            bundle.putInt("type", Integer.parseInt(list.libraryKey));
        } else if (list.libraryKey.equals(MediaLibrary.tagsKey)) {
            bundle.putString("key", list.searchKey);
            bundle.putInt("type", 6);
        } else {
            AppLog.debug("FFM", "calling followlist type=7");
            bundle.putString("key", list.libraryKey);
            bundle.putInt("type", 7);
            bundle.putString("libname", list.libraryName);
            if (list.sectionKey != null) {
                AppLog.debug("FFM", "calling followlist sec=" + list.sectionKey);
                bundle.putString("sec", list.sectionKey);
            }
        }
        intent.putExtras(bundle);
        list.startActivity(intent);
    }
}
