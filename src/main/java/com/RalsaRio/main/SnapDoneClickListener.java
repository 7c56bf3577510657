/*
 * Done button handler that returns RESULT_OK to the caller with an intent carrying the
 * selectedNames list under the key "lst".
 */
package com.RalsaRio.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class SnapDoneClickListener implements View.OnClickListener {
    final SnapSendList snapList;

	SnapDoneClickListener(SnapSendList snapList) {
		this.snapList = snapList;
	}

    @Override
    public final void onClick(View view) {
		Bundle bundle = new Bundle();
	
		// if any friends chosen, then pass back selected friends
		if (snapList.selectedNames.size() > 0) {
			bundle.putStringArrayList("lst", snapList.selectedNames);		
		}

		Intent intent = new Intent();
		intent.putExtras(bundle);
		snapList.setResult(Activity.RESULT_OK, intent);
		snapList.finish();
	}
}
