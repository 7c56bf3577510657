/*
 * Splits the recipient text of a MultiAutoCompleteTextView at commas and semicolons.
 * findTokenStart and findTokenEnd bound the token around the cursor for autocompletion.
 * terminateToken appends the editor's separator and a space. getRecipients walks the whole text
 * and asks RecipientsEditor for each part's recipient text and for the end of its annotation.
 */
package com.RalsaRio.mms;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

final class RecipientTokenizer
  implements MultiAutoCompleteTextView.Tokenizer
{
  final RecipientsEditor editor;
  private final MultiAutoCompleteTextView view;
  private final Context context;

  RecipientTokenizer(RecipientsEditor recipientseditor, Context paramContext, MultiAutoCompleteTextView paramMultiAutoCompleteTextView)
  {
    this.editor = recipientseditor;
    this.view = paramMultiAutoCompleteTextView;
    this.context = paramContext;
  }

  // Splits the editor text at ',' or ';' and collects the recipient text of each part.
  public final List getRecipients()
  {
    int k = 0;
    Spanned localSpanned = this.view.getText();
    int i = localSpanned.length();
    ArrayList localArrayList = new ArrayList();
    int j = 0;
    // The loop runs up to i inclusive, so k == i acts as a final separator and the text after the
    // last real separator is still handled.
    while (k < i + 1)
    {
      if (k != i)
      {
        char c = localSpanned.charAt(k);
        if ((c != ',') && (c != ';'))
        {
          k++;
          continue;
        }
      }
      // Only non-empty parts are added; two separators in a row produce nothing for the gap
      // between them.
      if (k > j)
      {
        Context localContext1 = this.context;
        String str = RecipientsEditor.getRecipientText(localSpanned, j, k);
        localArrayList.add(str);
        Context localContext2 = this.context;
        // j moves to the end given by getAnnotationEnd when that lies past the separator at k, and
        // otherwise to k itself.
        j = RecipientsEditor.getAnnotationEnd(localSpanned, j, k);
        if (j <= k)
          j = k;
      }
      else
      {
        j = k;
      }
      // Steps over the separator and then over any spaces, so in "a, b" the parts start at 'a' and
      // 'b'.
      j++;
      while ((j < i) && (localSpanned.charAt(j) == ' '))
        j++;
      k = j;
    }
    return localArrayList;
  }

  public final int findTokenEnd(CharSequence paramCharSequence, int paramInt)
  {
    int i = paramCharSequence.length();
    // Returns the index of the first separator at or after the cursor, or the text length if none
    // follows.
    for (int k = paramInt; k < i; k++)
    {
      char c = paramCharSequence.charAt(k);
      if ((c == ',') || (c == ';'))
        return k;
    }
    return i;
  }

  public final int findTokenStart(CharSequence paramCharSequence, int paramInt)
  {
    int i = paramInt;
    // Walks back to just after the nearest earlier separator, then skips spaces without passing
    // the cursor; for "a, bc" with the cursor at 5, the start is 3.
    while (i > 0)
    {
      char c = paramCharSequence.charAt(i - 1);
      if ((c == ',') || (c == ';'))
        break;
      i--;
    }
    while ((i < paramInt) && (paramCharSequence.charAt(i) == ' '))
      i++;
    return i;
  }

  public final CharSequence terminateToken(CharSequence paramCharSequence)
  {
    int i = paramCharSequence.length();
    // Trailing spaces are ignored when checking whether the token already ends in a separator; if
    // it does, the token is returned unchanged.
    while ((i > 0) && (paramCharSequence.charAt(i - 1) == ' '))
      i--;
    if (i > 0)
    {
      char c = paramCharSequence.charAt(i - 1);
      if ((c == ',') || (c == ';'))
        return paramCharSequence;
    }
    String str = this.editor.separator + " ";
    // Spanned input is rebuilt as a SpannableString with its spans copied to the same offsets, so
    // markup on the token survives the added separator.
    if ((paramCharSequence instanceof Spanned))
    {
      StringBuilder localStringBuilder = new StringBuilder().append(paramCharSequence).append(str);
      SpannableString localSpannableString = new SpannableString(localStringBuilder.toString());
      TextUtils.copySpansFrom((Spanned)paramCharSequence, 0, paramCharSequence.length(), Object.class, localSpannableString, 0);
      return localSpannableString;
    }
    return paramCharSequence + str;
  }
}
