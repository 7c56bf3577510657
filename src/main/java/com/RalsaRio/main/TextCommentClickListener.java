package com.RalsaRio.main;

import android.view.View;

/**
 * A click on the voice icon switches the comment input to voice mode (hold to record).
 */
final class TextCommentClickListener implements View.OnClickListener{
	final BlogCommentList list;

	TextCommentClickListener(BlogCommentList list){
		this.list=list;
	}
	@Override
	public final void onClick(View view){
		list.setMode("voice");
	}
}
