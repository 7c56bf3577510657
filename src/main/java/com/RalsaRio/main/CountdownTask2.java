/*
 * Runs as a repeating timer step that counts down the "mark" value of each snap message whose
 * position is in the shared pendingPositions list, and posts each new value to the list's
 * refreshHandler. Once no positions remain, it cancels and clears the shared refreshTimer.
 */
package com.RalsaRio.main;

import android.os.Message;

import com.RalsaRio.util.AppLog;

import java.util.TimerTask;

import org.json.JSONObject;

final class CountdownTask2 extends TimerTask {
	final SnapMsgList msgList;

	private CountdownTask2(final SnapMsgList paramMsgList) {
		this.msgList = paramMsgList;
	}

	CountdownTask2(final SnapMsgList paramMsgList, final byte paramByte) {
		this(paramMsgList);
	}

	@Override
	public final void run() {
		try {
			if ((SnapMsgList.pendingPositions.size() == 0)
					&& (SnapMsgList.refreshTimer != null)) {
				SnapMsgList.refreshTimer.cancel();
				SnapMsgList.refreshTimer = null;
			} else {
				AppLog.debug("FFM", "countdown task size="
						+ SnapMsgList.pendingPositions.size());
				for (int i = 0; i < SnapMsgList.pendingPositions.size(); i++) {
					int j = ((Integer) SnapMsgList.pendingPositions
							.get(i)).intValue();
					JSONObject localJSONObject = (JSONObject) this.msgList.snapMessages
							.get(j);
					Integer m = Integer.valueOf(localJSONObject.getInt("mark"));
					if ((m != null) && (m.intValue() > 0)) {
						m = Integer.valueOf(m.intValue() - 1);
						localJSONObject.put("mark", m);
					} else {
						// A mark already at 0 drops its position, and stepping i back keeps the
						// next entry from being skipped. A message with arg2 0 is still sent for
						// it.
						SnapMsgList.pendingPositions.remove(i);
						i--;
					}
					Message localMessage = Message
							.obtain(this.msgList.refreshHandler);
					localMessage.arg1 = j;
					localMessage.arg2 = m.intValue();
					localMessage.sendToTarget();
				}
			}
		} catch (Exception localException) {
		}
	}
}
