/*
 * Plays a resolved stream in a local VideoView and acts as the player behind
 * LaolaStreamingMediaControls. videoStart stores the result, shows the view and sets its URI.
 * VideoView then prepares asynchronously, and onPrepared hides the manager's progress, starts
 * playback and seeks to the stored position. Completion, or an error that cannot be retried,
 * reports onComplete to the manager, while the first error retries once with the backup URL. The
 * result's canControl flag gates user play, pause and seeking, and decides whether a touch shows
 * the controls or reports an ad click.
 */
package at.cyvovio.video.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import at.cyvovio.video.result.LaolaStreamProcessResult;

public class LaolaMainVideoController extends LaolaAbstractVideoController
		implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		View.OnTouchListener, LaolaStreamingMediaControls.MediaPlayerControl, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {
	
	private VideoView laolaVideoView;
	private LaolaStreamProcessResult currentVideo;
	private LaolaStreamingMediaControls controls;
	/**
	 * Player from the most recent prepared, completion or error callback.
	 */
	private MediaPlayer mp;
	/** The last percent the player reported buffered. */
	private int bufferPercentage = 0;
	/**
	 * Counts errors over this controller's whole life. videoStart does not reset it, so the backup
	 * retry happens only while the count is exactly 1.
	 */
	private int failed = 0;

	public LaolaMainVideoController(LaolaStreamingVideoManager inmanager, VideoView laolaVideoView, LaolaStreamingMediaControls controls) {
		super(inmanager);
		
		this.laolaVideoView = laolaVideoView;
		this.controls = controls;
		
		// These listeners are registered once for the controller's life; showYourself and
		// hideYourself later re-add or clear only the touch listener.
		laolaVideoView.setOnCompletionListener(this);
		laolaVideoView.setOnErrorListener(this);
		laolaVideoView.setOnPreparedListener(this);
		laolaVideoView.setOnInfoListener(this);
		laolaVideoView.setOnTouchListener(this);
	}

	
	@Override
	public void videoStart(LaolaStreamProcessResult res) {
		// A null result is ignored, and the previous video and its state stay in place.
		if (res==null) return;
		
		this.currentVideo = res;
		if (this.laolaVideoView.getVisibility()!=View.VISIBLE){
			this.laolaVideoView.setVisibility(View.VISIBLE);
		}
		
		//make sure its stopped
		if (this.laolaVideoView.isPlaying()){
			this.laolaVideoView.stopPlayback();
		}
		
		// With a null URL no new URI is set, so the view keeps its earlier source; the controls
		// are still bound below.
		if (res.getMediaUrl()!=null)
			this.laolaVideoView.setVideoURI(Uri.parse(res.getMediaUrl()));
		
		// Binds the controls to this controller, so their play, pause and seek calls go through
		// the canControl checks below.
		this.controls.setMediaPlayer(this);
	}

	@Override
	public boolean isCurrentVideoLivestream() {
		// Throws NullPointerException if called before any videoStart with a non-null result.
		return this.currentVideo.isLivestream();
	}
	
	@Override
	public Class<?> getResultClassName() {
		return LaolaStreamProcessResult.class;
	}

			
	@Override
	public void showYourself() {
		// Re-adds the touch listener that hideYourself cleared, then takes focus so the view
		// receives input.
		this.laolaVideoView.setVisibility(View.VISIBLE);
		this.laolaVideoView.setOnTouchListener(this);
		this.laolaVideoView.requestFocus();
	}

	@Override
	public void hideYourself() {
		this.laolaVideoView.setVisibility(View.GONE);
		this.laolaVideoView.setOnTouchListener(null);
		
	}

	@Override
	public void videoStop() {
		// Stops the view and hides it; hiding also drops the touch listener.
		this.laolaVideoView.stopPlayback();
		this.hideYourself();
	}

	@Override
	public void videoPause() {
		this.laolaVideoView.pause();
	}

	@Override
	public void videoResume() {
		// start() continues from the paused position; VideoView.resume() would reopen the stream.
		this.laolaVideoView.start();
	}


	@Override
	public boolean isPlaying() {
		return this.laolaVideoView.isPlaying();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Controllable content shows the controls on any touch. Otherwise only ACTION_UP
			// reports an ad click, so one tap gives one click. Any exception, such as from a null
			// currentVideo before the first start, is swallowed.
			if (this.currentVideo.canControl())
				this.controls.show();
			else {
				if (event.getAction() == MotionEvent.ACTION_UP){
					this.getManager().onAdClicked(this.currentVideo);
				}
			}
		} catch (Exception e) {

		}
		// Returning true consumes every touch, which is needed for the later ACTION_UP of the
		// gesture to arrive.
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Example: on the first error with a backup set, failed becomes 1, the media URL is
		// replaced and videoStart reloads. A second error makes failed 2 and ends playback through
		// onComplete. With no backup, the first error already ends it.
		this.failed++;
		
		if (this.failed==1){
			String backup = this.currentVideo.getMediaUrlBackup();
			
			if (backup!=null&&!backup.equals("")){
				this.currentVideo.setMediaUrl(backup);
				// The shared result itself is changed, so later calls to getMediaUrl return the
				// backup.
				this.videoStart(currentVideo);
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		}
		
		this.mp = mp;
		this.getManager().onComplete(currentVideo);
		return true;
	}


	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		this.mp = mp;
		// VideoView has no setter for buffering updates, so the listener goes on the player and
		// replaces VideoView's own; the percent is kept here instead.
		mp.setOnBufferingUpdateListener(this);
		this.getManager().hideProgress();
		
		// Starts only when not already playing, then seeks; a position of 0 or less plays from the
		// beginning.
		if (!this.laolaVideoView.isPlaying())
			this.laolaVideoView.start();
		
		if (currentVideo.getCurrentPlayPosition()>0)
			this.laolaVideoView.seekTo(currentVideo.getCurrentPlayPosition());
	}

	/* (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		this.mp = mp;
		this.getManager().onComplete(currentVideo);
	}

	@Override
	public void start() {
		// Does nothing for content that cannot be controlled; the manager is told only when the
		// view is actually started.
		if (this.currentVideo.canControl()){
			this.laolaVideoView.start();
			this.getManager().playVideo();
		}
	}

	@Override
	public void pause() {
		// Same gate as start: without canControl, neither the view nor the manager is paused.
		if (this.currentVideo.canControl()){
			this.laolaVideoView.pause();
			this.getManager().pauseVideo();
		}
	}

	@Override
	public int getDuration() {
		return this.laolaVideoView.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		// Returns 0 when no view is set, instead of throwing.
		return (this.laolaVideoView!=null)?this.laolaVideoView.getCurrentPosition():0;
	}

	
	public void seekTo(int pos) {
		if (this.laolaVideoView!=null)
			this.laolaVideoView.seekTo(pos);
	}
	
	@Override
	public void seekFinished() {
		// Called once the controls finish seeking; the seek itself already went through seekTo.
		this.getManager().seekTo();
	}

	@Override
	public int getBufferPercentage() {
		return this.bufferPercentage;
	}

	@Override
	public boolean canPause() {
		// Pause is always offered to the controls, but pause() still does nothing when canControl
		// is false.
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		// Seeking needs both the player's own support and canControl.
		return this.laolaVideoView.canSeekBackward() && this.currentVideo.canControl();
	}

	@Override
	public boolean canSeekForward() {
		return this.laolaVideoView.canSeekForward() && this.currentVideo.canControl();
	}

	@Override
	public boolean isFullScreen() {
		return this.getManager().isFullscreen();
	}

	@Override
	public void toggleFullScreen() {
		this.getManager().toggleFullscreen();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Keeps the last percent for getBufferPercentage; at 100 the manager's progress indicator
		// is hidden, as onPrepared also does.
		this.bufferPercentage = percent;
		if (percent==100)
			this.getManager().hideProgress();
	}


	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Consumes every info event without acting on it.
		return true;
	}
}
