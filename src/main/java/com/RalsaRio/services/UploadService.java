/*
 * Uploads a list of media URIs one by one to the URL given as the intent's data, updating a
 * progress notification after each file. When all are sent, it replaces that notification with a
 * completion notice that opens BlogAlbum for the album. IntentService handles the intents one at a
 * time on its worker thread.
 */
package com.RalsaRio.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.RalsaRio.main.BlogAlbum;
import com.RalsaRio.main.ApiClient;
import com.RalsaRio.photos.R;

import java.util.ArrayList;

public class UploadService extends IntentService {

	private ArrayList uris;
	private String category, shareType, mediaType, itemType, userId, hashCode, authParams;
	private Integer albumId; 
	ApiClient uploader;

	/**
	 * Keys for the intent extras; album and type must be put as strings, since they are read with
	 * getString and parsed, and a missing or non-numeric value throws NumberFormatException.
	 */
	public static int notificationId = 333;
	public static String uriListKey = "urilist";
	public static String shareTypeKey = "sharetype";
	public static String shareCategoryKey = "sharecategory";
	public static String albumKey = "album";
	public static String typeKey = "type";
	public static String userIdKey = "user_id";
	public static String hashCodeKey = "hash_code";

	public UploadService(){
		super("Upload Service");
		// One ApiClient per service instance, reused for every URI.
		uploader = new ApiClient(this);
	}

	@Override
	protected void onHandleIntent(Intent intent){

		// The intent's data URI is the address each file is posted to; an intent without data
		// throws here.
		String postUrl = intent.getData().toString();
		Bundle extras = intent.getExtras();
		albumId = Integer.parseInt(extras.getString(albumKey));
		category = extras.getString(shareCategoryKey);
		shareType = extras.getString(shareTypeKey);
		mediaType = extras.getString(typeKey);
		// Type 1 maps to RT, 2 to VD and any other number to SS; itemType only goes into the
		// notification's intent, while mediaType reaches uploadImage unchanged.
		switch(Integer.parseInt(mediaType)){
		case 1: 
			itemType = "RT";
			break;
		case 2:
			itemType = "VD";
			break;
		case 3:
		default:
			itemType = "SS";
		}
		userId = extras.getString(userIdKey);
		hashCode = extras.getString(hashCodeKey);

		// For user 42 and hash ab12 this gives sdir=42;h=ab12.
		authParams = "sdir="+userId+";h="+hashCode;
		uris = extras.getStringArrayList(uriListKey);

		//Notification setup

		int uriSize = uris.size();
		// Progress counts 10 units per file: three files give a maximum of 30 and steps of 10, 20
		// and 30, while an empty list posts the finished notification at once.
		int total = uriSize * 10;
		Context context = getBaseContext();
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon_gallery, "Uploading", System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.custom_notification_layout);
		contentView.setProgressBar(R.id.progressBar, total, 0, false);
		notification.contentView = contentView;
		notification.contentView.setProgressBar(R.id.progressBar, total, 0, false);
		Intent notificationIntent = new Intent(context, BlogAlbum.class);
		notificationIntent.putExtra("aid", String.valueOf(albumId));
		notificationIntent.putExtra(userIdKey, userId);
		notificationIntent.putExtra(hashCodeKey, hashCode);
		notificationIntent.putExtra("item_type", itemType);
		notificationIntent.putExtra("public", false);
		notificationIntent.putExtra("source", 6);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a tap
		// carries this upload's extras; the finish notification reuses it.
		PendingIntent contentIntent = notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		mNotificationManager.notify(notificationId, notification);

		//Begin upload one at a time

		for(int i = 0; i < uriSize; i++){
			Uri uri = Uri.parse((String)uris.get(i));
			uploader.uploadImage(category, albumId, mediaType, postUrl, uri, authParams, shareType);
			notification.contentView.setProgressBar(R.id.progressBar, total, (i+1)*10, false);
			mNotificationManager.notify(notificationId, notification);
		}

		//Notification and Intent to show when upload is complete

		Notification finishNotification = new Notification(R.drawable.icon_gallery, "Uploading Complete", System.currentTimeMillis());
		finishNotification.setLatestEventInfo(context, "Upload Successful.", "Click to go to the album.", contentIntent);
		// Uses the same notificationId, so the finished notice replaces the progress one.
		mNotificationManager.notify(notificationId, finishNotification);
		
	}
}
