/*
 * Fetches info for the player's current entry in the background, using a mode and a show-details
 * flag. On an "OK" reply it sets like and comment counts and the category. Mode 1 also reads the
 * user's name, age and sex. It then applies the entry and tag data and refreshes the on-screen
 * counts when details are shown.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.object.ItemApi;
import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

final class UserInfoLoader extends AsyncTask {
    
    int mode;
    int showDetails;
    final BlogPhotoPlayer player;

    UserInfoLoader(BlogPhotoPlayer blogphotoplayer) {
        super();
        this.player = blogphotoplayer;
    }

    /**
     * execute must receive an Integer array of at least two values: mode first, then showDetails.
     */
    protected final Object doInBackground(Object aobj[]) {
        Integer ainteger[] = (Integer[])aobj;
        mode = ainteger[0].intValue();
        showDetails = ainteger[1].intValue();
        return ItemApi.fetchItemInfoWithType(player.blogHost,player.userId, player.currentEntry.id, "SS", mode);
    }

    protected final void onPostExecute(Object result) {
        
        String str = (String)result;
        // A visible action bar forces showDetails to 1, whatever value was passed in.
        if(player.actionBar.getVisibility()==View.VISIBLE){
            showDetails=1;
        }
        
        if(str!=null){
            try {
                JSONObject root = new JSONObject(str);
                String sts = root.getString("sts");
                if (sts.trim().equals("OK")) { 
                    // "lks" and "cmt" are required; if either is missing, the catch skips
                    // everything after it.
                    player.likeCount=root.getInt("lks");
                    player.commentCount=root.getInt("cmt");
                    // category is cleared first so an entry without "ccd" does not keep the
                    // previous entry's value.
                    player.category="";
                    if(root.has("ccd")){
                        player.category = root.getString("ccd");
                    }
                    if(mode == 1){
                        player.userName=root.getString("name");
                        
                        // Mode 1 also requires "name", "age" and "sex"; name is stored even when
                        // details are not shown.
                        String age=root.getString("age");
                        String gen=root.getString("sex");
                        AppLog.debug("FFM","display userinfo="+player.userName);
                        
                        if(showDetails==1)
                            player.bindUserInfo(player.userName, gen, age);
                    }
                    player.applyEntryJson(root, player.currentEntry);
                    player.applyTagsJson(root);
                    if(showDetails==1)
                        player.refreshCounts();
                    
                }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
    }

}
