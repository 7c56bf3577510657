package com.RalsaRio.main;

import android.view.View;

/**
 * Any click switches the comment input back to text mode.
 */
final class TextCommentClickListener implements View.OnClickListener{
	final BlogCommentList list;

	TextCommentClickListener(BlogCommentList list){
		this.list=list;
	}
	@Override
	public final void onClick(View view){
		list.setMode("text");
	}
}
