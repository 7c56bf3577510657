/*
 * Builds each row of the snap message list from the parallel uids and snapMessages lists held by
 * SnapMsgList. A row shows the "info" text, a to/from label chosen by the "snd" flag, and the
 * sender's logo. A received message with a positive "mark" also gets an OPEN button with that
 * count. When the last row is bound while fewer uids are loaded than offset, the row becomes a
 * loading indicator and a FetchListTask requests the next page.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

import org.json.JSONObject;

final class SnapMsgAdapter extends ArrayAdapter<String> {
	final SnapMsgList msgList;

	public SnapMsgAdapter(final SnapMsgList paramMessageList,
			final Context paramContext, final ArrayList<String> paramArrayList) {
		super(paramContext, R.layout.snapmsg_item, paramArrayList);
		this.msgList = paramMessageList;
	}

	@Override
	public final View getView(final int paramInt, final View paramView,
			final ViewGroup paramViewGroup) {
		View returnView = paramView;
		String str2 = (String) this.msgList.uids.get(paramInt);
		JSONObject json2 = (JSONObject) this.msgList.snapMessages.get(paramInt);
		// A row with a null uid or message returns the recycled view untouched.
		if ((str2 != null) && (json2 != null)) {
			if (returnView == null)
				returnView = this.msgList.getLayoutInflater().inflate(
						R.layout.snapmsg_item, paramViewGroup, false);
			TextView txtview = (TextView) returnView.findViewById(R.id.txtview);
			if (json2.has("info")) {
				try {
					String info = json2.getString("info");
					txtview.setText(info);
				} catch (Exception e) {
				}
			}

			TextView fetchMoreView = (TextView) returnView
					.findViewById(R.id.fetchMore);
			ImageView wheelView = (ImageView) returnView
					.findViewById(R.id.wheelAnim);
			LinearLayout linearlayout = (LinearLayout) returnView
					.findViewById(R.id.userEntry);
			ClickableImage clickableimage = (ClickableImage) returnView
					.findViewById(R.id.userLogo);
			String snd = null;
			try {
				// A missing "unm", "snd" or "uid" throws and skips the rest of this block, leaving
				// the label, visibility and logo as recycled. snd "1" means the message was sent
				// by this user.
				String username = json2.getString("unm");
				snd = json2.getString("snd");
				String msg;
				if (snd != null && snd.equals("1"))
					msg = "to: " + username;
				else
					msg = "from: " + username;
				String uid = json2.getString("uid");
				TextView namelabel = (TextView) returnView
						.findViewById(R.id.senderName);
				namelabel.setText(msg);
				linearlayout.setVisibility(View.VISIBLE);
				fetchMoreView.setVisibility(View.GONE);
				wheelView.setVisibility(View.GONE);
				this.msgList.imageLoader.displayImage(uid, clickableimage, 4,
						R.drawable.userlogo, uid,
						this.msgList.userLogoClickListener);
				if (!this.msgList.hasUnread)
					SnapMsgList.loadUserLogoAt(this.msgList, paramInt,
							clickableimage);
			} catch (Exception localException1) {
			}
			Button openBtn = (Button) returnView.findViewById(R.id.openBox);
			openBtn.setVisibility(View.GONE);

			if (json2.has("mark")) {
				try {
					int i = json2.getInt("mark");
					// The button appears only on received messages with a positive mark. For
					// example, mark 3 shows "OPEN - 3", while snd "1" or mark 0 keeps it hidden.
					if ((snd == null || !snd.equals("1")) && i > 0) {
						openBtn.setVisibility(View.VISIBLE);
						openBtn.setOnClickListener(this.msgList.listClickListener);
						openBtn.setText("OPEN - " + i);
					}
				} catch (Exception localException) {
				}
			}
			// With 20 uids loaded and offset 45, binding position 19 swaps the row to the spinner
			// and starts a fetch. Each rebind of that last row starts another one.
			if ((paramInt + 1 == this.msgList.uids.size())
					&& (this.msgList.uids.size() < this.msgList.offset
							.intValue())) {
				linearlayout.setVisibility(View.GONE);
				wheelView.setVisibility(View.VISIBLE);
				fetchMoreView.setVisibility(View.VISIBLE);
				((AnimationDrawable) wheelView.getDrawable()).start();
				try {
					new FetchListTask(this.msgList).execute(Integer
							.valueOf(0), Integer.valueOf(0));
				} catch (Exception localException6) {
					AppLog.debug("FFM", "snapmsglist downloader exception"
							+ localException6.toString());
				}
			}

			// Clicks on the row itself are cleared, so only the OPEN button gets a listener here.
			returnView.setOnClickListener(null);
		}
		return returnView;
	}
}
