/*
 * Singleton that obtains a GCM registration id, caches it in the preference file named at
 * configuration, and hands it to LaolaKangarooRegisterHelper as the backend token. One of the
 * configure methods must run before register, because the preference file name decides where the
 * id is read and written; configureAll also prepares the Kangaroo helper. register reuses a cached
 * id that is valid for this app version and otherwise registers on a background thread. After
 * that, the broadcast type is registered with the backend once per preference file.
 */
package at.cyvovio.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import at.cyvovio.settings.LaolaSharedSettings;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class LaolaGcmRegisterHelper {


	/**
	 * Created on the first getInstance call; later calls return it and ignore their context.
	 */
	private static LaolaGcmRegisterHelper instance;
	private Context context;
	private String regId;	
	private GoogleCloudMessaging gcm;

	private String pushPrefsName;
	private String pushPrefsSettingsKey;

	private LaolaGcmRegisterHelper(Context context) {
		// The application context is kept so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public static LaolaGcmRegisterHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LaolaGcmRegisterHelper(context);
		}
		return instance;
	}

	public void configure(String pushPrefsName) {
		configure(pushPrefsName, null);
	}

	public void configure(String pushPrefsName, String pushPrefsSettingsKey) {
		this.pushPrefsName = pushPrefsName;
		this.pushPrefsSettingsKey = pushPrefsSettingsKey;
	}

	public void configureAll(String pushPrefsName, String userAgent, String kangarooUrl, int kangarooBackendId, boolean isDebug) {
		configureAll(pushPrefsName, userAgent, kangarooUrl, kangarooBackendId, isDebug, null);
	}

	public void configureAll(String pushPrefsName, String userAgent, String kangarooUrl, int kangarooBackendId, boolean isDebug, LaolaOnKangarooResponseListener kangarooResponseListener) {
		configureAll(pushPrefsName, null, userAgent, kangarooUrl, kangarooBackendId, isDebug, kangarooResponseListener);
	}

	/**
	 * Must run before register for the token to reach the Kangaroo helper, which reports
	 * isConfigured only after its own configure.
	 */
	public void configureAll(String pushPrefsName, String pushPrefsSettingsKey, String userAgent, String kangarooUrl, int kangarooBackendId, boolean isDebug, LaolaOnKangarooResponseListener kangarooResponseListener) {		
		this.pushPrefsName = pushPrefsName;
		this.pushPrefsSettingsKey = pushPrefsSettingsKey;

		LaolaKangarooRegisterHelper.getInstance(context).configure(pushPrefsName, pushPrefsSettingsKey, userAgent, kangarooUrl, kangarooBackendId, isDebug);
		if (kangarooResponseListener != null) LaolaKangarooRegisterHelper.getInstance(context).setOnKangarooResponseListener(kangarooResponseListener);
	}

	public void register(String senderId) {
		if (gcm == null) gcm = GoogleCloudMessaging.getInstance(context);
		regId = getRegistrationId(context);
		// An empty id means none is stored, no file name is set, or the app version changed; any
		// of these forces a new registration.
		if (regId.isEmpty()) {
			registerInBackground(context, senderId);
		} else {
			// A cached id is only handed over as the token, and nothing is transmitted on this
			// path.
			if (LaolaKangarooRegisterHelper.getInstance(context).isConfigured()) LaolaKangarooRegisterHelper.getInstance(context).setToken(regId);
		}
	}

	// Obtains a GCM registration id in the background and stores it
	private void registerInBackground(final Context ctx, final String senderId) {  	       
		new AsyncTask<Void,Void,Void> () {
			// Set on the background thread and read in onPostExecute, which the task runs after
			// doInBackground finishes.
			private boolean registered;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(ctx);
					}
					// register blocks on the network, hence the background thread. On IOException
					// nothing is stored and onPostExecute does not record the broadcast step as done.
					regId = gcm.register(senderId);

					// Stores the new id as the Kangaroo token before the broadcast registration in
					// onPostExecute transmits it.
					if (LaolaKangarooRegisterHelper.getInstance(context).isConfigured()) LaolaKangarooRegisterHelper.getInstance(context).setToken(regId);

					LaolaPushSettings.writeGcmRegistrationId(context, pushPrefsName, regId);
					// Records this version as seen, so the id is kept until the next app version.
					LaolaSharedSettings.checkFirstTimeUsePerAppVersion(context, "at.cyvovio.LaolaSettings");
					registered = true;
				} catch (IOException e) {					
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// Runs once per preference file. It adds broadcast type 30 with "{}" parameters if
				// absent, transmits, then records the flag if the registration succeeded.
				if (LaolaKangarooRegisterHelper.getInstance(context).isConfigured()) {
					if (!LaolaPushSettings.getBroadcastChecked(context.getApplicationContext(), pushPrefsName)) {
						Log.i("Auto Registration", "Broadcast Registations");
						if (!LaolaKangarooRegisterHelper.getInstance(context).hasRegistrationType(30, "{}")) {
							LaolaKangarooRegisterHelper.getInstance(context).addRegistrationType(30, "{}");
						}
						// If registration failed and no token is held, transmitRegistration
						// returns without sending, and the unset flag lets a later run try again.
						LaolaKangarooRegisterHelper.getInstance(context).transmitRegistration();
						if (registered) LaolaPushSettings.setBroadcastChecked(context.getApplicationContext(), pushPrefsName, true);
					}
				}
			}


		}.execute(new Void[] {null,null,null});

	}

	/**
	 * Returns "" when nothing is stored or when the shared settings report first use of this app
	 * version, so an id from an older version is not reused.
	 */
	private String getRegistrationId(Context ctx) {        
		String registrationId = LaolaPushSettings.readGcmRegistrationId(ctx, pushPrefsName);
		if (registrationId.isEmpty()) {
			return "";
		}
		if (LaolaSharedSettings.checkFirstTimeUsePerAppVersion(ctx, "at.cyvovio.LaolaSettings")) {
			return "";
		}
		return registrationId;
	}

}
