/*
 * Provides the ListActivity version of the shared navigation bar, plus an options menu for
 * logged-in users. setupNavButtons attaches listener objects to whichever of the five buttons the
 * layout has. The open methods start the target screens from context, which subclasses must set.
 * The menu is built only when FFMApp.hasUserSettings() is true, and onOptionsItemSelected checks
 * this again before opening one of the two SettingsDialogs dialogs.
 */
package com.RalsaRio.main;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.RalsaRio.object.SettingsDialogs;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.ManagePhotos;
import com.RalsaRio.photos.R;

public abstract class MainActionListBar extends ListActivity
{
    /**
     * When set, its sdir, hash and pix go to ManagePhotos as user_id, hash_code and pixUrl.
     */
    protected UserSession user;
    
    /**
     * Source of most navigation Intents and of the check that stops openPictureList from reopening
     * FFMPictureList; the subclass must set it.
     */
    protected Context context;
    
    public MainActionListBar()
    {
    }
    
    protected final void setupNavButtons()
    {
        LinearLayout upload = (LinearLayout) findViewById(R.id.upload);
        LinearLayout home = (LinearLayout) findViewById(R.id.home);
        LinearLayout popular = (LinearLayout) findViewById(R.id.popular);
        LinearLayout uploads = (LinearLayout) findViewById(R.id.uploads);
        LinearLayout likelist = (LinearLayout) findViewById(R.id.likelist);
        
        // A button missing from the layout is skipped instead of causing a null dereference.
        if (upload != null)
           upload.setOnClickListener(new MainActionListBarClickE(this));
        
        if (home != null)
            home.setOnClickListener(new MainActionListBarClickD(this));
        
        if (popular != null)
            popular.setOnClickListener(new MainActionListBarClickF(this));
        
        if (uploads != null)
            uploads.setOnClickListener(new MainActionListBarClickG(this));
        
        if (likelist != null)
            likelist.setOnClickListener(new MainActionListBarClickH(this));
    }
    
    protected final void openPictureList()
    {
        if (!(context instanceof FFMPictureList))
        {
            Intent i = new Intent(context, FFMPictureList.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }
    
    protected final void openManagePhotos()
    {
        Intent i = new Intent(context, ManagePhotos.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        
        Bundle extras = new Bundle();
        if (user != null)
        {
            extras.putString("user_id", user.sdir);
            extras.putString("hash_code", user.hash);
            extras.putString("pixUrl", user.pix);
            
        }
        extras.putInt("manage", 4);
        
        i.putExtras(extras);
        startActivity(i);
    }
    
    protected final void openPopularList()
    {
        // The popular list is a WallpaperList opened with library_key PopSS, library_name Popular
        // and type SS.
        Intent i = new Intent(this, WallpaperList.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle extras = new Bundle();
        extras.putString("library_key", "PopSS");
        extras.putString("library_name", "Popular");
        extras.putString("type", "SS");
        extras.putInt("manage", 4);
        i.putExtras(extras);
        startActivity(i);
    }
    
    protected final void openPictureMulListTyped()
    {
        Intent i = new Intent(context, FFMPictureMulList.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle extras = new Bundle();
        extras.putInt("type", 3);
        
        i.putExtras(extras);
        startActivity(i);
    }
    
    protected final void openPictureMulList()
    {
        Intent i = new Intent(context, FFMPictureMulList.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item ids 1 and 2 added here are the ids handled in onOptionsItemSelected.
        if(FFMApp.hasUserSettings()){
            menu.add(0, 1, 0, "Photo Chat Setting").setIcon(android.R.drawable.ic_menu_preferences);
            menu.add(0, 2, 0, "Notification Setting").setIcon(android.R.drawable.ic_menu_manage);
            return super.onCreateOptionsMenu(menu);
        }
        
        // Returning false keeps the menu from showing when no user settings exist.
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        
        // The settings check is repeated here, so a selection made while no user settings exist is
        // not handled.
        if(!FFMApp.hasUserSettings()){
            return false;
        }
        
        switch(item.getItemId()){
            case 1: 
                SettingsDialogs.showPhotoChatDialog(this);
                break;
            case 2:
                SettingsDialogs.showAllowNotificationDialog(this);
                break;
            default:
                break;
        }
        // Ids other than 1 and 2 do nothing here, and every handled or unhandled id goes on to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }
        
}
