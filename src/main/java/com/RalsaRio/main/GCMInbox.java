package com.RalsaRio.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.photos.R;

import java.util.ArrayList;

/**
 * Inbox screen listing three notification categories (Talks, PMs, PMMs) with counts taken from the
 * launching intent. The layout is rebuilt from those counts on every resume.
 */
public class GCMInbox extends FFMListActivity {
    static String pendingTitle = null;
    Context context;
    /**
     * Static, so GCMInbox and GCMInboxDaily share them; initInbox replaces both lists. Entry i of
     * labels pairs with entry i of counts.
     */
    static ArrayList labels;//category labels shown in the inbox
    static ArrayList counts;//unread count per category

    Integer badgeCount = 0;
    boolean ready = false;
    ApiClient palette = new ApiClient(GCMInbox.this);
    LinearLayout fetchingLayout;
    ListView listView;
    InboxThreadAdapter adapter;
    //-- background color setting
    Integer bgColor;
    int bgIndex;
    TextView titleView;
    int talkCount = 0;
    int pmCount = 0;
    int pmmCount = 0;
    boolean firstRun = true;
    String msgType = "";

    public GCMInbox() {

    }

    protected void handleIntent(Intent intent) {
        try {
            //-- handle incoming intent
            Bundle extra = intent.getExtras();
            // Each extra is read only when its key is present, so a missing key keeps the previous
            // value (0 on a fresh instance). A null extras bundle throws here, and the catch
            // closes the activity.
            if (extra.containsKey("msg_type")) {
                msgType = extra.getString("msg_type");
            }
            // Notification id 10 is cleared whatever msg_type says.
            com.RalsaRio.util.NotificationHelper.clearNotification(context, 10);

            if (extra.containsKey("cnt_talk")) {
                talkCount = extra.getInt("cnt_talk");
            }
            if (extra.containsKey("cnt_pm")) {
                pmCount = extra.getInt("cnt_pm");
            }
            if (extra.containsKey("cnt_pmm")) {
                pmmCount = extra.getInt("cnt_pmm");
            }
        } catch (Exception ex) {
            com.RalsaRio.util.AppLog.error("cannot init TalkInbox", ex.toString());
            super.onDestroy();
            finish();
        }
    }

    protected void initInbox() {
        try {
            GCMInbox.labels = new ArrayList();
            GCMInbox.counts = new ArrayList();
            GCMInbox.labels.add("Talks");
            // Counts are stored as strings, not numbers.
            GCMInbox.counts.add(String.valueOf(talkCount));
            GCMInbox.labels.add("PMs");
            GCMInbox.counts.add(String.valueOf(pmCount));
            GCMInbox.labels.add("PMMs");
            GCMInbox.counts.add(String.valueOf(pmmCount));
            //-- view transition 
            setContentView(R.layout.gcm_inbox);
            ApiClient.showAds(this);
            //-- setting title
            titleView = (TextView) findViewById(R.id.talk_thread_num);
            titleView.setText("FFM Notifications");
            //-- list view related settings
            adapter = new InboxThreadAdapter(this, this, labels);
            setListAdapter(adapter);
            listView = getListView();
            // bgColor is an Integer. It stays null when onCreate skipped setup for a missing
            // login, so unboxing throws here and the catch finishes the activity.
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
            button2.setOnClickListener(new InboxPictureClickListener(this));
            ImageView library = (ImageView) findViewById(R.id.SettingButton);
            library.setOnClickListener(new InboxObjectClickListener(this));
            firstRun = false;
        } catch (Exception ex) {
            com.RalsaRio.util.AppLog.error("cannot init TalkInbox", ex.toString());
            super.onDestroy();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without user settings only a toast is shown; context, bgColor and the counts keep their
        // defaults.
        if (!FFMApp.hasUserSettings()) {
            Toast toast = Toast.makeText(GCMInbox.this, "Please login!", Toast.LENGTH_LONG);
            // The toast's default offsets are halved and reused with centered gravity.
            int xOffset = toast.getXOffset() / 2;
            int yOffset = toast.getYOffset() / 2;
            toast.setGravity(Gravity.CENTER, xOffset, yOffset);
            toast.show();
        } else {
            context = this;
            // Must run before any setContentView, which first happens in initInbox from onResume.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            SharedPreferences settings = getSharedPreferences("RalsaRio", MODE_PRIVATE);
            bgColor = settings.getInt("bgclrval", getResources().getColor(R.color.mainbg_sky));
            // bgIndex is looked up in ApiClient.drawableByColor, keyed by the saved background
            // color.
            bgIndex = (Integer) ApiClient.drawableByColor.get(bgColor);
            try {
                initServices();
                Intent intent = getIntent();
                firstRun = false;
                // Counts are read here, before onResume calls initInbox to build the list from
                // them.
                handleIntent(intent);
            } catch (Exception ex) {

                com.RalsaRio.util.AppLog.error("cannot init TalkInbox", ex.toString());
                super.onDestroy();
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        firstRun = false;
        // onResume follows onNewIntent, so the list is rebuilt with the new counts.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The whole layout is recreated on every resume so the latest counts and colors show.
        initInbox();
    }
}
