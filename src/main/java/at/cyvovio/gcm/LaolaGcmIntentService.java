/*
 * Turns an incoming GCM message into a system notification that opens the app's launcher activity.
 * onHandleIntent accepts only regular messages that carry extras. handleMessage flattens the
 * extras into the data map, builds the launch intent and its pending intent, and one of the two
 * fire methods posts the notification, chosen by platform level. Subclasses supply the title,
 * icons and activity name, and may hook in before the pending intent is made and before posting.
 * The data and dataObject fields are set per message and read afterwards by getMessageText and the
 * subclass getters, so those only make sense during or after handleMessage.
 */
package at.cyvovio.gcm;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import at.cyvovio.util.LaolaConversion;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LaolaGcmIntentService extends IntentService {

	public LaolaGcmIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {		
		Log.d(getClass().getName(), "Received message!");

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);				
		// Only regular messages with at least one extra are handled; deleted-message and
		// send-error types are dropped silently.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				handleMessage(extras);
			}
		}
		// Runs for every intent, handled or not, so the wakeful start done by the receiver is
		// always completed.
		LaolaGcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Rebuilt by each handleMessage call from the message keys, with the "data." prefix removed;
	 * read by getData and getMessageText.
	 */
	HashMap<String,String> data;
	/**
	 * Set only when a message carries parseable l1_data, so a message without it leaves the
	 * previous message's object in place.
	 */
	JSONObject dataObject;	

	protected void handleMessage(Bundle extras) {
		data = new HashMap<String,String>();
		for (String key : extras.keySet()) {
			Log.d(getClass().getName(),"Message key: " + key + " value: " + extras.getString(key));			
			String dataKey = key;
			// For example "data.l1_text" is stored as "l1_text". Keys without the prefix are kept
			// as they are, and if both forms arrive, the later one in iteration order wins.
			if (dataKey.startsWith("data.")) {
				dataKey = key.substring(5);
			}
			data.put(dataKey, extras.getString(key));
		}
		// A message carrying l1_empty, whatever its value, still fills data but shows no
		// notification.
		if (!data.containsKey("l1_empty")) {
			Intent launcherintent = new Intent(Intent.ACTION_MAIN);
			// NEW_TASK is required when starting an activity from a service; CLEAR_TOP with
			// SINGLE_TOP reuses a running instance of the activity instead of stacking a new one.
			launcherintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The subclass must return a flattened "package/class" name for unflattenFromString to
			// resolve it.
			launcherintent.setComponent(ComponentName.unflattenFromString(getMainActivityComponentName()));
			launcherintent.addCategory(Intent.CATEGORY_LAUNCHER);

			try {
				if (data.containsKey("l1_data")) {
					dataObject = new JSONObject(data.get("l1_data"));
					// For l1_data {"type":3} the activity receives KangarooPushType 3, and optInt
					// yields 0 for a non-numeric type. Malformed JSON is ignored and the
					// notification is still shown.
					if (dataObject.has("type")) launcherintent.putExtra("KangarooPushType", dataObject.optInt("type"));
				}
			} catch (JSONException e) {
			}

			// Runs before the pending intent is created, so extras a subclass adds here reach the
			// activity.
			beforeCreatePendingIntent(launcherintent);

			// A numeric collapse key becomes the notification id, so messages with the same key
			// replace each other. Without the key, or with a textual one, every notification uses
			// id 0 and replaces the previous one. It is the pending intent's request code too, so
			// each tap carries its own extras.
			int collapseKey = 0;

			if (data.containsKey("collapse_key")) {
				collapseKey = LaolaConversion.makeSafeIntegerConversion(data.get("collapse_key"));
			}

			// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
			// request code rather than keeping the old ones.
			PendingIntent contentIntent = PendingIntent.getActivity(this, collapseKey, launcherintent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Returning false from the hook suppresses the notification entirely.
			if (beforeFirePush(contentIntent, collapseKey)) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					fireExtendedPush(contentIntent,collapseKey);
				} else {
					fireOldschoolPush(contentIntent,collapseKey);
				}
			}			
		}

	}

	/**
	 * Builds the notification through the pre-Honeycomb field API. DEFAULT_ALL adds sound,
	 * vibration and lights, and FLAG_AUTO_CANCEL removes the notification when it is tapped.
	 */
	@SuppressWarnings("deprecation")
	protected void fireOldschoolPush(PendingIntent contentIntent, int collapseKey) {
		Notification notification = new Notification();
		notification.icon = getIconResource();
		notification.tickerText = getMessageText();
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		notification.setLatestEventInfo(this, getTitle(),
				getMessageText(), contentIntent);
		Log.d(getClass().getName(),"Sending notification using NotificationManager...");
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an id that is already shown replaces that notification.
		notificationManager.notify(collapseKey, notification);
	}

	/**
	 * Builds the notification with the support builder, where BigTextStyle lets the expanded view
	 * show the whole message text rather than one line.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void fireExtendedPush(PendingIntent contentIntent, int collapseKey) {
		//NEW STYLE NOTIFICATIONS
		// Use resource dimensions
		int largeIconWidthId = -1;
		int largeIconHeightId = -1;
		// The platform's large-icon size is looked up by resource name so the bitmap matches the
		// size the system displays.
		largeIconWidthId = getResources().getIdentifier("notification_large_icon_width", "dimen", "android");
		largeIconHeightId = getResources().getIdentifier("notification_large_icon_height", "dimen", "android");
		int resLargeIconWidth = getResources().getDimensionPixelSize(largeIconWidthId);
		int resLargeIconHeight = getResources().getDimensionPixelSize(largeIconHeightId);
		// Afterwards both maxAcceptedDimension and resLargeIconWidth hold the larger of the two
		// sizes, so the icon is scaled to a square. For example, 64 and 48 give 64x64.
		int maxAcceptedDimension = 0;
		if (resLargeIconWidth > resLargeIconHeight) {
			maxAcceptedDimension = resLargeIconWidth;            	
		} else {
			resLargeIconWidth = resLargeIconHeight;
			maxAcceptedDimension = resLargeIconWidth;
		}

		NotificationCompat.Builder pnBuilder = new NotificationCompat.Builder(getApplicationContext()); 

		pnBuilder.setContentTitle(getTitle());
		pnBuilder.setSmallIcon(getIconResource());
		pnBuilder.setContentText(getMessageText());
		pnBuilder.setContentIntent(contentIntent);
		pnBuilder.setDefaults(Notification.DEFAULT_ALL);
		pnBuilder.setAutoCancel(true);
		pnBuilder.setWhen(System.currentTimeMillis());
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(getMessageText());
		pnBuilder.setStyle(style);

		// getLargeIcon is called twice, so it should return the same bitmap each time; a null
		// result leaves the notification without a large icon.
		if (getLargeIcon()  != null) {
			Bitmap largeImg = Bitmap.createScaledBitmap(getLargeIcon(), maxAcceptedDimension, resLargeIconWidth, false);
			pnBuilder.setLargeIcon(largeImg);
		}
		Notification notification = pnBuilder.build();
		Log.d(getClass().getName(),"Sending notification using NotificationManager...");
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(collapseKey, notification);
	}

	protected HashMap<String, String> getData() {	
		return data;
	}
	
	protected JSONObject getDataObject() {
		return dataObject;		
	}

	/**
	 * Missing text gives an empty string rather than null, and both notification styles receive it
	 * as is.
	 */
	protected String getMessageText() {
		return data.containsKey("l1_text") ? data.get("l1_text") : "";
	}
	
	/**
	 * Hook that sees the final pending intent and notification id; the default lets every
	 * notification through.
	 */
	protected boolean beforeFirePush(PendingIntent contentIntent, int collapseKey) {
		return true;
	}
	
	protected void beforeCreatePendingIntent(Intent launcherIntent) {
		
	}
	
	protected abstract String getTitle();

	protected abstract String getMainActivityComponentName();

	protected abstract int getIconResource();

	protected abstract Bitmap getLargeIcon();
}
