/*
 * Keeps the SMSSend recipient lists in step with the recipients text. After each edit it counts
 * the ClickableIdSpan objects in the text. If that count differs from the number list, it drops
 * every entry whose index no span carries and redraws. A typed comma or semicolon is recorded as
 * the field's separator.
 */
package com.RalsaRio.main;

import android.text.Editable;
import android.text.Spanned;

import com.RalsaRio.object.ClickableIdSpan;

final class SMSSendTextWatcher implements android.text.TextWatcher
{
  
  SMSSendTextWatcher(final SMSSend pSendView)
  {
    smsSend = pSendView;
  }
  
  
  final public void afterTextChanged(final Editable s)
  {
    // The whole text is rescanned here, replacing the spans stored by beforeTextChanged.
    spans = s.getSpans(0, s.length(), ClickableIdSpan.class);
    if (spans != null && spans.length != smsSend.phoneNumbers.size())
    {
      if (spans != null)
      {
        // remove any deleted number text entries, from the end so indexes stay valid
        for (int index = smsSend.phoneNumbers.size() - 1; index >= 0; index--)
        {
          boolean found = false;
          for (final ClickableIdSpan span : spans)
          {
            if (span.getSpanIndex() == index)
            {
              found = true;
            }
          }
          // Example: entries 0, 1 and 2 with spans left for 0 and 2; walking down from 2, entry 1
          // has no span and is removed from both lists.
          if (!found)
          {
            smsSend.phoneNumbers.remove(index);
            smsSend.contactNames.remove(index);
          }
        }
        smsSend.renderRecipients();
      }
      spans = null;
    }
    
  }
  
  @Override
  public final void beforeTextChanged(final CharSequence s, final int start, final int count,
          final int after)
  {
    spans = ((Spanned) s).getSpans(start, start + count, ClickableIdSpan.class);
    
  }
  
  @Override
  public final void onTextChanged(final CharSequence s, final int start, final int before,
          final int count)
  {
    // Only one inserted character that replaces nothing counts as typing a separator; pastes don't
    // set it.
    if ((before == 0) && (count == 1))
    {
      final char inChar = s.charAt(start);
      if ((inChar == ',') || (inChar == ';'))
      {
        smsSend.recipientsField.separator = inChar;
      }
    }
  }
  
  private ClickableIdSpan[] spans;
  private final SMSSend smsSend;
}
