/*
 * Renders one row per friend group in a FriendListGroupList screen, reusing the friend_item
 * layout. Each row hides the friend-specific parts (status icon, avatar, loading wheel, fetch-more
 * notice) and shows only the group name. The name is read by position from the static
 * FriendListGroupList.groupArray, not from the adapter's own list. The list passed to the
 * constructor therefore only sets the row count, so its positions must line up with groupArray.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

public final class FriendGroupAdapter extends ArrayAdapter
{
	/**
	 * Owning screen; here it only supplies the layout inflater and the row background resource.
	 */
	final FriendListGroupList groupList;
    public FriendGroupAdapter(FriendListGroupList friendlistgrouplist,Context context, ArrayList userList) {
    	super(context,R.layout.friend_item,userList);	
    	groupList=friendlistgrouplist;

    }
    
	/**
	 * A recycled rowView is reused as it is, and only a null one is inflated. If inflation throws,
	 * the error is logged and the still-null view is returned. Any error while filling the row is
	 * logged, and the row comes back partly filled; a position past the end of groupArray or a
	 * missing list_name are examples.
	 */
	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
		View tempView=rowView;
        TextView notice;
        ImageView animImage;
        LinearLayout userLayout;
        ImageView statusIcon;
        ClickableImage userImage;
        if(tempView==null)
        {
            LayoutInflater layoutInflater;
            try
            {
            	layoutInflater = groupList.getLayoutInflater();
            	tempView=layoutInflater.inflate(R.layout.friend_item, parent,false);
                tempView.setBackgroundResource(groupList.bgColorValue);
            }
            catch (Exception exception1)
            {
            	AppLog.verbose("getview1 exception "+position, exception1.toString());
            	return tempView;
            }
            

        }

		try
        {
            notice = (TextView)tempView.findViewById(R.id.fetchMore);
            animImage = (ImageView)tempView.findViewById(R.id.wheelAnim);
            userLayout = (LinearLayout)tempView.findViewById(R.id.userEntry);
            statusIcon = (ImageView)tempView.findViewById(R.id.statusIcon);
            userImage = (ClickableImage)tempView.findViewById(R.id.userLogo);
            // Group rows have no avatar or online status, so both are hidden on every bind.
            statusIcon.setVisibility(View.GONE);
            userImage.setVisibility(View.GONE);
            TextView userTitle = (TextView)tempView.findViewById(R.id.friendName);
            // Reads from the static JSON array instead of getItem(position); for example, position
            // 2 shows the list_name of groupArray entry 2.
            String name=FriendListGroupList.groupArray.getJSONObject(position).getString("list_name");
			userTitle.setText(name);
            userLayout.setVisibility(View.VISIBLE);
            notice.setVisibility(View.GONE);
            animImage.setVisibility(View.GONE);
        }
        catch (Exception exception)
        {
        	AppLog.verbose("getview1 exception "+position, exception.toString());
        }

        
        return tempView;
	}
		

   
}
