/*
 * Adds seeking, position, result-type and livestream queries to LaolaVideoController as abstract
 * methods for concrete controllers to implement.
 */
package at.cyvovio.video.ui;

public abstract class LaolaAbstractVideoController extends
		LaolaVideoController {

	public LaolaAbstractVideoController(LaolaStreamingVideoManager inmanager) {
		super(inmanager);
	}

	public abstract void seekTo(int pos);
	public abstract int getCurrentPosition();
	
	public abstract Class<?> getResultClassName();
	public abstract boolean isCurrentVideoLivestream();
}
