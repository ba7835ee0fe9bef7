package at.cyvovio.video.result;

/**
 * An overlay shown over the main video: its layout appears start time ms after the main video
 * starts and stays for show time ms. It has no media url.
 */
public class LaolaOverlayStreamProcessResult extends LaolaStreamProcessResult {
	
	private long start_time;
	private long show_time;
	private boolean repeat;
	private int ad_layout_id;
	
	public LaolaOverlayStreamProcessResult() {
		super();
		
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
