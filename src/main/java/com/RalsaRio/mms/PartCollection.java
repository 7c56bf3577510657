/*
 * Ordered list of PduParts plus four lookup maps filled as parts are added. add indexes a part by
 * name, content location, filename (in byType) and content id, each only when that header is
 * present, then appends it; size and get read in insertion order.
 */
package com.RalsaRio.mms;

import com.google.android.mms.pdu.PduPart;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class PartCollection
{
 
	private Vector parts;
	private Map byName;
	private Map byLocation;
	private Map byType;
	private Map byId;
	
	public PartCollection() {
		parts = null;
		byName = null;
		byLocation = null;
		byType = null;
		byId = null;
		parts = new Vector();
		byName = new HashMap();
		byLocation = new HashMap();
		byType = new HashMap();
		byId = new HashMap();
	}

    public final int size()
    {
        return parts.size();
    }

    public final PduPart get(int i)
    {
        return (PduPart)parts.get(i);
    }

    /**
     * A null part throws NullPointerException before any map changes. A later part with the same
     * key replaces the earlier one in that map while the vector keeps both, and the result is
     * Vector.add's, which is true.
     */
    public final boolean add(PduPart pdupart)
    {
        if(pdupart == null)
        {
            throw new NullPointerException();
        } else
        {
            String s1;
            byte abyte0[] = pdupart.getName();
            if(abyte0 != null)
            {
                String s = new String(abyte0);
                byName.put(s, pdupart);
            }
            abyte0 = pdupart.getContentLocation();
            if(abyte0 != null)
            {
                s1 = new String(abyte0);
                byLocation.put(s1, pdupart);
            }
            
            abyte0 = pdupart.getFilename();
            if(abyte0 != null)
            {
                s1 = new String(abyte0);
                byType.put(s1, pdupart);
            }
            abyte0 = pdupart.getContentId();
            if(abyte0 != null)
            {
                s1 = new String(abyte0);
                byId.put(s1, pdupart);
            }
            
            return parts.add(pdupart);
        }
    }

}
