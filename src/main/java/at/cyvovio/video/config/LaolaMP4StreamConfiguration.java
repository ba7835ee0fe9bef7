/*
 * Holds a single MP4 stream URL on top of LaolaVideoConfiguration; it stays null until setMp4Url
 * is called, and no check is made.
 */
package at.cyvovio.video.config;

import android.content.Context;

public class LaolaMP4StreamConfiguration extends LaolaVideoConfiguration {
	
	private String mp4_url;
	
	public LaolaMP4StreamConfiguration(Context ctx) {
		super(ctx);
		
		this.mp4_url = null;
	}

	public String getMp4Url() {
		return mp4_url;
	}

	public void setMp4Url(String mp4_url) {
		this.mp4_url = mp4_url;
	}
	

}
