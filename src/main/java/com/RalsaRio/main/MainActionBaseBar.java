/*
 * Provides the same navigation bar as MainActionBar for subclasses of ItemActionBaseActivity.
 * initMainBar logs a debug line and attaches the five buttons to listener objects holding this
 * activity. The open methods start the same screens with the same flags and extras. context and
 * loggedUser are inherited, and ManagePhotos receives loggedUser's sdir, hash and pix as user_id,
 * hash_code and pixUrl.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.RalsaRio.photos.ManagePhotos;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

public abstract class MainActionBaseBar extends ItemActionBaseActivity
{
    
    protected final void initMainBar()
    {
        AppLog.debug("FFM","initmainbar");
        LinearLayout upload = (LinearLayout) findViewById(R.id.upload);
        LinearLayout home = (LinearLayout) findViewById(R.id.home);
        LinearLayout popular = (LinearLayout) findViewById(R.id.popular);
        LinearLayout uploads = (LinearLayout) findViewById(R.id.uploads);
        LinearLayout likelist = (LinearLayout) findViewById(R.id.likelist);
        
        // Each button is optional in the layout; a null lookup just skips that listener.
        if (upload != null)
           upload.setOnClickListener(new BaseBarFirstListener(this));
        
        if (home != null)
            home.setOnClickListener(new HomeButtonListener(this));
        
        if (popular != null)
            popular.setOnClickListener(new BaseBarSecondListener(this));
        
        if (uploads != null)
            uploads.setOnClickListener(new MainActionBaseBarClickM(this));
        
        if (likelist != null)
            likelist.setOnClickListener(new MainActionBaseBarClickN(this));
    }
    
    protected final void openPictureList()
    {
        // When this activity already is FFMPictureList nothing happens, so the list does not
        // restart itself. Otherwise CLEAR_TOP followed by finish leaves FFMPictureList on top.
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
        // REORDER_TO_FRONT brings an existing ManagePhotos instance forward instead of stacking a
        // new one.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        
        Bundle extras = new Bundle();
        if (loggedUser != null)
        {
            extras.putString("user_id", loggedUser.sdir);
            extras.putString("hash_code", loggedUser.hash);
            extras.putString("pixUrl", loggedUser.pix);    
        }
        // manage = 4 is sent whether or not a user is logged in.
        extras.putInt("manage", 4);
        
        i.putExtras(extras);
        startActivity(i);
    }
    
    protected final void openPopularList()
    {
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
}
