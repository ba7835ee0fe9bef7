/*
 * Holds a base URL, a tablet flag and a bitrate, and derives an effective bitrate whenever none
 * has been set.
 */
package at.cyvovio.video.config;

import android.content.Context;

public class LaolaVastConfiguration extends LaolaVideoConfiguration {
	
	private String baseUrl;
	private boolean isTablet;
	private int bitrate;

	/**
	 * Fallback bitrates that getBitrate picks by device form.
	 */
	public final static int STANDARD_BITRATE_PHONE = 424;
	public final static int STANDARD_BITRATE_TABLET = 608;

	public LaolaVastConfiguration(Context ctx) {
		super(ctx);
		
		this.baseUrl = null;
		this.isTablet = false;
		this.bitrate = -1;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public boolean isTablet() {
		return isTablet;
	}

	public void setTablet(boolean isTablet) {
		this.isTablet = isTablet;
	}

	public int getBitrate() {
		// A negative stored bitrate, including the -1 default, falls back by device: a tablet
		// gives 608 and a phone gives 424. setBitrate(0) returns 0, because only values below zero
		// fall back.
		return bitrate < 0 ? (isTablet ? STANDARD_BITRATE_TABLET : STANDARD_BITRATE_PHONE) : bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	
	
	
	

}
