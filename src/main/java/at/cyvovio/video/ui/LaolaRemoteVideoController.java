/*
 * Plays a resolved stream on a remote cast device through the LaolaRemoteVideoHelper singleton and
 * acts as the player behind LaolaStreamingMediaControls. videoStart picks the stream type and
 * content type from the result, registers for remote status changes and asks the helper to load
 * the media at the stored position. videoStop unregisters and stops. Playback commands and queries
 * are passed to the helper, and each remote status change refreshes the play/pause state of the
 * controls. A local overlay view is shown or hidden in place of the local player.
 */
package at.cyvovio.video.ui;

import android.view.View;

import com.google.android.gms.cast.MediaInfo;

import at.cyvovio.video.LaolaRemoteVideoHelper;
import at.cyvovio.video.result.LaolaStreamProcessResult;

public class LaolaRemoteVideoController extends LaolaVideoController
		implements LaolaStreamingMediaControls.MediaPlayerControl, LaolaRemoteVideoHelper.LaolaOnRemotePlayerStatusChangedListener  {
	
	private View localPlayerOverlay;
	
	
	private LaolaStreamingMediaControls controls;
	/**
	 * Last result passed to videoStart; pause and the seek checks read it.
	 */
	private LaolaStreamProcessResult videoData;

	public LaolaRemoteVideoController(LaolaStreamingVideoManager inmanager, LaolaStreamingMediaControls controls, View localPlayerOverlay) {
		super(inmanager);
		
		this.controls = controls;
		this.localPlayerOverlay = localPlayerOverlay;
	}

	@Override
	public void videoStart(LaolaStreamProcessResult res) {
		this.videoData = res;
		this.controls.setMediaPlayer(this);		
		
		// Live results load as application/x-mpegURL with STREAM_TYPE_LIVE, and all others as
		// video/mp4 with STREAM_TYPE_BUFFERED.
		int type = (res.isLivestream())?MediaInfo.STREAM_TYPE_LIVE:MediaInfo.STREAM_TYPE_BUFFERED;
		String contentType = (res.isLivestream())?"application/x-mpegURL":"video/mp4";
		
		// Registers for remote status changes so the controls refresh when the remote player
		// changes state, once however often the video starts; videoStop unregisters.
		LaolaRemoteVideoHelper.getInstance().removeOnRemotePlayerStatusChangedListener(this);
		LaolaRemoteVideoHelper.getInstance().addOnRemotePlayerStatusChangedListener(this);
		LaolaRemoteVideoHelper.getInstance().loadVideo(
				res.getTitle(), 
				res.getMediaUrl(), 
				contentType, 
				type, 
				res.getCurrentPlayPosition());
		
		// Progress is hidden as soon as loading is requested, not when the remote player reports
		// that it is ready.
		this.getManager().hideProgress();
	}

	@Override
	public void videoPause() {
		LaolaRemoteVideoHelper.getInstance().pauseVideo();
	}

	@Override
	public void videoResume() {
		LaolaRemoteVideoHelper.getInstance().resumeVideo();
	}

	@Override
	public void videoStop() {
		LaolaRemoteVideoHelper.getInstance().removeOnRemotePlayerStatusChangedListener(this);
		LaolaRemoteVideoHelper.getInstance().stopVideo();
	}

	@Override
	public void start() {
		// Unlike pause, start is not gated by canControl and always resumes the remote player.
		LaolaRemoteVideoHelper.getInstance().resumeVideo();
		this.getManager().playVideo();
	}

	@Override
	public void pause() {
		// Throws NullPointerException if called before videoStart.
		if (this.videoData.canControl()){
			LaolaRemoteVideoHelper.getInstance().pauseVideo();
			this.getManager().pauseVideo();
		}
	}

	@Override
	public int getDuration() {
		// Cast to int because the controls interface reports the duration as an int.
		return (int)LaolaRemoteVideoHelper.getInstance().getVideoDuration();
	}

	@Override
	public int getCurrentPosition() {
		return LaolaRemoteVideoHelper.getInstance().getVideoPosition();
	}

	@Override
	public void seekTo(int pos) {
		LaolaRemoteVideoHelper.getInstance().seekTo(pos);
	}

	@Override
	public boolean isPlaying() {
		return LaolaRemoteVideoHelper.getInstance().isPlaying();
	}

	@Override
	public void seekFinished() {
		//statement intentionally left blank
	}

	@Override
	public int getBufferPercentage() {
		// Always reports 100, so the controls show the whole stream as buffered.
		return 100;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		// Seeking is offered only for non-live content, and never before videoStart; canControl is
		// not checked here.
		return (this.videoData!=null&&!this.videoData.isLivestream());
	}

	@Override
	public boolean canSeekForward() {
		return (this.videoData!=null&&!this.videoData.isLivestream());
	}

	@Override
	public boolean isFullScreen() {
		// Always reports full screen, and toggleFullScreen does nothing, so the controls cannot
		// change it.
		return true;
	}

	@Override
	public void toggleFullScreen() {
		//statement intentionally left blank
	}

	@Override
	public void showYourself() {
		this.localPlayerOverlay.setVisibility(View.VISIBLE);
		this.localPlayerOverlay.requestFocus();
	}

	@Override
	public void hideYourself() {
		this.localPlayerOverlay.setVisibility(View.GONE);	
	}

	@Override
	public void onRemotePlayerStatusChanged(int statusChanged, int idleReason) {
		// The status and idle reason are both ignored; any change only refreshes the play/pause
		// state.
		this.controls.updatePausePlay();
	}
}
