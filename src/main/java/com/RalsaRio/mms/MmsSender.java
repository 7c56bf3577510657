/*
 * Stores an outgoing multimedia message through the platform PduPersister and asks the platform
 * MMS transaction service to send it. The constructor fixes context, parts, subject and an
 * optional draft URI; send builds a request from recipients, subject and parts, saves it as a
 * draft or updates the given draft, moves it to the outbox, and starts the service with the outbox
 * URI.
 */
package com.RalsaRio.mms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;

public final class MmsSender
{
    private Context mContext;
    private PartData parts[];
    private String mSubject;
    private Uri mDraft;
    private int mRequestId = -1;
   
    public MmsSender(Context context, PartData aparts[], String s, Uri uri)
    {
        parts = aparts;
        mSubject = s;
        mContext = context;
        mDraft = uri;
    }

    public final boolean send(String as[])
    {
        Uri uri = null;
        if(mSubject != null)
            Log.v("mSubject", mSubject);
        SendRequest sendrequest = new SendRequest();
        EncodedStringValue aaddress[] = EncodedStringValue.encodeStrings(as);
        if(aaddress != null)
            sendrequest.setTo(aaddress);
        if(mSubject != null)
        {
            // The subject reaches the request through addCc only when extract yields at least one
            // value; a null subject adds nothing.
            EncodedStringValue aaddress1[] = EncodedStringValue.extract(mSubject);
            if(aaddress1 != null && aaddress1.length > 0)
                sendrequest.addCc(new EncodedStringValue(mSubject));
        }
        // This local shadows the parts field, so the PartData array is read through this.parts.
        PartCollection parts = new PartCollection();
        if(this.parts != null)
        {
            PartData apartdata[] = this.parts;
            int k = apartdata.length;
            for(int l = 0; l < k; l++)
            {
                PartData partdata = apartdata[l];
                PduPart pdupart = new PduPart();
                // Name and content type become bytes in the platform default charset.
                pdupart.setName(partdata.name.getBytes());
                Log.v("PART NAME", partdata.name.getBytes().toString());
                pdupart.setContentType(partdata.contentType.getBytes());
                Log.v("PART TYPE", partdata.contentType.getBytes().toString());
                pdupart.setData(partdata.data);
                parts.add(pdupart);
            }

        }
        sendrequest.setBody(parts);
        // The platform's persister takes its own body and PDU types: the same parts and headers.
        PduBody body = new PduBody();
        for(int i = 0; i < parts.size(); i++)
            body.addPart(parts.get(i));
        PduPersister mmspersister = PduPersister.getPduPersister(mContext);
        Uri uri2 = null;
        // The catch below names the imported com.google.android.mms.MmsException, which the
        // single-type import makes shadow this package's MmsException; other exceptions reach the
        // caller.
        try
        {
            // With a draft URI only its parts are updated from body; otherwise a new PDU built
            // from the request's transport is persisted into the drafts folder.
            if(mDraft != null)
            {
                mmspersister.updateParts(mDraft, body, null);
                uri2 = mDraft;
            } else
            {
                uri2 = mmspersister.persist(new MultimediaMessagePdu(sendrequest.transport, body), DraftsColumns.DRAFTS_URI, true, false, null);
            }
            uri = mmspersister.move(uri2, MmsOutbox.OUTBOX);
            Log.v("draftUri", uri2.toString());
            Log.v("outBoxUri", uri.toString());
        }
        catch(MmsException mmsexception)
        {
            Log.v("MmsException", mmsexception.toString());
            return false;
        }
        if(uri != null)
        {
            // The intent names the platform MMS app's transaction service directly and passes the
            // outbox URI as a string with type 2.
            Intent intent = new Intent();
            intent.setClassName("com.android.mms", "com.android.mms.transaction.TransactionService");
            intent.putExtra("uri", uri.toString());
            intent.putExtra("type", 2);
            mContext.startService(intent);
        }
        // Returns true once the message was stored and handed to the outbox.
        return true;
    }

}
