/*
 * Plays a midroll's media in its own VideoView: videoStart stores the result and sets the URI,
 * playback begins once the player reports prepared, and completion or an error both hand the
 * stored result to the complete listener. Stopping also hides the view.
 */
package at.cyvovio.video.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import at.cyvovio.video.result.LaolaStreamProcessResult;

/**
 * Plays a video midroll over the hidden main video. Its end or an error is reported to the
 * OnMidrollCompleteListener, which brings the main video back.
 */
public class LaolaMidrollVideoController extends LaolaVideoController
		implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {

	public static interface OnMidrollCompleteListener {
		public void onMidrollComplete(LaolaStreamProcessResult res);
	}

	private VideoView midrollView;
	/**
	 * Null before the first videoStart; it is what complete() reports.
	 */
	private LaolaStreamProcessResult currentMidroll;
	private OnMidrollCompleteListener listener;

	public LaolaMidrollVideoController(LaolaStreamingVideoManager inmanager, VideoView midrollView) {
		super(inmanager);

		this.midrollView = midrollView;

		midrollView.setOnCompletionListener(this);
		midrollView.setOnErrorListener(this);
		midrollView.setOnPreparedListener(this);
	}

	public void setOnMidrollCompleteListener(OnMidrollCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void videoStart(LaolaStreamProcessResult res) {
		// Stored before the URI is set so the completion and error callbacks report this result;
		// playback starts in onPrepared, not here.
		this.currentMidroll = res;
		this.midrollView.setVideoURI(Uri.parse(res.getMediaUrl()));
	}

	@Override
	public void videoPause() {
		this.midrollView.pause();
	}

	@Override
	public void videoResume() {
		this.midrollView.start();
	}

	@Override
	public void videoStop() {
		this.midrollView.stopPlayback();
		this.hideYourself();
	}

	@Override
	public void showYourself() {
		this.midrollView.setVisibility(View.VISIBLE);
		this.midrollView.requestFocus();
	}

	@Override
	public void hideYourself() {
		this.midrollView.setVisibility(View.GONE);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		this.midrollView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		complete();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// A failed midroll ends like a finished one: the main video comes back.
		complete();
		// Returning true marks the error as handled, so the VideoView shows no error dialog and
		// does not also call onCompletion.
		return true;
	}

	private void complete() {
		// Without a listener the end is dropped and nothing brings the main video back.
		if (this.listener != null)
			this.listener.onMidrollComplete(currentMidroll);
	}
}
