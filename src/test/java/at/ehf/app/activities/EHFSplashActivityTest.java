/*
 * Runs the splash screen against a local stub server that serves files from stubs/data. The first
 * test launches three times in a row, sharing the app's stored settings: the first launch finds
 * nothing stored and sends HEAD then GET, stores the config's Last-Modified and starts the main
 * screen exactly 1 s later; the second sends only HEAD and keeps the stored menu; the third is
 * stopped by Back. The second test serves a broken config that matches the stored Last-Modified
 * and checks that every start still fetches it. await drives the main looper between polls.
 */
package at.ehf.app.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import at.ehf.app.EHFApp;
import at.ehf.app.settings.EHFSettings;
import at.ehf.stubserver.LaolaStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash screen: Last-Modified check, config load when changed, main screen after 1 s.
 */
@RunWith(RobolectricTestRunner.class)
public class EHFSplashActivityTest {

    /**
     * Serves as both the URL's host and path and the file's path under the stub directory, so a
     * test can compare the stored Last-Modified with the file's own timestamp.
     */
    private static final String CONFIG = "appsdata.media.example/config/app/config_android.json";
    private static final String URL = "http://" + CONFIG;

    private LaolaStubServer m_server;
    private final EHFApp m_app = (EHFApp) RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        m_server = LaolaStubServer.start(new File("stubs/data"));
    }

    @After
    public void stopServer() {
        m_server.stop();
    }

    @Test
    public void changedConfigIsLoadedUnchangedIsNotAndBackStopsTheMainScreen() throws Exception {
        // changed (nothing stored yet): HEAD, GET, stored, main screen 1 s after the parse
        EHFSplashActivity splash = launch();
        // A zero step runs only the tasks already due, so the 1 s delay before the main screen has
        // not begun to elapse when the wait ends.
        await(() -> m_server.getRequests().contains("GET " + URL) && menuSize() > 0, Duration.ZERO);
        assertEquals(Arrays.asList("HEAD " + URL, "GET " + URL), m_server.getRequests());
        // HTTP dates carry whole seconds, so the file time is cut to full seconds before
        // comparing, e.g. 1234567 ms becomes 1234000.
        assertEquals(new File("stubs/data/" + CONFIG).lastModified() / 1000 * 1000, EHFSettings.getConfigLastModified(m_app));
        // After 999 ms nothing has started yet; the one further millisecond below is what starts
        // the main screen, which pins the delay to exactly 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertMainScreenStarted(splash);

        // unchanged: only the HEAD, the stored config stays, main screen
        EHFSplashActivity second = launch();
        // A 100 ms step moves the clock on, so the delayed start comes due within a few rounds.
        await(() -> shadowOf(second).peekNextStartedActivity() != null, Duration.ofMillis(100));
        assertEquals(Arrays.asList("HEAD " + URL, "GET " + URL, "HEAD " + URL), m_server.getRequests());
        // Three menu entries still readable show that the stored config survived the HEAD-only
        // start.
        assertEquals(3, menuSize());
        assertMainScreenStarted(second);

        // Back on the splash: it finishes and starts no main screen
        splash = launch();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Four requests means this launch's HEAD went out even though Back came first.
        await(() -> m_server.getRequests().size() == 4, Duration.ZERO);
        // Twenty rounds of 100 ms move the looper 2 s on, well past the 1 s delay, so a pending
        // start would have fired by now.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void configThatFailsToParseStillOpensTheMainScreenAndIsLoadedAgainNextStart() throws Exception {
        // a new app version on its first start, its config unchanged but broken
        File dir = Files.createTempDirectory("data").toFile();
        File config = new File(dir, CONFIG);
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "{}".getBytes());
        m_server.stop();
        m_server = LaolaStubServer.start(dir);
        // Stores the broken file's own timestamp, so a HEAD alone would report the config as
        // unchanged.
        EHFSettings.setConfigLastModified(m_app, config.lastModified() / 1000 * 1000);
        for (int start = 1; start <= 2; start++) {
            EHFSplashActivity splash = launch();
            await(() -> shadowOf(splash).peekNextStartedActivity() != null, Duration.ofMillis(100));
            assertMainScreenStarted(splash);
            // Each start adds two requests: after start 1 there are 2, after start 2 there are 4,
            // and index 2*start-1 is that start's GET.
            assertEquals(2 * start, m_server.getRequests().size());
            assertEquals("GET " + URL, m_server.getRequests().get(2 * start - 1));
        }
    }

    // create() only: the later lifecycle steps move the looper's clock on, blurring the 1 s
    private static EHFSplashActivity launch() {
        return Robolectric.buildActivity(EHFSplashActivity.class).create().get();
    }

    private void assertMainScreenStarted(EHFSplashActivity splash) {
        // getNextStartedActivity removes the intent it returns, so a later check only sees starts
        // made after this one.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(EHFMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private int menuSize() {
        // Stays 0 until a parse has been stored, which is what the first wait relies on.
        return m_app.getSystemConfigData().getLaolaMenuItemObjects(Build.VERSION.SDK_INT).size();
    }

    /** Runs the main looper, its clock moved on by step each round, until the condition holds. */
    static void await(BooleanSupplier condition, Duration step) throws InterruptedException {
        // The deadline is wall-clock time, and the sleep gives the server and the download threads
        // time to answer between looper rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
    }
}
