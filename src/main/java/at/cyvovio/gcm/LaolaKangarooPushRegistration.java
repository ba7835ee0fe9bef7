package at.cyvovio.gcm;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The push registration sent to the Kangaroo server and kept in the preferences, as JSON of its
 * exposed fields.
 */
public class LaolaKangarooPushRegistration {

	@Expose
	private int app;
	@Expose
	private int system;
	@Expose
	private boolean dev;
	@Expose
	private int appversion;
	@Expose
	private String token;
	@Expose
	private String userAgent;
	@Expose
	private boolean active;
	// Empty unless set, so a registration saved without message types reads back with an empty list.
	@Expose
	private ArrayList<LaolaKangarooPushRegistrationType> messageTypes = new ArrayList<LaolaKangarooPushRegistrationType>();

	public void setApp(int app) {
		this.app = app;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public void setDev(boolean dev) {
		this.dev = dev;
	}

	public void setAppversion(int appversion) {
		this.appversion = appversion;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public ArrayList<LaolaKangarooPushRegistrationType> getMessageTypes() {
		return messageTypes;
	}

	public void setMessageTypes(ArrayList<LaolaKangarooPushRegistrationType> messageTypes) {
		this.messageTypes = messageTypes;
	}
}
