/*
 * Carries one string value as context-menu info for a selected item.
 */
package com.RalsaRio.mms;

import android.view.ContextMenu;

public final class SelectedItemInfo
  implements ContextMenu.ContextMenuInfo
{
  public final String value;

  SelectedItemInfo(String paramString)
  {
    this.value = paramString;
  }
}
