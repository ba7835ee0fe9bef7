/*
 * Runs LaolaRemoteVideoHelper against a Robolectric activity whose LaolaStreamingVideoManager
 * plays one controllable main video from 12000 ms. Selecting a media route that matches the
 * helper's selector hands that video to the cast RemoteMediaPlayer. Reselecting the default route,
 * a failed receiver launch or a connection error must bring it back to the local VideoView.
 * Private helper state is read and set through reflection. Because the helper is a process-wide
 * singleton, tearDown removes the manager as connection listener and returns to the default route
 * after each test.
 */
package at.cyvovio.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.VideoView;

import at.cyvovio.video.config.LaolaVideoConfiguration.PlayTime;
import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.cyvovio.video.ui.LaolaStreamingVideoManager;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaolaRemoteVideoHelperTest {

    private static final String URL = "http://media.example/vod/final.mp4";

    /**
     * Every test shares this instance, so state left here leaks into the next test unless tearDown
     * resets it.
     */
    private final LaolaRemoteVideoHelper m_helper = LaolaRemoteVideoHelper.getInstance();
    private MediaRouter m_router;
    private LaolaStreamingVideoManager m_manager;
    private VideoView m_local;
    private View m_overlay;
    private ViewGroup m_controls;

    /** A caller's activity playing a main video, with remote playback enabled. */
    @Before
    public void setUp() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // receiverAppThatFailsToLaunchEndsTheConnection swaps out the receiver app id set here and
        // puts it back.
        m_helper.initMediaRouter(act, "EHFRECV", false);
        m_helper.addCallback();
        m_router = MediaRouter.getInstance(act);
        m_manager = new LaolaStreamingVideoManager(act);
        act.setContentView(m_manager);
        // The assertions below rely on child 0 of the manager being the local VideoView and child
        // 3 the overlay shown while casting.
        m_local = (VideoView) m_manager.getChildAt(0);
        m_overlay = m_manager.getChildAt(3);
        m_controls = m_manager.getMediaControls();
        LaolaStreamProcessResult item = new LaolaStreamProcessResult();
        item.setMediaUrl(URL);
        item.setTitle("Final");
        item.setCanControl(true);
        item.setPlayTime(PlayTime.PLAY_MAIN);
        m_manager.setVideos(Collections.singletonList(item));
        m_manager.start();
        // The remote player must start from this position, which is checked as 12000 ms with a 100
        // ms tolerance.
        m_manager.setVideoPosition(12000);
    }

    @After
    public void tearDown() {
        m_helper.removeRemoteVideoConnectionListener(m_manager);
        m_router.selectRoute(m_router.getDefaultRoute());
        idle();
    }

    /**
     * Route changes and player callbacks are posted to the main looper, so each step runs the
     * queued tasks before asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void selectCastRoute() {
        // Each route matching the helper's selector is selected in turn, so the last match is the
        // one left selected.
        for (MediaRouter.RouteInfo route : m_router.getRoutes()) {
            if (route.matchesSelector(m_helper.getMediaRouteSelector())) m_router.selectRoute(route);
        }
        idle();
    }

    private RemoteMediaPlayer castVideo() throws Exception {
        selectCastRoute();
        assertTrue(m_helper.isConnected());
        return (RemoteMediaPlayer) field("remoteMediaPlayer").get(m_helper);
    }

    private static Field field(String name) throws Exception {
        Field f = LaolaRemoteVideoHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private void assertPlaysLocally() {
        assertEquals(View.VISIBLE, m_local.getVisibility());
        assertEquals(View.GONE, m_overlay.getVisibility());
        assertEquals(URL, shadowOf(m_local).getVideoURIString());
    }

    @Test
    public void castRouteMovesVideoToRemotePlayerAndBack() throws Exception {
        RemoteMediaPlayer player = castVideo();
        MediaInfo media = player.getMediaInfo();
        assertEquals(URL, media.getContentId());
        assertEquals("video/mp4", media.getContentType());
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, media.getStreamType());
        assertEquals("Final", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(12000, m_helper.getVideoPosition(), 100);
        assertEquals(View.VISIBLE, m_overlay.getVisibility());
        assertEquals(View.VISIBLE, m_controls.getVisibility());
        // Child 4 of the controls is the button that the manager test links to toggleFullscreen;
        // it is hidden while casting and shown again once playback is local.
        assertEquals(View.GONE, m_controls.getChildAt(4).getVisibility());

        // the controls drive the remote player: pause, seek, resume
        m_controls.getChildAt(0).performClick();
        idle();
        assertTrue(m_helper.isPaused());
        SeekBar seeker = (SeekBar) m_controls.getChildAt(2);
        // Releasing the seek bar at its current progress of 0 seeks the remote player to the
        // start.
        shadowOf(seeker).getOnSeekBarChangeListener().onStopTrackingTouch(seeker);
        assertEquals(0, m_helper.getVideoPosition(), 100);
        m_controls.getChildAt(0).performClick();
        // Five seconds of looper time after resuming move the remote position from 0 to about 5000
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(m_helper.isPlaying());
        assertEquals(5000, m_helper.getVideoPosition(), 100);

        // unselecting the route plays the video locally from the remote position
        GoogleApiClient client = (GoogleApiClient) field("apiClient").get(m_helper);
        m_router.selectRoute(m_router.getDefaultRoute());
        idle();
        assertFalse(m_helper.isConnected());
        assertFalse(client.isConnected());
        assertPlaysLocally();
        assertEquals(View.VISIBLE, m_controls.getChildAt(4).getVisibility());
        // Simulates the local player becoming ready; the manager then starts it at the 5000 ms
        // taken over from the remote player.
        shadowOf(m_local).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(m_local.isPlaying());
        assertEquals(5000, m_local.getCurrentPosition(), 100);
    }

    @Test
    public void recastAndStopLeaveNoExtraStatusListener() throws Exception {
        // the controller listens to the remote player once per cast, and no more once stopped
        castVideo();
        List<?> listeners = (List<?>) field("statusChangedListeners").get(m_helper);
        // The last registered status listener is taken to be the controller added by this cast.
        Object controller = listeners.get(listeners.size() - 1);
        m_router.selectRoute(m_router.getDefaultRoute());
        idle();
        castVideo();
        assertEquals(1, Collections.frequency(listeners, controller));
        m_manager.stop();
        assertFalse(listeners.contains(controller));
    }

    @Test
    public void receiverAppThatFailsToLaunchEndsTheConnection() throws Exception {
        // the device refuses an app id it doesn't know
        field("receiverAppId").set(m_helper, "UNKNOWN");
        try {
            selectCastRoute();
            assertFalse(m_helper.isConnected());
            assertPlaysLocally();
        } finally {
            field("receiverAppId").set(m_helper, "EHFRECV");
        }
    }

    @Test
    public void connectionErrorPlaysLocally() throws Exception {
        RemoteMediaPlayer player = castVideo();
        // a connection lost (helper not connected) and reported as an error
        field("isConnected").set(m_helper, false);
        m_manager.onConnectionError();
        idle();
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, player.getMediaStatus().getPlayerState());
        assertPlaysLocally();
    }
}
