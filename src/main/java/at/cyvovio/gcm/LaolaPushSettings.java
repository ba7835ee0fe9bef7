/*
 * Static helpers that keep push state in a private SharedPreferences file named by the caller: the
 * GCM registration id, the Kangaroo registration as JSON, and a flag for the one-time broadcast
 * registration. Registrations go through the same Gson builder as the network payload, so only
 * @Expose fields are stored. Each write uses commit, which saves synchronously before returning.
 */
package at.cyvovio.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class LaolaPushSettings {
	
	private static final String PROPERTY_REG_ID = "GCM_REG_ID";
	/**
	 * Default key for the registration JSON; the overloads that take a key let callers store it
	 * under another name.
	 */
	private static final String PROPERTY_REG_JSON = "gcmjson";
	private static final String PROPERTY_BROADCAST_CHECK = "broadcastChecked";	

	public static void writePushConfiguration(Context ctx, String prefName, LaolaKangarooPushRegistration reg) {
		writePushConfiguration(ctx, prefName, reg, PROPERTY_REG_JSON);
	}

	public static LaolaKangarooPushRegistration readPushConfiguration(Context ctx, String prefName) {
		return readPushConfiguration(ctx, prefName, PROPERTY_REG_JSON);
	}

	public static void writePushConfiguration(Context ctx, String prefName, LaolaKangarooPushRegistration reg, String key) {
		final SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		String jsonString = LaolaKangarooRegisterHelper.getExclusiveGsonBuilder().create().toJson(reg);
		editor.putString(key, jsonString);
		editor.commit();
	}

	public static LaolaKangarooPushRegistration readPushConfiguration(Context ctx, String prefName, String key) {
		String currentJSON = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key,"");
		// With no stored value the method returns null, which configure treats as a fresh start
		// with no types.
		if (currentJSON == "") return null;
		return LaolaKangarooRegisterHelper.getExclusiveGsonBuilder().create().fromJson(currentJSON, LaolaKangarooPushRegistration.class);
	}
	
	public static void writeGcmRegistrationId(Context ctx, String prefName, String gcmRegistrationId) {
		final SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, gcmRegistrationId);
		editor.commit();
	}

	public static String readGcmRegistrationId(Context ctx, String prefName) {
		// A missing file name yields an empty id, which callers treat as not registered.
		if (prefName == null) return "";
		return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID,"");
	}
	
	public static void setBroadcastChecked(Context ctx, String prefName, boolean value) {
		final SharedPreferences prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(PROPERTY_BROADCAST_CHECK, value);
		editor.commit();
	}
	
	public static boolean getBroadcastChecked(Context ctx, String prefName) {
		// Defaults to false, so a new or unnamed file counts as not yet checked.
		if (prefName != null) return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(PROPERTY_BROADCAST_CHECK, false);
		return false;
	}
}
