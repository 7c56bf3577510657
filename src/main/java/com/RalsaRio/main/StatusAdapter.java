/*
 * Array adapter for status rows that inflates a row only when no recycled view is given and hands
 * binding to the screen's updateStatusView.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.RalsaRio.photos.R;

import java.util.ArrayList;

// Adapter for the status rows. New rows get a translucent background in the
// screen's row color; rows in range are bound by bindStatusView.
final class StatusAdapter extends ArrayAdapter {
    final PublicStatus owner;
    public StatusAdapter(PublicStatus outer, Context context, ArrayList objects) {
        super(context, R.layout.status_item, objects);
        owner = outer;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if(row == null) {
            LayoutInflater inflater = owner.getLayoutInflater();
            row = inflater.inflate(R.layout.status_item, parent, false);
            // The mask keeps the colour's RGB and caps alpha at 0x50, so 0xFF336699 becomes
            // 0x50336699; recycled rows keep the tint they got here.
            row.setBackgroundColor((owner.backgroundColor.intValue() & 0x50ffffff));
        }
        // A position outside statusItems returns the row unbound instead of throwing.
        if (owner.statusItems != null &&
                position >= 0 &&
                position < owner.statusItems.size()) {
            View view = owner.updateStatusView(Integer.valueOf(position), row);
            return view;
        }
        return row;
    }
}
