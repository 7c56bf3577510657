/*
 * Reports a comment send result: "send" shows a posted toast and reloads comments, "cancel" stays
 * silent, and any other text is shown as a toast.
 */
package com.RalsaRio.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class CommentSendHandler extends Handler{
	final BlogCommentList list;

	CommentSendHandler(BlogCommentList list){
		super();
		this.list=list;
	}
	@Override
	public final void handleMessage(Message message){
		// obj must be a non-null String, or the comparison below throws.
		String text=(String)message.obj;
		if(text.equals("send")){
			Toast.makeText(list.context,"Voice comment has been posted.",Toast.LENGTH_SHORT).show();
			list.reloadComments();
		}
		else if(!text.equals("cancel")){
			Toast.makeText(list.context,text,Toast.LENGTH_SHORT).show();
		}
		list.setMode("text");
	}
}
