/*
 * Tests push registration. register obtains a GCM token, then the registration and its message
 * types are posted to a Kangaroo URL on a local server, and the tests read that stored JSON back
 * by token. newProcess clears the static instance fields of LaolaGcmRegisterHelper and
 * LaolaKangarooRegisterHelper to imitate an app restart, while values saved through
 * LaolaPushSettings stay, so a test's second start shows what is reused. Results reach m_listener,
 * which sets m_heard, and await polls until a condition holds.
 */
package at.cyvovio.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import at.ehf.stubserver.LaolaStubServer;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaolaGcmRegisterHelperTest {

    private final Application m_app = RuntimeEnvironment.getApplication();
    private LaolaStubServer m_server;
    /**
     * volatile because the listener may write it on another thread while await reads it in its
     * loop.
     */
    private volatile String m_heard;

    private final LaolaOnKangarooResponseListener m_listener = new LaolaOnKangarooResponseListener() {
        public void onKangarooSuccess() { m_heard = "success"; }
        public void onKangarooError(Exception e) { m_heard = "error " + e.getClass().getSimpleName(); }
    };

    @Before
    public void setUp() throws Exception {
        m_server = LaolaStubServer.start(new File("stubs/data"));
        // Clearing the singletons here keeps instances configured by an earlier test out of this
        // one.
        newProcess();
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    /** The singletons of a new app process. */
    private static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {LaolaGcmRegisterHelper.class, LaolaKangarooRegisterHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // Static fields take null as the instance argument; the next getInstance then builds a
            // new helper.
            f.set(null, null);
        }
    }

    /**
     * Each pass idles the main looper so results posted to it are delivered, and sleeps so
     * background work can run; the loop fails after 10 seconds.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void start(String url) {
        start(null, url);
    }

    private void start(String settingsKey, String url) {
        // 7 arrives in the registration as app, as the first test checks. A null settingsKey keeps
        // the configuration under "push".
        LaolaGcmRegisterHelper.getInstance(m_app).configureAll("push", settingsKey, "EHF-Test/1.0", url, 7, true, m_listener);
        LaolaGcmRegisterHelper.getInstance(m_app).register("sender-1");
    }

    /** Transmits and returns the message types the server got. */
    private String transmit(LaolaKangarooRegisterHelper kangaroo, String token) throws Exception {
        // Reset first, so a result left from an earlier call cannot end the wait.
        m_heard = null;
        kangaroo.transmitRegistration();
        await(() -> m_heard != null);
        return registration(token).get("messageTypes").toString();
    }

    private JsonObject registration(String token) {
        return JsonParser.parseString(m_server.getRegistration(token)).getAsJsonObject();
    }

    @Test
    public void registersAtKangarooAndReusesStoredId() throws Exception {
        String url = "http://localhost:" + m_server.port() + "/kangaroo";
        start(url);
        await(() -> m_heard != null);
        assertEquals("success", m_heard);
        String token = LaolaPushSettings.readGcmRegistrationId(m_app, "push");
        assertFalse(token.isEmpty());
        JsonObject reg = registration(token);
        assertEquals(7, reg.get("app").getAsInt());
        assertEquals(1, reg.get("system").getAsInt());
        assertTrue(reg.get("dev").getAsBoolean());
        assertEquals(1, reg.get("appversion").getAsInt());
        assertEquals("EHF-Test/1.0", reg.get("userAgent").getAsString());
        assertTrue(reg.get("active").getAsBoolean());
        // A fresh registration carries one message type, 30, with empty parameters.
        assertEquals("[{\"type\":30,\"parameters\":\"{}\"}]", reg.get("messageTypes").toString());

        // next start of the same version: the stored id and registration are used, nothing is posted
        newProcess();
        start(url);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one request in the server's log: the stored id and registration were reused and
        // nothing was posted again.
        assertEquals(1, m_server.getRequests().size());

        // message types: no duplicates, remove; each transmit sends the current list
        LaolaKangarooRegisterHelper kangaroo = LaolaKangarooRegisterHelper.getInstance(m_app);
        assertTrue(kangaroo.hasRegistrationType(30, "{}"));
        assertTrue(kangaroo.addRegistrationType(12, "{\"team\":5}"));
        // Adding an equal type and parameters again returns false; the same type with other
        // parameters counts as different.
        assertFalse(kangaroo.addRegistrationType(12, "{\"team\":5}"));
        assertFalse(kangaroo.hasRegistrationType(12, "{\"team\":6}"));
        String types = transmit(kangaroo, token);
        // (tasks run in order, so a new registration of this start would be done by now)
        assertEquals(token, LaolaPushSettings.readGcmRegistrationId(m_app, "push"));
        assertEquals(token, kangaroo.getToken());
        // Types are sent in the order added, and parameters travel as a JSON string, hence the
        // escaped quotes.
        assertEquals("[{\"type\":30,\"parameters\":\"{}\"},{\"type\":12,\"parameters\":\"{\\\"team\\\":5}\"}]", types);
        assertTrue(kangaroo.removeRegistrationType(12, "{\"team\":5}"));
        // Removing something absent returns false, and the next transmit sends only type 30 again.
        assertFalse(kangaroo.removeRegistrationType(12, "{\"team\":5}"));
        assertEquals("[{\"type\":30,\"parameters\":\"{}\"}]", transmit(kangaroo, token));
    }

    @Test
    public void keepsRegistrationUnderItsSettingsKey() throws Exception {
        String url = "http://localhost:" + m_server.port() + "/kangaroo";
        start("pushSettings", url);
        await(() -> m_heard != null);
        // With a settings key, nothing is saved under the plain "push" name.
        assertNull(LaolaPushSettings.readPushConfiguration(m_app, "push"));
        // the next start restores the registration saved under the key
        newProcess();
        start("pushSettings", url);
        assertTrue(LaolaKangarooRegisterHelper.getInstance(m_app).hasRegistrationType(30, "{}"));
    }

    @Test
    public void registersBroadcastTypeAfterFailedGcmRegistration() throws Exception {
        // first start without network: GCM fails as the real one does
        Field gcm = LaolaGcmRegisterHelper.class.getDeclaredField("gcm");
        gcm.setAccessible(true);
        // Replaces the helper's gcm field with one whose register always throws IOException, so
        // the first start's GCM registration fails.
        gcm.set(LaolaGcmRegisterHelper.getInstance(m_app), new GoogleCloudMessaging() {
            @Override public String register(String... senderIds) throws IOException {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        });
        String url = "http://localhost:" + m_server.port() + "/kangaroo";
        start(url);
        // tasks run in order: this one ends after the registration has
        boolean[] done = {false};
        // An empty AsyncTask queued after the registration; its onPostExecute sets done.
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... v) { return null; }
            @Override protected void onPostExecute(Void v) { done[0] = true; }
        }.execute();
        await(() -> done[0]);

        newProcess();
        start(url);
        await(() -> m_heard != null);
        // After the failed first start, the second start still posts type 30.
        assertEquals("[{\"type\":30,\"parameters\":\"{}\"}]",
                registration(LaolaPushSettings.readGcmRegistrationId(m_app, "push")).get("messageTypes").toString());
    }

    @Test
    public void reportsErrorWhenKangarooIsUnreachable() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so connecting fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        start("http://localhost:" + closedPort + "/kangaroo");
        await(() -> m_heard != null);
        assertTrue(m_heard, m_heard.startsWith("error"));
        // kept although not delivered
        assertEquals(LaolaPushSettings.readGcmRegistrationId(m_app, "push"),
                LaolaPushSettings.readPushConfiguration(m_app, "push").getToken());
    }

    @Test
    public void reportsErrorWhenKangarooAnswersWithError() throws Exception {
        HttpServer down = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every path answers 503 with no body; -1 as the length means no response body.
        down.createContext("/", ex -> { ex.sendResponseHeaders(503, -1); ex.close(); });
        down.start();
        try {
            start("http://localhost:" + down.getAddress().getPort() + "/kangaroo");
            await(() -> m_heard != null);
            // An HTTP error status ends in onKangarooError with HttpResponseException.
            assertEquals("error HttpResponseException", m_heard);
        } finally {
            // Stops the server even when an assertion fails, freeing its port.
            down.stop(0);
        }
    }
}
