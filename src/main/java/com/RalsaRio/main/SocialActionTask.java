/*
 * Sends a share, like, unlike, comment, tag or report request for the player's current item
 * through ItemApi off the UI thread. Back on the UI thread it dismisses any progress dialog,
 * updates the player from a successful reply and toasts the outcome. params must hold two strings:
 * the action and its argument.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.widget.Toast;

import com.RalsaRio.object.ItemApi;

import org.json.JSONObject;

public final class SocialActionTask extends AsyncTask {
    /**
     * Saved in doInBackground so that onPostExecute can choose the follow-up step for the same
     * action.
     */
    String action = null;
    String argument = null;
    final WallPaperPhotoPlayer player;

    protected SocialActionTask(WallPaperPhotoPlayer player2) {
        player = player2;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String[] args = (String[]) params;
        this.action = args[0];
        this.argument = args[1];
        // An unrecognised action leaves result null, so onPostExecute shows no toast and only
        // closes the comment input.
        String result = null;
        if (this.action.equals("share")) {
            result = ItemApi.shareItem(this.argument, player.currentItem);
        } else if (this.action.equals("Like") || this.action.equals("Unlike")) {
            result = ItemApi.likeItem(this.action, player.currentItem);
        } else if (this.action.equals("comment")) {
            result = ItemApi.sendItemComment(this.argument, player.currentItem);
        } else if (this.action.equals("addtag")) {
            result = ItemApi.addTag(this.argument, player.currentItem);
        } else if (this.action.equals("deltag")) {
            result = ItemApi.deleteTag(this.argument, player.currentItem);
        } else if (this.action.equals("report")) {
            result = ItemApi.reportItem(player.currentItem);
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String msg;
        String jsonString = (String) result;
        // Dismiss errors are ignored, and the field is cleared so the same dialog is not dismissed
        // again.
        if (player.progressDialog != null) {
            try {
                player.progressDialog.dismiss();
            } catch (Exception e) {
            }
            player.progressDialog = null;
        }
        if (jsonString != null) {
            try {
                JSONObject json = new JSONObject(jsonString);
                msg = json.getString("sts");
                // When sts is not "OK", msg keeps the sts text, and that text is what gets
                // toasted.
                if (msg.equals("OK")) {
                    if (this.action.equals("share")) {
                        if (this.argument == "share") {
                            msg = "Your share request has been sent.";
                        } else {
                            msg = "";
                        }
                    } else if (this.action.equals("Like")) {
                        // Like flips the count's sign with a one-step shift: 3 becomes -4, and -4
                        // becomes 5.
                        if (player.likeCount >= 0) {
                            player.likeCount = -1 - player.likeCount;
                        } else {
                            player.likeCount = 1 - player.likeCount;
                        }
                        msg = "You like this.";
                    } else if (this.action.equals("Unlike")) {
                        msg = "You unlike this.";
                        // Unlike decrements a positive count and maps a negative one back: -4
                        // becomes 3.
                        if (player.likeCount > 0) {
                            player.likeCount--;
                        } else if (player.likeCount < 0) {
                            player.likeCount = -1 - player.likeCount;
                        }
                    } else if (this.action.equals("comment")) {
                        byte b = (byte) 0;
                        // A successful comment starts UserInfoTask with mode 0 and showDetails 0,
                        // reloading counts without user details.
                        new UserInfoTask(player, b).execute(new Integer[]{Integer.valueOf(0), Integer.valueOf(0)});
                        msg = "Your comment has been sent!";
                        player.toggleCommentInput(false);
                    } else if (this.action.equals("addtag")) {
                        player.applyTagsJson(json);
                        msg = "\"" + this.argument + "\" has been added";
                    } else if (this.action.equals("deltag")) {
                        player.applyTagsJson(json);
                        msg = "\"" + this.argument + "\" has been deleted";
                    } else if (this.action.equals("report")) {
                        msg = "You have flagged this item.";
                    } else {
                        msg = "";
                    }
                    // Share and report change no counts, so only the other actions trigger a
                    // refresh.
                    if (!(this.action.equals("report") || this.action.equals("share"))) {
                        player.refreshCounts();
                    }
                }
            } catch (Exception e2) {
                // A malformed reply or a missing "sts" produces this generic toast.
                msg = "unknow error";
            }
            if (msg != null && msg.length() > 0) {
                Toast.makeText(player.context3, msg, Toast.LENGTH_LONG).show();
            }
        }
        // Runs on every outcome, including a null reply.
        player.toggleCommentInput(false);
    }
}
