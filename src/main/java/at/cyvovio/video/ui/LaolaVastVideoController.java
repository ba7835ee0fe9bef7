package at.cyvovio.video.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.cyvovio.video.ui.views.LaolaGoogleVastPlayer;

/**
 * Plays ad results (VAST and Adverserve) in the VAST player. The ad cannot be controlled: a tap
 * reports an ad click, its end or an error hands over to the manager.
 */
public class LaolaVastVideoController extends LaolaVideoController
		implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, View.OnTouchListener {

	private LaolaGoogleVastPlayer player;
	private VideoView videoView;
	private LaolaStreamProcessResult currentAd;

	public LaolaVastVideoController(LaolaStreamingVideoManager inmanager, LaolaGoogleVastPlayer player) {
		super(inmanager);

		this.player = player;
		this.videoView = player.getVideoView();

		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnTouchListener(this);
	}

	@Override
	public void videoStart(LaolaStreamProcessResult res) {
		this.currentAd = res;
		this.videoView.setVideoURI(Uri.parse(res.getMediaUrl()));
	}

	@Override
	public void videoPause() {
		this.videoView.pause();
	}

	@Override
	public void videoResume() {
		this.videoView.start();
	}

	@Override
	public void videoStop() {
		this.videoView.stopPlayback();
		this.hideYourself();
	}

	@Override
	public void showYourself() {
		this.player.setVisibility(View.VISIBLE);
		this.videoView.requestFocus();
	}

	@Override
	public void hideYourself() {
		this.player.setVisibility(View.GONE);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		this.getManager().hideProgress();
		this.videoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.getManager().onComplete(currentAd);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Handled here, so VideoView shows no dialog of its own.
		this.getManager().onError(new Exception("ad playback error " + what + "/" + extra), currentAd);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger lift counts, so one tap is one click.
		if (event.getAction() == MotionEvent.ACTION_UP && currentAd != null)
			this.getManager().onAdClicked(currentAd);
		return true;
	}
}
