/*
 * Builds an MMS send request whose constructor fills in default headers: a multipart content type,
 * a placeholder recipient, and a value made of "T" plus the current time in hex. An MmsException
 * there is logged and rethrown as a RuntimeException. setTo then passes the real addresses to the
 * transport.
 */
package com.RalsaRio.mms;

import android.util.Log;

import com.google.android.mms.pdu.EncodedStringValue;

public final class SendRequest extends MmsRequestWithBody
{
  public SendRequest()
  {
    try
    {
      send();
      acknowledge();
      byte[] arrayOfByte1 = "application/vnd.wap.multipart.related".getBytes();
      this.transport.setHeaderValue(arrayOfByte1, 132);
      EncodedStringValue localAddress = new EncodedStringValue("insert-address-token".getBytes());
      setRecipient(localAddress);
      long l = System.currentTimeMillis();
      // For example, a clock reading of 4096 ms gives "T1000".
      String str = "T" + Long.toHexString(l);
      byte[] arrayOfByte2 = str.getBytes();
      this.transport.setHeaderValue(arrayOfByte2, 152);
      return;
    }
    catch (MmsException localMmsException)
    {
      Log.e("SendReq", "Unexpected InvalidHeaderValueException.", localMmsException);
      throw new RuntimeException(localMmsException);
    }
  }

  public final void setTo(EncodedStringValue[] paramArrayOfAddress)
  {
    this.transport.setAddresses(paramArrayOfAddress);
  }
}
