/*
 * List adapter that draws each inbox thread row from the inbox's static counts and labels lists,
 * indexed by row position. It reuses a recycled row or inflates a new one, then hides the status
 * icon and user logo. It then fills in the label, the tag and the unread-count button.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

public final class InboxThreadAdapter extends ArrayAdapter {

	final GCMInbox inbox;
	
	public InboxThreadAdapter(GCMInbox inbox, Context context, ArrayList list) {
        super(context, R.layout.talk_thread, list);
        this.inbox = inbox;
	}
    
	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if(row == null) {
            row = inbox.getLayoutInflater().inflate(R.layout.talk_thread, parent, false);
            // The background is set only on newly inflated rows; recycled rows keep the one they
            // already have.
            row.setBackgroundResource(inbox.bgIndex);
        }
        
        try {
	        TextView friendName = (TextView)row.findViewById(R.id.friendName);
	        Button notifButton = (Button)row.findViewById(R.id.notif_button);
	        ImageView statusIcon = (ImageView)row.findViewById(R.id.statusIcon);
			statusIcon.setVisibility(View.GONE);
			ClickableImage userLogo = (ClickableImage)row.findViewById(R.id.userLogo);
			userLogo.setVisibility(View.GONE);
	        
	        int count = GCMInbox.counts.size();
			// A lookup outside the lists, or a count that is not an integer, throws into the catch
			// below, which logs it and returns the row with the icon and logo hidden.
			if (count != 0 && count >= position) {
				String notifCount = (String)GCMInbox.counts.get(position);
				String label = (String)GCMInbox.labels.get(position);
				friendName.setText(label);
				row.setTag(label);

				// Colors are reapplied only when the text color differs from the target, so rows
				// already styled are left alone.
				if (friendName.getTextColors().getDefaultColor()!=-15724528) {
	                friendName.setBackgroundColor(-2039584);
	                friendName.setTextColor(-15724528);
	        	}
	        	userLogo.setVisibility(View.VISIBLE);
				
				int notifCountInt = Integer.parseInt(notifCount);
				// Zero or a negative count hides the button but keeps its space; e.g. "3" shows 3.
				if (notifCountInt > 0) {
                	notifButton.setVisibility(View.VISIBLE);
                	notifButton.setText(Integer.toString(notifCountInt));
                } else {
                	notifButton.setVisibility(View.INVISIBLE);
                }
				
			}		

        } catch (Exception ex) {
           AppLog.verbose("img downloader exception", ex.toString());
        }

        return row;
    }
}
