/*
 * Turns each incoming push message into a system notification. onMessageReceived reads the id,
 * message, tipo and imagen data fields and passes them to showNotification, which first downloads
 * the optional image through getBitmapFromURL. The numeric id serves as both the notification id
 * and the PendingIntent request code. A tap opens VerNoticia with that id, or Principal when tipo
 * is "torreta". The "priority" preference, true by default, decides whether the notification is
 * marked high priority.
 */
package com.dalvadex.rustspain;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// id and tipo must be present in the data map, because showNotification parses id and
		// calls equals on tipo.
		showNotification(remoteMessage.getData().get("id"), remoteMessage.getData().get("message"), remoteMessage.getData().get("tipo"), remoteMessage.getData().get("imagen"));
	}

	private void showNotification(String id, String message, String tipo, String imagen) {
		// The image is downloaded before anything is posted, so a slow image server delays the
		// notification; a failed download yields null and the text-only style.
		Bitmap bitmap = getBitmapFromURL(imagen);

		// id must be a decimal integer string, or parseInt throws and nothing is posted. For id
		// "42", the notification id and the VerNoticia request code are both 42, so a later
		// message with id 42 replaces this notification, and FLAG_UPDATE_CURRENT refreshes the
		// extra in its intent.
		int mId = Integer.parseInt(id);

		int color = getResources().getColor(R.color.colorPrimary);
		Intent launchIntent = new Intent(this, VerNoticia.class);
		launchIntent.putExtra("id", id);
		Intent principalIntent = new Intent(this, Principal.class);
		PendingIntent launchPendingIntent = PendingIntent.getActivity(this, mId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Request code 0 is shared by every message, so all "torreta" notifications open the same
		// Principal intent.
		PendingIntent principalPendingIntent = PendingIntent.getActivity(this, 0, principalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		boolean priority = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("priority", true);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.logo)
		.setContentTitle("community-site.example")
		.setColor(color)
		.setSubText(message)
		.setContentText(message)
		.setTicker("community-site.example")
		.setAutoCancel(true)
		.setDefaults(Notification.DEFAULT_SOUND)
		.setContentIntent(launchPendingIntent);
		if (priority && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
		}
		if (bitmap != null && !bitmap.toString().equals("")) {
			NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
			mBuilder.setStyle(s);
			mBuilder.setLargeIcon(bitmap);
		}
		else {
			NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle().bigText(message);
			mBuilder.setStyle(s);
			mBuilder.setSmallIcon(R.drawable.logo);
			mBuilder.setColor(color);
		}
		// Runs after the image branch, so "torreta" messages always end up text-only and open
		// Principal, even when an image was downloaded.
		if (tipo.equals("torreta")) {
			NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle().bigText(message);
			mBuilder.setStyle(s);
			mBuilder.setSmallIcon(R.drawable.logo);
			mBuilder.setColor(color);
			mBuilder.setContentIntent(principalPendingIntent);
		}
		mNotificationManager.notify(mId, mBuilder.build());
	}

	/**
	 * strURL is appended to a fixed base path without encoding, so a null name becomes the text
	 * "null" in the path. Any IOException returns null, and BitmapFactory also returns null for
	 * data it cannot decode.
	 */
	public Bitmap getBitmapFromURL(String strURL) {
		try {
			URL url = new URL("http://news-site.example/api/img/noticias/" + strURL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
