/*
 * Adds a contact picked from the list to the SMSSend recipients. It moves the adapter's cursor to
 * the clicked row and reads a name and a phone number from fixed columns. It then appends them to
 * the screen's parallel lists and redraws the recipient field.
 */
package com.RalsaRio.main;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.RalsaRio.mms.ContactCursorAdapter;

final class SMSSendItemClickListener implements AdapterView.OnItemClickListener
{
  
  SMSSendItemClickListener(final SMSSend pSendView, final ContactCursorAdapter pCursorSource)
  {
    smsSend = pSendView;
    cursorSource = pCursorSource;
  }
  
  
  @Override
  final public void onItemClick(final AdapterView arg0, final View arg1, final int pos, final long id)
  {
    Log.v("FFM", "SMSSerd, onItemSelected, position=" + pos);
    String personName;
    String phoneNum;
    final Cursor cursor = cursorSource.getCursor();
    cursor.moveToPosition(pos);
    personName = cursor.getString(5); // note; remember to use correct
                                      // get for positional lookup in
                                      // cursor object..
    phoneNum = cursor.getString(3);
    smsSend.contactNames.add(personName);
    // Names and numbers are appended together so the two lists stay index-aligned, which
    // SMSSendTextWatcher relies on when it removes by index.
    smsSend.phoneNumbers.add(SMSSend.digitsOnly(phoneNum));
    smsSend.renderRecipients();
    Log.v("FFM", "SMSSerd, onItemClick, name=" + personName + " phone = "
            + phoneNum);
  }

  
  private final ContactCursorAdapter cursorSource;
  private final SMSSend smsSend;

}
