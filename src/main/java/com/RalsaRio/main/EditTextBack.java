/*
 * EditText that catches the back key before the input method handles it. When back is released it
 * hides hideView and shows showView, and any other key event is sent through dispatchKeyEvent.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextBack extends EditText {
    View hideView, showView;

    public EditTextBack(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextBack(final Context context) {
        super(context);
    }

    public final void setHideView(final View view) {
        hideView = view;
    }

	@Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        super.onKeyPreIme(keyCode, event);
        boolean ret = false;
        // Only the release of back is acted on. The press itself goes to dispatchKeyEvent like any
        // other key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (hideView != null)
                hideView.setVisibility(View.GONE);
            if (showView != null)
                showView.setVisibility(View.VISIBLE);
        } else
            ret = super.dispatchKeyEvent(event);
        // Returning false for the back release means the key is not consumed, so the input method
        // can still handle it.
        return ret;
    }
}
