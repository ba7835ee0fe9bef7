/*
 * Checked exception offering the four usual Exception constructors (none, message, cause, or
 * both); it adds no state of its own.
 */
package at.cyvovio.video.exceptions;

public class LaolaVideoPlaybackTerminateException extends Exception {
	
	

	public LaolaVideoPlaybackTerminateException() {
	}

	public LaolaVideoPlaybackTerminateException(String detailMessage) {
		super(detailMessage);
	}

	public LaolaVideoPlaybackTerminateException(Throwable throwable) {
		super(throwable);
	}

	public LaolaVideoPlaybackTerminateException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}

	
}
