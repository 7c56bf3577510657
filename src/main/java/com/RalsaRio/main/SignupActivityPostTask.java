/*
 * Posts the SignupActivity form over HTTPS in the background and gives the reply to the activity.
 * sendRequest uses the first argument as the URL and the activity's formParams as the body,
 * retrying once when the reply is null or empty. postForm returns the body with '\r' line ends, or
 * null on any failure. onPostExecute then dismisses the progress dialog and calls onSignUpResult
 * with the reply.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.util.Log;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

final class SignupActivityPostTask extends AsyncTask
{
  SignupActivityPostTask(final SignupActivity pSignupActivity)
  {
    signupActivity = pSignupActivity;
  }
  
  private static String postForm(final String urlString, final Hashtable hashParams)
  {
    String resultBuffer = null;
    
    HttpsURLConnection conn = null;
    DataOutputStream wr = null;
    BufferedReader rd = null;
    try
    {
      final URL target = new URL(urlString);
      // Because of this cast, an http URL throws here, and the generic catch makes postForm return
      // null.
      conn = (HttpsURLConnection) target.openConnection();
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
        params += key + "=" + URLEncoder.encode(val, "UTF-8") + "&";
      }
      // With an empty formParams, this substring call throws and the result stays null.
      params = params.substring(0, params.length() - 1);
      conn.setRequestProperty("Content-Length", "" + Integer.toString(params.getBytes().length));
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      
      wr = new DataOutputStream(conn.getOutputStream());
      wr.writeBytes(params);
      wr.flush();
      wr.close();
      
      final int rc = conn.getResponseCode();
      final String rm = conn.getResponseMessage();
      
      // An error status makes getInputStream throw, which lands in the IOException catch with a
      // null result; the error stream is then closed in finally.
      rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      String line;
      final StringBuffer rbuf = new StringBuffer();
      
      while ((line = rd.readLine()) != null)
      {
        rbuf.append(line);
        rbuf.append('\r');
      }
      rd.close();
      resultBuffer = rbuf.toString();
    }
    catch (final MalformedURLException e)
    {
    }
    catch (final IOException e)
    {
    }
    catch (final Exception e)
    {
    }
    finally
    {
      // Everything is closed quietly here whether the try finished or failed part way.
      ApiClient.closeQuietly(wr);
      ApiClient.closeQuietly(rd);
      if (conn != null)
      {
        ApiClient.closeQuietly(conn.getErrorStream());
        conn.disconnect();
      }
    }
    return resultBuffer;
    
  }
  
  private String sendRequest(final String... params)
  {
    String json = null;
    
    final String url = params[0];
    try
    {
      json = postForm(url, signupActivity.formParams);
      
      // A first reply of null or "" triggers exactly one more post with the same URL and params,
      // and the second reply is returned even if it is empty too.
      if (TextUtils.isEmpty(json))
      {
        json = postForm(url, signupActivity.formParams);
      }
    }
    catch (final Exception e)
    {
    }
    
    return json;
  }
  
  final protected Object doInBackground(final Object...params)
  {
    
    // Only the first argument is passed on as the URL.
    return sendRequest((String) params[0]);
  }
  
  protected final void onPostExecute(final Object result)
  {
    final String strResult = (String) result;
    
    try
    {
      // The dialog is dismissed first; if dismiss throws, the error is logged and
      // onSignUpResult still runs.
      signupActivity.progressDialog.dismiss();
    }
    catch (final Exception e)
    {
      Log.w("SignupActivityPostTask", "Dismissing progress dialog failed", e);
    }
    try
    {
      // Receives null when both attempts failed; any exception it throws is caught here.
      signupActivity.onSignUpResult(strResult);
    }
    catch (final Exception e)
    {
    }
  }

  private final SignupActivity signupActivity;
}
