/*
 * Downloads an image in the background for the SendFFMPMM screen and shows it. downloadBytes reads
 * the whole response from the first argument's URL into a byte array and keeps that URL in a
 * field. onPostExecute then caches the bytes under that URL in the screen's image cache and sets
 * them as the photo view's source.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

final class SendFFMPMMDownloadTask extends AsyncTask
{
  SendFFMPMMDownloadTask(final SendFFMPMM pSendView)
  {
    sendFFMPMM = pSendView;
  }
  
  private byte[] downloadBytes(final String... inUrl)
  {
    byte[] bt = null;
    URLConnection ucon = null;
    InputStream inputStream = null;
    // The field is set before fetching so onPostExecute can key the cache by the same URL, tying
    // each task instance to one download.
    url = inUrl[0];
    try
    {
      
      final URL url2 = new URL(inUrl[0]);
      ucon = url2.openConnection();
      ucon.connect();
      inputStream = ucon.getInputStream();
      final BufferedInputStream bis = new BufferedInputStream(inputStream, 8096);
      final ByteArrayBuffer baf = new ByteArrayBuffer(64);
      
      int current = 0;
      // Bytes are read one at a time from the 8096-byte buffered stream, and the byte buffer grows
      // from 64 as needed.
      while ((current = bis.read()) != -1)
      {
        baf.append((byte) current);
      }
      bt = baf.toByteArray();
    }
    catch (final Exception e)
    {
    }
    finally
    {
      ApiClient.closeQuietly(inputStream);
      if (ucon instanceof HttpURLConnection)
      {
        ((HttpURLConnection) ucon).disconnect();
      }
    }
    // After any failure this is still null, so onPostExecute leaves both the cache and the view
    // unchanged.
    return bt;
  }
  
  final protected Object doInBackground(final Object...params)
  {
    
    return downloadBytes(java.util.Arrays.copyOf(params, params.length, String[].class));
  }
  
  @Override
  final protected void onPostExecute(final Object result)
  {
    final byte[] bytes = (byte[]) result;
    if (bytes != null)
    {
      sendFFMPMM.imageCache.cacheBytes(url, bytes);
      sendFFMPMM.photoAnimation.setSource(bytes);
    }
  }
  
  private String url;
  
  private final SendFFMPMM sendFFMPMM;
}
