/*
 * Adds a body to MmsRequest: a PartCollection held by reference, plus addCc, which writes an
 * address into the inherited transport under key 150.
 */
package com.RalsaRio.mms;

import com.google.android.mms.pdu.EncodedStringValue;

public class MmsRequestWithBody extends MmsRequest
{

    private PartCollection body;

    public MmsRequestWithBody()
    {
    }

    public final void setBody(PartCollection partcollection)
    {
        body = partcollection;
    }

    public final void addCc(EncodedStringValue address)
    {
    	transport.setAddressField(address, 150);
    }

    public final PartCollection getBody()
    {
        return body;
    }
}
