package at.cyvovio.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Settings shared by the library parts.
 */
public class LaolaSharedSettings {

    private static final String FIRST_USE_PER_VERSION_PREF = "firstUseVersion_";

    /**
     * The app's version name, "" when it cannot be read.
     */
    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True only the first time it is asked for the current version name in the given preferences
     * file; that version is then recorded there.
     */
    public static boolean checkFirstTimeUsePerAppVersion(Context ctx, String prefsName) {
        SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String key = FIRST_USE_PER_VERSION_PREF + getVersionName(ctx);
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        prefs.edit().putBoolean(key, true).commit();
        return true;
    }
}
