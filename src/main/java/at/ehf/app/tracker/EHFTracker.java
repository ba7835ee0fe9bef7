package at.ehf.app.tracker;

import android.content.Context;

import at.ehf.app.settings.EHFSettings;

import com.comscore.analytics.DAx;
import com.comscore.applications.EventType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Class to track user interaction and various state of App.
 * 
 */
public class EHFTracker {
	
	private static final String LOG_TAG = "EHFTracker";
	
	/**
	 * MField stores Context Object
	 */
	private Context mContext;
	
    /**
     * Static Nested Tracker Class.<br>
     * Provides the tracking functionalities of EHF App.
     *  
     */
	private static class SitestatTracker {
		
		private static final String TAG = "Sitestat";
		
		/**
		 * Constant for Key.
		 */
		private static final String KEY = "name";

		/**
		 * Method fires given pixel by using Sitestat.
		 * 
		 * @param ctx {@link Context}
		 * @param pixel {@link String} with pixel key
		 */
		private static void firePixel (Context ctx, String pixel) {
			
			HashMap <String, String> labels = new HashMap<String, String>();
			String sendKey = _makePixel(ctx, pixel);
				
			labels.put(SitestatTracker.KEY, sendKey);
			// Every pixel is reported as a View event with the pixel under the "name" label.
			DAx.getInstance().notify(EventType.View, labels);
				
    	}
    	
    	/**
    	 * Method builds pixel from given pixel key. 
    	 * 
    	 * @param ctx {@link Context}
    	 * @param pixelKey {@link String} with key name for pixel.
    	 * @return {@link String} with pixel-string.
    	 */
		private static String _makePixel(Context ctx, String pixelKey) {
			
			StringBuilder pixelBuild = new StringBuilder();
			// The pixel is the stored "sitestat_base" value plus "." and the key, e.g. base
			// "app.ehf" and key "home" give "app.ehf.home". A null key sends the base alone.
			pixelBuild.append(EHFSettings.getConfigValue(ctx, "sitestat_base", "msc"));
			
			if(pixelKey != null)
			{
				pixelBuild.append(".");
				pixelBuild.append(pixelKey);	
			}
			
			return pixelBuild.toString();
		}
			
	}
	
	/**
	 * Public static method encodes the given string for UTF-8.
	 * 
	 * @param str {@link String} to encode
	 * @return {@link String} encoded string
	 */
	public static String encodeString(String str)
	{
		// A null input returns "".
		String encodedString = "";
		
		// if string is not null, encode it
		if (str != null)
		{
			// some special encodings
			str = str.replaceAll("ä", "ae").replaceAll("ü", "ue").replaceAll("ö", "oe").replaceAll("ß", "ss").replaceAll("\\.", "").replaceAll(",", "_").replaceAll(" ", "_").replaceAll("\\?", "").replaceAll("\\!","");
			
			try 
			{
				// Replacements run before encoding, e.g. "Köln, Ost?" becomes "Koeln__Ost". Only
				// lowercase umlauts are replaced; "Ä" is percent-encoded as "%C3%84".
				encodedString = URLEncoder.encode(str, "UTF-8");
			} 
			catch (UnsupportedEncodingException e) 
			{
				// in case there's an error
				e.printStackTrace();
			} 
		}
		
		return encodedString;
	}

	/**
	 * Method to track a pixel with given pixel-key by using Sitestat.
	 * 
	 * @param context {@link Context}
	 * @param pixelKey {@link String} with key name of pixel to fire.
	 */
	public static void firePixel(Context context, String pixelKey)
	{
		SitestatTracker.firePixel(context, pixelKey);
	}

}
