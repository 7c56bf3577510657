/*
 * Recipient entry field with autocomplete that splits its text into recipients through a
 * RecipientTokenizer. Suggestions appear only while the cursor is at the end, and every touch
 * moves the cursor back there. A touch-down records the character offset under the finger, which
 * the context menu later uses to find that recipient's token and its number.
 */
package com.RalsaRio.mms;

import android.content.Context;
import android.text.Annotation;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.MultiAutoCompleteTextView;

import java.util.List;

public class RecipientsEditor extends MultiAutoCompleteTextView
{
	public char separator;
	private Context context;
	private final RecipientTokenizer tokenizer;

	/**
	 * Offset of the last touch-down, or -1 before any touch or when there was no layout yet.
	 */
	private int lastTouchOffset;

	public RecipientsEditor(Context context, AttributeSet attrs)
	{
		super(context, attrs, android.R.attr.autoCompleteTextViewStyle);

        this.separator = ',';
        this.lastTouchOffset = -1;
        this.context = context;
		
		tokenizer = new RecipientTokenizer(this, context, this);
		setTokenizer(tokenizer);

		setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
	}

    // end of the first annotation in the range, or 0 if there is none
    static int getAnnotationEnd(Spanned content, int start, int end)
    {
    	Annotation[] spans = content.getSpans(start, end, Annotation.class);
    	return spans.length > 0 ? content.getSpanEnd(spans[0]) : 0;
    }
	
	@Override
	public boolean enoughToFilter() 
	{
		return super.enoughToFilter()
		 && getSelectionEnd() == getText().length();
	}

    public final List getRecipients() {
        return tokenizer.getRecipients();
    }
    
    /**
     * Prefers the value of an Annotation keyed "number" in the range, else the plain text: "Bob"
     * annotated number=12345 gives "12345", unannotated "Bob" gives "Bob"; an empty annotation
     * value also falls back to the text.
     */
    static String getRecipientText(Spanned content, int start, int end)
    {
    	String text;
    	//first see if number was stored as a span, if not use substring
    	Annotation[] spans = content.getSpans(start, end, Annotation.class);
		text = "";
		for (int i = 0; i < spans.length; i++)
		{
		     if (spans[i].getKey().equals("number"))
		     {
		    	 text =  spans[i].getValue();
		    	 break;
		     }
		}
		if (TextUtils.isEmpty(text))
		{
			text = TextUtils.substring(content, start, end);
		}
    	return text;
    }

   @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // An offset outside the current text, e.g. after a deletion, or an empty token at it
        // yields no menu info.
        if (lastTouchOffset >= 0 && lastTouchOffset <= getText().length()) {
            final int offset = tokenizer.findTokenStart(getText(), lastTouchOffset);
            final int end = tokenizer.findTokenEnd(getText(), offset);
            if (end == offset) {
                return null;
            }
            return new SelectedItemInfo(getRecipientText(getText(), offset, end));
        } 
        return null;
    }
    

    @Override
    public boolean onTouchEvent(MotionEvent event) {
         final int action = event.getAction();
         final int x = (int) event.getX();
         final int y = (int) event.getY();
         if (action == MotionEvent.ACTION_DOWN) {
             int offset = -1;
             // Removes padding and adds scroll so the coordinates match the layout, making the
             // offset point at the visible character.
             final int tmpX = x - getCompoundPaddingLeft();
             final int tmpY = y - getExtendedPaddingTop();
             final int scrollX = tmpX + getScrollX();
             final int scrollY = tmpY + getScrollY();
             final Layout layout = getLayout();
             if (layout != null) {
                 final int line = layout.getLineForVertical(scrollY);
                 offset = layout.getOffsetForHorizontal(line, scrollX);
             }
             lastTouchOffset = offset;
         }
         super.onTouchEvent(event);
		 // Forcing the cursor to the end after every touch keeps enoughToFilter's end-of-text
		 // check true; the event is then always reported as consumed.
		 this.setSelection(getText().length());
		 return true;
    }
}
