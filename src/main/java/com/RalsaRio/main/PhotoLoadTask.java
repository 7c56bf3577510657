/*
 * Loads an item's counts, optional owner details and tags in the background and applies them to
 * the photo player. When the player has no blog item yet, it fetches by base URL, user id and item
 * id, then builds the item, requests its photo and loads it. Otherwise it refreshes the existing
 * item. The request fields keep the arguments so onPostExecute can build URLs from them.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.object.ItemApi;
import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

final class PhotoLoadTask extends AsyncTask<String, Void, String>
{
    final FFMPhotoPlayer player;
    String modeText;
    String baseUrl;
    String uid;
    String itemId;
    int mode = 0;
    
    PhotoLoadTask(FFMPhotoPlayer player)
    {
    	super();
        this.player = player;
    }
    
    PhotoLoadTask(FFMPhotoPlayer player, byte byte0)
    {
    	this(player);
    }
    
    protected final String doInBackground(String args[])
    {
        modeText = args[0];
        // args[0] must be a decimal number; mode 1 also asks for name, age and sex.
        mode = Integer.parseInt(modeText);
        if(player.blogItem == null)
        {
            // These three extra arguments are read only when blogItem is null at background time.
            baseUrl = args[1];
            uid = args[2];
            itemId = args[3];
            return ItemApi.fetchItemInfo(baseUrl, uid, itemId, mode);
        } else
        {
            return ItemApi.getItemInfo(player.blogItem, mode);
        }
    }

    protected final void onPostExecute(String s)
    {
        if(s != null)
        {
            try
            {
                JSONObject jSONObject = new JSONObject(s);
                String sts = jSONObject.getString("sts").trim();
                AppLog.debug("FFM", (new StringBuilder("sts=")).append(sts).toString());
                if(sts.equals("OK"))
                {
                    // Keys are read in order, so a missing later key throws after the earlier
                    // counts were already stored.
                    player.likeCount = jSONObject.getInt("lks");
                    player.commentCount = jSONObject.getInt("cmt");
                    if(mode == 1)
                    {
                        String name = jSONObject.getString("name");
                        String age = jSONObject.getString("age");
                        String sex = jSONObject.getString("sex");
                        player.bindUserInfo(name, sex, age);
                    }
                    if(player.blogItem == null)
                    {
                        // The photo URL is pixhost + "/d" + pre + "/" + uid + "/" + file, so
                        // pixhost "P", pre "3", uid "u1" and file "a.jpg" give "P/d3/u1/a.jpg".
                        String photoUrl = (new StringBuilder(String.valueOf(jSONObject.getString("pixhost")))).append("/d").append(jSONObject.getString("pre")).append("/").append(uid).append("/").append(jSONObject.getString("file")).toString();
                        String iuiurl = (new StringBuilder(String.valueOf(baseUrl))).append("iui/wItem.php?uid=").append(uid).append("&item=").append(itemId).toString();
                        String itnm = jSONObject.getString("inm");
                        player.blogItem = player.buildBlogItem(photoUrl, iuiurl, itnm);
                        player.requestPhoto(player.blogItem.imageUrl);
                        player.loadPhoto();
                    }
                    // Runs for both fetch paths, after any new item has been built.
                    FFMPhotoPlayer.applyItemJson(jSONObject, player.blogItem);
                    player.applyTagsJson(jSONObject);
                    player.refreshCounts();
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }
}
