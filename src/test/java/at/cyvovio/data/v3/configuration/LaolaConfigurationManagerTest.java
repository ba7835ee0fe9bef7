/*
 * Runs the app's parsing helper against a local HTTP server serving files from stubs/data, and
 * checks what reaches the listener and the parsed-data store. Each test queues requests and starts
 * them with parseQueue. It then waits through await until the listener has written enough lines
 * into m_events, which holds one text line per started, finished or error callback, in arrival
 * order. Results are read back from the app object, either as video items or as raw text stored
 * under a URL.
 */
package at.cyvovio.data.v3.configuration;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import at.ehf.app.EHFApp;
import at.ehf.app.objects.EHFVideoItem;
import at.ehf.stubserver.LaolaStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feed requests of the Videos tab through the app's parsing helper and the config's EHFVideoHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class LaolaConfigurationManagerTest {

    private static final String FEED = "http://appsdata.media.example/feeds/videos/2026/22/";
    private static final String HANDLER = "at.ehf.app.handler.EHFVideoHandler";

    private LaolaStubServer m_server;
    private final EHFApp m_app = (EHFApp) RuntimeEnvironment.getApplication();
    private final List<String> m_events = new ArrayList<String>();
    /**
     * The error line ends with the exception's simple class name, so tests can tell failures apart
     * by type.
     */
    private final ILaolaParsingFinishedListener m_listener = new ILaolaParsingFinishedListener() {
        public void parsingStarted(String url, int order) { m_events.add("started " + url + " " + order); }
        public void parsingFinished(String url, int order) { m_events.add("finished " + url + " " + order); }
        public void parsingError(Exception ex, String url, int order) {
            m_events.add("error " + url + " " + order + " " + ex.getClass().getSimpleName());
        }
    };

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, stopped in stopServer, so each test's request log starts empty.
        m_server = LaolaStubServer.start(new File("stubs/data"));
    }

    @After
    public void stopServer() {
        m_server.stop();
    }

    @Test
    public void feedPagesAreParsedInParsingOrderAndAppended() throws Exception {
        LaolaConfigurationManager helper = m_app.getParsingHelper();
        // queued out of order: the lower parsing order is loaded first, the next page appends
        helper.addXMLParsingRequest(FEED + "1_20.xml", "", HANDLER, 0, 2, m_listener, true);
        // The fifth argument is the parsing order that the listener reports, 1 here and 2 above.
        // This request runs first even though it was added second.
        helper.addXMLParsingRequest(FEED + "0_20.xml", "utf-8", HANDLER, 0, 1, m_listener, true);
        helper.parseQueue();
        // Four events: started and finished for each of the two pages.
        await(4);
        assertEquals(Arrays.asList("started " + FEED + "0_20.xml 1", "finished " + FEED + "0_20.xml 1",
                "started " + FEED + "1_20.xml 2", "finished " + FEED + "1_20.xml 2"), m_events);

        List<EHFVideoItem> videos = m_app.getParsingObjectData().getVideoItems();
        List<Integer> ids = new ArrayList<Integer>();
        for (EHFVideoItem video : videos) ids.add(video.getId());
        // Page 0's items 4711 to 4713 come first and page 1's 4701 and 4702 follow, so items are
        // appended in parsing order, not sorted by id.
        assertEquals(Arrays.asList(4711, 4712, 4713, 4701, 4702), ids);
        EHFVideoItem first = videos.get(0);
        assertEquals("Team North - Team South", first.getTitle());
        assertEquals("2015-10-17 20:15:00", first.getFullDate());
        assertEquals("Sat 17.10.2015 20:15", first.getFormattedDate());
        assertEquals("http://appsdata.media.example/images/4711.jpg", first.getTeaser());
    }

    @Test
    public void failedDownloadReachesParsingError() throws Exception {
        String missing = FEED + "9_20.xml";
        m_app.getParsingHelper().addXMLParsingRequest(missing, "utf-8", HANDLER, 0, 3, m_listener, true);
        m_app.getParsingHelper().parseQueue();
        await(2);
        // A missing file gives started then error, with no finished line, and no video list is
        // created.
        assertEquals(Arrays.asList("started " + missing + " 3", "error " + missing + " 3 FileNotFoundException"), m_events);
        assertNull(m_app.getParsingObjectData().getVideoItems());
    }

    @Test
    public void stringRequestIsStoredUnderItsUrlAndRepeatsUntilStopped() throws Exception {
        String page = "http://appsdata.media.example/pages/imprint.html";
        m_app.getParsingHelper().addStringParsingRequest(page, "", 5, 4, m_listener, false);
        m_app.getParsingHelper().parseQueue();
        await(2);
        assertTrue(m_app.getParsingObjectData().getStringForUrl(page).contains("<html"));
        // Advancing the main looper's clock by 5 seconds, the value passed before the order,
        // brings a second download, whose finished event is the fourth line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(4);
        assertEquals("finished " + page + " 4", m_events.get(3));
        m_app.getParsingHelper().stopUpdatingAndClearQueue();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After stopping, 10 more seconds of looper time bring no further request: exactly the two
        // GETs remain.
        assertEquals(Collections.nCopies(2, "GET " + page), m_server.getRequests());
    }

    private void await(int events) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls with a 10-second deadline. Each pass sleeps so background downloads can progress,
        // then idles the main looper so anything posted to it runs.
        while (m_events.size() < events) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
