/*
 * Exercises video playback against a stub server that both tests share. Before each test the
 * sample config is parsed into the app's store, so the partner id, label and other values used to
 * sign requests are present. The first test opens EHFVideoActivity and drives the ad and stream
 * VideoViews by calling their listeners by hand: pre-roll, stream, a rotation, then completion.
 * The second runs the process from EHFVideoProcessHelper directly and inspects the result lists
 * its download listener receives.
 */
package at.ehf.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import at.cyvovio.video.LaolaStreamProcess;
import at.cyvovio.video.exceptions.LaolaStreamVideoBlockedException;
import at.cyvovio.video.exceptions.LaolaStreamVideoErrorException;
import at.cyvovio.video.result.LaolaAdverserveStreamProcessResult;
import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.cyvovio.video.ui.LaolaStreamingVideoManager;
import at.cyvovio.video.ui.views.LaolaGoogleVastPlayer;
import at.ehf.app.R;
import at.ehf.app.config.EHFJSONHandler;
import at.ehf.app.video.EHFVideoProcessHelper;
import at.ehf.stubserver.LaolaStubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video playback: a video opened in EHFVideoActivity (pre-roll ad, then the stream), and the stream-access
 * answers as results of the process EHFVideoProcessHelper builds.
 */
@RunWith(RobolectricTestRunner.class)
public class EHFVideoActivityTest {

    private static LaolaStubServer server;
    private Context app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LaolaStubServer.start(new File("stubs/data"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Stores the sample config as the splash screen's parse does (misc values among it). */
    @Before
    public void loadConfig() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String url = "http://appsdata.media.example/config/app/config_android.json";
        byte[] json = Files.readAllBytes(new File("stubs/data/appsdata.media.example/config/app/config_android.json").toPath());
        // Parses the same file the stub server serves, so the values written here are the ones the
        // signed request below is expected to contain.
        new EHFJSONHandler(app, null, url).parse(new JSONObject(new String(json, StandardCharsets.UTF_8)));
    }

    /**
     * Unlike the splash test's await, idle() only runs tasks that are already due and never moves
     * the clock; the sleep leaves the network threads time to finish.
     */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void videoPlaysPrerollThenStreamThenCloses() throws Exception {
        Intent intent = new Intent(app, EHFVideoActivity.class).putExtra("video", 4711).putExtra("isLiveStream", false);
        ActivityController<EHFVideoActivity> controller = Robolectric.buildActivity(EHFVideoActivity.class, intent).setup();
        EHFVideoActivity act = controller.get();
        LaolaStreamingVideoManager manager = (LaolaStreamingVideoManager) act.findViewById(R.id.video_player_view);
        VideoView main = (VideoView) manager.getChildAt(0);
        LaolaGoogleVastPlayer player = (LaolaGoogleVastPlayer) manager.getChildAt(1);
        VideoView ad = player.getVideoView();
        waitFor(manager::isStarted);

        // ad request and signed stream access with the helper's and the config's values
        List<String> requests = server.getRequests();
        assertTrue(requests.toString(), requests.contains("GET http://ads.media.example/adserve/vast.xml?app=android.ehf.app&pos=Video1&commercial=sample"));
        // The whole request log is searched as one string, and the expected text stops at token=,
        // so the signed token's value itself is not pinned.
        assertTrue(requests.toString(), requests.toString().contains("GET http://streamaccess.example/hdflash2/?videoid=4711&partnerid=2026&type=video&label=androidappehf&version=1.0"
                + "&bwlower=250&bwupper=950&dvr=0&timestamp=1445097600&user=&club=0&token="));

        // pre-roll in the VAST player, no media controls
        assertEquals("http://ads.media.example/media/preroll_424.mp4", shadowOf(ad).getVideoURIString());
        assertEquals(VISIBLE, player.getVisibility());
        assertEquals(GONE, main.getVisibility());
        assertEquals(GONE, manager.getMediaControls().getVisibility());
        // Robolectric's VideoView never prepares or completes on its own; calling the prepared and
        // completion listeners stands for the player's events and moves playback from the ad on to
        // the stream.
        shadowOf(ad).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(ad.isPlaying());
        shadowOf(ad).getOnCompletionListener().onCompletion(null);

        // then the stream in the main VideoView with the media controls
        assertEquals("http://media.media.example/vod/4711/master.m3u8", shadowOf(main).getVideoURIString());
        assertEquals(VISIBLE, main.getVisibility());
        assertEquals(GONE, player.getVisibility());
        assertEquals(VISIBLE, manager.getMediaControls().getVisibility());
        shadowOf(main).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(main.isPlaying());
        assertFalse(act.isFinishing());

        // turning the phone keeps the activity and its stream: no new ad request, no pre-roll
        int adRequests = server.getRequests().size();
        Configuration turned = new Configuration(act.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Width and height in dp are swapped so the new configuration looks like a real turn to
        // landscape.
        turned.screenWidthDp = act.getResources().getConfiguration().screenHeightDp;
        turned.screenHeightDp = act.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(turned);
        // The same instance shows that the controller did not recreate the activity for this
        // change.
        assertTrue(act == controller.get());
        assertEquals(adRequests, server.getRequests().size());
        assertEquals(VISIBLE, main.getVisibility());
        assertTrue(main.isPlaying());

        // Completion of the main stream is what finishes the activity.
        shadowOf(main).getOnCompletionListener().onCompletion(null);
        assertTrue(act.isFinishing());
    }

    /**
     * Runs one process and returns the lists from the listener's first call only: index 0 is the
     * group, index 1 is all results.
     */
    private List<List<LaolaStreamProcessResult>> resolve(int id, boolean live) throws Exception {
        final List<List<LaolaStreamProcessResult>> got = new ArrayList<>();
        LaolaStreamProcess p = new EHFVideoProcessHelper(app).getVideoProcess(id, live);
        // Each call appends two entries, so got holds pairs in order: group, then all.
        p.setOnDownloadListener((group, all) -> { got.add(group); got.add(all); });
        p.execute("");
        waitFor(() -> !got.isEmpty());
        return got;
    }

    @Test
    public void streamAccessAnswersBecomeResultsOrExceptions() throws Exception {
        // unknown and blocked videos: the result carries the exception, only the ad is played
        List<List<LaolaStreamProcessResult>> unknown = resolve(99, false), blocked = resolve(4713, false);
        for (List<List<LaolaStreamProcessResult>> r : Arrays.asList(unknown, blocked)) {
            // For unknown and blocked videos the group holds only the ad result, while all holds
            // two entries, the second being the stream result that carries the exception.
            assertEquals(1, r.get(0).size());
            assertTrue(r.get(0).get(0) instanceof LaolaAdverserveStreamProcessResult);
            assertEquals(2, r.get(1).size());
        }
        // Index 1 of the all list is the stream result; its exception message includes the status
        // code the stub server returns for an unknown id.
        Exception e = unknown.get(1).get(1).getException();
        assertTrue(String.valueOf(e), e instanceof LaolaStreamVideoErrorException
                && e.getMessage().contains("Status: " + LaolaStubServer.STATUS_UNKNOWN_VIDEO));
        assertTrue(blocked.get(1).get(1).getException() instanceof LaolaStreamVideoBlockedException);

        // a live item is signed with the live secret and plays as a controllable live stream
        LaolaStreamProcessResult live = resolve(9001, true).get(0).get(1);
        assertEquals("http://media.media.example/live/9001/master.m3u8", live.getMediaUrl());
        assertEquals("http://media.media.example/live/9001/backup.m3u8", live.getMediaUrlBackup());
        assertTrue(live.isLivestream() && live.canControl());
    }
}
