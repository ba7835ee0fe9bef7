/*
 * Holds timing, repeat and layout settings for an overlay on top of LaolaVideoConfiguration.
 */
package at.cyvovio.video.config;

import android.content.Context;

public class LaolaOverlayConfiguration extends LaolaVideoConfiguration {
	
	private long start_time;
	private long show_time;
	private boolean repeat;
	private int ad_layout_id;
	
	public LaolaOverlayConfiguration(Context ctx) {
		super(ctx);
		
		// Every numeric field starts at -1 and repeat starts at false. Nothing here gives -1 a
		// special meaning, so code reading these getters sees -1 until a setter runs.
		this.start_time = -1;
		this.show_time = -1;
		this.repeat = false;
		this.ad_layout_id = -1;
	}

	public long getStartTime() {
		return start_time;
	}

	public void setStartTime(long start_time) {
		this.start_time = start_time;
	}

	public long getShowTime() {
		return show_time;
	}

	public void setShowTime(long show_time) {
		this.show_time = show_time;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public int getAdLayoutId() {
		return ad_layout_id;
	}

	public void setAdLayoutId(int ad_layout_id) {
		this.ad_layout_id = ad_layout_id;
	}

	
	

}
