/*
 * Posts the activity's message with the static sharedItem through TwitterShareHelper off the UI
 * thread. onPreExecute shows the posting dialog. onPostExecute shows the "Posted on Twitter"
 * toast, prompts for a link and dismisses the dialog. These steps run whatever postTweet returned,
 * including null after an exception and an empty string when sharedItem is null.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.twitter.TwitterShareHelper;
import com.RalsaRio.util.DebugLog;

final class TwitterPostTask extends AsyncTask {
   final TwitterShareActivity activity;

   TwitterPostTask(TwitterShareActivity activity)
   {
      this.activity = activity;
   }

   @Override
   protected Object doInBackground(Object... ignored) {
      return postTweet();
   }

   @Override
   protected void onPostExecute(Object blah) {
      activity.showToast("Posted on Twitter");
      activity.promptLink();
      activity.progressDialog.dismiss();
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      TwitterShareActivity.showPostingDialog(activity);
   }

   private String postTweet() {
      String resultString = null;
      try {
         if (TwitterShareActivity.sharedItem == null) {
            resultString = "";
         } else {   
            TwitterShareHelper helper = new TwitterShareHelper();
            resultString = helper.share(activity.message, TwitterShareActivity.sharedItem);
         }
      } catch (Exception e) {
         DebugLog.verbose(e.getMessage());
      }
      return resultString;
   }   
}
