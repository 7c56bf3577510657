/*
 * Collects phone numbers, either typed into a RecipientsEditor or picked through
 * ContactTabActivity, and sends each one an SMS invite. sendInvites checks that there are
 * recipients, shows a non-cancelable progress dialog and starts InviteLoadTask. postInvites posts
 * the comma-joined numbers with session cookie parameters built from preferences. sendSmsInvites
 * texts each recipient the token found for its number in a JSON object.
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.RalsaRio.mms.ContactCursorAdapter;
import com.RalsaRio.mms.RecipientsEditor;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.CollectionUtils;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSFriendInvite extends Activity {

	/**
	 * Request code for the contact picker; onActivityResult matches it.
	 */
	final int requestCodeContacts = 338;

	private RecipientsEditor recipients;
	private ImageView contactButton;
	public String sessionParams;
	ApiClient apiClient = new ApiClient(this);

	/**
	 * Keeps only digits; for example, "(555) 123-4567" becomes "5551234567".
	 */
	private static String digitsOnly(String s) {
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isDigit(c))
				str += c;
		}
		return str;
	}

	ProgressDialog progressDialog;

	public final void sendInvites() {
		if (recipients.getRecipients().size() == 0) {
			Toast.makeText(this, "Please enter a valid phone number.", Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog is created once and reused for later sends.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle("Send Invites");
		progressDialog.setMessage("Sending Invites Please Wait");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

		new InviteLoadTask(this).execute(new Integer[] { 1 });
	}

	public final void sendSmsInvites(JSONObject jr) {
		SmsManager smsManager;
		for (String r : (List<String>) recipients.getRecipients()) {
			// Only recipients whose number is a key in the response get a text; missing keys and
			// JSON errors are skipped without notice.
			if (jr.has(r)) {
				try {
					String token = (String) jr.getString(r);
					if (token != null) {
						smsManager = SmsManager.getDefault();
						smsManager.sendTextMessage(
								r,
								null,
								"Invites you to join AcmeMedia \n http://www.acmemedia.example/Invite.php?i="
										+ token, null, null);
					}
				} catch (JSONException e) {
					// do nothing
				}
			}
		}

		// The toast is shown and the field is cleared even when no text went out.
		Toast.makeText(this, "Invite has been sent", Toast.LENGTH_LONG).show();
		recipients.setText("");
	}

	public final String postInvites() {
		// The session string is built once from the stored "sdir", "h" and "n" values, giving for
		// example "sdir=a;h=b;n=c". If "h" or "sdir" is missing it stays null.
		if (sessionParams == null) {
			SharedPreferences settings = getSharedPreferences("RalsaRio", 0);
			String sdir = settings.getString("sdir", null);
			String h = settings.getString("h", null);
			String n = settings.getString("n", null);

			if (h != null && sdir != null) {
				sessionParams = "sdir=" + sdir + ";h=" + h + ";n=" + n;
			}
		}
		String[] phones = CollectionUtils.toStringArray(recipients.getRecipients());
		Hashtable<String, String> data = new Hashtable<String, String>();
		// Numbers are joined with commas, for example "5551234,5559876".
		data.put("phones", CollectionUtils.join(phones, ","));

		return apiClient.postFormWithCookieRetry("https://www.acmemedia.example/api/smsInvite.php", sessionParams,
				data, false);
	}

	public final void openContacts() {
		Intent i = new Intent(this, ContactTabActivity.class);
		startActivityForResult(i, requestCodeContacts);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == requestCodeContacts) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = intent.getExtras();
				String inumbers = bundle.getString("numbers");
				// The picker returns comma-separated numbers; each is stripped to digits and
				// rejoined with " , ".
				String[] numberArray = inumbers.split(",");
				String actualNumber = "";
				if (numberArray.length > 0) {
					actualNumber = digitsOnly(numberArray[0]);
					for (int i = 1; i < numberArray.length; i++) {
						actualNumber += " , " + digitsOnly(numberArray[i]);

					}
				}
				if (actualNumber != "") {

					String currentNumbers = recipients.getText().toString();
					// New numbers are appended after any existing text, using the same " , "
					// separator.
					if (currentNumbers == null || currentNumbers.length() == 0)
						recipients.setText(actualNumber);
					else
						recipients.setText(currentNumbers + " , " + actualNumber);
				}

			}
		}
		// The superclass is called for every request code.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_invite);

		recipients = (RecipientsEditor) findViewById(R.id.to);

		ContactCursorAdapter adapter = new ContactCursorAdapter(this);
		recipients.setAdapter(adapter);

		Button cancelButton = (Button) findViewById(R.id.invite_button_cancel);
		cancelButton.setOnClickListener(new InviteCloseClick(this));
		Button sendButton = (Button) findViewById(R.id.invite_button_send);
		sendButton.setOnClickListener(new InviteSendClick(this));

		contactButton = (ImageView) findViewById(R.id.contact);
		contactButton.setOnClickListener(new InvitePickClick(this));

	}
}
