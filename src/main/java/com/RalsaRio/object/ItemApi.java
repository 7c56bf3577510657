/*
 * Client wrappers for item actions on the server: reporting, fetching info, deleting, commenting,
 * tagging, liking, sharing, private messages and download counting. Each call reads the session
 * from FFMApp to get its cookie, builds either a GET query string or a Hashtable of POST fields,
 * and passes it to ApiClient, returning the raw response text. All public synchronized methods
 * share the class lock, so only one of them runs at a time across threads. The download-recording
 * methods are not synchronized and can run on their own threads through the async variants.
 * Exceptions are swallowed: most write actions return "error", while the info, like and share
 * lookups return null.
 */
package com.RalsaRio.object;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.RalsaRio.main.ApiClient;
import com.RalsaRio.main.FFMApp;
import com.RalsaRio.util.AppLog;

import java.util.Hashtable;

public final class ItemApi {

	private static ProgressDialog progressDialog = null;

	/**
	 * Posts the item's owner id and item id. With no session the cookie is empty. A null uid or id
	 * makes Hashtable.put throw, which the catch turns into "error".
	 */
	public synchronized static String reportItem(BlogItem item){
		String result = "";
		UserSession session = null;

		try{
			session = FFMApp.getUserSettings();

			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("uid", item.uid);
			h.put("item", item.id);

			AppLog.debug("FFM", "report item id=" + item.id);

			String requestUrl = "https://www.photoshare.example/api/reportItemApp.php";
			result = ApiClient.httpPost(requestUrl, session != null ? session.cookie : "", h);

		}catch(Exception e){
			e.printStackTrace();
			result = "error";
		}
		return result;
	}

	/**
	 * Returns the raw info response, or null on any exception. Values are concatenated into the
	 * query unencoded, and getusr is sent as given.
	 */
	public static synchronized String getItemInfo(BlogItem item, int getusr) {
		String response = null;
		UserSession session = null;
		try {
			// The literal text "null" counts as missing too. The default "SS" is written back into
			// the caller's item, so it persists after the call.
			if(item.type == null || item.type.equals("null")){
				item.type = "SS";
			}
			
			session = FFMApp.getUserSettings();

			String url = item.blog + "/api/iteminfoapi.php?getusr=" + getusr + "&uid=" + item.uid + "&nid=" + item.id + "&typ=" + item.type;
			AppLog.debug("FFM", url);
			response = ApiClient.httpGet(url, session != null ? session.cookie : "");

		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}

		return response;
	}

	public synchronized static String deleteItem(String itemId)
	{
		// Deletion through this entry point always uses the fixed type "IT".
		return deleteItemById("IT", itemId);
	}

	public synchronized static String sendComment(String comment, BlogItem item)
	{
		return sendItemComment(comment, item);
	}
	
	private synchronized static String deleteItemById(String type, String id)
	{
		String result = "";
		UserSession session = null;
		try{
			session = FFMApp.getUserSettings();
			// The session is used without a null check, so a missing session throws and the catch
			// returns "error". The base URL comes from the session, not from an item.
			String url = session.blog;

			String requestUrl = url + "api/wDeleteApi.php" + "?t=" + type + "&i=" + id;
			result = ApiClient.httpGet(requestUrl, session.cookie);

		}catch(Exception e){
			AppLog.verbose("Exception", e.toString());			
			result = "error";
		}
		return result;
	}
	
	public synchronized static String fetchItemInfo(String baseUrl, String itemUserId, String itemId, int getusr){
		String response = null;
		UserSession session = null;
		try{
			session = FFMApp.getUserSettings();
			
			// Same request as fetchItemInfoWithType with the type fixed to "SS", but without
			// logging the URL.
			String url = baseUrl + "/api/iteminfoapi.php?getusr=" + getusr + "&uid=" + itemUserId + "&nid=" + itemId + "&typ=SS";

			response = ApiClient.httpGet(url, session != null ? session.cookie : "");
		}catch(Exception e){
			e.printStackTrace();
			response = null;
		}

		return response;
	}
	
	public synchronized static String fetchItemInfoWithType(String baseUrl, String itemUserId, String itemId, String type, int getusr){
		String response = null;
		UserSession session = null;
		
		try{
			session = FFMApp.getUserSettings();
			
			String url = baseUrl + "/api/iteminfoapi.php?getusr=" + getusr + "&uid=" + itemUserId + "&nid=" + itemId + "&typ=" + type;
			AppLog.debug("FFM", url);
			response = ApiClient.httpGet(url, session != null ? session.cookie : "");
			
		} catch (Exception e) {
			AppLog.verbose("Exception", e.toString());			
			response = null;
		}
		
		return response;
	}

	public synchronized static String sendPrivateMessage(String itemOwner, String itemId, String currentString, String privateMessage, boolean sharePrintable){
		String result = "";
		UserSession session = null;

		try{
			session = FFMApp.getUserSettings();
			String url = session.blog;

			String requestUrl = url + "api/sendPMMApi.php";
			Hashtable<String, String> h = new Hashtable<String, String>();

			// The note field is sent only when there is text, so an empty message posts just the
			// share flag and the identifiers.
			if(!TextUtils.isEmpty(privateMessage)){
				h.put("note", privateMessage);
			}

			// add share to the message
			if(sharePrintable == true){
				h.put("share", "1");
			}

			// post=1 is always sent. d carries currentString unchanged.
			h.put("post", "1");
			h.put("uid", itemOwner);
			h.put("item", itemId);
			h.put("d", currentString);

			result = ApiClient.httpPost(requestUrl, session.cookie, h);

		}catch(Exception e){
			AppLog.verbose("Exception", e.toString());			
			result = "error";
		}
		return result;
	}

	public static void recordFileDownloadAsync(String baseUrl, String fileName, String appName) {
		// Empty input returns before a thread is created. recordFileDownload repeats the same
		// check, so the direct call is guarded as well.
		if(baseUrl == null || baseUrl.length() == 0 || fileName == null || fileName.length() == 0){
			return;
		}

		// Each call starts a new, unpooled thread. Its result is never returned to the caller.
		new Thread(new RecordDownloadTask(baseUrl, fileName, appName)).start();
	}
	
	public static void recordItemDownloadAsync(String baseUrl, String userId, String itemId, String fileName, String appName) {
		// No input check is done here before the thread starts.
		new Thread(new ItemDownloadTask(baseUrl, userId, itemId, fileName, appName)).start();
	}

	public synchronized static String addTag(String tag, BlogItem item){
		String result = null;

		try{
			UserSession session = FFMApp.getUserSettings();

			// The endpoint is appended directly to item.blog, so the blog URL is expected to end
			// with a slash.
			String url = item.blog + "api/addnewtagApp.php";
			AppLog.debug("FFM", "url=" + url + ", add new tag=" + tag);

			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("uid", item.uid);
			h.put("item", item.id);
			h.put("txt", tag);

			result = ApiClient.httpPost(url, session != null ? session.cookie : "", h);

		}catch(Exception e){
			e.printStackTrace();
			result = "error";
		}

		return result;
	}

	/**
	 * Runs synchronously on the calling thread and discards the response. Note that the uid field
	 * carries baseUrl, not a user id.
	 */
	public static void recordFileDownload(String baseUrl, String fileName, String appName) {
		if(baseUrl == null || baseUrl.length() == 0 || fileName == null || fileName.length() == 0){
			return;
		}

		String loadUrl = "http://www.photoshare.example/api/recordDownloadApi.php";
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("uid", baseUrl);
		h.put("file", fileName);
		if(appName != null){
			h.put("app", appName);
		}
		ApiClient.httpPost(loadUrl, "", h);
	}

	public static void recordItemDownload(String baseUrl, String itemOwner, String itemId, String fileName, String appTitle){
		// Fallback host, used when baseUrl is null or empty.
		String urlGet = "http://bg3.photoshare.example/";
		
		if(baseUrl != null && baseUrl.length() != 0){
			urlGet = baseUrl;
		}

		String loadUrl = urlGet + "api/recordDownloadApi.php";
		Hashtable<String, String> h = new Hashtable<String, String>();
		// Nothing is posted without an item id. Each optional field is added only when non-null,
		// because Hashtable rejects null values.
		if(itemId != null){
			h.put("item", itemId);
			
			if(itemOwner != null){
				h.put("uid", itemOwner);
			}
			if(fileName != null){
				h.put("file", fileName);
			}
			if(appTitle != null){
				h.put("app", appTitle);
			}
			ApiClient.httpPost(loadUrl, "", h);
		}
	}

	public synchronized static String deleteTag(String tag, BlogItem item){
		String result = null;

		try{
			UserSession session = FFMApp.getUserSettings();
			// Sends the same uid, item and txt fields as addTag, but to the delete endpoint.
			String url = item.blog + "api/delatagApp.php";
			AppLog.debug("FFM", "url=" + url + ", add new tag=" + tag);

			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("uid", item.uid);
			h.put("item", item.id);
			h.put("txt", tag);

			result = ApiClient.httpPost(url, session != null ? session.cookie : "", h);

		}catch(Exception e){
			e.printStackTrace();
			result = "error";
		}

		return result;
	}

	public synchronized static String sendUserComment(String comment, String userID, String baseUrl){
		String result = null;

		try{
			UserSession session = FFMApp.getUserSettings();
			// Uses the same endpoint as sendItemComment but omits pitem and tname, so the comment
			// is tied to a user rather than an item.
			String url = baseUrl + "api/sendItemCommentApp.php";
			AppLog.debug("FFM", "url=" + url + ", send user comment=" + comment);

			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("post", "1");
			h.put("uid", userID);
			h.put("txt", comment);

			result = ApiClient.httpPost(url, session != null ? session.cookie : "", h);

		}catch(Exception e){
			e.printStackTrace();
			result = "error";
		}

		return result;
	}

	/**
	 * @return the result from the post
	 */
	public synchronized static String sendItemComment(String comment, BlogItem item){
		String result = null;

		try{
			UserSession session = FFMApp.getUserSettings();
			// The item's blog supplies the base URL. pitem ties the comment to the item and uid
			// ties it to the owner.
			String url = item.blog + "api/sendItemCommentApp.php";
			AppLog.debug("FFM", "url=" + url + ", send comment=" + comment);

			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("post", "1");
			h.put("uid", item.uid);	

			// target to receive the message
			if(item.userName == null){
				h.put("tname", "a user");
			}else{
				h.put("tname", item.userName);
			}

			h.put("pitem", item.id);
			h.put("txt", comment);

			result = ApiClient.httpPost(url, session != null ? session.cookie : "", h);

		}catch(Exception e){
			e.printStackTrace();
			result = "error";
		}

		return result;
	}

	public synchronized static String likeItem(String action, BlogItem item){

		String response = null;
		try{
			if(item.type == null || item.type.equals("null")){
				item.type = "SS";
			}
			
			UserSession session = FFMApp.getUserSettings();
			// action is passed through as act, and vts is always 0. Like getItemInfo, this
			// rewrites a missing item.type in the caller's object.
			String url = item.blog + "/api/likepostapi.php?pid=" + item.uid + "&uid=" + item.uid + "&nid=" + item.id + "&typ=" + item.type + "&vts=0&act=" + action;
			AppLog.debug("FFM", "like request=" + url);			
			response = ApiClient.httpGet(url, session != null ? session.cookie : "");
		}catch(Exception e){
			AppLog.verbose("Exception", e.toString());			
			response = null;
		}

		return response;
	}

	public synchronized static String shareItem(String action, BlogItem item){
		String response = null;

		try{
			if(item.type == null || item.type.equals("null")){
				item.type = "SS";
			}
			
			UserSession session = FFMApp.getUserSettings();
			// Unlike likeItem, the base URL comes from session.blog, and the session is
			// dereferenced without a null check, so a missing session returns null.
			String url = session.blog + "/api/shareitemapi.php?uid=" + item.uid + "&nid=" + item.id + "&typ=" + item.type + "&act=" + action;
			AppLog.debug("FFM", "send share to server url=" + url);
			response = ApiClient.httpGet(url, session.cookie);

		}catch(Exception e){
			AppLog.verbose("Exception", e.toString());			
			response = null;
		}
		return response;
	}
}
