package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;

/**
 * Handles messages on the thread whose looper it was created on, passing those with arg1 equal to
 * 1 to displayUserLogo.
 */
final class CommentMessageHandler2 extends Handler{
	final BlogCommentList list;

	CommentMessageHandler2(BlogCommentList list) {
		super();
		this.list=list;
	}
	@Override
	public final void handleMessage(Message msg){
		if(msg.arg1==1){list.displayUserLogo(msg);}
	}
}
