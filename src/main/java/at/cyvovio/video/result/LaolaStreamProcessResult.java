/*
 * Carries the outcome of resolving a stream: a media URL with an optional backup, a title,
 * playback flags and a start position, or an exception. The controllers read it when starting
 * playback, and LaolaMainVideoController may overwrite its media URL with the backup after an
 * error.
 */
package at.cyvovio.video.result;

import at.cyvovio.video.config.LaolaVideoConfiguration.PlayTime;

public class LaolaStreamProcessResult {
	
	/**
	 * Holds the failure from resolving; it stays null until setException is called.
	 */
	private Exception exception;
	private String media_url;
	private String title;
	private boolean isLivestream;
	/**
	 * Start offset for playback, passed to VideoView.seekTo and so in milliseconds there; only
	 * values above 0 cause a seek.
	 */
	private int currentPlayPosition;
	private PlayTime playTime;
	private boolean canControl;
	/**
	 * Used by LaolaMainVideoController after the first playback error; a null or empty value means
	 * there is no fallback.
	 */
	private String media_url_backup;
	
	public LaolaStreamProcessResult() {
		
		// Defaults are on-demand, position 0, PLAY_PRE and canControl false. With canControl
		// false, LaolaMainVideoController reports touches as ad clicks instead of showing the
		// controls.
		this.isLivestream = false;
		this.currentPlayPosition = 0;
		this.playTime = PlayTime.PLAY_PRE;
		this.canControl = false;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public String getMediaUrl() {
		return media_url;
	}

	public void setMediaUrl(String url) {
		this.media_url = url;
	}
	
	public String getMediaUrlBackup() {
		return media_url_backup;
	}

	public void setMediaUrlBackup(String url) {
		this.media_url_backup = url;
	}

	public PlayTime getPlayTime() {
		return playTime;
	}

	public void setPlayTime(PlayTime playTime) {
		this.playTime = playTime;
	}

	public boolean canControl() {
		return canControl;
	}

	public void setCanControl(boolean canControl) {
		this.canControl = canControl;
	}

	public boolean isLivestream() {
		return isLivestream;
	}

	public void setIsLivestream(boolean isLivestream) {
		this.isLivestream = isLivestream;
	}

	public int getCurrentPlayPosition() {
		return currentPlayPosition;
	}

	public void setCurrentPlayPosition(int currentPlayPosition) {
		this.currentPlayPosition = currentPlayPosition;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	

}
