/*
 * Loads like, comment and tag data for the player's current item in the background and applies it
 * on the UI thread. In mode 1 it also reads the owner's name, age and gender. params are two
 * Integers: mode, then showDetails, where 1 lets the reply update the visible user info and
 * counts.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.object.ItemApi;
import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

final class UserInfoTask extends AsyncTask {
    int mode;
    int showDetails;
    String uid;
    final WallPaperPhotoPlayer player;

    private UserInfoTask(WallPaperPhotoPlayer player2) {
        player = player2;
    }

    UserInfoTask(WallPaperPhotoPlayer player2, byte b) {
        this(player2);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Integer[] args = (Integer[]) params;
        this.mode = args[0].intValue();
        this.showDetails = args[1].intValue();
        // The uid is captured at request time so the reply can be checked against whatever item is
        // current when it arrives.
        this.uid = player.currentItem.uid;
        return ItemApi.getItemInfo(player.currentItem, this.mode);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String jsonString = (String) result;
        // A visible action bar forces details to be shown, whatever flag was requested.
        if (player.actionBar.getVisibility() == View.VISIBLE) {
            this.showDetails = 1;
        }
        if (jsonString != null) {
            try {
                JSONObject json = new JSONObject(jsonString);
                String sts = json.getString("sts").trim();
                AppLog.debug("FFM", "sts=" + sts);
                if (sts.equals("OK")) {
                    player.likeCount = json.getInt("lks");
                    player.commentCount = json.getInt("cmt");
                    if (this.mode == 1) {
                        player.itemName2 = json.getString("name");
                        // The name is copied onto the current item only if that item still has the
                        // uid this request was made for.
                        if (this.uid != null && this.uid.equals(player.currentItem.uid)) {
                            player.currentItem.userName = player.itemName2;
                        }
                        String age = json.getString("age");
                        String gender = json.getString("sex");
                        AppLog.debug("FFM", "display userinfo=" + player.itemName2);
                        if (this.showDetails == 1) {
                            player.bindUserInfo(player.itemName2, gender, age);
                        }
                    }
                    // Item and tag fields are applied for any OK reply, whether or not details are
                    // shown.
                    WallPaperPhotoPlayer.applyItemJson(json, player.currentItem);
                    player.applyTagsJson(json);
                    if (this.showDetails == 1) {
                        player.refreshCounts();
                    }
                }
            } catch (Exception ex) {
                // Any error is printed, and fields set before it stay set.
                ex.printStackTrace();
            }
        }
    }
}
