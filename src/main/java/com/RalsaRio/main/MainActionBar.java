/*
 * Gives Activity subclasses a shared five-button navigation bar. setupNavButtons finds the buttons
 * in the current layout and attaches listener objects that receive this activity, and the open
 * methods start the target screens. Subclasses must set context before any open method runs, since
 * every Intent except the one in openPopularList is built from it. If user is set, it supplies the
 * account extras for the photo manager.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.ManagePhotos;
import com.RalsaRio.photos.R;

public abstract class MainActionBar extends Activity
{
    public UserSession user;
    public Context context;
    
    public MainActionBar()
    {
    }
    
    protected final void setupNavButtons()
    {
        LinearLayout upload = (LinearLayout) findViewById(R.id.upload);
        LinearLayout home = (LinearLayout) findViewById(R.id.home);
        LinearLayout popular = (LinearLayout) findViewById(R.id.popular);
        LinearLayout uploads = (LinearLayout) findViewById(R.id.uploads);
        LinearLayout likelist = (LinearLayout) findViewById(R.id.likelist);

        // A button missing from the layout is left without a listener, so the lookup does not
        // crash.
        if (upload != null)
            upload.setOnClickListener(new ActionBarFirstListener(this));
        
        if (home != null)
            home.setOnClickListener(new ActionBarSecondListener(this));
        
        if (popular != null)
            popular.setOnClickListener(new ActionBarThirdListener(this));
        
        if (uploads != null)
            uploads.setOnClickListener(new ActionBarFourthListener(this));
        
        if (likelist != null)
            likelist.setOnClickListener(new ActionBarFifthListener(this));
    }
    
    /**
     * Does nothing when context is already FFMPictureList. Otherwise CLEAR_TOP reuses an existing
     * instance by removing the activities above it, and finish closes this one.
     */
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
        // Without a user, the photo manager receives only manage = 4.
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
        // Uses this instead of context as the Intent source, so this method works even when
        // context is unset.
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
    
    /**
     * Opens the same screen as openPictureMulList but adds the int extra type = 3.
     */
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
