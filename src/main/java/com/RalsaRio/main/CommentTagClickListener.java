/*
 * Opens the user profile named by the clicked view's tag data; the view must be a ClickableImage
 * whose tag data is a String.
 */
package com.RalsaRio.main;

import android.view.View;

final class CommentTagClickListener implements View.OnClickListener{
	final BlogCommentList list;

	CommentTagClickListener(BlogCommentList list){
		this.list=list;
	}
	@Override
	public final void onClick(View view){
		ClickableImage ci=(ClickableImage)view;
		String tag=(String)ci.getTagData();
		list.openUserProfile(tag);
	}
}
