/*
 * Fetches media bytes from a URL off the UI thread, then, on the UI thread, caches them in the
 * owner's mediaCache under that URL and refreshes the picture preview. A failed download yields
 * null and leaves both the cache and the preview untouched.
 */
package com.RalsaRio.mms;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

final class DownloadTask extends AsyncTask {

    final sendPMM owner;
    String url;

    private DownloadTask(sendPMM sendpmm)
    {
        owner = sendpmm;
    }

    DownloadTask(sendPMM sendpmm, byte byte0)
    {
        this(sendpmm);
    }

    /**
     * Reads the whole response one byte at a time into a buffer that starts at 64 bytes and grows;
     * a failure while connecting or mid-read returns null, while an empty body returns an empty,
     * non-null array that still gets cached.
     */
    private byte[] download(String s[])
    {
        byte byteArray[] = null;
        // Kept in a field because onPostExecute receives only the bytes and needs the URL as the
        // cache key.
        url = s[0];
        ByteArrayBuffer buf;
        try 
        {
           URL u= new URL(url);
           URLConnection ucon = u.openConnection();
           ucon.connect();

            InputStream is = ucon.getInputStream();
            BufferedInputStream  s1 = new BufferedInputStream (is, 8096);
            int i = 64;
            buf = new ByteArrayBuffer(i);
            do
            {
                int j;
                try
                {
                    j = s1.read();
                }
                catch(Exception exception)
                {
                    s1.close();
                    byte[] retValue = null;
                    return retValue;
                }
                if(j == -1)
                    break;
                buf.append((byte)j);
            } while(true);
            s1.close();
            byteArray = buf.toByteArray();
        } catch (Exception e) {
            byteArray = null;
        }
        return byteArray;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return download((String[])aobj);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        byte[] mediaBytes = null;
        mediaBytes = (byte[])obj;
        if(mediaBytes != null)
        {
            owner.mediaCache.cacheBytes(url, mediaBytes);
            owner.showPixPreview();
        }
    }
}
