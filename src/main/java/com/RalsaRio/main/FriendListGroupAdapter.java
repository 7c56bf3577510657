/*
 * Draws friend rows for FriendListGroupList; every row carries a selection checkbox tied to
 * selectedIds and handled by optionClickListener. Details come from userCache, keyed by the id at
 * each position of friendIds. Avatars are bound through imageLoader and downloaded with loadImage
 * only when not cached and while loading is false. Drawing the last loaded row while listOffset
 * exceeds the loaded count turns that row into a wheel. It also starts a FriendListTask for the
 * static FriendListGroupList.userId.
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

public final class FriendListGroupAdapter extends ArrayAdapter
{
	final FriendListGroupList groupList;
    public FriendListGroupAdapter(FriendListGroupList friendListGroupList,Context context, ArrayList userList) {
    	super(context,R.layout.friend_item,userList);
    	groupList=friendListGroupList;

    }
    
	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
		AppLog.verbose("FFM","FriendListGroupList, getview, pos="+position+", fidLst.size()="+groupList.friendIds.size());
		ClickableImage userImage;
		TextView notice;
		View tempView=rowView;
        ImageView animImage;
        String userId=groupList.friendIds.get(position);
        // Only a null id returns early. If userCache has no entry, the first use of user below
        // throws, and the catch logs it.
        if(userId==null){return tempView;}
        	BlogDetails user = groupList.userCache.get(userId);

			if(tempView==null){
			   LayoutInflater layoutInflater=groupList.getLayoutInflater();
			   tempView=layoutInflater.inflate(R.layout.friend_item, parent,false);
			   tempView.setBackgroundResource(groupList.bgColorValue);
		   }
			
			LinearLayout userLayout;
            ImageView statusIcon;
            CheckBox checkBox;
            notice = (TextView)tempView.findViewById(R.id.fetchMore);
            animImage = (ImageView)tempView.findViewById(R.id.wheelAnim);
            userLayout = (LinearLayout)tempView.findViewById(R.id.userEntry);
            statusIcon = (ImageView)tempView.findViewById(R.id.statusIcon);
            userImage = (ClickableImage)tempView.findViewById(R.id.userLogo);
            checkBox= (CheckBox)tempView.findViewById(R.id.checkBox);
		    try{
            TextView userTitle = (TextView)tempView.findViewById(R.id.friendName);
            userTitle.setText(user.title);
            userLayout.setVisibility(View.VISIBLE);
            notice.setVisibility(View.GONE);
            animImage.setVisibility(View.GONE);
			// The status icon is hidden on every row, since each row shows a checkbox instead.
			statusIcon.setVisibility(View.GONE);
			
			
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setOnClickListener(	groupList.optionClickListener);

				// Checked state is reset on every bind, because a recycled row still carries the
				// previous friend's state.
				if(groupList.selectedIds!=null&&groupList.selectedIds.contains(userId)){
					checkBox.setChecked(true);
				}else{
					checkBox.setChecked(false);
				}

			
            groupList.imageLoader.displayImage(userId, userImage, 4, R.drawable.userlogo, userId, null);
            if(!groupList.loading){
            	// isCached keeps the loader from downloading an avatar it already holds.
            	if(!groupList.imageLoader.isCached(userId)){
            		groupList.loadImage(userId,user.thumbnail,position);
            	}
            }
		    } catch(Exception e){
		    	AppLog.verbose("Exception", "pos="+position+e.toString());
		    }
        // last loaded row: show the wheel and fetch the next page
        if(position+1==groupList.friendIds.size() && groupList.friendIds.size()<groupList.listOffset.intValue()){
        	AppLog.verbose("FFM","FriendListGroupList, friend_num="+groupList.listOffset+", fidLst.size()="+groupList.friendIds.size());

        	// Example: with 40 ids loaded and listOffset 100, binding position 39 hides that
        	// friend's entry and shows the wheel instead.
        	userLayout.setVisibility(View.GONE);
        	notice.setVisibility(View.VISIBLE);
            animImage.setVisibility(View.VISIBLE);
            AnimationDrawable frameAnimation = (AnimationDrawable) animImage.getDrawable();
        	frameAnimation.start();
            try{
                // The task gets the static userId as its only argument.
                new FriendListTask(groupList, (byte)0).execute(new String[]{
                    FriendListGroupList.userId
                });
            }catch(Exception exception1){AppLog.verbose("friendlist downloader exception", exception1.toString());}

        }
        
        return tempView;
	}
		

   
}
