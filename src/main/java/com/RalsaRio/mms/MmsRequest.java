/*
 * Wraps a PduComposer whose header fields are read and written by fixed numeric keys; each method
 * here makes one call on transport, and subclasses share that same transport.
 */
package com.RalsaRio.mms;

import com.google.android.mms.pdu.EncodedStringValue;

public class MmsRequest
{
	PduComposer transport = null;

    public MmsRequest()
    {
        transport = new PduComposer();
    }

    public final int getMessageLimit()
    {
    	return transport.getIntField(140);
    }

    public final void setRecipient(EncodedStringValue address)
    {
    	transport.setAddressField(address, 137);
    }

    public final void send()
        throws MmsException
    {
    	transport.setIntField(128, 140);
    }

    public final void acknowledge()
        throws MmsException
    {
    	transport.setIntField(18, 141);
    }
}
