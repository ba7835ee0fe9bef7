/*
 * Singleton that keeps the Kangaroo backend settings, the push token and the list of subscribed
 * message types, and sends them to the backend. configure loads the last saved registration from
 * preferences and must run first, since the type list exists only afterwards. Callers then adjust
 * the types and the token. transmitRegistration builds a registration from the app version,
 * backend id and flags, saves it, and posts its JSON on a background thread. An optional listener
 * hears the outcome of each post.
 */
package at.cyvovio.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LaolaKangarooRegisterHelper {

	private static LaolaKangarooRegisterHelper instance;
	/**
	 * Sent as the registration's system field.
	 */
	private static final int ANDROID_SYSTEM = 1;

	private Context context;
	private boolean isDebug;
	private int kangarooBackendId;
	/**
	 * Set by configure; the GCM helper checks it before passing tokens or transmitting.
	 */
	private boolean isConfigured = false;
	private String kangarooUrl;
	private String token;
	private String userAgent; 

	private String pushPrefsName;
	private String pushRegSettingsKey;

	private LaolaOnKangarooResponseListener kangarooResponseListener;

	/**
	 * Null until configure runs, so calls that add, remove or check registration types need
	 * configure first.
	 */
	private ArrayList<LaolaKangarooPushRegistrationType> regTypes;	

	private LaolaKangarooRegisterHelper(Context context) {		
		this.context = context.getApplicationContext();
	}

	public static LaolaKangarooRegisterHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LaolaKangarooRegisterHelper(context);
		}
		return instance;
	}

	public void configure(String pushPrefsName, String userAgent, String kangarooUrl, int kangarooBackendId, boolean isDebug) {
		configure(pushPrefsName, null, userAgent, kangarooUrl, kangarooBackendId, isDebug);
	}

	public void configure(String pushPrefsName, String pushRegSettingsKey, String userAgent, String kangarooUrl, int kangarooBackendId, boolean isDebug) {
		this.pushPrefsName = pushPrefsName;
		this.pushRegSettingsKey = pushRegSettingsKey;
		this.userAgent = userAgent;
		this.kangarooUrl = kangarooUrl;
		this.kangarooBackendId = kangarooBackendId;
		this.isDebug = isDebug;

		LaolaKangarooPushRegistration registration;
		// A custom key lets a registration be stored under another entry of the same preference
		// file.
		if (pushRegSettingsKey != null) {
			registration = LaolaPushSettings.readPushConfiguration(context, pushPrefsName, pushRegSettingsKey);	
		} else {
			registration = LaolaPushSettings.readPushConfiguration(context, pushPrefsName);
		}

		// Without a stored registration the type list starts empty and any token set earlier is
		// kept; with one, its types and token replace the current ones.
		if (registration == null) {
			regTypes = new ArrayList<LaolaKangarooPushRegistrationType>();
		} else {
			regTypes = registration.getMessageTypes();
			token = registration.getToken();
		}		
		isConfigured = true;
	}

	public void transmitRegistration() {
		transmitRegistration(null);		
	}

	public void transmitRegistration(String messageTypes) {
		// Without a token nothing is saved or sent.
		if (token == null || token.equals("")) {
			return;
		}		

		try {						
			LaolaKangarooPushRegistration reg;
			String regJson;

			// When the caller passes a string, that string is sent as is and the saved
			// registration carries no message types; otherwise the full registration, including
			// regTypes, is serialized.
			if (messageTypes == null) {
				reg = createRegistration();
				regJson = getExclusiveGsonBuilder().create().toJson(reg);						
			} else {
				reg = createRegistrationWithoutMessageTypes();
				regJson = messageTypes;
			}

			// Saved before the post, so the stored state matches the request even when sending
			// fails.
			saveRegistration(reg);

			Log.d(getClass().getName(),"pre-registration: " + regJson);

			// Posts the JSON as form field "data". The listener is called on the background
			// thread, and success is reported for a 2xx response only.
			new AsyncTask<String,Void,String> () {
				@Override
				protected String doInBackground(String... params) {
					String result = null;

					String strReg = params[0];

					List<NameValuePair> nvp = new ArrayList<NameValuePair>();                	
					nvp.add(new BasicNameValuePair("data",strReg));

					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(kangarooUrl);

					try {
						httppost.setEntity(new UrlEncodedFormEntity(nvp));
						Log.d("LaolaPushRegister.java", "transmitRegistration: " + nvp.toString());
						HttpResponse response = httpclient.execute(httppost);
						Log.d("LaolaPushRegister.java", "received response: " + response.toString());
						int status = response.getStatusLine().getStatusCode();
						// Non-2xx responses become an exception so they reach the error callback
						// below instead of the success one; for example, a 404 reports
						// onKangarooError.
						if (status < 200 || status >= 300) throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());

						if (kangarooResponseListener != null) kangarooResponseListener.onKangarooSuccess();
						result = response.toString();						
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						if (kangarooResponseListener != null) kangarooResponseListener.onKangarooError(e); 
					} catch (IOException e) {
						e.printStackTrace();
						if (kangarooResponseListener != null) kangarooResponseListener.onKangarooError(e);
					} catch (Exception e) {
						e.printStackTrace();
						if (kangarooResponseListener != null) kangarooResponseListener.onKangarooError(e);
					} finally {
						// A new client is made per post, and its connections are released whether
						// the post succeeded or not.
						httpclient.getConnectionManager().shutdown();
					}	
					return result;
				}
			}.execute(new String[] {regJson});
		} catch (Exception e) {
		}
	}

	/**
	 * Fills a registration from the configured fields and the installed version code, leaving the
	 * message types unset when createMessageTypes is false; returns null if the package info
	 * cannot be read.
	 */
	@SuppressWarnings("deprecation")
	private LaolaKangarooPushRegistration createRegistration(boolean createMessageTypes) {

		LaolaKangarooPushRegistration reg = null;

		int versionCode;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
			reg = new LaolaKangarooPushRegistration();
			reg.setApp(kangarooBackendId);
			reg.setSystem(ANDROID_SYSTEM);
			reg.setDev(isDebug);
			reg.setAppversion(versionCode);
			reg.setToken(token);
			reg.setUserAgent(userAgent);
			reg.setActive(true);
			if (createMessageTypes) reg.setMessageTypes(regTypes);
		} catch (PackageManager.NameNotFoundException e) {
			reg = null;
		}

		return reg;
	}

	private LaolaKangarooPushRegistration createRegistration() {
		return createRegistration(true);
	}

	private LaolaKangarooPushRegistration createRegistrationWithoutMessageTypes() {
		return createRegistration(false);
	}

	public void setOnKangarooResponseListener(
			LaolaOnKangarooResponseListener kangarooResponseListener) {		
		this.kangarooResponseListener = kangarooResponseListener;
	}

	/**
	 * Returns false and leaves the list unchanged when an equal entry is already present; equality
	 * comes from the type's equals method.
	 */
	public boolean addRegistrationType(int type, String parameters) {
		if (!hasRegistrationType(type, parameters)) {
			return regTypes.add(new LaolaKangarooPushRegistrationType(type, parameters));
		} else {
			return false;
		}
	}

	public boolean removeRegistrationType(int type, String parameters) {
		return regTypes.remove(new LaolaKangarooPushRegistrationType(type, parameters));
	}

	public boolean hasRegistrationType(int type, String parameter) {
		return regTypes.contains(new LaolaKangarooPushRegistrationType(type, parameter));
	}

	/**
	 * Writes under the same key that configure reads from, so the next configure restores this
	 * registration.
	 */
	public void saveRegistration(LaolaKangarooPushRegistration reg) {
		if (pushRegSettingsKey != null) {
			LaolaPushSettings.writePushConfiguration(context, pushPrefsName, reg, pushRegSettingsKey);
		} else {
			LaolaPushSettings.writePushConfiguration(context, pushPrefsName, reg);
		}		
	}

	public static GsonBuilder getExclusiveGsonBuilder() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
	}

	public String getToken() {
		return token;
	}

	/**
	 * Replaces the token used by the next transmit; configure overwrites it when a saved
	 * registration exists.
	 */
	public void setToken(String token) {
		this.token = token;
	}
	public boolean isConfigured() {
		return isConfigured;
	}

}
