package at.cyvovio.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands each one, under a wake lock, to the service of this package
 * that handles the GCM action (the caller's LaolaGcmIntentService subclass). The service releases
 * the wake lock with completeWakefulIntent.
 */
public class LaolaGcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The library does not know the caller's service class, so the intent keeps its action and
		// is limited to this package.
		intent.setPackage(context.getPackageName());
		startWakefulService(context, intent);
	}
}
