/*
 * Makes Backspace in an empty subject field close the subject editor: only a key-down of
 * KEYCODE_DEL while owner.subjectField is empty calls hideSubjectEditor and is consumed, and every
 * other event passes on.
 */
package com.RalsaRio.mms;

import android.view.KeyEvent;
import android.view.View;

final class BackspaceKeyListener implements android.view.View.OnKeyListener {

	final sendPMM owner;

	BackspaceKeyListener(sendPMM sendpmm) {
		owner = sendpmm;
	}

	@Override
	public final boolean onKey(View view, int i, KeyEvent keyevent) {
		boolean flag;
		if (keyevent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_DEL
				&& owner.subjectField.length() == 0) {
			sendPMM.hideSubjectEditor(owner);
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}
}
