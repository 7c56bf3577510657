/*
 * Base screen for viewing a single blog picture with likes, comments, tags and share menus;
 * concrete subclasses supply the network side through postAction and postActionAsync. A subclass
 * is expected to call initViews after setting its layout and to assign the action-bar, like and
 * comment views itself, since refreshCounts, hideActionBar and showActionBar use them without null
 * checks. Server JSON flows in through applyItemJson, applyEntryJson and applyTagsJson, which fill
 * itemName, tags and tagsText; refreshCounts then pushes those fields and the like and comment
 * counts onto the views. User actions (like, comment, add tag) end in postAction with a command
 * string.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.object.BlogItemEntry;
import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;
import com.RalsaRio.quickaction.PlayerMoreOptionsQuickAction;
import com.RalsaRio.quickaction.QuickActionItem;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.Emoticons;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ItemActionBaseActivity extends Activity {
    /**
     * Mirrors whether likeInfoLayout was made visible by refreshCounts, so hideActionBar and
     * showActionBar only fade that row when it has content.
     */
    protected boolean hasLikes = false;
    /**
     * The sign is meaningful: refreshCounts shows the absolute value and labels the button
     * "Unlike" when negative, e.g. -3 shows "3 likes" with an Unlike button.
     */
    protected int likeCount = 0;
    protected int commentCount = 0;

    protected LinearLayout commentInputLayout;
    protected EditTextBack commentText;

    protected LinearLayout likesLayout;
    protected TextView likesCountView;
    protected LinearLayout commentsLayout;
    protected TextView commentCountView;
    protected TextView likeButton;

    protected String itemName;
    protected LinearLayout fetchingLayout;

    protected LinearLayout tagView;

    protected TextView tagInfoView;
    protected TextView itemNameView;
    protected String tagsText;

    protected LinearLayout actionBar, actionBarBottom, likeInfoLayout;

    protected UserSession loggedUser;
    /**
     * Raw list of tag strings, rebuilt by applyTagsJson with at most 10 entries; showItemMenu
     * reads its size without a null check, so initViews must have run first.
     */
    protected ArrayList tags;
    /**
     * Stays null until setItemTitle is called; showItemMenu only offers "Edit Title" once it is
     * non-null.
     */
    protected String itemTitle = null;
    protected Context context = this;
    protected LinearLayout addTagLayout;
    protected Button addTagButton;
    protected ProgressDialog progressDialog = null;

    /**
     * Builds one text-only entry for the player menu; addSpace is passed through as a Boolean to
     * the item.
     */
    private static void addQuickAction(
            PlayerMoreOptionsQuickAction qa, String name, View.OnClickListener l, boolean addSpace) {
        QuickActionItem action = new QuickActionItem();
        action.setTitle(name);
        action.setOnClickListener(l);
        action.setAddSpace(Boolean.valueOf(addSpace));
        qa.addItem(action);
    }

    /**
     * Copies optional fields from a server item record onto bi. The name is only taken when bi has
     * none, so an existing name wins over the JSON one. A JSON type error logs and stops, leaving
     * any later fields unchanged.
     */
    protected static void applyItemJson(JSONObject json, BlogItem bi) {
        if  ( json == null || bi == null)
            return;
        try {
            if  ( json.has("name") && TextUtils.isEmpty(bi.name)) {
                bi.name = json.getString("name");
            }
            if  ( json.has("search"))
                bi.search = json.getString("search");
            if  ( json.has("privacy"))
                bi.privacy = json.getString("privacy");
            if ( json.has("desc"))
                bi.description = json.getString("desc");
        } catch  (Exception e) {
            AppLog.debug("FFM", "processitemtag exception");
        }
        return;
    }
    /**
     * Same field copy as applyItemJson for an entry object, without the name field.
     */
    protected static void applyEntryJson(JSONObject json, BlogItemEntry bi) {
        if  ( json == null || bi == null)
            return;
        try {
            if  ( json.has("search"))
                bi.search = json.getString("search");
            if  ( json.has("privacy"))
                bi.privacy = json.getString("privacy");
            if ( json.has("desc"))
                bi.description = json.getString("desc");
        } catch  (Exception e) {
            AppLog.debug("FFM", "processitemtag exception");
        }
        return;
    }
    final void showPictureMenu(final Context context, View anchor, final BlogItem item) {
        if ( anchor == null || item == null)
            return;
        try {
            boolean isPublic = true;
            // The picture counts as non-public only when a user is signed in, does not own it, and
            // its privacy is set to something other than "PUBLIC"; a signed-out viewer always
            // passes this check.
            if ( loggedUser != null && !item.uid.equals(loggedUser.sdir) && item.privacy != null && !item.privacy.equals("PUBLIC"))
                isPublic = false;
            if  ( !isPublic) {
                Toast.makeText(context, "This is a non-public picture which you don't own." , Toast.LENGTH_SHORT).show();
                return;
            }
            final ChatOptionsQuickAction qa = new ChatOptionsQuickAction(anchor);
            qa.dismiss();
            int id = 0;

            qa.useSubmenuLayout();

            // ids, labels and listeners are parallel arrays indexed together in the loop below, so
            // all three must keep the same length and order.
            int[] ids = {
                    R.drawable.top_follow,
                    R.drawable.friends,
                    R.drawable.attached_contact
            };
            String[] labels = {
                    "Followers",
                    "Friends",
                    "Contacts"};
            View.OnClickListener sc1 = new ShareItemListener(this, context, item, qa);
            View.OnClickListener sc2 = new ItemFirstActionListener(this, item, qa);
            View.OnClickListener sc3 = new ItemSecondActionListener(this, item, qa);
            View.OnClickListener fb = new ItemThirdActionListener(this, item, qa);
            View.OnClickListener tw = new ItemFourthActionListener(this, item, qa);
            // Only the first three listeners go into the loop; fb and tw are attached separately
            // below.
            View.OnClickListener[] listeners = {sc1, sc2, sc3};

            for (id = 0; id< ids.length; id++) {
                QuickActionItem cmd = new QuickActionItem();
                cmd.setTitle(labels[id]);
                cmd.setIcon(getResources().getDrawable(ids[id]));
                cmd.setOnClickListener(listeners[id]);
                qa.addItem(cmd);
            }
            boolean isPub = true;
            // A search value of "N" marks the item as hidden from search; an empty value counts as
            // searchable.
            if ( !TextUtils.isEmpty(item.search))
                isPub = !item.search.equals("N");
            // Facebook and Twitter entries are added only for searchable items whose privacy is
            // empty or "PUBLIC".
            if (isPub && (TextUtils.isEmpty(item.privacy) || item.privacy.equals("PUBLIC"))) {
                QuickActionItem cmd = new QuickActionItem();
                cmd.setTitle("Facebook");
                cmd.setIcon(getResources().getDrawable(R.drawable.bt_fb_small));
                cmd.setOnClickListener(fb);
                qa.addItem(cmd);

                cmd = new QuickActionItem();
                cmd.setTitle("Twitter");
                cmd.setIcon(getResources().getDrawable(R.drawable.twitter_bird_32));
                cmd.setOnClickListener(tw);
                qa.addItem(cmd);
            }
            qa.setAnimationMode(2);
            qa.useDefaultBackground();
            qa.show();
        } catch  (Exception e) {

        }
    }
    /**
     * Shows a no/yes confirmation popup; only "yes" carries the comment text on to
     * TagActionListener, while "no" just dismisses.
     */
    protected final void showCommentMenu(View anchor, String comment) {
        final ChatOptionsQuickAction qa = new ChatOptionsQuickAction(anchor);
        int id = 0;

        qa.useSubmenuLayout();

        int[] ids = {
                R.drawable.menu_no,
                R.drawable.menu_yes
        };
        String[] labels = {
                "no",
                "yes"};
        View.OnClickListener c1 = new DismissQuickActionListener(this, qa);
        View.OnClickListener c2 = new TagActionListener(this, qa, comment);
        View.OnClickListener[] listeners = { c1, c2};

        for (id = 0; id < ids.length; id++) {
            QuickActionItem cmd = new QuickActionItem();
            cmd.setTitle(labels[id]);
            cmd.setIcon(getResources().getDrawable(ids[id]));
            cmd.setOnClickListener(listeners[id]);
            qa.addItem(cmd);
        }
        qa.useDefaultBackground();
        qa.setAnimationMode(3);
        qa.show();
    }
    /**
     * Builds the item's options popup. Entries are added in a fixed order: "Similar picks", then
     * one "#tag" entry per tag, all sharing one listener, then "Add a new tag" if signed in with
     * fewer than 10 tags. Last comes either "Edit Title" for the owner of a titled item or "Flag
     * as inappropriate" for any other signed-in user.
     */
    protected final void showItemMenu(
            View anchor, String userId, String itemId) {
        final PlayerMoreOptionsQuickAction qa = new PlayerMoreOptionsQuickAction(anchor);
        View.OnClickListener c1 = new FollowListClickListener(this, qa, userId, itemId);
        View.OnClickListener c2 = new TagClickListener(this, qa);
        View.OnClickListener c3 = new SearchOpenListener(this, qa);
        View.OnClickListener c4 = new ViewActionClickListener(this, qa);
        View.OnClickListener c5 = new ActionClickListener(this, qa);
        String[] labels = {
                "Similar picks",
                "#",
                "Add a new tag",
                "Edit Title",
                "Flag as inappropriate"
        };
        View.OnClickListener[] listeners = {
                c1, c2, c3, c4, c5
        };
        boolean itemPrivacy = false;
        String myUserId = null;
        if (FFMApp.hasUserSettings()) {
            myUserId = FFMApp.getUserSettings().sdir;
            // Ownership is decided by comparing the item's user id with the signed-in user's sdir;
            // a null userId would throw here.
            if (userId.equals( myUserId))
                itemPrivacy = true;
        }
        addQuickAction(qa, labels[0], listeners[0], false);
        int len = tags.size();
        // Tag entries get the extra spacing flag only when the viewer owns the item.
        for (int i = 0; i < len; i++)
            addQuickAction(qa, (String)labels[1] + (String)tags.get(i), listeners[1], itemPrivacy);
        // The limit of 10 matches the cap applyTagsJson puts on stored tags.
        if  ( FFMApp.hasUserSettings() && len <10)
            addQuickAction(qa, labels[2], listeners[2], false);
        if  ( itemTitle != null && FFMApp.hasUserSettings() && userId.equals(myUserId))
            addQuickAction(qa, labels[3], listeners[3], false);
        else if ( FFMApp.hasUserSettings() )
            addQuickAction(qa, labels[4], listeners[4], false);

        qa.show();
    }
    /**
     * Requires a signed-in user, then hands the item as a Parcelable under "item" to the send
     * screen.
     */
    final void sendToPmm(BlogItem blogitem) {
        if  (!FFMApp.hasUserSettings()) {
            Toast.makeText(context, "You are not signed in.", Toast.LENGTH_SHORT).show();
            return;
        }
        // send item to friend
        Intent sIntent = new Intent(context, SendFFMPMM.class);
        Bundle b = new Bundle();
        b.putParcelable("item", blogitem);
        sIntent.putExtras(b);
        startActivity(sIntent);
    }

    protected abstract void postAction(String cmd, String s) ;

    /**
     * Fills the name and the gender/age line. For example gend "M" with agest "30" gives "Male,
     * 30", "F" with empty age gives "Female", and an unknown gender with "30" shows just "30".
     * With no gender and no age the text is cleared but the view's visibility is left as it was.
     */
    protected final void bindUserInfo(String un, String gend, String agest) {
        TextView userName = (TextView) findViewById(R.id.userName);
        TextView sexAge = (TextView) findViewById(R.id.sexAge);
        userName.setText(un == null ? "" : un);
        if ( gend  != null && gend.equals("M"))  {
            sexAge.setVisibility(View.VISIBLE);
            sexAge.setText((agest != null && agest.length() >0) ? "Male"+ ", " + agest : "Male");
        } else if ( gend  != null && gend.equals("F")) {
            sexAge.setVisibility(View.VISIBLE);
            sexAge.setText((agest != null && agest.length() > 0) ? "Female"+ ", " + agest : "Female");
        } else if ( agest != null && agest.length() > 0) {
            sexAge.setVisibility(View.VISIBLE);
            sexAge.setText(agest) ;
        } else
            sexAge.setText("");
    }
    /**
     * Resets tags and tagsText and rebuilds them from the JSON record. itemName is replaced when
     * "inm" is present, otherwise kept, and defaulted to "" only if it was null. Tags are capped
     * at the first 10, then joined into a "#a #b" string that is cut off with "..." once it grows
     * past 25 characters.
     */
    protected final void applyTagsJson(JSONObject json) {
        if  ( json == null)
            return;
        try {
            tags = new ArrayList();
            tagsText = "";
            if  ( json.has("inm"))
                itemName = json.getString("inm");
            else if  ( itemName == null)
                itemName = "";
            if  ( json.has("tags")) {
                JSONArray tagList = json.getJSONArray("tags");
                Integer tagListSize = tagList.length();

                for (Integer l = 0; l < tagListSize && l < 10;  ++l) {
                    String tj = tagList.getString(l);
                    tags.add(tj);
                }
            }
            // Example: tags landscape, photography, mountains, lake give lengths 11, 24, then 35
            // after "#mountains ", which exceeds 25 with a tag still left, so the result is
            // "#landscape #photography #mountains ...". The last tag is never followed by "...",
            // even if it pushes past the limit.
            int mx = 25;
            int startSize = tagsText.length();
            for (int i = 0; i < tags.size(); i++)
            {
                if  (i == tags.size()-1)
                    tagsText += "#" + tags.get(i);
                else
                    tagsText += "#"+tags.get(i) + " ";
                if ( (tagsText.length()-startSize) > mx && i<tags.size()-1) {
                    tagsText += "...";
                    break;
                }
            }
            // The ". . ." placeholder keeps the tag line non-empty when there is neither a tag nor
            // a name; itemName must be non-null here, which the branch above ensures.
            if ( tagsText.length() == 0 && itemName.length() == 0)
                tagsText = ". . .";
            return;
        } catch  (Exception e) {
            AppLog.debug("FFM", "processitemtag exception");
        }
        return;
    }
    /**
     * Showing the comment box always hides the add-tag box so only one input is open. Hiding
     * clears both inputs' text and dismisses the keyboard from each window token.
     */
    protected void toggleCommentInput(boolean showInput) {
        if (showInput) {
            if (addTagLayout != null)
                addTagLayout.setVisibility(View.GONE);
            commentInputLayout.setVisibility(View.VISIBLE);
            commentText.requestFocus();
        } else {
            if (addTagLayout != null) {
                addTagLayout.setVisibility(View.GONE);
                // addTagText is used here on the assumption that addTagLayout and addTagText exist
                // together in the layout.
                addTagText.setText("");
            }
            commentInputLayout.setVisibility(View.GONE);
            commentText.setText("");
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (showInput)
            imm.showSoftInput(commentText, InputMethodManager.SHOW_FORCED);
        else {
            imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
            if (addTagText != null)
                imm.hideSoftInputFromWindow(addTagText.getWindowToken(), 0);
        }
    }
    protected Emoticons textFormatter;
    SharedPreferences prefs;
    protected boolean showTitleTag = true;
    protected LinearLayout titleBackgroundLayout;
    /**
     * Long-pressing the title area runs this listener, which belongs with showTitleTag and the
     * "ttltag" preference read in initViews.
     */
    protected View.OnLongClickListener toggleTagLongClickListener = new ToggleTagLongClickListener(this);
    protected LinearLayout spacingLayout;
    protected LinearLayout titleTagLayout;
    /**
     * Looks up the optional tag and title views, which may be null in layouts without them. It
     * resets tags and reads the "ttltag" preference. When the title tag is shown, that preference
     * decides whether the title's parent gets the framed background or none.
     */
    protected final void initViews() {
        tagView = (LinearLayout)findViewById(R.id.tagview);
        titleTagLayout = (LinearLayout)findViewById(R.id.titletag);
        tagInfoView = (TextView)findViewById(R.id.taginfo);
        itemNameView = (TextView)findViewById(R.id.itemname);
        spacingLayout = (LinearLayout) findViewById(R.id.spacing);

        addTagLayout = (LinearLayout)findViewById(R.id.addtagLL);
        addTagText = (EditTextBack) findViewById(R.id.addtagText);
        if  ( addTagText != null)
            addTagText.setHideView(addTagLayout);
        addTagButton = (Button) findViewById(R.id.addtagBT);
        tags = new ArrayList();
        tagsText = "";

        prefs = getSharedPreferences("RalsaRio", 0);
        if  ( prefs.contains("ttltag"))
            showTitleTag = prefs.getBoolean("ttltag", true);
        if  ( titleTagLayout != null) {
            titleTagLayout.setOnLongClickListener(toggleTagLongClickListener);
            // Assumes the title tag's parent is a LinearLayout; the background goes on that
            // parent, not on the tag layout itself.
            titleBackgroundLayout = (LinearLayout) titleTagLayout.getParent();
            if  ( showTitleTag)
                titleBackgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.picturetagframe));
            else
                titleBackgroundLayout.setBackgroundDrawable(null);
        }
        textFormatter = Emoticons.getInstance();
    }
    public final void shareTwitter(final BlogItem item) {
        Intent intent = new Intent(context, TwitterShareActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
    }

    protected abstract void postActionAsync(String cmd, String s);

    /**
     * Does nothing unless the bar is currently visible. One alpha animation is shared by all faded
     * views so they fade together; the views are set INVISIBLE (keeping their space) so they stay
     * hidden after the fade. It also closes any open comment input.
     */
    protected final void hideActionBar(boolean animated) {
        if (actionBar.getVisibility() == View.VISIBLE)
             {
                 if ( animated ) {
                     Animation alpha = new AlphaAnimation(1.0F, 0.0F);
                     alpha.setDuration(500);
                     actionBarBottom.startAnimation(alpha);
                     actionBar.startAnimation(alpha);
                     if  ( hasLikes)
                         likeInfoLayout.startAnimation(alpha);
                     if ( tagView != null)
                         tagView.startAnimation(alpha);
                 }
                 actionBarBottom.setVisibility(View.INVISIBLE);
                 actionBar.setVisibility(View.INVISIBLE);
                 if  ( hasLikes)
                     likeInfoLayout.setVisibility(View.INVISIBLE);
                 if ( tagView != null)
                     tagView.setVisibility(View.INVISIBLE);
                toggleCommentInput(false);
            }
        }

    /**
     * Always fades in with a 500 ms animation; there is no unanimated path as in hideActionBar.
     */
    protected final void showActionBar() {
        if (actionBar.getVisibility() != View.VISIBLE) {
            Animation alpha = new AlphaAnimation(0.0F, 1.0F);
            alpha.setDuration(500);
            actionBar.startAnimation(alpha);
            actionBar.setVisibility(View.VISIBLE);
            if  ( hasLikes) {
                likeInfoLayout.startAnimation(alpha);
                likeInfoLayout.setVisibility(View.VISIBLE);
            }
            actionBarBottom.startAnimation(alpha);
            actionBarBottom.setVisibility(View.VISIBLE);
            if ( tagView != null) {
                tagView.startAnimation(alpha);
                tagView.setVisibility(View.VISIBLE);
            }
       }
    }

    public final void shareFacebook(final BlogItem item) {
        Intent intent = new Intent(context, FacebookShareActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
    }

    protected EditTextBack addTagText;

    protected final void setItemTitle(String t) {
        itemTitle = t;
    }
    /**
     * Requires a signed-in user before opening the comment box; exceptions are only printed.
     */
    protected final void showCommentInput() {
        try {
            if (!FFMApp.hasUserSettings()) {
                Toast.makeText(context, "You are not signed in.", Toast.LENGTH_SHORT).show();
                return;
            }
            toggleCommentInput(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the share link from the item's blog address by replacing every "http" with the
     * "ffmsms" prefix. It then appends the share page path with the item id and s=3. item.blog
     * must be non-null.
     */
    protected final void shareSms(final BlogItem item) {
        String smsUtil= "ffmsms";
        String targetUrl = item.blog.replace("http", smsUtil);
        targetUrl += "iui/wShare.php?i="+item.id+"&s=3";
        AppLog.debug("FFM", "SHARE url="+targetUrl);
        Intent smsIntent = new Intent(this, SMSSend.class);
        // The item is attached as a Parcelable only when its privacy is set; the link is set as
        // the intent data in either case.
        if  ( item.privacy != null) {
            AppLog.debug("FFM", "setting blogitem");
            Bundle extras = new Bundle();
            extras.putParcelable("blogitem", item);
            smsIntent.putExtras(extras);
        } else
            AppLog.debug("FFM", "no privacy for this blogitem");
        smsIntent.setData(Uri.parse(targetUrl));
        startActivity(smsIntent);
    }

    protected final void likeItem() {
        try {
            if (!FFMApp.hasUserSettings()) {
                Toast.makeText(context, "You are not signed in.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The button's current label ("Like" or "Unlike", set by refreshCounts) is sent as the
            // command, so the server action follows what the user sees.
            postAction((String) likeButton.getText(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed comment through postAction with the "comment" command; empty text is
     * rejected with a toast and nothing is posted.
     */
    protected final void submitComment() {
        try {
            // send comment
            String comment = commentText.getText().toString();
            if (TextUtils.isEmpty(comment)) {
                Toast.makeText(this, "Empty comment!", Toast.LENGTH_LONG).show();
                return;
            }
            postAction("comment", comment);
        }
        catch  (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Pushes likeCount, commentCount, itemName and tagsText onto the views. It requires
     * likeInfoLayout, likesLayout, commentsLayout, their count views, likeButton and textFormatter
     * to be set, and itemName and tagsText to be non-null. Counts use their absolute value with
     * singular wording at 1, e.g. 1 gives "1 comment" and -4 gives "4 likes".
     */
    protected final void refreshCounts() {
        if (likeCount == 0 && commentCount == 0) {
            likeInfoLayout.setVisibility(View.GONE);
            hasLikes = false;
        } else {
            hasLikes = true;
            likeInfoLayout.setVisibility(View.VISIBLE);
        }
        if (likeCount != 0)
             {
                 likesLayout.setVisibility(View.VISIBLE);
                 if ((int)Math.abs(likeCount) == 1)
                      likesCountView.setText("1 like");
                 else
                      likesCountView.setText(Math.abs(likeCount) + " likes");
            } else
             likesLayout.setVisibility(View.GONE);

        if (commentCount != 0)
             {
                 commentsLayout.setVisibility(View.VISIBLE);
                 if ((int)Math.abs(commentCount) == 1)
                      commentCountView.setText("1 comment");
                 else
                      commentCountView.setText(Math.abs(commentCount) + " comments");
            } else
             commentsLayout.setVisibility(View.GONE);

        if (likeCount < 0)
            likeButton.setText("Unlike");
        else
            likeButton.setText("Like");

        if  ( itemNameView != null) {
            if  ( itemName.length() >0) {
                itemNameView.setVisibility(View.VISIBLE);
                SpannableStringBuilder sbb = new SpannableStringBuilder("");
                // Emoticon codes in the name are swapped for icons before display.
                sbb.append(textFormatter.replaceWithIcons(itemName));
                itemNameView.setText(sbb);
            } else
                itemNameView.setVisibility(View.GONE);
        }

        if ( tagInfoView != null) {
            tagView.setVisibility(View.VISIBLE);
            if  ( tagsText.length() >0) {
                tagInfoView.setVisibility(View.VISIBLE);
                tagInfoView.setText(tagsText);
            } else
                tagInfoView.setVisibility(View.GONE);

            // The spacer between name and tags is shown only when both are present.
            if  ( tagsText.length() >0 && itemName.length() > 0)
                spacingLayout.setVisibility(View.VISIBLE);
            else
                spacingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the add-tag text with the "addtag" command; empty input only shows a toast, and
     * exceptions are silently dropped.
     */
    protected final void submitNewTag() {
        try {
            // send new tag
            String tag = addTagText.getText().toString();
            if (TextUtils.isEmpty(tag)) {
                Toast.makeText(this, "empty new tag!", Toast.LENGTH_LONG).show();
                return;
            }
            postAction("addtag", tag);
        }
        catch  (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
