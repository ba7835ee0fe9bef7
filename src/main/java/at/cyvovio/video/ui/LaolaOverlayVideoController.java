package at.cyvovio.video.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import at.cyvovio.video.result.LaolaOverlayStreamProcessResult;
import at.cyvovio.video.result.LaolaStreamProcessResult;

/**
 * Shows an overlay result's layout over the playing main video. The manager ends it on a timer;
 * stopping it reports it as complete.
 */
public class LaolaOverlayVideoController extends LaolaVideoController {

	private FrameLayout overlayView;
	private LaolaOverlayStreamProcessResult currentOverlay;
	private LaolaMidrollVideoController.OnMidrollCompleteListener listener;

	public LaolaOverlayVideoController(LaolaStreamingVideoManager inmanager, FrameLayout overlayView) {
		super(inmanager);

		this.overlayView = overlayView;
	}

	public void setOnMidrollCompleteListener(LaolaMidrollVideoController.OnMidrollCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void videoStart(LaolaStreamProcessResult res) {
		this.currentOverlay = (LaolaOverlayStreamProcessResult) res;
		resize();
	}

	/**
	 * Inflates the current overlay's layout again, so it is laid out for the new size and
	 * orientation (layout resources of the new configuration apply).
	 */
	public void resize() {
		if (this.currentOverlay == null) return;

		this.overlayView.removeAllViews();
		LayoutInflater.from(this.overlayView.getContext()).inflate(this.currentOverlay.getAdLayoutId(), this.overlayView, true);
	}

	@Override
	public void videoPause() {
		//statement intentionally left blank
	}

	@Override
	public void videoResume() {
		//statement intentionally left blank
	}

	@Override
	public void videoStop() {
		this.hideYourself();
		if (this.listener != null)
			this.listener.onMidrollComplete(currentOverlay);
	}

	@Override
	public void showYourself() {
		this.overlayView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideYourself() {
		this.overlayView.setVisibility(View.GONE);
	}
}
