/*
 * Shows an upload form for a picture, a tone, a video or a picture edit, as chosen by the type
 * extra, and fills the form from the launching intent's extras. onCreate reads the extras and
 * creates the album lists for every type except 4. It then builds the views through setupViews and
 * starts UploadInfoTask. onAlbumsLoaded takes an album JSON reply and rebuilds the album spinner
 * from it. Speech recognition results return through onActivityResult, either into the filename
 * field or to the open AlbumDialog. toggleFacebookShare and toggleTwitterShare switch
 * auto-sharing, and open a login screen when sharing is turned on while logged out.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.RalsaRio.object.UserSession;
import com.RalsaRio.photos.R;
import com.RalsaRio.twitter.TwitterLoginActivity;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadActivity extends Activity {

  LinearLayout shareLayout;
  Spinner typeSpinner, categorySpinner, sizeSpinner;
  EditText filenameEdit;
  /**
   * Visibility labels for the type spinner, built in setupViews; Public at index 0 is selected by
   * default.
   */
  ArrayList typeNames;
  /**
   * Category keys from resources, parallel by index to categoryValues, which is the list the
   * spinner shows; the incoming category key is matched against these keys.
   */
  String[] categoryKeys;
  private String[] categoryValues;
  /**
   * uploadType holds the type extra; categoryIndex is the category spinner's starting position.
   */
  private int categoryIndex, uploadType;
  String albumName;
  Spinner albumSpinner;
  private TextView albumLabel, titleView;
  /**
   * Album names shown in the spinner, parallel by index to albumIds; onCreate leaves both null for
   * type 4.
   */
  private ArrayList albumTitles;
  /**
   * sizeOptions stays null unless the size string holds a comma after its first character.
   */
  ArrayList albumIds, sizeOptions = null;
  private ImageView createAlbumButton;
  private Button goButton;
  private AlbumDialog uploadDialog;
  private CheckBox facebookCheck, twitterCheck;
  /**
   * Album to preselect, taken from the album extra; -1 means the first entry is selected.
   */
  int albumId = -1;
  ApiClient webClient = new ApiClient(this);
  /**
   * Set from the m extra; when true, the title row is hidden.
   */
  boolean hideTitle = false;
  private View.OnClickListener goClickListener = new UploadDoneClickListener(this);
  private View.OnClickListener cancelClickListener = new UploadCancelClickListener(this);

  /**
   * Builds the whole form. It must run after requestWindowFeature, because it calls
   * setContentView, and after uploadType is set, because uploadType decides whether the share row
   * appears. For an unknown type it returns right after setting the layout and the go button,
   * leaving the rest of the form unwired.
   */
  private void setupViews(Resources resources, int type, String filename, String size, String category) {

    if (resources == null) {
      return;
    }

    setContentView(R.layout.upload_dlg);

    AppLog.debug("FFM", "init type=" + type + ", size=" + size);

    goButton = (Button) findViewById(R.id.upload_go);
    goButton.setText(resources.getString(R.string.upload_button_go));

    // Each type picks its category arrays, title text and default category position.
    switch (type) {
    case 1: // user pix
      categoryKeys = resources.getStringArray(R.array.ss_category_keys);
      categoryValues = resources.getStringArray(R.array.ss_category_values);

      setTitleText(resources.getString(R.string.upload_dlg_title_pix));
      this.categoryIndex = 21;
      break;
    case 2: // user tone
      categoryKeys = resources.getStringArray(R.array.rt_category_keys);
      categoryValues = resources.getStringArray(R.array.rt_category_values);
      setTitleText(resources.getString(R.string.upload_dlg_title_tone));
      this.categoryIndex = 16;
      break;
    case 3: // user video
      categoryKeys = resources.getStringArray(R.array.vd_category_keys);
      categoryValues = resources.getStringArray(R.array.vd_category_values);
      setTitleText(resources.getString(R.string.upload_dlg_title_video));
      this.categoryIndex = 13;
      break;
    case 4: // edit user pix
      categoryKeys = resources.getStringArray(R.array.ss_category_keys);
      categoryValues = resources.getStringArray(R.array.ss_category_values);
      setTitleText(resources.getString(R.string.upload_dlg_title_pix_edit));
      goButton.setText(resources.getString(R.string.upload_button_go_edit));
      this.categoryIndex = 21;
      break;
    default:
      return;
    }

    // Finds the first key equal to category; a null category matches nothing. With keys {a, b, c}
    // and category b the index becomes 1, while a key that is not found leaves i at 3, so the
    // default position stays.
    int i;
    for (i = 0; i < categoryKeys.length; i++) {
      if (categoryKeys[i].equals(category)) {
        break;
      }
    }

    // keep the default category when the key is not found
    if (i < categoryKeys.length)
      this.categoryIndex = i;
    AppLog.debug("FFM", "cat selection=" + categoryIndex);

    typeNames = new ArrayList();
    typeNames.add("Public");
    typeNames.add("Friend");
    typeNames.add("Private");

    if (hideTitle) {
      LinearLayout titleLL = (LinearLayout) findViewById(R.id.titleLL);
      titleLL.setVisibility(View.GONE);
    }

    // The filename argument comes from the title extra in onCreate.
    filenameEdit = (EditText) findViewById(R.id.filename);
    if (filename != null)
      filenameEdit.setText(filename);
    AppLog.debug("FFM", "mfilename=" + filename);

    ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, typeNames);
    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    typeSpinner = (Spinner) findViewById(R.id.upload_type);
    typeSpinner.setAdapter(arrayAdapter);
    typeSpinner.setSelection(0);
    typeSpinner.setOnItemSelectedListener(new UploadTypeSelectedListener(this));

    ArrayAdapter arrayAdapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categoryValues);
    arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    categorySpinner = (Spinner) findViewById(R.id.upload_category);
    categorySpinner.setAdapter(arrayAdapter2);
    categorySpinner.setSelection(categoryIndex);

    // The size argument comes from the tag extra. A value such as 640,480 splits at its first
    // comma into the options 640 and 480. A value with no comma, or one starting with a comma,
    // hides the size row. A null size leaves the size views as the layout defines them.
    if (size != null) {
      TextView sizeLabel = (TextView) findViewById(R.id.upload_size_label);
      sizeSpinner = (Spinner) findViewById(R.id.upload_size);
      int sepIdx = size.indexOf(",");

      if (size != null && sepIdx > 0) {
        if (sizeLabel != null)
          sizeLabel.setVisibility(View.VISIBLE);
        sizeSpinner.setVisibility(View.VISIBLE);
        sizeOptions = new ArrayList();
        String size1 = size.substring(0, sepIdx);
        String size2 = size.substring(sepIdx + 1);
        sizeOptions.add(size1);
        sizeOptions.add(size2);
        ArrayAdapter sizeOptionsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sizeOptions);
        sizeOptionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sizeSpinner.setAdapter(sizeOptionsAdapter);
        sizeSpinner.setSelection(0);
      } else {
        if (sizeLabel != null)
          sizeLabel.setVisibility(View.GONE);
        sizeSpinner.setVisibility(View.GONE);
      }
    }

    goButton.setOnClickListener(goClickListener);

    ((Button) findViewById(R.id.upload_cancel)).setOnClickListener(cancelClickListener);

    ((ImageView) findViewById(R.id.UploadSpeechRecogButton)).setOnClickListener(new SpeechClickListener(this));

    albumSpinner = (Spinner) findViewById(R.id.blogalbums);
    albumLabel = (TextView) findViewById(R.id.blogalbums_label);
    createAlbumButton = (ImageView) findViewById(R.id.CreateAlbumButton);
    // Type 4 edits an existing picture and offers no album choice, so the album row is hidden;
    // every other type shows the row.
    if (type == 4) {
      albumSpinner.setVisibility(View.GONE);
      albumLabel.setVisibility(View.GONE);
      createAlbumButton.setVisibility(View.GONE);
    } else {
      albumSpinner.setVisibility(View.VISIBLE);
      albumLabel.setVisibility(View.VISIBLE);
      createAlbumButton.setVisibility(View.VISIBLE);
      createAlbumButton.setOnClickListener(new UploadClickListener(this));

      // albumTitles is still empty here, so this call returns at once; the spinner is filled later
      // by onAlbumsLoaded.
      refreshAlbumSpinner();

      if (albumSpinner != null) {
        if (albumSpinner.isShown()) {
          albumSpinner.setSelection(0);
        }
      }
    }

    // titleView was set by setTitleText in the switch above.
    titleView.setFocusableInTouchMode(true);
    titleView.requestFocusFromTouch();

    // Only picture uploads show the share row; each check box starts checked when auto-sharing is
    // on and that account is logged in.
    if (uploadType == 1) {
      shareLayout = (LinearLayout) findViewById(R.id.shareLL);
      shareLayout.setVisibility(View.VISIBLE);

      facebookCheck = (CheckBox) findViewById(R.id.shareFacebookCB);
      facebookCheck.setVisibility(View.VISIBLE);
      if (FacebookLoginShare.isFbAutoSharing() && FacebookLoginActivity.isFbMediaLogin()) {
        facebookCheck.setChecked(true);
      }
      facebookCheck.setOnClickListener(new UploadCheckBoxListener(this));

      twitterCheck = (CheckBox) findViewById(R.id.shareTwitterCB);
      twitterCheck.setVisibility(View.VISIBLE);
      if (TwitterLoginActivity.isSharingEnabled() && TwitterLoginActivity.isLoggedIn()) {
        twitterCheck.setChecked(true);
      }
      twitterCheck.setOnClickListener(new UploadOptionListener(this));
    }
  }

  /**
   * Stores the Facebook auto-share choice. Turning sharing on without a media login opens
   * FacebookLoginShare for a result with request code 7. Any exception is only logged.
   */
  static void toggleFacebookShare(UploadActivity activity, boolean enabled) {
    try {
      FacebookLoginShare.setAutoSharing(enabled);
      if (enabled && !FacebookLoginShare.isFbMediaLogin()) {
        Intent intent = new Intent(activity, FacebookLoginShare.class);
        intent.putExtras(new Bundle());
        activity.startActivityForResult(intent, 7);
      }
    } catch (Exception e) {
      AppLog.error("Exception", e.toString());
    }
  }

  private void setTitleText(String title) {
    titleView = (TextView) findViewById(R.id.uploadTitle);
    if (titleView != null)
      titleView.setText(title);
  }

  /**
   * Stores the Twitter sharing choice. Turning it on while logged out starts the Twitter login
   * screen without waiting for a result. Any exception is only logged.
   */
  static void toggleTwitterShare(UploadActivity activity, boolean enabled) {
    try {
      TwitterLoginActivity.setSharingEnabled(enabled);
      if (enabled && !TwitterLoginActivity.isLoggedIn()) {
        activity.startActivity(new Intent(activity.getBaseContext(), TwitterLoginActivity.class));
      }
    } catch (Exception e) {
      AppLog.error("Exception", e.toString());
    }
  }

  /**
   * Rebuilds the album spinner from albumTitles and selects the entry that matches albumId; a null
   * or empty list leaves the spinner unchanged.
   */
  private void refreshAlbumSpinner() {

    if (albumTitles == null || albumTitles.size() == 0) {
      return;
    }

    albumSpinner.setVisibility(View.VISIBLE);
    albumLabel.setVisibility(View.VISIBLE);
    createAlbumButton.setVisibility(View.VISIBLE);
    ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, albumTitles);
    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    albumSpinner.setAdapter(arrayAdapter);

    int idx = findAlbumIndex();
    albumSpinner.setSelection(idx);
  }

  /**
   * Scans albumIds from the end and returns the position of the id equal to albumId, or 0 when
   * albumId is -1 or not found. With ids {101, 7, 12} and albumId 12 it returns 2. Each id must
   * parse as an integer.
   */
  private int findAlbumIndex() {
    int idx = 0;
    if (albumId != -1) {
      for (int i = albumIds.size() - 1; i >= 0; i--) {
        if (albumId == Integer.parseInt((String) albumIds.get(i))) {
          idx = i;
          break;
        }
      }
    }
    return idx;
  }

  @SuppressWarnings("unchecked")
  public final String fetchAlbumList() {

    Hashtable requestInfo = new Hashtable();
    // album_name is added to the form only when the albumName field is set.
    if (albumName != null) {
      requestInfo.put("album_name", albumName);
    }

    UserSession settings = FFMApp.getUserSettings();
    // The session's sdir and hash values are sent together as the cookie.
    String cookie = "sdir=" + settings.sdir + ";h=" + settings.hash;

    String jsonResponse = webClient.postFormWithCookieRetry("https://www.mediashare.example/api/fetchAlbumList.php", cookie, requestInfo, false);

    return jsonResponse;
  }

  /**
   * Needs albumTitles and albumIds, which onCreate creates only for types other than 4. Clears
   * both lists, puts the built-in album for the current type first, then appends each server
   * album, keeping titles and ids at the same index. A JSON error stops the loop but keeps the
   * entries already added.
   */
  public final void onAlbumsLoaded(JSONObject json) {

    albumTitles.clear();
    albumIds.clear();

    String albumName = null;
    String albumId = null;

    switch (uploadType) {
    case 3: // Video
      albumName = "Mobile Video";
      albumId = "102";
      albumIds.add(albumId);
      albumTitles.add(albumName);
      break;

    case 2: // Tone
      albumName = "Mobile Tone";
      albumId = "103";
      albumIds.add(albumId);
      albumTitles.add(albumName);
      break;

    case 1: // Pictures
    case 4: // Pictures
      albumName = "Mobile Picture";
      albumId = "101";
      albumIds.add(albumId);
      albumTitles.add(albumName);
      break;

    default:
      break;

    }

    // Without an albums key only the built-in album remains. For an unknown type the lists end up
    // empty, and refreshAlbumSpinner then leaves the spinner as it was.
    if (json.has("albums")) {
      try {
        JSONArray arr = json.getJSONArray("albums");
        Integer len = arr.length();

        for (Integer i = 0; i < len; i++) {
          JSONObject o = arr.getJSONObject(i);
          albumTitles.add(o.getString("album_name"));
          albumIds.add(o.getString("album_id"));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    refreshAlbumSpinner();
  }

  public final void showUploadDialog() {
    // The dialog receives a message aimed at UploadMessageHandler to report back through. The
    // dialog is kept so that speech results for request code 3333 can be forwarded to it.
    Message message = Message.obtain(new UploadMessageHandler(this));
    getResources();
    uploadDialog = new AlbumDialog(this, message);
    uploadDialog.show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 8888 puts the first recognised phrase into the filename field and moves the cursor
    // to its end.
    if (requestCode == 8888 && resultCode == RESULT_OK) {

      ArrayList matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
      AppLog.debug("FFM", "Voice recog text: " + matches.get(0));

      if (filenameEdit != null) {
        String filename = (String) matches.get(0);
        if (filename != null) {
          filenameEdit.setText(filename);
          filenameEdit.setSelection(filename.length());
        }
      }
    } else if (requestCode == 3333 && resultCode == RESULT_OK) {
      if (uploadDialog != null) {
        uploadDialog.handleSpeechResult(data);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent uploadIntent = this.getIntent();
    Bundle bundle = uploadIntent.getExtras();

    // Without extras, no layout is set at all.
    if (bundle != null) {
      // A missing type reads as 0, for which setupViews stops after the layout and the go button.
      Integer type = bundle.getInt("type");
      Boolean mboo = bundle.getBoolean("m");
      if (mboo != null) {
        hideTitle = mboo;
      }
      uploadType = type;
      String userName = null;
      String albumName = bundle.getString("title");
      userName = bundle.getString("tag");
      String albumid = bundle.getString("album");
      String categoryKey = "";
      if (bundle.containsKey("category")) {
        categoryKey = bundle.getString("category");
      }

      // Must come before setupViews, since requesting a window feature after setContentView
      // throws.
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      // Parsed before setupViews so that the album preselection can use it.
      if (albumid != null) {
        albumId = Integer.parseInt(albumid);
      }

      if (type != 4) {
        albumTitles = new ArrayList();
        albumIds = new ArrayList();
      }

      Resources rc = getResources();
      setupViews(rc, type, albumName, userName, categoryKey);

      // Album loading runs only for the types that show the album row.
      if (type != 4) {
        new UploadInfoTask(this, (byte) 0).execute(new String[] { "" });
      }
    }
  }

  @Override
  protected void onNewIntent(Intent newIntent) {
    super.onNewIntent(newIntent);
  }
}
