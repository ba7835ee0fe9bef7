/*
 * Drives LaolaStreamingVideoManager inside a Robolectric activity, moving the main looper's clock
 * forward to fire its timers. Results given to setVideos play one after another as a playlist,
 * while setMidrolls schedules video midrolls and overlays against the main video's play time. The
 * tests check when these show and that stopping, errors, casting and the end of the main video
 * cancel them. They also cover the ad click, the media controls, an own controller, a logo and a
 * saved position. Views are reached by child index, and a class-wide stub server answers ad-click
 * tracking requests.
 */
package at.cyvovio.video.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import at.cyvovio.video.LaolaRemoteVideoHelper;
import at.cyvovio.video.LaolaStreamUtils;
import at.cyvovio.video.config.LaolaVideoConfiguration.PlayTime;
import at.cyvovio.video.result.LaolaAbstractStreamProcessResult;
import at.cyvovio.video.result.LaolaAdverserveStreamProcessResult;
import at.cyvovio.video.result.LaolaOverlayStreamProcessResult;
import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.cyvovio.video.result.LaolaVastStreamProcessResult;
import at.cyvovio.video.ui.views.LaolaGoogleVastPlayer;
import at.ehf.stubserver.LaolaStubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video manager: midroll/overlay scheduling and cancelling, the ad click, the media controls of the main video,
 * and its cast listener while attached.
 */
@RunWith(RobolectricTestRunner.class)
public class LaolaStreamingVideoManagerTest {

    /**
     * The server is started once for the class and records requests, so the click test can wait
     * for one.
     */
    private static LaolaStubServer server;
    private LaolaStreamingVideoManager manager;
    private VideoView main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LaolaStubServer.start(new File("stubs/data"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new LaolaStreamingVideoManager(act);
        act.setContentView(manager);
        // Child 0 of a fresh manager is the VideoView that plays main results.
        main = (VideoView) manager.getChildAt(0);
    }

    /**
     * Moves the main-looper clock forward by the given span, running the timers that fall due
     * within it.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * A controllable main video, used as the playlist item in most tests.
     */
    private static LaolaStreamProcessResult stream() {
        LaolaStreamProcessResult res = new LaolaStreamProcessResult();
        res.setMediaUrl("http://media.media.example/vod/4711/master.m3u8");
        res.setPlayTime(PlayTime.PLAY_MAIN);
        res.setCanControl(true);
        return res;
    }

    @Test
    public void midrollsAndOverlaysFollowTheirSchedule() {
        LaolaAdverserveStreamProcessResult mid = new LaolaAdverserveStreamProcessResult();
        mid.setMediaUrl("http://ads.media.example/media/preroll_424.mp4");
        // Starts 5000 ms into the main video and, because it repeats, comes again 5000 ms after it
        // completes.
        mid.setStartTime(5000);
        mid.setRepeat(true);
        LaolaOverlayStreamProcessResult overlay = new LaolaOverlayStreamProcessResult();
        // Shown from 2000 ms to 3000 ms of play time, filled with the layout given by its id.
        overlay.setStartTime(2000);
        overlay.setShowTime(1000);
        overlay.setAdLayoutId(at.ehf.app.R.layout.progress_circle);
        manager.setVideos(Arrays.<LaolaStreamProcessResult>asList(stream()));
        manager.setMidrolls(Arrays.<LaolaStreamProcessResult>asList(mid, overlay));
        manager.start();
        // Child 2 plays video midrolls, and child 4 is the frame that overlay layouts are inflated
        // into.
        VideoView midView = (VideoView) manager.getChildAt(2);
        FrameLayout overlayView = (FrameLayout) manager.getChildAt(4);

        // At 1999 ms the overlay is still one millisecond early.
        idleFor(1999);
        assertEquals(GONE, overlayView.getVisibility());
        // the overlay shows over the main video for its show time
        idleFor(1);
        assertEquals(VISIBLE, overlayView.getVisibility());
        assertEquals(1, overlayView.getChildCount());
        assertEquals(VISIBLE, main.getVisibility());
        idleFor(1000);
        assertEquals(GONE, overlayView.getVisibility());

        // the video midroll replaces the main video until it completes, then the main video resumes
        idleFor(2000);
        assertEquals(VISIBLE, midView.getVisibility());
        assertEquals(GONE, main.getVisibility());
        assertEquals("http://ads.media.example/media/preroll_424.mp4", shadowOf(midView).getVideoURIString());
        shadowOf(midView).getOnCompletionListener().onCompletion(null);
        assertEquals(GONE, midView.getVisibility());
        assertEquals(VISIBLE, main.getVisibility());
        assertTrue(main.isPlaying());

        // a repeating midroll comes again one start time later
        idleFor(5000);
        assertEquals(VISIBLE, midView.getVisibility());
        shadowOf(midView).getOnCompletionListener().onCompletion(null);

        // the end of the main video (no listener set) ends the playlist and cancels pending midrolls
        shadowOf(main).getOnCompletionListener().onCompletion(null);
        assertFalse(manager.isStarted());
        idleFor(20000);
        assertEquals(GONE, midView.getVisibility());
        assertEquals(GONE, overlayView.getVisibility());
        // and a new start() plays the list from its first item again
        manager.start();
        assertTrue(manager.isStarted());
    }

    /**
     * Schedules a single 5000 ms video midroll and an overlay shown from 1000 ms for 3000 ms, so
     * the overlay is up at 1000 ms.
     */
    private void midAndOverlay() {
        LaolaAdverserveStreamProcessResult mid = new LaolaAdverserveStreamProcessResult();
        mid.setMediaUrl("http://ads.media.example/media/preroll_424.mp4");
        mid.setStartTime(5000);
        LaolaOverlayStreamProcessResult overlay = new LaolaOverlayStreamProcessResult();
        overlay.setStartTime(1000);
        overlay.setShowTime(3000);
        overlay.setAdLayoutId(at.ehf.app.R.layout.progress_circle);
        manager.setMidrolls(Arrays.<LaolaStreamProcessResult>asList(mid, overlay));
    }

    @Test
    public void postrollAfterMainVideoWithMidrollsStaysCurrent() {
        LaolaVastStreamProcessResult post = new LaolaVastStreamProcessResult();
        post.setMediaUrl("http://ads.media.example/media/preroll_424.mp4");
        // The VAST result placed after the main video serves as its postroll.
        manager.setVideos(Arrays.asList(stream(), post));
        midAndOverlay();
        manager.start();
        idleFor(1000);
        // the main video ends while the overlay shows; the postroll follows and keeps the screen
        shadowOf(main).getOnCompletionListener().onCompletion(null);
        // This is well past the midroll's 5000 ms, so a midroll still pending would have taken the
        // screen by now.
        idleFor(10000);
        // Child 1 is the player for VAST results.
        LaolaGoogleVastPlayer player = (LaolaGoogleVastPlayer) manager.getChildAt(1);
        assertEquals(VISIBLE, player.getVisibility());
        assertEquals(GONE, main.getVisibility());
        assertEquals(GONE, manager.getChildAt(4).getVisibility());
        // Pausing the manager reaches the postroll's player, which shows it is the current video.
        manager.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player.getVideoView()).getCurrentVideoState());
    }

    @Test
    public void stopErrorAndCastingCancelPendingMidrolls() {
        manager.setVideos(Arrays.asList(stream()));
        midAndOverlay();
        // Each phase below starts the same playlist and schedule, then lets ten seconds pass after
        // a cancelling event while the midroll view stays hidden.
        View midView = manager.getChildAt(2);

        // stop() while the overlay shows stops the main video, and no midroll comes later
        manager.start();
        // Readies the main player so stop() has something playing to stop.
        shadowOf(main).getOnPreparedListener().onPrepared(new MediaPlayer());
        idleFor(1000);
        manager.stop();
        assertFalse(main.isPlaying());
        idleFor(10000);
        assertEquals(GONE, midView.getVisibility());

        // nor after a playback error of the main video
        manager.start();
        // An error reported for the main result ends its schedule.
        manager.onError(new Exception("playback error"), manager.getVideos().get(0));
        idleFor(10000);
        assertEquals(GONE, midView.getVisibility());

        // nor once a cast device takes the main video over
        manager.start();
        // Announces a cast connection in the same way the remote helper does.
        manager.onConnected();
        idleFor(10000);
        assertEquals(GONE, midView.getVisibility());
    }

    @Test
    public void castListenerOnlyWhileAttached() {
        // The helper keeps its connection listeners in this list, and the manager is in it right
        // after attaching to the window.
        List<?> listeners = ReflectionHelpers.getField(LaolaRemoteVideoHelper.getInstance(), "connectionListeners");
        assertTrue(listeners.contains(manager));
        Activity act = (Activity) manager.getContext();
        // Swapping the content view detaches the manager, which must unregister; putting it back
        // registers it again.
        act.setContentView(new View(act));
        assertFalse(listeners.contains(manager));
        act.setContentView(manager);
        assertTrue(listeners.contains(manager));
    }

    @Test
    public void adClickAndMediaControls() throws Exception {
        LaolaVastStreamProcessResult ad = new LaolaVastStreamProcessResult();
        ad.setMediaUrl("http://ads.media.example/media/preroll_424.mp4");
        ad.setClickThroughUrl("http://ads.media.example/landing.html");
        ad.addClickTrackingUrl("http://ads.media.example/track/click?ad=1");
        // A one-element array, so the lambda can store the clicked URL.
        final String[] clicked = new String[1];
        final StringBuilder events = new StringBuilder();
        manager.setAdClickListener((res, url) -> clicked[0] = url);
        manager.setVideoListener(new LaolaStreamingVideoManager.VideoListener() {
            public boolean isFullscreen() { return false; }
            public void onAllCompleted() { }
            public void onCompleted(LaolaStreamProcessResult res) { }
            public void onError(LaolaStreamProcessResult res, Exception ex) { }
            public void onVideoResumed() { }
            public void onVideoPaused() { events.append("paused;"); }
            public void onVideoSeeked() { events.append("seeked;"); }
            public void toggleFullscreen() { events.append("fullscreen;"); }
        });
        manager.setVideos(Arrays.asList(ad, stream()));
        manager.start();

        // a tap on the ad counts the click on every tracking url and hands over the click-through
        VideoView adView = ((LaolaGoogleVastPlayer) manager.getChildAt(1)).getVideoView();
        // A touch released on the ad view counts as the ad click.
        adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("http://ads.media.example/landing.html", clicked[0]);
        // Tracking requests complete asynchronously, so the loop waits up to 10 s for the stub
        // server to record the GET.
        long end = System.currentTimeMillis() + 10000;
        while (!server.getRequests().contains("GET http://ads.media.example/track/click?ad=1")) {
            assertTrue(server.getRequests().toString(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // the stream: seeking moves the player and reports the seek; pause and fullscreen buttons
        shadowOf(adView).getOnCompletionListener().onCompletion(null);
        shadowOf(main).setDuration(100000);
        MediaPlayer mp = new MediaPlayer();
        shadowOf(main).getOnPreparedListener().onPrepared(mp);
        LaolaStreamingMediaControls controls = manager.getMediaControls();
        SeekBar seeker = (SeekBar) controls.getChildAt(2);
        // the player's buffered percent fills the seek bar's secondary part
        ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(mp, "mOnBufferingUpdateListener").onBufferingUpdate(mp, 60);
        controls.show();
        assertEquals(600, seeker.getSecondaryProgress());
        // 250 of 1000 units on a 100000 ms video is 25000 ms.
        seeker.setProgress(250);
        shadowOf(seeker).getOnSeekBarChangeListener().onStopTrackingTouch(seeker);
        assertEquals(25000, main.getCurrentPosition());
        // Control 0 pauses and control 4 asks the listener to toggle fullscreen; the events string
        // records the order seek, pause, fullscreen.
        controls.getChildAt(0).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(main).getCurrentVideoState());
        // resuming continues the paused player
        manager.resume();
        assertTrue(main.isPlaying());
        controls.getChildAt(4).performClick();
        assertEquals("seeked;paused;fullscreen;", events.toString());

        // the controls hide themselves a few seconds after the last use
        assertEquals(VISIBLE, controls.getVisibility());
        // After 3000 ms without use, the controls hide.
        idleFor(3000);
        assertEquals(GONE, controls.getVisibility());
    }

    /**
     * A result class that only the own controller below claims, through getResultClassName.
     */
    static class OwnResult extends LaolaAbstractStreamProcessResult { }

    @Test
    public void ownControllerLogoAndSavedPosition() {
        final List<LaolaStreamProcessResult> own = new ArrayList<>();
        final View ownView = new View(manager.getContext());
        // The own view is inserted at child index 0 and the logo below at index 2; these added
        // views shift the other children, so the VAST player is read at index 2 here.
        manager.addOwnVideoController(new LaolaAbstractVideoController(manager) {
            public void videoStart(LaolaStreamProcessResult res) { own.add(res); }
            public void videoPause() { }
            public void videoResume() { }
            public void videoStop() { }
            public void showYourself() { ownView.setVisibility(VISIBLE); }
            public void hideYourself() { ownView.setVisibility(GONE); }
            public void seekTo(int pos) { }
            public int getCurrentPosition() { return 0; }
            public Class<?> getResultClassName() { return OwnResult.class; }
            public boolean isCurrentVideoLivestream() { return false; }
        }, ownView, 0);
        View logo = new View(manager.getContext());
        manager.addLogo(logo, 2);
        LaolaVastStreamProcessResult ad = new LaolaVastStreamProcessResult();
        ad.setMediaUrl("http://ads.media.example/media/preroll_424.mp4");
        OwnResult mine = new OwnResult();
        manager.setVideos(Arrays.asList(ad, mine, stream()));
        manager.start();

        // the ad plays without the logo and does not reach the own controller
        assertEquals(GONE, logo.getVisibility());
        assertTrue(own.isEmpty());
        VideoView adView = ((LaolaGoogleVastPlayer) manager.getChildAt(2)).getVideoView();
        shadowOf(adView).getOnCompletionListener().onCompletion(null);
        // a result of the own controller's class goes to it alone, shown in its view
        assertEquals(Arrays.asList(mine), own);
        assertEquals(VISIBLE, ownView.getVisibility());
        assertEquals(GONE, main.getVisibility());
        // Reporting the own result as complete moves the playlist on to the main stream.
        manager.onComplete(mine);
        // the main video takes over with the logo
        assertEquals(1, own.size());
        assertEquals(GONE, ownView.getVisibility());
        assertEquals(VISIBLE, main.getVisibility());
        assertEquals(VISIBLE, logo.getVisibility());

        // a saved position is restored on the main video
        shadowOf(main).setDuration(100000);
        shadowOf(main).getOnPreparedListener().onPrepared(new MediaPlayer());
        main.seekTo(30000);
        manager.saveCurrentPosition();
        // saveCurrentPosition stores the main video's position in this static field, and
        // restoreSavedPosition seeks back to it.
        assertEquals(30000, LaolaStreamUtils.SavedVideoTime);
        main.seekTo(5000);
        manager.restoreSavedPosition();
        assertEquals(30000, main.getCurrentPosition());
    }
}
