/*
 * Click listener on the send screen that launches the number picker activity and expects a result
 * back.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.view.View;

// Opens ChooseMobileActivity for a result to pick a number.
final class MobilePickClick extends Object implements android.view.View.OnClickListener {
    final SMSSend activity;
    MobilePickClick(SMSSend outer) {
        super();
        activity = outer;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, ChooseMobileActivity.class);
        // Request code 1 comes back to the activity's onActivityResult together with the picker's
        // result.
        activity.startActivityForResult(intent, 1);
    }
}
