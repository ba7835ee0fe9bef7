/*
 * Plain value holder for ad request settings on top of LaolaVideoConfiguration. Its string fields
 * start as null, and the setters store whatever they are given, including null, without any check.
 */
package at.cyvovio.video.config;

import android.content.Context;

public class LaolaAdverserveConfiguration extends LaolaVideoConfiguration {
	
	private String adPosition;
	private String adBaseUrl;
	private String adAppIdentifier;
	private String adCommercial;
	/**
	 * Starts at -1 and stays there until setStartTime is called; this class gives -1 no special
	 * handling, so any meaning as "unset" belongs to the code that reads it.
	 */
	private long start_time = -1;
	/**
	 * Off unless setRepeat(true) is called.
	 */
	private boolean repeat = false;
	
	public LaolaAdverserveConfiguration(Context ctx) {
		super(ctx);
	}

	public String getAdPosition() {
		return adPosition;
	}

	public void setAdPosition(String adPosition) {
		this.adPosition = adPosition;
	}

	public String getAdBaseUrl() {
		return adBaseUrl;
	}

	public void setAdBaseUrl(String adBaseUrl) {
		this.adBaseUrl = adBaseUrl;
	}

	public String getAdAppIdentifier() {
		return adAppIdentifier;
	}

	public void setAdAppIdentifier(String adIdentifier) {
		this.adAppIdentifier = adIdentifier;
	}

	public String getAdCommercial() {
		return adCommercial;
	}

	public void setAdCommercial(String adCommercial) {
		this.adCommercial = adCommercial;
	}

	public long getStartTime() {
		return start_time;
	}

	public void setStartTime(long start_time) {
		this.start_time = start_time;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	
	

}
