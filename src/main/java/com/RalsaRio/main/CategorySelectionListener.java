/*
 * Switches the wallpaper grid to a new size tag chosen from a spinner. The tag comes from the
 * sizeOptions array for the list's mediaType. A changed tag clears the paging state and items
 * before a LibraryPageTask loads the first page.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.AdapterView;

final class CategorySelectionListener implements AdapterView.OnItemSelectedListener {
    final WallpaperList list;

    CategorySelectionListener(WallpaperList wallpaperList) {
        list = wallpaperList;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        if (list.mediaType != null) {
            String[] key = (String[]) WallpaperList.sizeOptions.get(list.mediaType);
            // A missing or empty array, or a position beyond its end, is ignored.
            if (key != null && key.length > 0 && position < key.length) {
                String item = key[position];
                if (item != null && !item.equals(list.sizeTag)) {
                    list.gridView.setSelection(0);
                    list.sizeTag = item;
                    list.totalCount = 0;
                    list.startIndex = 0;
                    // searchKey must be set before the task starts, because LibraryPageTask
                    // requests its page with list.searchKey.
                    list.searchKey = list.sizeTag;
                    list.items.clear();
                    list.adapterItems.clear();
                    list.fetchingLayout6.setVisibility(View.VISIBLE);
                    new LibraryPageTask(list, (byte) 0).execute(new String[0]);
                }
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}
