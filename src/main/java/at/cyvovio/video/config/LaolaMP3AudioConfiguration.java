/*
 * Holds a single MP3 URL on top of LaolaVideoConfiguration; it is null until setMp3url stores it,
 * unchecked.
 */
package at.cyvovio.video.config;

import android.content.Context;

public class LaolaMP3AudioConfiguration extends LaolaVideoConfiguration {
	
	private String mp3url;
	
	public LaolaMP3AudioConfiguration(Context ctx) {
		super(ctx);
		
		this.mp3url = null;
	}

	public String getMp3url() {
		return mp3url;
	}

	public void setMp3url(String mp3url) {
		this.mp3url = mp3url;
	}
	
	

}
