package at.cyvovio.video.config;

import android.content.Context;

/**
 * Base of every video configuration. LaolaStreamProcess turns each one into a result.
 */
public abstract class LaolaVideoConfiguration {
	
	/**
	 * When a result plays: before the main video, as the main video, or during it (midroll).
	 */
	public static enum PlayTime {PLAY_PRE, PLAY_MAIN, PLAY_MID};
	
	private Context ctx;
	/**
	 * Copied to the result. Off by default, so a touch counts as an ad click.
	 */
	private boolean canControl;
	
	public LaolaVideoConfiguration(Context ctx) {
		this.ctx = ctx;
		this.canControl = false;
	}

	public Context getContext() {
		return ctx;
	}

	public boolean canControl() {
		return canControl;
	}

	public void setCanControl(boolean canControl) {
		this.canControl = canControl;
	}

}
