/*
 * Opens the tapped grid item. With taskType 1, the single BlogItem goes to FFMPhotoPlayer.
 * Otherwise WallPaperPhotoPlayer receives the position, the library and search context, the total
 * count and a list of items to page through.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.util.AppLog;

final class ItemClickListener implements View.OnClickListener {
    final WallpaperList list;

    ItemClickListener(WallpaperList wallpaperList) {
        list = wallpaperList;
    }

    @Override
    public final void onClick(View v) {
        AppLog.debug("FFM", "view clicked");
        // getPositionForView maps the clicked cell back to its index in list.items.
        int pos = list.gridView.getPositionForView(v);
        if (list.taskType == 1) {
            BlogItem item = (BlogItem) list.items.get(pos);
            Intent intent = new Intent(list.context, FFMPhotoPlayer.class);
            intent.setFlags(131072);
            Bundle bundle = new Bundle();
            bundle.putParcelable("blogitem", item);
            intent.putExtras(bundle);
            list.startActivity(intent);
            return;
        }
        Intent intent = new Intent(list, WallPaperPhotoPlayer.class);
        intent.setFlags(131072);
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        bundle.putString("library_key", list.libraryKey);
        bundle.putString("library_name", list.libraryName);
        bundle.putString("sec", list.sectionKey);
        bundle.putString("index", list.searchIndex);
        bundle.putString("key", list.searchKey);
        bundle.putString("uid", list.likeUid);
        bundle.putString("uname", list.likeUserName);
        bundle.putInt("wallpaper_num", list.totalCount);
        int start = 0;
        // A list of up to 30 items is sent whole with start 0. A longer list is sent as pageItems
        // after loadPage runs, and loadPage's return value is sent as start.
        if (list.items.size() <= 30) {
            intent.putParcelableArrayListExtra("sslist", list.items);
        } else {
            start = WallpaperList.loadPage(list, pos);
            intent.putParcelableArrayListExtra("sslist", list.pageItems);
        }
        bundle.putInt("start", start);
        intent.putExtras(bundle);
        // The clicked item itself is also sent, under its class-name key, separate from the list.
        intent.putExtra("com.RalsaRio.object.BlogItem", (Parcelable) list.items.get(pos));
        AppLog.debug("FFM", "onclick pos=" + pos + ", start=" + start);
        list.startActivity(intent);
    }
}
