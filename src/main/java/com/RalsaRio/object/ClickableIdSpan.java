/*
 * Clickable text span that stores an integer index for callers to set and read; its onClick does
 * nothing.
 */
package com.RalsaRio.object;

import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableIdSpan extends ClickableSpan
{
  private int spanIndex;

  public final int getSpanIndex()
  {
    return this.spanIndex;
  }

  public void onClick(View paramView)
  {
  }

  public final void setSpanIndex(int paramInt)
  {
    this.spanIndex = paramInt;
  }
}
