package com.RalsaRio.main;

import android.os.AsyncTask;
import android.widget.Toast;

import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

// Runs the invite request in the background and passes an OK reply on to
// the activity; shows an error toast otherwise.
final class InviteLoadTask extends AsyncTask<Integer, String, String> {

    final SMSFriendInvite invite;
    InviteLoadTask(SMSFriendInvite outer) {
        super();
        invite = outer;
    }

    private String loadInvite(Integer... param) {
        String result = null;
        try {
            // Only unboxes param[0]; an empty array or a null element throws, and the task then
            // yields null.
            param[0].intValue();
            result = invite.postInvites();
        } catch (Exception e) {
            AppLog.verbose("error", e.toString());
        }
        return result;
    }

    @Override
    protected final String doInBackground(Integer... param) {
        return loadInvite(param);
    }

    @Override
    protected final void onPostExecute(String json) {
        // Dismissed before parsing, on every path.
        invite.progressDialog.dismiss();
        JSONObject jsonObject = null;
        if (json != null) {
            try {
                 jsonObject = new JSONObject(json);
                 String status = jsonObject.getString("sts");
                 if (status.trim().equals("OK"))
                 {
                    invite.sendSmsInvites(jsonObject);
                    return;
	             }
	             // Only an OK reply returns; a non-OK status, a null reply or a parse failure
	             // reaches the toast below.
            } catch (Exception e) {
		        AppLog.verbose("error", e.toString());
		    }
        }
        Toast.makeText(invite, "An error occured. Please try again later", Toast.LENGTH_LONG).show();
    }
}
