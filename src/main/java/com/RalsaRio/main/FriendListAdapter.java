/*
 * Draws the rows of the paged friend list in FriendList and triggers loading of the next page.
 * Each row takes its id from friendIds by position and its details from userCache. In onlineOnly
 * mode a row shows a selection checkbox tied to selectedIds; otherwise it shows an online-status
 * icon driven by likeCount. When the last loaded row is drawn and fewer than friendCount ids are
 * loaded, that row turns into a spinning wheel and a FriendListFetchTask starts for
 * friendList.uid.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

final class FriendListAdapter extends ArrayAdapter
{
	final FriendList friendList;
    public FriendListAdapter(FriendList friendlist,Context context, ArrayList userList) {
    	super(context,R.layout.friend_item,userList);	
    	friendList=friendlist;

    }
    
	@Override
	public View getView(final int position, View rowView, ViewGroup parent)
	{
		final ClickableImage userImage;
		TextView notice;
        ImageView animImage;
        String userId=friendList.friendIds.get(position);
        // Rows without an id or without cached details are returned exactly as passed in.
        if(userId==null){return rowView;}
        BlogDetails user = friendList.userCache.get(userId);
        if(user==null)
            return rowView;
        if(rowView==null)
        {
            LayoutInflater layoutInflater=friendList.getLayoutInflater();
            rowView=layoutInflater.inflate(R.layout.friend_item, parent,false);
            rowView.setBackgroundResource(friendList.bgColorValue);
        }
        
        LinearLayout userLayout;
        ImageView statusIcon;
        CheckBox checkBox;
        notice = (TextView)rowView.findViewById(R.id.fetchMore);
        animImage = (ImageView)rowView.findViewById(R.id.wheelAnim);
        userLayout = (LinearLayout)rowView.findViewById(R.id.userEntry);
        statusIcon = (ImageView)rowView.findViewById(R.id.statusIcon);
        userImage = (ClickableImage)rowView.findViewById(R.id.userLogo);
        checkBox= (CheckBox)rowView.findViewById(R.id.checkBox);
        try
        {
            TextView userTitle = (TextView)rowView.findViewById(R.id.friendName);
			userTitle.setText(user.title);
            userLayout.setVisibility(View.VISIBLE);
            notice.setVisibility(View.GONE);
            animImage.setVisibility(View.GONE);
			// In onlineOnly mode a checkbox replaces the status icon. Its checked state is reset
			// from selectedIds on every bind, because a recycled row still carries the previous
			// friend's state.
			if(friendList.onlineOnly){
				statusIcon.setVisibility(View.GONE);
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnClickListener(friendList.footerClickListener);
				if(friendList.selectedIds!=null&&friendList.selectedIds.contains(userId)){
					checkBox.setChecked(true);
				}else{
					checkBox.setChecked(false);
				}
			}else{
            checkBox.setVisibility(View.GONE);

            // A likeCount of 1 shows the status icon. Any other value makes it INVISIBLE, which
            // keeps its space in the row.
            if (user.likeCount.intValue() == 1) {
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.INVISIBLE);
            }
			}

            // Binds the avatar through imageLoader first. A download through loadImage is
            // requested only while fetching is false, that is, while FriendListScrollListener has
            // not seen a fling. That listener requests avatars again for visible rows once
            // scrolling stops.
            friendList.imageLoader.displayImage(userId, userImage, 4, R.drawable.userlogo, userId, null);
            if(!friendList.fetching)
                friendList.loadImage(userId, user.thumbnail, position, userImage);
        
         
        }
        catch (Exception exception)
        {
        	AppLog.debug("FFM","getview1 exception "+position+", exception="+exception.toString());
        }
        // last loaded row: show the wheel and fetch the next page
        if(position+1==friendList.friendIds.size() && friendList.friendIds.size()<friendList.friendCount.intValue()){
        	userLayout.setVisibility(View.GONE);
        	notice.setVisibility(View.VISIBLE);
            animImage.setVisibility(View.VISIBLE);
            // The wheel image's drawable is cast to AnimationDrawable and started so it spins.
            AnimationDrawable frameAnimation = (AnimationDrawable) animImage.getDrawable();
        	frameAnimation.start();
            try{
                new FriendListFetchTask(friendList, (byte)0).execute(new String[]{
                    friendList.uid
                });
            }catch(Exception exception1){AppLog.verbose("friendlist downloader exception", exception1.toString());}

        }
        // In profileMode the whole row receives the activity's userLogoClickListener.
        if(friendList.profileMode)
        {
    		rowView.setOnClickListener(friendList.userLogoClickListener);
        }
        return rowView;
	}

    

   
}
