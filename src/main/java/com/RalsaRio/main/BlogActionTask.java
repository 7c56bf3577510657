/*
 * Runs one blog-item action in the background and reports it on the UI thread. doInBackground
 * builds the item from the shared BlogPhotoPlayer and passes the action name to the matching
 * ItemApi call; onPostExecute parses the JSON reply, updates the player and shows a toast. The
 * action and argument stay in fields because onPostExecute chooses its message from them.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.widget.Toast;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.object.ItemApi;

import org.json.JSONObject;

public final class BlogActionTask extends AsyncTask {
	String action = null;
	String argument = null;
	final BlogPhotoPlayer player;

	protected BlogActionTask(BlogPhotoPlayer blogphotoplayer) {
		player = blogphotoplayer;
	}

	protected final Object doInBackground(Object[] aobj) {
		// The first two parameters must be strings: index 0 is the action and index 1 its
		// argument, and fewer than two elements throw.
		String args[] = java.util.Arrays.copyOf(aobj, aobj.length, String[].class);
		BlogItem blogitem = player.buildBlogItem();
		String s = null;
		action = args[0];
		argument = args[1];

		// An action that matches none of these leaves s null, so onPostExecute shows no toast.
		if (!action.equals("share")) {
			if (action.equals("Like") || action.equals("Unlike"))
				s = ItemApi.likeItem(action, blogitem);
			else if (action.equals("comment"))
				s = ItemApi.sendItemComment(argument, blogitem);
			else if (action.equals("addtag"))
				s = ItemApi.addTag(argument, blogitem);
			else if (action.equals("deltag"))
				s = ItemApi.deleteTag(argument, blogitem);
			else if (action.equals("report"))
				s = ItemApi.reportItem(blogitem);
		} else {
			s = ItemApi.shareItem(argument, blogitem);
		}
		return s;
	}

	protected final void onPostExecute(Object obj) {
		String s1 = (String) obj;
		String s = "";
		if (player.progressDialog != null) {
			try {
				player.progressDialog.dismiss();
			} catch (Exception _ex) {
			}
			player.progressDialog = null;
		}
		if (s1 != null) {
			try {
				JSONObject jsonobject = new JSONObject(s1);
				s = jsonobject.getString("sts");
				// When sts is not OK, its own value becomes the toast text; a reply without sts,
				// or invalid JSON, gives the fixed error text instead.
				if (s.equals("OK")) {
					if (action.equals("share")) {
						if ("share".equals(argument))
							s = "Your share request has been sent.";
						else
							s = "";
					} else if (action.equals("Like")) {
						// likeCount changes sign through -1 - x: a Like turns 5 into -6 and -6
						// into 7, while an Unlike turns -6 back into 5 and 5 into 4.
						if (player.likeCount >= 0)
							player.likeCount = -1 - player.likeCount;
						else
							player.likeCount = 1 - player.likeCount;
						s = "You like this.";
					} else if (action.equals("Unlike")) {
						s = "You unlike this.";
						if (player.likeCount > 0)
							player.likeCount--;
						else if (player.likeCount < 0)
							player.likeCount = -1 - player.likeCount;
					} else if (action.equals("comment")) {
						UserInfoLoader userinfoloader = new UserInfoLoader(
								player);
						Integer ainteger[] = new Integer[2];
						ainteger[0] = Integer.valueOf(0);
						ainteger[1] = Integer.valueOf(0);
						userinfoloader.execute(ainteger);
						s = "Your comment has been sent!";
						player.openCommentList("text");
					} else if (action.equals("addtag")) {
						player.applyTagsJson(jsonobject);
						s = (new StringBuilder()).append("\"").append(argument)
								.append("\" has been added").toString();
					} else if (action.equals("deltag")) {
						player.applyTagsJson(jsonobject);
						s = (new StringBuilder()).append("\"").append(argument)
								.append("\" has been deleted").toString();
					} else if (action.equals("report")) {
						s = "You have flagged this item.";
					} else {
						s = "";
					}
					if (!action.equals("report") && !action.equals("share"))
						player.refreshCounts();
				}
			} catch (Exception _ex) {
				s = "unknow error";
			}
			if (s != null && s.length() > 0)
				Toast.makeText(player.context2, s, Toast.LENGTH_LONG).show();
		}
		// Runs even for a null reply, so the comment input is closed after every action.
		player.toggleCommentInput(false);
	}
}
