/*
 * Serves an in-memory list of rows through the Android Cursor interface. The constructor takes
 * column names and a list of row lists, and adds an "_id" column when none is present. Each getter
 * reads the current row at the position kept by AbstractCursor. fillWindow copies rows into a
 * CursorWindow from a given start, then puts the cursor position back.
 */
package com.RalsaRio.mms;

import android.database.AbstractCursor;
import android.database.CursorWindow;

import java.util.ArrayList;

public final class MessageCursor
  extends AbstractCursor
{
  final ContactCursorAdapter holder;
  private String[] columnNames;
  /**
   * Each entry is one row; a value sits at the same index as its column name in columnNames.
   */
  private ArrayList[] rows;

  public MessageCursor(ContactCursorAdapter gethandle, String[] paramArrayOfString, ArrayList paramArrayList)
  {
    this.holder = gethandle;
    int i = paramArrayOfString.length;
    boolean bool = false;
    for (int m = 0; m < i; m++)
    {
      // The match ignores case, so "_ID" also counts, and then the given array is kept as it is.
      if (paramArrayOfString[m].compareToIgnoreCase("_id") == 0)
      {
        bool = true;
        this.columnNames = paramArrayOfString;
        break;
      }
    }
    // Append an "_id" column when the given columns lack one; each row then gets its index as id.
    if (!bool)
    {
      this.columnNames = new String[i + 1];
      System.arraycopy(paramArrayOfString, 0, this.columnNames, 0, paramArrayOfString.length);
      this.columnNames[i] = "_id";
    }
    int i1 = paramArrayList.size();
    this.rows = new ArrayList[i1];
    for (int n = 0; n < i1; n++)
    {
      this.rows[n] = ((ArrayList)paramArrayList.get(n));
      // The stored lists are the caller's own objects, so adding the index changes them too; for
      // example, row 2 gains the value 2 as its last entry.
      if (!bool)
        this.rows[n].add(Integer.valueOf(n));
    }
  }

  public final void fillWindow(int paramInt, CursorWindow paramCursorWindow)
  {
    int i = getCount();
    // A start equal to the row count is let through: moveToNext fails at once, and the window is
    // left cleared with no rows.
    if ((paramInt < 0) || (paramInt > i))
      return;
    // The reference keeps the window alive while rows are written; the finally block releases it
    // on every exit.
    paramCursorWindow.acquireReference();
    try
    {
      int j = this.mPos;
      // Setting the position one before the start lets the first moveToNext land on the start row.
      this.mPos = (paramInt - 1);
      paramCursorWindow.clear();
      paramCursorWindow.setStartPosition(paramInt);
      int k = getColumnCount();
      paramCursorWindow.setNumColumns(k);
      // Rows are copied until the cursor runs out or the window cannot allocate another row.
      while ((moveToNext()) && (paramCursorWindow.allocRow()))
      {
        for (int m = 0; m < k; m++)
        {
          Object localObject = this.rows[this.mPos].get(m);
          boolean bool;
          if (localObject != null)
          {
            // Byte arrays are stored as blobs, and every other non-null value as its toString
            // text, so numbers reach the window as strings.
            if ((localObject instanceof byte[]))
            {
              bool = paramCursorWindow.putBlob((byte[])localObject, this.mPos, m);
            }
            else
            {
              String str = localObject.toString();
              bool = paramCursorWindow.putString(str, this.mPos, m);
            }
          }
          else
          {
            bool = paramCursorWindow.putNull(this.mPos, m);
          }
          if (!bool)
          {
            // A failed put removes the partly written row.
            paramCursorWindow.freeLastRow();
            break;
          }
        }
      }
      this.mPos = j;
    }
    catch (IllegalStateException localIllegalStateException)
    {
      return;
    }
    finally
    {
      paramCursorWindow.releaseReference();
    }
  }

  public final byte[] getBlob(int paramInt)
  {
    return (byte[])this.rows[this.mPos].get(paramInt);
  }

  public final String[] getColumnNames()
  {
    return this.columnNames;
  }

  public final int getCount()
  {
    return this.rows.length;
  }

  /**
   * The numeric getters cast the stored value to Number, and getBlob casts to byte[], so a value
   * of another type throws ClassCastException.
   */
  public final double getDouble(int paramInt)
  {
    return ((Number)this.rows[this.mPos].get(paramInt)).doubleValue();
  }

  public final float getFloat(int paramInt)
  {
    return ((Number)this.rows[this.mPos].get(paramInt)).floatValue();
  }

  public final int getInt(int paramInt)
  {
    return ((Number)this.rows[this.mPos].get(paramInt)).intValue();
  }

  public final long getLong(int paramInt)
  {
    return ((Number)this.rows[this.mPos].get(paramInt)).longValue();
  }

  public final short getShort(int paramInt)
  {
    return ((Number)this.rows[this.mPos].get(paramInt)).shortValue();
  }

  public final String getString(int paramInt)
  {
    Object localObject = this.rows[this.mPos].get(paramInt);
    return localObject == null ? null : localObject.toString();
  }

  public final boolean isNull(int paramInt)
  {
    return this.rows[this.mPos].get(paramInt) == null;
  }
}
