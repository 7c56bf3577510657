package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.NotificationHelper;

import java.util.ArrayList;

/**
 * Daily variant of the inbox with likes, friend requests and visitors. The overrides are final, so
 * subclasses cannot change them.
 */
public class GCMInboxDaily extends GCMInbox {
    int likeCount = 0;
    int friendCount = 0;
    int visitorCount = 0;
    boolean dailyReady = false;
    String dailyMsgType = "";
    String dailyTitle = "";

    @Override
    final protected void handleIntent(Intent intent) {
        try {
            //-- handle incoming intent
            Bundle extra = intent.getExtras();
            // dailyMsgType keeps its previous value when the key is absent.
            if (extra.containsKey("msg_type")) {
                dailyMsgType = extra.getString("msg_type");
            }
            // Daily messages clear notification id 11; any other type clears id 10.
            if (dailyMsgType.equalsIgnoreCase("daily")) {
                NotificationHelper.clearNotification(context, 11);
            } else {
                NotificationHelper.clearNotification(context, 10);
            }

            // Without a "title" extra the heading stays an empty string.
            if (extra.containsKey("title")) {
                dailyTitle = extra.getString("title");
            }
            if (extra.containsKey("cnt_like")) {
                // These counts arrive as strings. A non-numeric or null value throws
                // NumberFormatException, and the catch closes the activity.
                likeCount = Integer.parseInt(extra.getString("cnt_like"));
            }
            if (extra.containsKey("cnt_friend")) {
                friendCount = Integer.parseInt(extra.getString("cnt_friend"));
            }
            if (extra.containsKey("cnt_visitor")) {
                visitorCount = Integer.parseInt(extra.getString("cnt_visitor"));
            }
        } catch (Exception ex) {
            AppLog.error("cannot init TalkInbox", ex.toString());
            super.onDestroy();
            finish();
        }
    }

    @Override
    final protected void initInbox() {
        try {
            // These assign the static lists shared with GCMInbox, replacing whatever it last
            // built.
            GCMInboxDaily.labels = new ArrayList();
            GCMInboxDaily.counts = new ArrayList();
            GCMInboxDaily.labels.add("Likes and Comments");
            GCMInboxDaily.counts.add(String.valueOf(likeCount));
            GCMInboxDaily.labels.add("Friend Requests");
            GCMInboxDaily.counts.add(String.valueOf(friendCount));
            GCMInboxDaily.labels.add("Visitors");
            GCMInboxDaily.counts.add(String.valueOf(visitorCount));
            //-- view transition 
            setContentView(R.layout.gcm_inbox);
            ApiClient.showAds(this);
            //-- setting title
            titleView = (TextView) findViewById(R.id.talk_thread_num);
            titleView.setText(dailyTitle);
            //-- list view related settings
            adapter = new InboxThreadAdapter(this, this, labels);
            setListAdapter(adapter);
            listView = getListView();
            listView.setBackgroundColor(bgColor);
            //-- hide fetching contents indicator 
            fetchingLayout = (LinearLayout) findViewById(R.id.fetchingLayout);
            fetchingLayout.setVisibility(View.GONE);
            LinearLayout l = (LinearLayout) fetchingLayout.getParent();
            if (l != null && bgColor != null) {
                l.setBackgroundColor(bgColor);
            }
            listView.setVisibility(View.VISIBLE);
            //-- set listeners for the home button and the settings button
            View button2 = findViewById(R.id.btm_home);
            button2.setOnClickListener(new DailyPictureClickListener(this));
            ImageView library = (ImageView) findViewById(R.id.SettingButton);
            library.setOnClickListener(new DailyObjectClickListener(this));
            dailyReady = false;
        } catch (Exception ex) {
            AppLog.error("cannot init TalkInbox", ex.toString());
            super.onDestroy();
            finish();
        }
    }

    //-- on pressing the back button, return to the picture list and close the inbox
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, FFMPictureList.class);
        // CLEAR_TOP brings an existing FFMPictureList forward and removes the activities above it
        // in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
