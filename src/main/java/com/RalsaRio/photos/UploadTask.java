/*
 * Uploads the current photo as a multipart POST in the background and hands the server's reply
 * back to the activity. doInBackground takes the URL and a direct flag. upload streams from the
 * content resolver for "0" and uses in-memory upload bytes otherwise, sending the activity's
 * uploadParams and session header. postMultipart computes the exact body length first, then writes
 * the file part followed by one part per parameter. onPostExecute dismisses the upload dialog and
 * passes the response, null on any failure, to the activity's handlers.
 */
package com.RalsaRio.photos;

import android.net.Uri;
import android.os.AsyncTask;

import com.RalsaRio.main.ApiClient;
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

final class UploadTask extends AsyncTask {
	final ManagePhotos photos;
	
	UploadTask(ManagePhotos photos) {
		this.photos = photos;
	}
	
	/**
	 * Returns the response body with each line followed by '\r'. Returns null when the image bytes
	 * are missing or empty or any exception occurs. The finally block closes both streams and
	 * disconnects on every path, including the early returns.
	 */
	private String postMultipart(String urlPath, Hashtable<String, String> params, Uri uri, String cookie, boolean isBytes) {	
		HttpURLConnection conn = null;
        DataOutputStream os = null;
        InputStream fis = null;
        String responseStr = null;
        // The boundary appears in the Content-Type header and in every part delimiter, so all must
        // use this same value.
        String boundary = "*****************************************";
        int totalReadLen = 0;  
        String PERIODS = "--";
        String NEW_LINE = "\r\n";

        try {  
            URL url = new URL(urlPath);  
            
            conn = (HttpURLConnection) url.openConnection();  
            
            conn.setDoInput(true);  
            conn.setDoOutput(true);  
            conn.setUseCaches(false);  
            
            conn.setRequestMethod("POST");  

            conn.setRequestProperty("Connection", "Keep-Alive");  
            conn.setRequestProperty("Cookie", cookie);
            conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);  
            
            byte[] buffer = null;
            int file_len = 0; 
            // In byte mode the whole upload image from the activity is held in memory; file_len is
            // its length, and null or empty data aborts.
            if (isBytes) {
            	buffer = photos.getUploadImageData(uri);
            	if (buffer == null)
            		return null;
            	file_len = buffer.length;
            	if (file_len <= 0)
            		return null;
            }
            else {
            	fis = ApiClient.readContent(photos.getContentResolver().openInputStream(uri));
            	// In stream mode the length is taken from available() on the wrapped stream.
            	file_len = fis.available();  
            }
            	
            String headerStr = "";  
            
            // A missing file name defaults to upload.jpg and is kept on the activity for later
            // calls.
            if (photos.fileName == null)
            	photos.fileName = "upload.jpg";
            
            headerStr = PERIODS + boundary + (NEW_LINE);  
            // This first pass totals the body size without writing; each string counted here must
            // match, part for part, what the write pass below sends.
            totalReadLen += headerStr.length();  

            headerStr = "Content-Disposition: form-data;" 
                    + " name=\"" + "file" + "\";" 
                    + "filename=\"" + photos.fileName+ "\"" 
                    + (NEW_LINE + NEW_LINE);  
            totalReadLen += headerStr.length();  
            
            totalReadLen += file_len;  
            
            headerStr = NEW_LINE + PERIODS + boundary + PERIODS + NEW_LINE;  
            totalReadLen += headerStr.length();  
            // Parameters are counted in the Hashtable's enumeration order; the write pass
            // enumerates the same table again, so both passes see the same keys.
            Enumeration<String> em = params.keys();  
            String name = "";  
            
            while (em.hasMoreElements()) {  
            	name = em.nextElement().toString();  
            	headerStr = params.get(name);  
                String entityStr = PERIODS + boundary + NEW_LINE;  
                totalReadLen += entityStr.length();               

                entityStr = "Content-Disposition: form-data;" + "name=\"" + name + "\"" 
                    + NEW_LINE + NEW_LINE;  

                entityStr += headerStr;  

                entityStr += NEW_LINE + PERIODS + boundary + PERIODS + NEW_LINE;  
                totalReadLen += entityStr.length();  
           }  
            // Fixed-length mode must be set before getOutputStream, and the body written must
            // total exactly this many bytes, or the connection throws. Example: no parameters and
            // a 5000-byte file give 5000 plus the three delimiter and header strings.
            conn.setFixedLengthStreamingMode(totalReadLen);
            
            os = new DataOutputStream(conn.getOutputStream());

            os.writeBytes(PERIODS + boundary + NEW_LINE);  
            os.writeBytes("Content-Disposition: form-data;" 
                    + " name=\"file\";"
                    + "filename=\"" + photos.fileName+ "\""
                    + (NEW_LINE + NEW_LINE));  
            
            if (isBytes) {
            	// copy data into the output stream in chunks
                int bufferMaxSize = ApiClient.bufferSize;
                // Writes in ApiClient.bufferSize chunks with a shorter last chunk, e.g. 10000
                // bytes at 4096 gives 4096, 4096, 1808.
                for (int offset = 0; offset < buffer.length; offset += bufferMaxSize) {
	                if (offset + ApiClient.bufferSize > buffer.length)
	                	bufferMaxSize = buffer.length - offset;
	                
	                os.write(buffer, offset, bufferMaxSize);
                }
            }
            else {
            	// Stream mode copies in chunks of at most 4096 bytes, sized by available() and
            	// flushed after each, until read returns 0 or -1.
            	int bytesAvailable = Math.min(fis.available(), 4096);  
                byte[] dataBuffer = new byte[bytesAvailable];  
            	
            	int bytesRead = fis.read(dataBuffer, 0, bytesAvailable);
            	while (bytesRead > 0) {
            		os.write(dataBuffer, 0, bytesRead);
            		os.flush();
            		
            		// read again
            		bytesAvailable = Math.min(fis.available(), 4096);  
            		bytesRead = fis.read(dataBuffer, 0, bytesAvailable);
            	}
            	
            	fis.close(); 
            }
            
            // Closes the file part with the same bytes counted above: NEW_LINE plus the closing
            // delimiter.
            os.writeBytes(NEW_LINE);  
               
            os.writeBytes(PERIODS + boundary + PERIODS + NEW_LINE); 

            Enumeration<String> signitem = params.keys();  
            
            String signstr = "";  
            
            while (signitem.hasMoreElements()) {  
                    signstr = signitem.nextElement().toString();  
                    String valuestr = params.get(signstr);  

                    // Each parameter is sent as its own part, opened and closed with the boundary,
                    // as counted above.
                    os.writeBytes(PERIODS + boundary + NEW_LINE);  
                    os.writeBytes("Content-Disposition: form-data;" 
                                + "name=\"" + signstr + "\"" 
                                + NEW_LINE + NEW_LINE);  
                    
                    os.writeBytes(valuestr);  
                    os.writeBytes(NEW_LINE);  

                    os.writeBytes(PERIODS + boundary + PERIODS + NEW_LINE); 

            }
            
            os.flush();  
            os.close();  

            // The response is read only after the body stream is closed.
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer str = new StringBuffer();  
            String inputstr = "";  
                    
            while ( (inputstr = rd.readLine()) != null) 
	            {  
	              str.append(inputstr);  
	              // Lines are rejoined with carriage returns, so the returned text loses its
	              // original line endings.
	              str.append('\r');  
	            } 
            rd.close();  
            responseStr = str.toString();  
        } 
        catch (MalformedURLException e) {  
        	// Failures are only logged; responseStr stays null.
        	AppLog.verbose("MalformedURLException", e.toString());
        } 
        catch (IOException e) {  
        	AppLog.verbose("IOException", e.toString());
        } 
        catch (Exception e) {  
        	AppLog.verbose("Exception", e.toString());
        }
        finally {
        	ApiClient.closeQuietly(fis);
        	ApiClient.closeQuietly(os);
        	if (conn != null)
        		conn.disconnect();
        }

        return responseStr;  
    } 

	private String upload(String... vars) {
		String url = vars[0];	
		String direct = vars[1];
		String response = null;
		try {	
			com.RalsaRio.util.AppLog.debug("FFM", "uploader execute url=" + url);

			// Only the exact string "0" selects streaming; null or any other value uses the byte
			// path.
			if (direct != null && direct.equals("0"))
				response = postMultipart(url, photos.uploadParams, photos.currentUri, photos.sessionHeader, false);
			else
				response = postMultipart(url, photos.uploadParams, photos.currentUri, photos.sessionHeader, true);
		} 
		catch (Exception e) {
		} 
		
		return response;
	}
	
	@Override
	protected final Object doInBackground(Object... vars) {
		// [0] is the URL and [1] the direct flag; loose strings arrive as Object[], so they are copied.
		String[] args = java.util.Arrays.copyOf(vars, vars.length, String[].class);
		return upload(args);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		String response = (String) obj;
		try {
			// These run in order inside one try, so an exception in one silently skips the rest.
			photos.uploadDialog.dismiss();
			ManagePhotos.handleUploadResponse(photos, response);
			ManagePhotos.onUploadFinished(photos);
		} catch (Exception e) {
		}
	}
}
