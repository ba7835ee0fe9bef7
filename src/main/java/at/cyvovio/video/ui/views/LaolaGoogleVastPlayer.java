package at.cyvovio.video.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * The view the VAST controller plays ads in: a VideoView filling this frame.
 */
public class LaolaGoogleVastPlayer extends FrameLayout {

	private VideoView videoView;

	public LaolaGoogleVastPlayer(Context ctx) {
		super(ctx);

		this.videoView = new VideoView(ctx);
		addView(this.videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public VideoView getVideoView() {
		return videoView;
	}
}
