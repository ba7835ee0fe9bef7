/*
 * Feeds LaolaStreamAdProcess eight video configurations of different kinds, with ad and VAST
 * requests answered by a LaolaStubServer serving the stubs/data folder. The process resolves them
 * and reports two lists through its download listener. The first is the group of playable
 * non-midroll results in the order added; the second holds all results, including midrolls,
 * failures and overlays. The test runs the main looper until that callback arrives, then checks
 * URLs, play times and the ad-specific fields of the results.
 */
package at.cyvovio.video;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.cyvovio.video.config.LaolaAbstractVideoConfiguration;
import at.cyvovio.video.config.LaolaAdverserveConfiguration;
import at.cyvovio.video.config.LaolaMP3AudioConfiguration;
import at.cyvovio.video.config.LaolaMP4StreamConfiguration;
import at.cyvovio.video.config.LaolaOverlayConfiguration;
import at.cyvovio.video.config.LaolaVastConfiguration;
import at.cyvovio.video.config.LaolaVideoConfiguration.PlayTime;
import at.cyvovio.video.result.LaolaAbstractStreamProcessResult;
import at.cyvovio.video.result.LaolaAdverserveStreamProcessResult;
import at.cyvovio.video.result.LaolaOverlayStreamProcessResult;
import at.cyvovio.video.result.LaolaStreamProcessResult;
import at.ehf.stubserver.LaolaStubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Resolving videos and ads, and the group/all split: every configuration type resolves into a result; failed ones and
 * midrolls are left out of the group.
 */
@RunWith(RobolectricTestRunner.class)
public class LaolaStreamAdProcessTest {

    private static final String VAST = "http://ads.media.example/adserve/vast.xml";
    /**
     * A fresh server is started before each test and stopped after it.
     */
    private LaolaStubServer server;

    @Before
    public void startServer() throws Exception {
        server = LaolaStubServer.start(new File("stubs/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A start time of -1 resolves to a preroll and a positive one to a midroll at that time, as
     * the assertions on PLAY_PRE and PLAY_MID show.
     */
    private static LaolaAdverserveConfiguration ad(Context ctx, String url, long startTime) {
        LaolaAdverserveConfiguration c = new LaolaAdverserveConfiguration(ctx);
        c.setAdBaseUrl(url);
        c.setStartTime(startTime);
        return c;
    }

    @Test
    public void configurationsResolveIntoGroupAndAllItems() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        LaolaStreamAdProcess process = new LaolaStreamAdProcess(ctx);
        process.addVideo(ad(ctx, VAST, -1));
        LaolaVastConfiguration vast = new LaolaVastConfiguration(ctx);
        vast.setBaseUrl(VAST);
        vast.setTablet(true);
        process.addVideo(vast);
        LaolaMP4StreamConfiguration mp4 = new LaolaMP4StreamConfiguration(ctx);
        mp4.setMp4Url("http://media.media.example/vod/clip.mp4");
        mp4.setCanControl(true);
        process.addVideo(mp4);
        process.addVideo(ad(ctx, VAST, 30000));
        // Resolving this URL fails, so its result carries an exception and is left out of the
        // group.
        process.addVideo(ad(ctx, "http://ads.media.example/adserve/missing.xml", -1));
        LaolaOverlayConfiguration overlay = new LaolaOverlayConfiguration(ctx);
        overlay.setStartTime(1000);
        overlay.setShowTime(500);
        overlay.setAdLayoutId(7);
        process.addVideo(overlay);
        LaolaMP3AudioConfiguration mp3 = new LaolaMP3AudioConfiguration(ctx);
        mp3.setMp3url("http://media.media.example/audio/clip.mp3");
        process.addVideo(mp3);
        // A custom configuration that makes no request and returns its own result, which still
        // lands in the group as PLAY_MAIN.
        process.addVideo(new LaolaAbstractVideoConfiguration(ctx) {
            @Override
            public LaolaAbstractStreamProcessResult resolveYourself() {
                LaolaAbstractStreamProcessResult res = new LaolaAbstractStreamProcessResult() { };
                res.setMediaUrl("http://media.media.example/self.mp4");
                res.setPlayTime(PlayTime.PLAY_MAIN);
                return res;
            }
        });

        // The listener fills this with the group at index 0 and all results at index 1, so isEmpty
        // also serves as the not-yet-done check.
        final List<List<LaolaStreamProcessResult>> got = new ArrayList<>();
        process.setOnDownloadListener((group, all) -> { got.add(group); got.add(all); });
        // Starts the resolving; the loop below waits for the listener to fire.
        process.execute("");
        // Waits up to 10 s, running queued main-looper tasks and sleeping 10 ms per round so
        // background work can finish and deliver the lists.
        for (long end = System.currentTimeMillis() + 10000; got.isEmpty(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the group: playable non-midroll results in the order added
        List<String> urls = new ArrayList<>();
        for (LaolaStreamProcessResult res : got.get(0)) {
            urls.add(res.getMediaUrl());
        }
        // The two prerolls from the ad and VAST configurations come first, then the MP4, MP3 and
        // custom results; the midroll, the failed ad and the overlay are absent.
        assertEquals(Arrays.asList("http://ads.media.example/media/preroll_424.mp4", "http://ads.media.example/media/preroll_608.mp4",
                "http://media.media.example/vod/clip.mp4", "http://media.media.example/audio/clip.mp3",
                "http://media.media.example/self.mp4"), urls);
        LaolaAdverserveStreamProcessResult pre = (LaolaAdverserveStreamProcessResult) got.get(0).get(0);
        assertEquals(PlayTime.PLAY_PRE, pre.getPlayTime());
        assertEquals("http://ads.media.example/landing.html", pre.getClickThroughUrl());
        assertEquals(Arrays.asList("http://ads.media.example/track/click?ad=1"), pre.getClickTrackingUrls());
        // Index 2 is the MP4 marked controllable, while the ad preroll is not controllable.
        assertTrue(got.get(0).get(2).canControl() && !pre.canControl());

        // all items: also the midroll ad, the failed ad and the overlay
        List<LaolaStreamProcessResult> all = got.get(1);
        // One entry for each of the eight configurations, failed ones included, in the order
        // added.
        assertEquals(8, all.size());
        LaolaAdverserveStreamProcessResult mid = (LaolaAdverserveStreamProcessResult) all.get(3);
        assertEquals(PlayTime.PLAY_MID, mid.getPlayTime());
        assertEquals(30000, mid.getStartTime());
        assertNull(mid.getException());
        // Index 4 is the ad whose resolving failed.
        assertNotNull(all.get(4).getException());
        // The overlay keeps its show time and layout id and, like the midroll, is given PLAY_MID.
        LaolaOverlayStreamProcessResult ov = (LaolaOverlayStreamProcessResult) all.get(5);
        assertEquals(PlayTime.PLAY_MID, ov.getPlayTime());
        assertEquals(500, ov.getShowTime());
        assertEquals(7, ov.getAdLayoutId());
    }
}
