package at.ehf.app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import at.cyvovio.settings.LaolaSharedSettings;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EHFSettings {
	
	private static final String LOG_TAG = "EHFSettings";
	
	public static boolean WAKE_LOCK = false;
	
	/** Shared Preferences Name */
	private static final String PREF_NAME = "at.ehf.app.settings.EHFSharedPreferences"; 
	
	/** Splash Screen Duration */
	public static final int SPLASH_DURATION = 2000;
	
	/** First Use Per Version Key */
    private static final String FIRST_USE_PER_VERSION_PREF = "Version_";
    
    
    /**
	 * Method to set the given {@link String} value in the {@link SharedPreferences}.
	 * 
	 * @param ctx The {@link Context}.
	 * @param key {@link String} with key name to set value for.
	 * @param value {@link String} value.
	 * @param platformPoint {@link String} to set the platform point as prefix
	 */
	public static final void setConfigValue(Context ctx, String key, String value, String platformPoint)
	{
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = settings.edit();
		// The stored key is the prefix joined directly to the key with no separator, e.g. "msc" +
		// "partner_id" gives "mscpartner_id". Readers must pass the same prefix.
		prefs.putString(platformPoint + key, value);
		// commit() writes synchronously, so the value is persisted before this method returns.
		prefs.commit();
	}
	
	/**
	 * Method to get a {@link String} value from {@link SharedPreferences}.
	 * 
	 * @param ctx {@link Context}.
	 * @param key {@link String} with key name.
	 * @param platformPoint {@link String} to set the platform point as prefix
	 * @return {@link String} value.
	 */
	public static final String getConfigValue(Context ctx, String key, String platformPoint)
	{
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		// A missing key yields "" rather than null, so an unset value and a stored empty value
		// look the same.
		return settings.getString(platformPoint + key, "");
	}

    /**
     *  method to write String to file
     **/
    public static final void writeToFile(Context context, String file, String content)
    {
        try
        {
            FileOutputStream outputStream = context.openFileOutput(file, Context.MODE_PRIVATE);
            // getBytes() uses the platform default charset, and readFromFile decodes with the
            // default charset too, so both sides stay matched. MODE_PRIVATE replaces any existing
            // file content.
            try
            {
                outputStream.write(content.getBytes());
            }
            finally
            {
                outputStream.close();
            }
        }
        catch(IOException e)
        {
            // Failures are only logged; the caller gets no signal that nothing was written.
            Log.e(LOG_TAG, "File write failed: " + e.toString());
        }
    }

    /**
     *  method to read String from given file
     **/
    public static String readFromFile(Context context, String file)
    {
        // Stays "" when the file is missing or cannot be read.
        String ret = "";

        try
        {
            InputStream inputStream = context.openFileInput(file);

            if ( inputStream != null )
            {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine() drops line terminators, so multi-line content comes back joined:
                // "a\nb" is returned as "ab".
                try
                {
                    while ( (receiveString = bufferedReader.readLine()) != null )
                    {
                        stringBuilder.append(receiveString);
                    }
                }
                finally
                {
                    inputStream.close();
                }
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e)
        {
            Log.e(LOG_TAG, "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(LOG_TAG, "Can not read file: " + e.toString());
        }

        return ret;
    }
	
	/**
     * Checks if something should happen for the first time.
     */
    public static boolean checkFirstTimeUsePerAppVersion(Context context)
    {
        // read the preferences
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // restore whether this app version already ran
        String restored = settings.getString(FIRST_USE_PER_VERSION_PREF + LaolaSharedSettings.getVersionName(context), null);

        // if nothing was stored yet, trigger
        return (restored == null);
    }

    /**
     * Stores that something should happen just for the first time.
     */
    public static final void saveFirstTimeUsePerAppVersion(Context context)
    {
        // The flag key includes the current version name, e.g. "Version_1.0", so each new version
        // name starts unflagged and checkFirstTimeUsePerAppVersion returns true again.
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefs = settings.edit();

        // store that its not the first time anymore
        prefs.putString(FIRST_USE_PER_VERSION_PREF + LaolaSharedSettings.getVersionName(context), "done");
        prefs.commit();
    }
    
    /**
     * Stored under a fixed key without a platform prefix, unlike setConfigValue.
     */
    public static final void setConfigLastModified(Context context, long lastModified)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = settings.edit();
		prefs.putLong("configLastModified", lastModified);
		prefs.commit();
	}
	
	public static final long getConfigLastModified(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns -1 when no timestamp has ever been stored.
		return settings.getLong("configLastModified", -1);
	}

}
