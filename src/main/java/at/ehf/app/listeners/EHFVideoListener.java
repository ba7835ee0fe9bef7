/*
 * Closes the given video activity when the streaming manager reports an error or that all streams
 * have finished. It always reports fullscreen, makes toggling a no-op and ignores the remaining
 * playback callbacks.
 */
package at.ehf.app.listeners;

import at.ehf.app.activities.EHFVideoActivity;
import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.cyvovio.video.ui.LaolaStreamingVideoManager;

public class EHFVideoListener implements LaolaStreamingVideoManager.VideoListener {

	private static final String LOG_TAG = "WRCVideoListener";
	
	private EHFVideoActivity videoActivity = null;
	
	public EHFVideoListener(EHFVideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}
	
	@Override
	public void onCompleted(LaolaStreamProcessResult res) {
	}

	@Override
	public void onError(LaolaStreamProcessResult res, Exception e) {
		videoActivity.finish();
	}

	@Override
	public void onAllCompleted() {
		videoActivity.finish();
	}

	@Override
	public boolean isFullscreen() {
		// Always true, so the manager always sees the player as fullscreen; toggleFullscreen below
		// does nothing.
		return true;
	}

	@Override
	public void toggleFullscreen() {
	}

	@Override
	public void onVideoPaused() {
	}

	@Override
	public void onVideoResumed() {
	}

	@Override
	public void onVideoSeeked() {
	}

}
