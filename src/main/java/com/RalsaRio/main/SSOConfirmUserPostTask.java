/*
 * Posts the SSOConfirmUser form in the background and returns the reply to the screen.
 * doInBackground uses the first argument as the URL and sends the screen's params table through
 * postForm. postForm URL-encodes the values into a form body, sends it and reads the reply line by
 * line. On the UI thread, onPostExecute dismisses the progress dialog and hands the reply, or null
 * after a failure, to handleSignupResponse.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.util.AppLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

final class SSOConfirmUserPostTask extends AsyncTask
{
  SSOConfirmUserPostTask(final SSOConfirmUser pConfirmUser)
  {
    ssoConfirmUser = pConfirmUser;
  }
  
  /**
   * Returns the body with '\r' after each line, or null when any exception is caught; an opened
   * connection is disconnected in the finally block.
   */
  private static String postForm(final String urlString, final Hashtable hashParams)
  {
    HttpURLConnection conn = null;
    try
    {
      final URL target = new URL(urlString);
      // An https URL is cast to HttpsURLConnection and any other to HttpURLConnection; both get
      // the same POST setup.
      if (urlString.toLowerCase().startsWith("https"))
      {
        conn = (HttpsURLConnection) target.openConnection();
      }
      else
      {
        conn = (HttpURLConnection) target.openConnection();
      }
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Connection", "Keep-Alive");
      
      String params = "";
      final Enumeration enumKey = hashParams.keys();
      while (enumKey.hasMoreElements())
      {
        final String key = enumKey.nextElement().toString();
        final String val = (String) hashParams.get(key);
        // Only values are encoded, keys are written as they are, and pair order follows the
        // Hashtable enumeration; e.g. a="x y" becomes "a=x+y&".
        params += key + "=" + URLEncoder.encode(val, "UTF-8") + "&";
      }
      // Drops the trailing '&'; with an empty table params is "", substring(0, -1) throws, and the
      // generic catch leads to a null result.
      params = params.substring(0, params.length() - 1);
      conn.setRequestProperty("Content-Length", "" + Integer.toString(params.getBytes().length));
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      
      final DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
      try
      {
        wr.writeBytes(params);
        wr.flush();
      }
      finally
      {
        wr.close();
      }
      
      final BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      String line;
      final StringBuffer resultBuffer = new StringBuffer();
      
      try
      {
        while ((line = rd.readLine()) != null)
        {
          resultBuffer.append(line);
          // Every line, the last included, ends with '\r', so a reply "ok" comes back as "ok\r".
          resultBuffer.append('\r');
        }
      }
      finally
      {
        rd.close();
      }
      return resultBuffer.toString();
    }
    catch (final MalformedURLException me)
    {
      AppLog.verbose("MalformedURLException", me.toString());
    }
    catch (final IOException ioe)
    {
      AppLog.verbose("IOException", ioe.toString());
    }
    catch (final Exception e)
    {
      AppLog.verbose("Exception", e.toString());
    }
    finally
    {
      if (conn != null)
      {
        conn.disconnect();
      }
    }
    return null;
  }
  
  private String doRequest(final String... params)
  {
    final String url = params[0];
    String resp = null;
    try
    {
      // Any exception from postForm is swallowed, leaving resp null.
      resp = postForm(url, ssoConfirmUser.params);
    }
    catch (final Exception e)
    {
    }
    return resp;
  }
  
  @Override
  final protected Object doInBackground(final Object...params)
  {
    
    // The whole array is cast, so execute must be given an actual String[] object; a plain varargs
    // call builds an Object[].
    return doRequest((String[]) params);
  }
  
  @Override
  final protected void onPostExecute(final Object result)
  {
    final String strResult = (String) result;
    
    try
    {
      // The dialog is dismissed first; if dismiss throws, the error is logged and the response is
      // still handled.
      ssoConfirmUser.progressDialog.dismiss();
    }
    catch (final Exception e)
    {
      AppLog.verbose("Exception", e.toString());
    }
    try
    {
      // strResult is null when the post failed; exceptions from either step are logged rather than
      // thrown on the UI thread.
      ssoConfirmUser.handleSignupResponse(strResult);
    }
    catch (final Exception e)
    {
      AppLog.verbose("Exception", e.toString());
    }
  }
  
  private final SSOConfirmUser ssoConfirmUser;
}
