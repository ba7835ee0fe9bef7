/*
 * Drives a push message from LaolaGcmBroadcastReceiver to a notification. deliver builds a GCM
 * RECEIVE intent from key/value pairs, lets the receiver start the service and hold a wake lock,
 * then runs TestPushService's onHandleIntent on that intent and checks that the lock is released.
 * The test then reads the posted notifications. collapse_key sets the notification id, l1_text the
 * text, and the type in l1_data the tap intent's extra, while l1_empty suppresses posting.
 */
package at.cyvovio.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LaolaGcmIntentServiceTest {

    /** The caller's service, as the README shows it. */
    public static class TestPushService extends LaolaGcmIntentService {
        /**
         * Subclasses supply only the title, target activity, small icon and large icon; a null
         * large icon is accepted.
         */
        public TestPushService() { super("TestPushService"); }
        @Override protected String getTitle() { return "EHF News"; }
        /**
         * Given in package/.class form; the tap intent resolves it to the full class name checked
         * below.
         */
        @Override protected String getMainActivityComponentName() { return "at.ehf.app/.activities.EHFMainActivity"; }
        @Override protected int getIconResource() { return android.R.drawable.stat_notify_chat; }
        @Override protected Bitmap getLargeIcon() { return null; }
    }

    /** Hands a GCM message to the receiver and runs the caller's service on the intent it started. */
    private static void deliver(Application app, String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras come in key/value pairs; an odd count would throw an
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) message.putExtra(extras[i], extras[i + 1]);
        new LaolaGcmBroadcastReceiver().onReceive(app, message);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName(), started.getPackage());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // onHandleIntent is called directly on the test thread, so the notification exists when
        // deliver returns.
        Robolectric.buildService(TestPushService.class, started).create().get().onHandleIntent(started);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void messagePostsNotificationOpeningMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        deliver(app, "l1_text", "Final tonight", "collapse_key", "42", "l1_data", "{\"type\":3}");

        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getNotification(42);
        assertEquals("Final tonight", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("EHF News", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(android.R.drawable.stat_notify_chat, n.getSmallIcon().getResId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("at.ehf.app.activities.EHFMainActivity", open.getComponent().getClassName());
        // Type 3 from l1_data reaches the activity as the KangarooPushType extra; -1 would mean it
        // was missing.
        assertEquals(3, open.getIntExtra("KangarooPushType", -1));

        // a second notification's tap carries its own type; the first keeps its one
        deliver(app, "l1_text", "Draw", "collapse_key", "43", "l1_data", "{\"type\":5}");
        assertEquals(5, shadowOf(shadowOf(nm).getNotification(43).contentIntent).getSavedIntent().getIntExtra("KangarooPushType", -1));
        // Each notification keeps its own pending intent, so the later type 5 does not overwrite
        // notification 42's type 3.
        assertEquals(3, shadowOf(shadowOf(nm).getNotification(42).contentIntent).getSavedIntent().getIntExtra("KangarooPushType", -1));

        // l1_empty: no notification
        deliver(app, "l1_text", "silent", "collapse_key", "44", "l1_empty", "1");
        // The count stays at 2: the l1_empty message posted nothing.
        assertEquals(2, shadowOf(nm).size());

        // a textual collapse key, as GCM commonly sends: id 0, and the wake lock is released
        deliver(app, "l1_text", "Half time", "collapse_key", "do_not_collapse");
        assertEquals("Half time", shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
