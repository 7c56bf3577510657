/*
 * On click, sends the comment with the stored user settings as the session when they exist;
 * otherwise shows a not-signed-in toast and sends nothing.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.Toast;

final class SignInClickListener implements View.OnClickListener{
	final BlogCommentList list;

	SignInClickListener(BlogCommentList list){
		this.list=list;
	}

	@Override
	public final void onClick(View view){
		if(FFMApp.hasUserSettings()){
			list.session=FFMApp.getUserSettings();
			list.sendComment();
		}
		else{
			Toast.makeText(list.context,"You are not signed in.",Toast.LENGTH_SHORT).show();
		}
	}
}
