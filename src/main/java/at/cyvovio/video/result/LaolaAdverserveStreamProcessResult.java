package at.cyvovio.video.result;

/**
 * A VAST ad from the ad server. A negative start time makes it a pre-roll, otherwise it is a
 * midroll started that many ms after the main video (and again every start time when it repeats).
 */
public class LaolaAdverserveStreamProcessResult extends LaolaVastStreamProcessResult {
	
	private long start_time;
	private boolean repeat;
	
	public LaolaAdverserveStreamProcessResult() {
		super();
		
		this.start_time = -1;
		this.repeat = false;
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
