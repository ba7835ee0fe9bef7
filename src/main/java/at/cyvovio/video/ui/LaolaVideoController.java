package at.cyvovio.video.ui;

import at.cyvovio.video.result.LaolaStreamProcessResult;

/**
 * Base of every controller: plays the results the manager hands it in its own view.
 */
public abstract class LaolaVideoController {

	private LaolaStreamingVideoManager manager;

	public LaolaVideoController(LaolaStreamingVideoManager inmanager) {
		this.manager = inmanager;
	}

	public LaolaStreamingVideoManager getManager() {
		return manager;
	}

	public abstract void videoStart(LaolaStreamProcessResult res);
	public abstract void videoPause();
	public abstract void videoResume();
	public abstract void videoStop();
	public abstract void showYourself();
	public abstract void hideYourself();
}
