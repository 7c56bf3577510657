package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

final class SnapMessageFetchTask extends
        AsyncTask<Void, Void, String> {

    final FFMPictureList list;
    
    SnapMessageFetchTask(FFMPictureList picturelist, byte byte0)
    {
        this(picturelist);
    }

	private String fetchCount() {

		// loaded is set before the request and cleared in onPostExecute, so an overlapping run
		// skips the fetch.
		list.loaded = true;
		String result = list.fetchSnapCount();
		return result;
	}

	@Override
	public final String doInBackground(Void... params) {
		String str = null;

		// When signed out or already fetching, this returns null and the badge stays unchanged.
		if (list.loaded == false && list.user != null)
			str = fetchCount();
		return str;
	}

	private SnapMessageFetchTask(FFMPictureList picturelist)
    {
        super();
        list = picturelist;
    }

	public final void onPostExecute(String result) {
		String status = null;
		// A reply without "new" resets the badge to 0.
		Integer countInteger = 0;
		if (result != null) {
			try {
				JSONObject jObject = new JSONObject(result);

				status = jObject.getString("sts");
				AppLog.debug("FFM", "status=" + status);
				status = status.trim();

				if (status != null && status.equals("OK")) {
					// number of new snap messages
					if (jObject.has("new")) {
						countInteger = jObject.getInt("new");
					}
					list.showSnapCount(countInteger);
				}
			} catch (Exception e) {
				AppLog.debug("FFM", "fetching snapmsglist " + e.toString());
			}
		}

		list.loaded = false;
	}
}
