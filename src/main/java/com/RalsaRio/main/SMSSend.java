/*
 * Sends a shared link by SMS to contacts picked through ContactTabActivity. onCreate turns the
 * intent's data Uri into shareMessage and finishes when the Uri cannot be parsed. Each picker
 * result appends to the parallel phoneNumbers and contactNames lists, and renderRecipients redraws
 * all names as bitmap chips with clickable spans in the recipients field. showSpanMenu offers a
 * yes/no menu for a chip, and removeSpan deletes its spans and text. sendMessage texts every
 * stored number, may start SMSSendLookupTask when the share box is checked, and then swaps the
 * form for a status message and a done button.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RalsaRio.mms.ContactCursorAdapter;
import com.RalsaRio.mms.RecipientsEditor;
import com.RalsaRio.object.BlogItem;
import com.RalsaRio.object.ClickableIdSpan;
import com.RalsaRio.photos.R;
import com.RalsaRio.quickaction.ChatOptionsQuickAction;
import com.RalsaRio.quickaction.QuickActionItem;

import java.util.ArrayList;

public class SMSSend extends Activity {
  boolean pendingContacts;
  RecipientsEditor recipientsField;
  private ImageView contactButton;
  private CheckBox shareCheckBox;
  private LinearLayout shareSendPanel;
  Context context;
  final int modeSms = 1;
  final int requestCodeContacts = 338;
  private String dataLink;
  private String shareMessage;
  BlogItem blogItem;

  /**
   * Parallel lists paired by index that grow with each picker result, so numbers from earlier
   * picks remain.
   */
  ArrayList phoneNumbers = new ArrayList();
  ArrayList contactNames = new ArrayList();
  private View.OnClickListener contactClickListener = new SMSSendRefreshClickListener(this);

  /**
   * Keeps only the digits of s; for example, "+1 (555) 010-9999" gives "15550109999".
   */
  public static String digitsOnly(String s) {
    String str = "";
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (Character.isDigit(c))
        str += c;
    }
    return str;
  }

  public final void openContactPicker() {
    Intent i = new Intent(this, ContactTabActivity.class);
    startActivityForResult(i, requestCodeContacts);
  }

  /**
   * Removes both spans of one chip, then deletes its text range; start and end are the offsets set
   * when the chips were rendered.
   */
  public final void removeSpan(final ImageSpan recSpan, final ClickableIdSpan recipientSpan, final int start, final int end){
    final Editable buf = recipientsField.getText();
    buf.removeSpan(recSpan);
    buf.removeSpan(recipientSpan);
    buf.delete(start, end);
  }
  
  private class cancelClickListener implements View.OnClickListener {
    public void onClick(View v) {
      finish();
    }
  };

  /**
   * The flag is set and cleared within the same synchronous click, so it only guards against
   * re-entry during sendMessage.
   */
  boolean sendInProgress = false;
  View.OnClickListener sendListener = new View.OnClickListener() {
    public void onClick(View v) {
      if (sendInProgress)
        return;
      sendInProgress = true;
      sendMessage();
      sendInProgress = false;
    }
  };
  View.OnClickListener recipientOptionListener = null;

  public final void showSpanMenu(final View view, final String recipientName, final int position, final ImageSpan recSpan, final ClickableIdSpan recipientSpan, final int start, final int end){
    ChatOptionsQuickAction removeMenuItem = new ChatOptionsQuickAction(view);
    removeMenuItem.useSubmenuLayout();
    removeMenuItem.setTitle(recipientName);
    Integer chatIdPosition = position < 0 ? (Integer) view.getTag() : position;
    int[] recipientOptions = {
        R.drawable.menu_no, R.drawable.menu_yes
    };
    String[] recipientLabels = {
        "no", "yes"
    };
    // Index-aligned with the icons and labels: "no" dismisses the menu, and "yes" goes to
    // SpanChoiceClick with the chip's spans and range.
    View.OnClickListener[] recipientListeners = {
        new DismissClick(this, removeMenuItem), new SpanChoiceClick(this, removeMenuItem, recSpan, recipientSpan, start, end)
    };
    for (int i = 0; i < recipientOptions.length; i++) {
      QuickActionItem act = new QuickActionItem();
      act.setTitle(recipientLabels[i]);
      act.setIcon(getResources().getDrawable(recipientOptions[i]));
      act.setOnClickListener(recipientListeners[i]);
      removeMenuItem.addItem(act);
    }
    removeMenuItem.setAnimationMode(2);
    removeMenuItem.show();
  }
  
  public final void sendMessage() {
    String phonenumber_raw = recipientsField.getText().toString();
    String phonenumbers = null;
    // Drops the last two characters, the ", " that renderRecipients appends after each chip; "Ann,
    // Bob, " becomes "Ann, Bob". This text is used only in the status line.
    if (phonenumber_raw.length() >= 2)
      phonenumbers = phonenumber_raw.substring(0, phonenumber_raw.length() - 2);

    for (String pn : (ArrayList<String>) phoneNumbers) {
      SmsManager smsManager = SmsManager.getDefault();
      // Numbers shorter than seven digits are skipped without notice.
      if (pn.length() >= 7) {
        // One text holds 160 plain characters; a longer message goes out in parts.
        if (shareMessage.length() <= 160)
          smsManager.sendTextMessage(pn, null, shareMessage, null, null);
        else
          smsManager.sendMultipartTextMessage(pn, null, smsManager.divideMessage(shareMessage), null, null);
      }
    }

    String statusMessage = "Please enter at least one valid phone number.";
    if (phonenumbers != null)
      statusMessage = "The message has been sent to " + phonenumbers;

    // The lookup task starts only when the share panel is visible and its box is checked.
    if (shareSendPanel.getVisibility() == View.VISIBLE) {
      if (shareCheckBox.isChecked()) {
        new SMSSendLookupTask(this).execute("sms");
      }
    }

    // After a send, the recipient area and buttons are hidden and a status text is shown with a
    // done button that finishes the activity.
    shareSendPanel.setVisibility(View.GONE);

    LinearLayout layout = (LinearLayout) findViewById(R.id.share_recipients_linear);
    LinearLayout buttonPanel = (LinearLayout) findViewById(R.id.button_panel);

    TextView msgText = (TextView) findViewById(R.id.msg_text);

    layout.setVisibility(View.GONE);
    buttonPanel.setVisibility(View.GONE);
    msgText.setVisibility(View.VISIBLE);
    msgText.setText(statusMessage);

    Button done = (Button) findViewById(R.id.ad_button_send);
    done.setVisibility(View.VISIBLE);
    done.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }
    });

  }

  public final void renderRecipients() {
    if (phoneNumbers != null && phoneNumbers.size() > 0) {
      int numberOfRecipients = phoneNumbers.size();
      // Only the first 20 names get chips; phoneNumbers itself is not trimmed, so sendMessage
      // still loops over every stored number.
      int limit = 20;
      if (numberOfRecipients > limit) {
        Toast.makeText(context, "Only " + String.valueOf(limit) + " can be added.", Toast.LENGTH_LONG).show();
        numberOfRecipients = limit;
      }

      SpannableStringBuilder sb = new SpannableStringBuilder("");
      int start = 0;
      int end;
      String singleEntry;
      String nameAndNumber = "";
      // The field text is rebuilt from index 0 on each call, so chips from earlier picks are drawn
      // again.
      for (int i = 0; i < numberOfRecipients; i++) {
        singleEntry = (String) contactNames.get(i);
        // The span covers the name and its comma but not the space; for "Ann" at 0, end is 4 and
        // the next start is 5.
        end = start + singleEntry.length() + 1;
        sb.append(singleEntry + ", ");

        nameAndNumber += singleEntry + ", ";
        Paint p = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        p.setTextSize(30);

        Rect r = new Rect();

        p.getTextBounds(singleEntry, 0, singleEntry.length(), r);
        // The bitmap is the text bounds plus 90 px in width and 40 px in height; the nine-patch
        // fills it, and the text sits 15 px from the left with its baseline 20 px above the
        // bottom.
        Bitmap image = Bitmap.createBitmap(r.width() + 90, r.height() + 40, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(image);

        NinePatchDrawable drawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.recipient_view_bg);
        drawable.setBounds(0, 0, r.width() + 90, r.height() + 40);
        drawable.draw(myCanvas);
        myCanvas.drawText(singleEntry, 15, image.getHeight() - 20, p);

        ImageSpan image_span = new ImageSpan(image);
        // The ImageSpan shows the chip bitmap over that text range, and a clickable span with the
        // same range and index is added after it.
        sb.setSpan(image_span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set span

        ClickableIdSpan recipientSpan = new RemoveSpanClick(this, singleEntry, i, image_span, start, end);
        
        recipientSpan.setSpanIndex(i);

        sb.setSpan(recipientSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The next chip starts after the ", " just appended.
        start = nameAndNumber.length();
      }
      // LinkMovementMethod is what routes taps to the clickable spans.
      recipientsField.setMovementMethod(LinkMovementMethod.getInstance());
      recipientsField.setText(sb);
      // Places the cursor after the last separator.
      recipientsField.setSelection(start);

    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == requestCodeContacts) {
      if (resultCode == Activity.RESULT_OK) {
        Bundle bundle = intent.getExtras();
        String inumbers = bundle.getString("numbers");

        String catnames = bundle.getString("names");
        Log.v("FFM", "SMSSend, onActivityResult, phonenumbers=" + inumbers);
        // Numbers and names are split on commas and paired by index, so there must be at least as
        // many names as numbers.
        String[] numberArray = inumbers.split(",");
        String[] nameArray = catnames.split(",");
        String actualNumber = "";

        if (numberArray.length > 0) {

          // The first number is handled before the loop; actualNumber is joined only to check that
          // something was picked.
          actualNumber = digitsOnly(numberArray[0]);
          String name = nameArray[0];
          phoneNumbers.add(actualNumber);
          contactNames.add(name);

          for (int i = 1; i < numberArray.length; i++) {

            actualNumber += " , " + digitsOnly(numberArray[i]);
            phoneNumbers.add(digitsOnly(numberArray[i]));
            contactNames.add(nameArray[i]);

          }
        }
        if (actualNumber != "") {
          pendingContacts = false;
          // Redraws every chip, including those from this pick.
          renderRecipients();

        }
      }
    }
    super.onActivityResult(requestCode, resultCode, intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    context = this;
    super.onCreate(savedInstanceState);
    Uri data = getIntent().getData();
    boolean fail = true;
    if (data != null) {
      dataLink = data.toString();
      // Every occurrence of "ffmsms" is replaced with "http", which turns the custom scheme into a
      // web link.
      dataLink = dataLink.replaceAll("ffmsms", "http");

      String paramName = "&s=";
      // If "&s=" is missing, pos is -1, so parsing starts at index 2; a non-numeric tail throws
      // and leaves fail true.
      int pos = dataLink.lastIndexOf(paramName);
      
      try {
        String subject = "";
        int paramsize = Integer.parseInt(dataLink.substring(pos + paramName.length()));
        // Values 1 to 4 choose a prefix, for example "&s=3" gives "Check out the pix: "; any other
        // number leaves the subject empty but still succeeds.
        switch (paramsize) {
	    case 1:
	  	  subject="Check out the joke: ";
	  	  break;
	    case 2:
	  	  subject="Check out the tone: ";
	  	  break;
	    case 3:
	  	  subject="Check out the pix: ";
	  	  break;
	    case 4:
	  	  subject="Check out the video: ";
	  	  break;
          default:
           break; 
        }
        // The link is everything before "&s=", so the parameter never appears in the message.
        String link = dataLink.substring(0, pos);
        shareMessage = subject + link + " at AcmeMedia";
        fail = false;
      } catch (Exception e) {
      }
    }
    // finish() only schedules closing, so the layout setup below still runs.
    if (fail) {
      Toast.makeText(this, "Wrong data has been passed .", Toast.LENGTH_LONG).show();
      finish();
    }

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.share);
    Log.d("FFM", "SMS SEND SMS SEND");
    shareSendPanel = (LinearLayout) findViewById(R.id.shareSend);
    // The share panel is hidden when there are no user settings or when the blog item's privacy is
    // set to anything but "PUBLIC".
    if (FFMApp.getUserSettings() == null) {
      shareSendPanel.setVisibility(View.GONE);
    } else {
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        if (extras.containsKey("blogitem")) {
          blogItem = (BlogItem) extras.getParcelable("blogitem");
          if (blogItem.privacy != null && !blogItem.privacy.equals("PUBLIC")) {
            shareSendPanel.setVisibility(View.GONE);
          }
        }
      }
    }
    shareCheckBox = (CheckBox) findViewById(R.id.shareCheckBox);

    ContactCursorAdapter adapter = new ContactCursorAdapter(this);

    recipientsField = (RecipientsEditor) findViewById(R.id.shareto);
    recipientsField.setAdapter(adapter);

    recipientsField.addTextChangedListener(new SMSSendTextWatcher(this));
    // The picker adapter is passed in, and typed text is watched as well.
    recipientsField.setOnItemClickListener(new SMSSendItemClickListener(this, adapter));

    Button cancelButton = (Button) findViewById(R.id.share_button_cancel);
    // Cancel closes the activity without sending.
    cancelButton.setOnClickListener(new cancelClickListener());
    Button sendButton = (Button) findViewById(R.id.share_button_send);
    sendButton.setOnClickListener(new SMSSendSubmitClickListener(this));

    contactButton = (ImageView) findViewById(R.id.sharecontact);
    contactButton.setOnClickListener(new SMSSendRefreshClickListener(this));

  }
}
