/*
 * Opens FFMPhotoPlayer for the clicked row's photo. It reads the row's JSON item by the view's
 * Integer tag and builds a thumbnail URL and a viewer URL from its fields plus the app version. A
 * null tag or null item does nothing, and any missing field silently cancels the click.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.net.URLEncoder;

import org.json.JSONObject;

final class PhotoClickListener
  implements View.OnClickListener
{
  final FFMFollowList followList;
  
  PhotoClickListener(FFMFollowList list) {followList = list;}
  
  @Override
  public final void onClick(View view)
  {
    Integer tag = (Integer)view.getTag();
    if (tag != null) {
      JSONObject item = (JSONObject)followList.items.get(tag);
      if (item != null) {
        try
        {
          String userId = item.getString("uid");
          String userName = item.getString("unm");
          String fileName = item.getString("file");
          String blogUrl = item.getString("blog");
          String pixUrl = item.getString("pix");
          String itemId = item.getString("id");
          String itemName = item.getString("nm");
          String prefix = item.getString("pre");
          // Thumbnail file name: "thumb" inserted before the extension
          int dotIndex = fileName.lastIndexOf(".");
          String thumbName;
          // A dot at index 0 does not count: "pic.jpg" gives "picthumb.jpg", while "pic" and
          // ".jpg" give "picthumb" and ".jpgthumb".
          if (dotIndex > 0) {
            String extension = fileName.substring(dotIndex);
            thumbName = new StringBuilder(String.valueOf(fileName.substring(0, dotIndex))).append("thumb").append(extension).toString();
          } else {
            thumbName = new StringBuilder(String.valueOf(fileName)).append("thumb").toString();
          }
          // For example, pix "P/", pre "2", uid "u7" and "picthumb.jpg" give
          // "P/d2/u7/picthumb.jpg".
          String thumbUrl = new StringBuilder(String.valueOf(pixUrl)).append("d").append(prefix).append("/").append(userId).append("/").append(thumbName).toString();
          // Only the user name is URL-encoded, with the platform default charset of the
          // one-argument encode; the other values are appended as stored.
          String iuiUrl = new StringBuilder(String.valueOf(blogUrl)).append("iui/wItem.php?v=").append(followList.appVersion).append("&item=").append(itemId).append("&uid=").append(userId).append("&file=").append(fileName).append("&unm=").append(URLEncoder.encode(userName)).append("&type=SS").toString();
          Intent intent = new Intent(followList.context, FFMPhotoPlayer.class);
          intent.setFlags(131072);
          Bundle bundle = new Bundle();
          bundle.putString("thumb", thumbUrl);
          bundle.putString("iuiurl", iuiUrl);
          bundle.putString("itnm", itemName);
          intent.putExtras(bundle);
          followList.startActivity(intent);
        }
        catch (Exception ex)
        {
          
        }
      }
    }
  }
}
