package at.ehf.app.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import at.cyvovio.ad.LaolaAdWebview;
import at.ehf.app.activities.EHFSplashActivity;
import at.ehf.app.adapters.EHFMenuAdapter;
import at.ehf.stubserver.LaolaStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B -q -Pstart test), not a test: starts the stand-in server on the
 * sample data of stubs/, points the JVM's http proxy at it, runs EHFSplashActivity in Robolectric
 * until it starts the main screen, lets that settle and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EHFStartLauncher.RealTabHost.class, EHFStartLauncher.RealTabSpec.class})
public class EHFStartLauncher {

    /**
     * Robolectric's own TabHost shadows look the TabWidget up in the activity and keep the tabs to
     * themselves, so the FragmentTabHost the tab fragment builds in code would have none: run the
     * real TabHost and TabSpec instead.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private static final long TIMEOUT_MS = 30000;

    @Test
    public void start() throws Exception {
        LaolaStubServer server = LaolaStubServer.start(new File("stubs/data"));
        // Robolectric otherwise calls a spinner's listener inside setSelection, before layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            Activity splash = Robolectric.setupActivity(EHFSplashActivity.class);
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            Intent next = null;
            while (next == null && System.currentTimeMillis() < end) {
                settle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println("The splash screen started no main screen within " + TIMEOUT_MS + " ms.");
                return;
            }
            Class<? extends Activity> mainClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity main = Robolectric.buildActivity(mainClass, next).setup().get();

            // Settled: the tab shows rows or a page and has not changed for a second, or the time is up.
            end = System.currentTimeMillis() + TIMEOUT_MS;
            String shown = "";
            int unchanged = 0;
            while ((unchanged < 10 || !(shown.contains("Rows:\n  1. ") || shown.contains("Web page: http")))
                    && System.currentTimeMillis() < end) {
                settle();
                String now = describe(main.getWindow().getDecorView());
                unchanged = now.equals(shown) ? unchanged + 1 : 0;
                shown = now;
            }
            System.out.println();
            System.out.println(shown);
        } finally {
            server.stop();
        }
    }

    /**
     * Runs what is due on the main looper and gives background threads (downloads, parsing) time.
     */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
    }

    /**
     * Menu entries, tab titles, and what the shown tab holds: spinner choice, list rows, web pages.
     */
    private static String describe(View root) {
        List<View> views = new ArrayList<View>();
        collect(root, views);
        StringBuilder out = new StringBuilder();
        for (View v : views) {
            if (v instanceof AbsListView && ((AbsListView) v).getAdapter() instanceof EHFMenuAdapter) {
                out.append("Menu:\n").append(rows((AbsListView) v));
            }
        }
        for (View v : views) {
            if (v instanceof TabHost) {
                TabWidget tabs = ((TabHost) v).getTabWidget();
                out.append("Tabs").append(tabs.getVisibility() == View.VISIBLE ? "" : " (tab bar hidden)").append(":");
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    out.append(" [").append(texts(tabs.getChildTabViewAt(i))).append("]");
                }
                out.append("\nShown tab: ").append(((TabHost) v).getCurrentTabTag()).append("\n");
            }
        }
        for (View v : views) {
            if (!v.isShown()) continue;
            if (v instanceof Spinner) {
                out.append("Spinner: ").append(((Spinner) v).getSelectedItem()).append("\n");
            } else if (v instanceof AbsListView && !(((AbsListView) v).getAdapter() instanceof EHFMenuAdapter)) {
                out.append("Rows:\n").append(rows((AbsListView) v));
            } else if (v instanceof WebView) {
                out.append(v instanceof LaolaAdWebview ? "Ad banner: " : "Web page: ").append(((WebView) v).getUrl()).append("\n");
            }
        }
        return out.toString();
    }

    private static String rows(AbsListView list) {
        StringBuilder out = new StringBuilder();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append("  ").append(i + 1).append(". ").append(texts(adapter.getView(i, null, list))).append("\n");
        }
        return out.toString();
    }

    /**
     * The non-empty texts of a view's visible TextViews, joined by " | ".
     */
    private static String texts(View view) {
        List<View> views = new ArrayList<View>();
        collect(view, views);
        StringBuilder out = new StringBuilder();
        for (View v : views) {
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
                out.append(out.length() > 0 ? " | " : "").append(((TextView) v).getText());
            }
        }
        return out.toString();
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
