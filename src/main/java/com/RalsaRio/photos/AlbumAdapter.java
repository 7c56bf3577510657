/*
 * Keeps AlbumItems in insertion order and draws them as list rows or grid cells. Callers add or
 * clear items and then call notifyChanged, because addItem and clear do not tell the view on their
 * own.
 */
package com.RalsaRio.photos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The picker's albums, shown as a list row or a grid cell: the album icon and its name and count.
 */
final class AlbumAdapter extends BaseAdapter {
    /**
     * The list is raw, but getTitle and getView cast each element to AlbumItem. Any other type
     * would throw ClassCastException.
     */
    final ArrayList items = new ArrayList();
    private final LayoutInflater inflater;
    private final boolean listMode;

    AlbumAdapter(LayoutInflater inflater, boolean listMode) {
        this.inflater = inflater;
        this.listMode = listMode;
    }

    final void addItem(AlbumItem item) {
        items.add(item);
    }

    final void clear() {
        items.clear();
    }

    final void notifyChanged() {
        notifyDataSetChanged();
    }

    final String getTitle(int position) {
        return ((AlbumItem) items.get(position)).name;
    }

    final int getIncludeMediaTypes(int position) {
        // Returns 1 whatever the position.
        return 1;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        // The position is the id, so ids change after the list is cleared and filled again.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout v = (LinearLayout) (convertView != null ? convertView
                : inflater.inflate(R.layout.gallerypicker_item, parent, false));
        // Set on every view, new or recycled. List mode puts the icon beside the text and grid
        // mode stacks them.
        v.setOrientation(listMode ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        AlbumItem item = (AlbumItem) items.get(position);
        ((GalleryPickerItem) v.findViewById(R.id.albumImage)).setImageBitmap(item.thumbBitmap);
        ((TextView) v.findViewById(R.id.title)).setText(item.name + " (" + item.imageList.getCount() + ")");
        return v;
    }
}
