/*
 * Builds a horizontal bar of playback controls in code and keeps it in step with the
 * MediaPlayerControl handed to setMediaPlayer. show() makes the bar visible, refreshes every
 * widget, starts the updater and, when shouldHide is set, schedules the hider. The updater reposts
 * itself once a second only while the bar is visible, and hide() cancels both runnables. The seek
 * bar works on a fixed scale of SEEK_MAX steps, which setProgress and positionOf convert to and
 * from milliseconds. Each click handler, seek handler and refresh method checks for a null player
 * first, so the bar can be shown before a player is set.
 */
package at.cyvovio.video.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Media controls built in code, laid over the bottom of the anchor view: play/pause, position,
 * seek bar, duration and a fullscreen button. They drive whichever MediaPlayerControl is set.
 */
public class LaolaStreamingMediaControls extends LinearLayout {

	/**
	 * What the controls need from a player.
	 */
	public static interface MediaPlayerControl {
		public void start();
		public void pause();
		public int getDuration();
		public int getCurrentPosition();
		public void seekTo(int pos);
		public boolean isPlaying();
		/**
		 * Called after the user let go of the seek bar and seekTo was called.
		 */
		public void seekFinished();
		public int getBufferPercentage();
		public boolean canPause();
		public boolean canSeekBackward();
		public boolean canSeekForward();
		public boolean isFullScreen();
		public void toggleFullScreen();
	}

	/**
	 * Delay in milliseconds between a show() call and the automatic hide, used only while
	 * shouldHide is true.
	 */
	private static final int HIDE_AFTER = 3000;
	/**
	 * Seek bar resolution: progress 0..1000 covers 0..duration, so progress 250 of a 120000 ms
	 * video means 30000 ms.
	 */
	private static final int SEEK_MAX = 1000;

	private MediaPlayerControl player;
	private ImageButton pausePlay;
	private TextView currentTime;
	private SeekBar seeker;
	private TextView endTime;
	private Button fullscreen;

	/**
	 * Starts true, so the bar hides itself after each show() until setShouldHide(false) is called.
	 */
	private boolean shouldHide = true;
	/**
	 * Set when a drag starts and cleared on release; while it is true the updater leaves the thumb
	 * and the current time text at the dragged position.
	 */
	private boolean dragging = false;

	/**
	 * Posted by show(); removed again by hide(), by the next show() and by the start of a drag.
	 */
	private final Runnable hider = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	/**
	 * Refreshes the controls every second while they are shown.
	 */
	private final Runnable updater = new Runnable() {
		@Override
		public void run() {
			// Skipping setProgress here keeps the thumb from jumping back to the player's position
			// under the user's finger.
			if (!dragging)
				setProgress();
			updatePausePlay();
			// The loop ends by itself once the bar is no longer visible, on top of hide() removing
			// it.
			if (getVisibility() == View.VISIBLE)
				postDelayed(this, 1000);
		}
	};

	public LaolaStreamingMediaControls(Context ctx) {
		super(ctx);

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0x99000000);
		// The bar starts hidden; only show() makes it visible.
		setVisibility(View.GONE);

		pausePlay = new ImageButton(ctx);
		pausePlay.setImageResource(android.R.drawable.ic_media_play);
		pausePlay.setBackgroundColor(Color.TRANSPARENT);
		pausePlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player == null) return;
				if (player.isPlaying()) {
					// A player that cannot pause makes a click during playback do nothing except
					// refresh the icon and restart the hide timer.
					if (player.canPause())
						player.pause();
				} else {
					player.start();
				}
				updatePausePlay();
				show();
			}
		});
		addView(pausePlay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		currentTime = timeView(ctx);
		addView(currentTime, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		seeker = new SeekBar(ctx);
		seeker.setMax(SEEK_MAX);
		seeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Stay visible while the user drags.
				dragging = true;
				removeCallbacks(hider);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only user drags update the text here, converting progress back to milliseconds;
				// setProgress sets the text itself for programmatic changes.
				if (fromUser && player != null)
					currentTime.setText(formatTime(positionOf(progress)));
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				dragging = false;
				if (player != null) {
					// The player seeks once, on release, instead of on every move, and show()
					// restores the hide timer that the drag start cancelled.
					player.seekTo(positionOf(bar.getProgress()));
					player.seekFinished();
				}
				show();
			}
		});
		// Width 0 with weight 1 gives the seek bar all the width left between the two time labels.
		addView(seeker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		endTime = timeView(ctx);
		addView(endTime, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		fullscreen = new Button(ctx);
		fullscreen.setText("Fullscreen");
		fullscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player == null) return;
				player.toggleFullScreen();
				updateFullscreen();
				show();
			}
		});
		addView(fullscreen, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Refreshes the widgets at once, even while the bar is hidden.
	 */
	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		setProgress();
		updatePausePlay();
		updateFullscreen();
	}

	/**
	 * Adds the controls to the bottom of the anchor.
	 */
	public void setAnchorView(ViewGroup anchor) {
		// FrameLayout params with bottom gravity place the bar full width along the anchor's
		// bottom edge.
		anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * With true, show() hides the controls again after a few seconds; with false they stay.
	 */
	public void setShouldHide(boolean shouldHide) {
		this.shouldHide = shouldHide;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		setProgress();
		updatePausePlay();
		updateFullscreen();

		// Removing before posting keeps a single updater chain; without it, each show() would
		// start another once-a-second loop.
		removeCallbacks(updater);
		post(updater);
		// Each show() restarts the full countdown, so every interaction keeps the bar up for
		// another HIDE_AFTER.
		removeCallbacks(hider);
		if (shouldHide)
			postDelayed(hider, HIDE_AFTER);
	}

	public void hide() {
		setVisibility(View.GONE);
		removeCallbacks(updater);
		removeCallbacks(hider);
	}

	public void showFullscreenButton() {
		fullscreen.setVisibility(View.VISIBLE);
	}

	public void hideFullscreenButton() {
		fullscreen.setVisibility(View.GONE);
	}

	public void updatePausePlay() {
		if (player == null) return;
		pausePlay.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	public void setSeekerThumb(Drawable thumb) {
		seeker.setThumb(thumb);
	}

	public void setSeekerProgressColor(Drawable progressColor) {
		seeker.setProgressDrawable(progressColor);
	}

	private void updateFullscreen() {
		if (player == null) return;
		// The label names the mode the button switches to.
		fullscreen.setText(player.isFullScreen() ? "Normal" : "Fullscreen");
	}

	/**
	 * Moves the seek bar and the times to the player's position. Seeking is allowed only where the
	 * player can seek.
	 */
	private void setProgress() {
		if (player == null) return;

		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		// The long cast keeps the product from overflowing int: position 45000 of 180000 ms gives
		// 45000 * 1000 / 180000 = 250. A duration of 0 or less gives 0 instead of dividing by
		// zero.
		seeker.setProgress(duration > 0 ? (int) ((long) position * SEEK_MAX / duration) : 0);
		// Buffer percent is scaled to the same range: 40 becomes 400.
		seeker.setSecondaryProgress(player.getBufferPercentage() * SEEK_MAX / 100);
		seeker.setEnabled(player.canSeekBackward() || player.canSeekForward());

		currentTime.setText(formatTime(position));
		endTime.setText(formatTime(duration));
	}

	private int positionOf(int progress) {
		// Inverse of setProgress: progress 250 of a 180000 ms duration gives 45000 ms, computed in
		// long to avoid overflow.
		return (int) ((long) player.getDuration() * progress / SEEK_MAX);
	}

	private static TextView timeView(Context ctx) {
		TextView v = new TextView(ctx);
		v.setTextColor(Color.WHITE);
		v.setPadding(8, 0, 8, 0);
		v.setText(formatTime(0));
		return v;
	}

	/**
	 * mm:ss, or h:mm:ss from one hour on. Negative times (no duration yet) show as 00:00.
	 */
	private static String formatTime(int ms) {
		// Example: 3725000 ms is 3725 s, shown as 1:02:05, while 125000 ms shows as 02:05.
		// Locale.US keeps the digits ASCII.
		int seconds = Math.max(ms, 0) / 1000;
		int hours = seconds / 3600;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
