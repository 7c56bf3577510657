/*
 * Uploads the content at the player's dataUri as a multipart/form-data POST in the background,
 * then hands the server's reply to PhotoPlayer.handleUploadResult on the UI thread. uploadFile
 * reads the URL and a mode flag from the task arguments and calls postMultipart with either a raw
 * stream or bytes from getUploadImageData. postMultipart works out the exact body length, writes
 * the file part and then one part per uploadParams entry, and reads back the reply. Any failure
 * gives null. The task reads fileName, uploadParams, dataUri and uploadQuery from the player and
 * may set fileName.
 */
package com.RalsaRio.main;

import android.net.Uri;
import android.os.AsyncTask;

import com.RalsaRio.util.AppLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

final class PhotoPlayerUploadTask extends AsyncTask {
    final PhotoPlayer player;

    private PhotoPlayerUploadTask(PhotoPlayer paramPhotoPlayer) { super(); this.player = paramPhotoPlayer; }

    /**
     * The byte argument is ignored; this overload only delegates to the private constructor.
     */
    PhotoPlayerUploadTask(PhotoPlayer paramPhotoPlayer, byte paramByte) { this(paramPhotoPlayer); }

    /**
     * Takes the URL, the form fields, the content Uri, the Cookie header value, and whether to
     * send getUploadImageData bytes instead of the raw stream. Returns the reply lines joined
     * together, or null on any failure or empty data.
     */
    private String postMultipart(String paramString1, Hashtable paramHashtable, Uri paramUri, String paramString2, boolean paramBoolean) {
        String result;
        InputStream localInputStream1 = null;
        try {
            HttpURLConnection localHttpURLConnection = (HttpURLConnection)new URL(paramString1).openConnection();
            localHttpURLConnection.setDoInput(true);
            localHttpURLConnection.setDoOutput(true);
            localHttpURLConnection.setUseCaches(false);
            localHttpURLConnection.setRequestMethod("POST");
            localHttpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            localHttpURLConnection.setRequestProperty("Cookie", paramString2);
            localHttpURLConnection.setRequestProperty("Content-Type",
                    new StringBuilder("multipart/form-data;boundary=")
                    .append("*****************************************").toString());
            int k;
            byte[] arrayOfByte;
            // In byte mode the whole body is held in memory. A null or empty array returns null
            // before anything is written to the connection.
            if (paramBoolean) {
                arrayOfByte = this.player.getUploadImageData(paramUri);
                if (arrayOfByte == null) {
                    return null;
                }
                k = arrayOfByte.length;
                if (k <= 0) {
                    return null;
                }
                localInputStream1 = null;
            } else {
                // In stream mode the length is taken from available(). The declared length below
                // relies on this being the full byte count of the content.
                localInputStream1 = ApiClient.readContent(this.player.getContentResolver().openInputStream(paramUri));
                k = localInputStream1.available();
                arrayOfByte = null;
            }
            // The default name is stored on the player, so later uploads keep using it until
            // fileName is changed.
            if (this.player.fileName == null)
                this.player.fileName = "upload.jpg";
            // The total is the data length, plus the opening boundary line, the file header and
            // the closing delimiter. For a boundary of length B and the name upload.jpg, this is k
            // + (B+4) + 69 + (B+8). So 1000 bytes give 1081 + 2B.
            int i = k + new StringBuilder("--").append("*****************************************").append("\r\n").toString().length()
                    + ("Content-Disposition: form-data; name=\"file\";filename=\"" + this.player.fileName + "\"\r\n\r\n").length()
                    + new StringBuilder(String.valueOf("\r\n")).append("--").append("*****************************************").append("--").append("\r\n").toString().length();
            Enumeration localEnumeration1 = paramHashtable.keys();
            while (localEnumeration1.hasMoreElements()) {
                String str1 = ((String)localEnumeration1.nextElement()).toString();
                String str2 = (String)paramHashtable.get(str1);
                // Each form field adds its own opening boundary line, plus its header, its value
                // and a closing delimiter. This must match what the writing loop below emits byte
                // for byte, including the boundary that is spelled out inside this literal.
                int m = i + new StringBuilder("--").append("*****************************************").append("\r\n").toString().length();
                i = ("Content-Disposition: form-data;name=\"" + str1 + "\"\r\n\r\n" + str2
                        + "\r\n--*****************************************--\r\n").length() + m;
            }
            // With fixed-length streaming the bytes written must equal i exactly. A mismatch makes
            // the connection raise an IOException, which returns null. writeBytes sends one byte
            // per char, so string lengths equal the bytes sent.
            localHttpURLConnection.setFixedLengthStreamingMode(i);
            DataOutputStream localDataOutputStream = new DataOutputStream(localHttpURLConnection.getOutputStream());
            localDataOutputStream.writeBytes(new StringBuilder("--").append("*****************************************").append("\r\n").toString());
            localDataOutputStream.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + this.player.fileName + "\"\r\n\r\n");
            if (paramBoolean) {
                int i2 = ApiClient.bufferSize;
                // The data is written in chunks of ApiClient.bufferSize, with the last chunk
                // trimmed. If bufferSize were 4096, 10000 bytes would go out as 4096, 4096 and
                // 1808.
                for (int i3 = 0; i3 < arrayOfByte.length; i3 += i2) {
                    if (i3 + ApiClient.bufferSize > arrayOfByte.length)
                        i2 = arrayOfByte.length - i3;
                    localDataOutputStream.write(arrayOfByte, i3, i2);
                }
            } else {
                // Each chunk is capped at 4096 and sized by available(). When available() reports
                // 0, the zero-length read returns 0 and the loop ends.
                int i4 = Math.min(localInputStream1.available(), 4096);
                byte[] arrayOfByte2 = new byte[i4];
                for (int i5 = localInputStream1.read(arrayOfByte2, 0, i4); i5 > 0; i5 = localInputStream1.read(arrayOfByte2, 0, i4)) {
                    localDataOutputStream.write(arrayOfByte2, 0, i5);
                    localDataOutputStream.flush();
                    i4 = Math.min(localInputStream1.available(), 4096);
                }
                localInputStream1.close();
            }
            localDataOutputStream.writeBytes("\r\n");
            // The file part is closed with a full closing delimiter, and each field that follows
            // is written as its own opening and closing pair.
            localDataOutputStream.writeBytes(new StringBuilder("--").append("*****************************************").append("--").append("\r\n").toString());
            Enumeration localEnumeration2 = paramHashtable.keys();
            while (localEnumeration2.hasMoreElements()) {
                String str7 = ((String)localEnumeration2.nextElement()).toString();
                String str8 = (String)paramHashtable.get(str7);
                localDataOutputStream.writeBytes(new StringBuilder("--").append("*****************************************").append("\r\n").toString());
                localDataOutputStream.writeBytes("Content-Disposition: form-data;name=\"" + str7 + "\"\r\n\r\n" + str8);
                localDataOutputStream.writeBytes("\r\n");
                localDataOutputStream.writeBytes(new StringBuilder("--").append("*****************************************").append("--").append("\r\n").toString());
            }
            localDataOutputStream.flush();
            localDataOutputStream.close();
            // Error statuses make getInputStream throw an IOException, so they also produce null.
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localHttpURLConnection.getInputStream()));
            StringBuffer localStringBuffer = new StringBuffer();
            while (true) {
                String str13 = localBufferedReader.readLine();
                if (str13 == null) {
                    result = localStringBuffer.toString();
                    localBufferedReader.close();
                    return result;
                }
                localStringBuffer.append(str13);
                // A '\r' follows every reply line, so a reply of "a\nb\n" becomes "a\rb\r".
                localStringBuffer.append('\r');
            }
        } catch (MalformedURLException localMalformedURLException) {
            AppLog.error("MalformedURLException", localMalformedURLException.toString());
            result = null;
        } catch (IOException localIOException) {
            AppLog.error("IOException", localIOException.toString());
            result = null;
        } catch (Exception localException) {
            AppLog.error("Exception", localException.toString());
            result = null;
        } finally {
            // Runs on every exit, including the early null returns in byte mode, where the stream
            // is still null.
            ApiClient.closeQuietly(localInputStream1);
        }
        return result;
    }

    private String uploadFile(String[] paramArrayOfString) {
        // Fewer than two arguments throws here, outside the try, and fails the task.
        String str1 = paramArrayOfString[0];
        String str2 = paramArrayOfString[1];
        String str3 = null;
        try {
            // Mode "0" sends the raw stream. Any other value, including null, sends
            // getUploadImageData bytes.
            if ((str2 != null) && (str2.equals("0")))
                str3 = postMultipart(str1, this.player.uploadParams, this.player.dataUri, this.player.uploadQuery, false);
            else
                str3 = postMultipart(str1, this.player.uploadParams, this.player.dataUri, this.player.uploadQuery, true);
            return str3;
        } catch (Exception localException) {
        }
        return str3;
    }

    /**
     * Loose strings passed to this raw task arrive as Object[], so they are copied into a String[].
     */
    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject) { String[] arrayOfString = java.util.Arrays.copyOf(paramArrayOfObject, paramArrayOfObject.length, String[].class); return uploadFile(arrayOfString); }

    @Override
    protected final void onPostExecute(Object paramObject) {
        // handleUploadResult receives null when the upload failed. If dismiss throws, it is not
        // called at all.
        String str = (String)paramObject;
        try {
            this.player.progressDialog.dismiss();
            PhotoPlayer.handleUploadResult(this.player, str);
            return;
        } catch (Exception localException) {
        }
    }
}
