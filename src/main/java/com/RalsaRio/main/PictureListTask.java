/*
 * Fetches a page in the background from a URL and a parameter, then passes the text, or null on
 * failure, to the list's processCheck.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

final class PictureListTask extends AsyncTask
{
    final FFMPictureList list;
    
    /**
     * The byte argument is ignored; this package-visible constructor reaches the private one.
     */
    PictureListTask(FFMPictureList picturelist, byte byte0)
    {
    	this(picturelist);
    }
    
    protected final Object doInBackground(Object[] aobj) {
        return fetch((String[]) aobj);
    }
    
    protected final void onPostExecute(Object s2) {
        String s = (String)s2;
        list.processCheck(s);
    }

    private PictureListTask(FFMPictureList picturelist)
    {
    	super();
        list = picturelist;
    }

    private String fetch(String args[])
    {
    	String result = null;
        String url = args[0];
        String param = args[1];
        
        try {
			// Any exception is swallowed, leaving result null for processCheck.
			result = FFMPictureList.fetchPage(url, param);
		} catch (Exception exception) {}
        
        return result;
    }

}
