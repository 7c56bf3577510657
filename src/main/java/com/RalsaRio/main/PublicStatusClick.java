/*
 * Click handler that opens the PublicStatus screen for the viewed profile, passing its uid and a
 * type of 1. It acts the same whoever is signed in.
 */
package com.RalsaRio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class PublicStatusClick implements View.OnClickListener {
	final FFMUserProfile profile;

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.profile.context, PublicStatus.class);
		intent.setFlags(131072);
		Bundle bundle = new Bundle();
		bundle.putString("uid", this.profile.profileUid);
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		this.profile.startActivity(intent);
	}

	PublicStatusClick(FFMUserProfile p) {
		profile = p;
	}
}
