/*
 * Sends the TwitterSSOConfirmUser's params table as a URL-encoded form POST on a background thread
 * and hands the reply text back on the UI thread. The target URL arrives as the first string given
 * to execute. doInBackground passes it to postForm, which opens the connection, writes the body
 * and reads the reply. Failures yield null rather than an exception, so handleLoginResponse
 * receives null when the request fails. onPostExecute dismisses the user's progressDialog first
 * and then passes the reply on.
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

final class PostRequestTask extends AsyncTask
{
   final TwitterSSOConfirmUser user; 

   private PostRequestTask(TwitterSSOConfirmUser user)
   {
      this.user = user;
   }

   /**
    * Package-visible constructor; the byte argument is ignored and only the user reference is
    * kept.
    */
   PostRequestTask(TwitterSSOConfirmUser user, byte unused)
   {
      this(user);
   }

   @Override
   protected Object doInBackground(Object... blah) {
      // The varargs array is cast straight to String[], so execute must be given a String array
      // such as new String[]{url}; a lone String argument would arrive as an Object[] and fail the
      // cast.
      return requestUrl((String[])blah);
   }
   
   @Override
   protected void onPostExecute(Object blah)
   {
      String resultString = (String)blah;
      try
      {
         // The dialog is dismissed before the reply is handled; a failed dismiss is ignored.
         user.progressDialog.dismiss();
      } catch (Exception exception)
      {
      }
      try
      {
         // Any exception thrown while handling the reply is logged and swallowed.
         user.handleLoginResponse(resultString);
      } catch (Exception exception)
      {
         AppLog.verbose("Exception", exception.toString());
      }
   }
   
   private String requestUrl(String... args)
   {
      String url = args[0];
      String result = null;
      try
      {
         // The form body comes from user.params as it stands when this runs on the worker thread.
         result = postForm(url, user.params);
      } catch (Exception ignored)
      {
      }
      return result;
   }
   
   private static String postForm(String url, Hashtable<String, String> postObj)
   {
     String resultString = null;
     HttpURLConnection httpConn = null;
     DataOutputStream output = null;
     BufferedReader reader = null;
     try
     {
         URL oURL = new URL(url);
         if (url.toLowerCase().startsWith("https"))
            httpConn = (HttpsURLConnection)oURL.openConnection();
         else
            httpConn = (HttpURLConnection)oURL.openConnection();
         httpConn.setDoInput(true);
         httpConn.setDoOutput(true);
         httpConn.setUseCaches (false); 
         httpConn.setRequestMethod("POST");   
         httpConn.setRequestProperty("Connection", "Keep-Alive");      
         // Pairs are joined with '&' in the Hashtable's enumeration order, and only values are
         // URL-encoded; for example {a="x y"} builds "a=x+y&" before trimming.
         Enumeration en = postObj.keys();
         String postString = "";
         while (en.hasMoreElements())
         {
            String key = (String)en.nextElement().toString();
            String value = (String) postObj.get(key);
            postString += key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
         }   
         // Drops the trailing '&'. With an empty table postString is empty, substring(0, -1)
         // throws, and the catch below leaves the result null.
         postString = postString.substring(0,postString.length() - 1);
         // Headers are set before getOutputStream is called, because they cannot change once the
         // body starts being written.
         httpConn.setRequestProperty("Content-Length", ""+ Integer.toString(postString.getBytes().length));
         httpConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
         output = new DataOutputStream(httpConn.getOutputStream());
         output.writeBytes(postString);
         output.flush();
         output.close();
         
         reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
         StringBuffer buffer = new StringBuffer();
         String line = "";
         while ((line = reader.readLine()) != null)
         {
           // Each line gets a trailing '\r' in place of its original terminator, so a reply of
           // "a\nb" comes back as "a\rb\r".
           buffer.append(line).append('\r');
         }
         reader.close();
         resultString = buffer.toString();
     }
     catch (MalformedURLException mue)
     {
        AppLog.verbose("MalformedURLException", mue.toString());
     }
     catch (IOException ioe)
     {
        AppLog.verbose("IOException", ioe.toString());
     }
     catch (Exception e)
     {
        AppLog.verbose("Exception", e.toString());
     }
     finally
     {
        // This runs on success and on every failure path; output or reader may still be null if
        // the failure came before they were opened.
        ApiClient.closeQuietly(output);
        ApiClient.closeQuietly(reader);
        if (httpConn != null)
        {
           httpConn.disconnect();
        }
     }
     return resultString;
   }

}
