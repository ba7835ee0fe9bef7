package at.ehf.app.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import at.cyvovio.ad.LaolaAdWebview;
import at.ehf.app.EHFApp;
import at.ehf.app.R;
import at.ehf.app.adapters.EHFVideoAdapter;
import at.ehf.app.fragments.EHFBaseFragment;
import at.ehf.app.fragments.EHFLiveStreamFragment;
import at.ehf.app.fragments.EHFTabFragment;
import at.ehf.app.fragments.EHFVideoFragment;
import at.ehf.app.fragments.EHFWebViewFragment;
import at.ehf.app.objects.EHFVideoItem;
import at.ehf.app.settings.EHFSettings;
import at.ehf.app.ui.views.EHFListAdContainer;
import at.ehf.stubserver.LaolaStubServer;

import com.comscore.analytics.DAx;
import com.comscore.applications.EventType;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the splash starts it after loading the sample config from the stand-in
 * server: its menu, its Videos, Live and Info tabs, refresh, back, and the pages' pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EHFMainActivityTest.RealTabHost.class, EHFMainActivityTest.RealTabSpec.class})
public class EHFMainActivityTest {

    /** Robolectric's TabHost shadows keep tabs to themselves: run the real FragmentTabHost. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private static final String VIDEOS = "GET http://appsdata.media.example/feeds/videos/2026/";
    private static final String INFO = "http://appsdata.media.example/pages/info.html";

    private LaolaStubServer m_server;
    private EHFMainActivity m_main;
    private ListView m_menu;

    @Before
    public void startMainScreen() throws Exception {
        m_server = LaolaStubServer.start(new File("stubs/data"));
        // a spinner tells its listener on layout, as on a device, not inside setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        DAx.getInstance().getEvents().clear();
        EHFSplashActivity splash = Robolectric.setupActivity(EHFSplashActivity.class);
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        m_main = Robolectric.buildActivity(EHFMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        m_menu = (ListView) m_main.findViewById(R.id.menu_list);
    }

    @After
    public void stopServer() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        m_server.stop();
    }

    @Test
    public void menuShowsEntriesAndTheirTabsRefreshReloadsAndBackGoesBackInTheWebTab() throws Exception {
        assertEquals(Arrays.asList("Videos", "Live", "Info"), Arrays.asList(menuText(0), menuText(1), menuText(2)));
        assertEquals(color(R.color.light_blue), menuColor(0));
        assertEquals(color(R.color.white), menuColor(1));
        // the first entry's single page: one tab, tab bar hidden
        assertEquals(Arrays.asList("Videos"), tabTitles());
        assertEquals(View.GONE, tabHost().getTabWidget().getVisibility());

        // Refresh asks the shown tab's feed again
        await(() -> count(VIDEOS + "22/0_20.xml") == 1 && videoList().getAdapter().getCount() == 5);
        shadowOf(m_main).clickMenuItem(1);
        await(() -> count(VIDEOS + "22/0_20.xml") == 2);

        chooseMenu(2);
        assertEquals(color(R.color.light_blue), menuColor(2));
        assertEquals(color(R.color.white), menuColor(0));
        assertEquals(Arrays.asList("Info", "Imprint"), tabTitles());
        assertEquals(View.VISIBLE, tabHost().getTabWidget().getVisibility());
        // the tabs share the bar, and the tab host shows no loading circle
        TabWidget tabs = tabHost().getTabWidget();
        tabs.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        tabs.layout(0, 0, 320, tabs.getMeasuredHeight());
        assertEquals(tabs.getChildTabViewAt(0).getWidth(), tabs.getChildTabViewAt(1).getWidth());
        assertFalse(progressShown(tabHost()));

        // Back goes back inside the web page while it can, then leaves
        WebView web = ((EHFWebViewFragment) tabFragment().getCurrentFragment()).getmWebView();
        shadowOf(web).setCanGoBack(true);
        m_main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(m_main.isFinishing());
        shadowOf(web).setCanGoBack(false);
        m_main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(m_main.isFinishing());
    }

    @Test
    public void videosTabFillsPagesOnTapsAndSeasonChange() throws Exception {
        ListView list = videoList();
        // page 0 fills the list; the list nearing its end loads page 1 and appends it
        await(() -> list.getAdapter().getCount() == 5 && count(VIDEOS + "22/2_20.xml") == 1);
        // the empty page after the last one ends the paging and its loading circle
        await(() -> !progressShown((ViewGroup) tabFragment().getCurrentFragment().getView()));
        List<String> requests = m_server.getRequests();
        assertTrue(requests.indexOf(VIDEOS + "22/0_20.xml") < requests.indexOf(VIDEOS + "22/1_20.xml"));
        EHFVideoAdapter adapter = (EHFVideoAdapter) list.getAdapter();
        assertEquals(4711, adapter.getItem(0).getId());
        assertEquals(4701, adapter.getItem(3).getId());
        // first row big without date, then rows with date and a small image
        View header = adapter.getView(0, null, list);
        View row = adapter.getView(1, null, list);
        assertEquals("Team North - Team South", ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertNull(header.findViewById(R.id.date));
        assertTrue(header.findViewById(R.id.image).getLayoutParams().width > row.findViewById(R.id.image).getLayoutParams().width);
        String date = ((TextView) row.findViewById(R.id.date)).getText().toString();
        assertEquals(adapter.getItem(1).getFormattedDate(), date);
        assertNotEquals("2015-10-16 19:00:00", date);

        // a next page that fails ends its loading circle and is asked for again on the next scroll
        EHFVideoFragment videos = (EHFVideoFragment) tabFragment().getCurrentFragment();
        videos.loadMore();
        // shown at once, as parsingStarted would: only the failure's handling hides it again
        videos.showProgress();
        await(() -> count(VIDEOS + "22/3_20.xml") == 1 && !progressShown((ViewGroup) videos.getView()));
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 5, 5);
        await(() -> count(VIDEOS + "22/3_20.xml") == 2);

        list.performItemClick(null, 1, 0);
        Intent video = shadowOf(m_main).getNextStartedActivity();
        assertEquals(EHFVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(4712, video.getIntExtra("video", 0));
        assertFalse(video.getBooleanExtra("isLiveStream", true));

        // the season spinner lists the config's values; another season reloads its page 0
        Spinner spinner = (Spinner) tabFragment().getCurrentFragment().getView().findViewById(R.id.spinner);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("2015/16", spinner.getAdapter().getItem(0));
        assertEquals("2014/15", spinner.getAdapter().getItem(1));
        spinner.setSelection(1);
        await(() -> count(VIDEOS + "21/0_20.xml") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the list view heard of the emptied list: no stale rows (a later layout would throw)
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list.getCount());
        assertEquals(0, list.getChildCount());
        // that season has no feed: the loading circle goes
        await(() -> !progressShown((ViewGroup) videos.getView()));
    }

    @Test
    public void liveTabListsStreamsStartsLiveOnesAndDatesOthers() throws Exception {
        chooseMenu(1);
        EHFLiveStreamFragment live = (EHFLiveStreamFragment) tabFragment().getCurrentFragment();
        View root = live.getView();
        ListView list = (ListView) root.findViewById(R.id.listView);
        View info = root.findViewById(R.id.info);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, info.getVisibility());

        list.performItemClick(null, 0, 0);
        Intent video = shadowOf(m_main).getNextStartedActivity();
        assertEquals(EHFVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(9001, video.getIntExtra("video", 0));
        assertTrue(video.getBooleanExtra("isLiveStream", false));

        list.performItemClick(null, 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String date = ((EHFVideoItem) list.getAdapter().getItem(1)).getFormattedDate();
        assertNotEquals("2015-10-24 20:15:00", date);
        assertEquals(date + " CEST", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertNull(shadowOf(m_main).getNextStartedActivity());

        // the ad banner is requested and shown, and hidden when its ad fails
        View adView = root.findViewById(R.id.ad_view);
        LaolaAdWebview ad = (LaolaAdWebview) ((ViewGroup) adView).getChildAt(0);
        String banner = shadowOf(ad).getLastLoadedUrl();
        assertTrue(banner, banner.startsWith("http://ads.media.example/banner?app=android.ehf.app"));
        WebViewClient adClient = shadowOf(ad).getWebViewClient();
        adClient.onPageStarted(ad, banner, null);
        adClient.onPageFinished(ad, banner);
        assertEquals(View.VISIBLE, adView.getVisibility());
        adClient.onReceivedError(ad, WebViewClient.ERROR_HOST_LOOKUP, "failed", banner);
        assertEquals(View.GONE, adView.getVisibility());

        // the info text shows only for an empty list
        ((EHFApp) m_main.getApplication()).getParsingObjectData().setLiveStreamItems(new ArrayList<EHFVideoItem>());
        live.parsingFinished("live", 0);
        assertEquals(View.VISIBLE, info.getVisibility());

        // a feed that fails ends the loading circle
        EHFSettings.setConfigValue(m_main, "partner_id", "none", "msc");
        live.refresh();
        assertTrue(progressShown((ViewGroup) root));
        await(() -> count("GET http://appsdata.media.example/feeds/live/none.xml") == 1 && !progressShown((ViewGroup) root));
        // the banner's html is not kept: no click url, and no crash
        assertEquals("", ((EHFListAdContainer) adView).getAdClickUrl());
    }

    @Test
    public void webTabLoadsItsPageInjectsVersionAndHandlesLinksAndErrors() throws Exception {
        chooseMenu(2);
        WebView web = ((EHFWebViewFragment) tabFragment().getCurrentFragment()).getmWebView();
        assertEquals(INFO, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, INFO, null);
        client.onPageFinished(web, INFO);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("getElementById('version')") && js.contains("'Version: 1.0'"));

        // a non-http link goes to another app, an http one loads in place
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:info@media.example"));
        Intent view = shadowOf(m_main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mailto:info@media.example", view.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, "http://ads.media.example/landing.html"));
        assertNull(shadowOf(m_main).getNextStartedActivity());
        // a scheme no app handles leaves the page as it is
        shadowOf(m_main.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "unknown:x"));

        // only a failing main url blanks the page and tells of the network
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "failed", "http://appsdata.media.example/x.png");
        assertEquals(0, ShadowToast.shownToastCount());
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "failed", INFO);
        assertEquals("", shadowOf(web).getLastLoadData().data);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyShownPageFiresItsPixel() throws Exception {
        chooseMenu(1);
        chooseMenu(2);
        tabHost().setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> pixels = new ArrayList<String>();
        for (DAx.Event event : DAx.getInstance().getEvents()) {
            assertEquals(EventType.View, event.type);
            if (event.labels.get("name").startsWith("ehf.app.android.")) pixels.add(event.labels.get("name"));
        }
        assertEquals(Arrays.asList("ehf.app.android.videos", "ehf.app.android.live", "ehf.app.android.info",
                "ehf.app.android.imprint"), pixels);
    }

    private void chooseMenu(int position) {
        m_menu.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EHFTabFragment tabFragment() {
        return (EHFTabFragment) m_main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private FragmentTabHost tabHost() {
        return (FragmentTabHost) tabFragment().getView();
    }

    private List<String> tabTitles() {
        TabWidget tabs = tabHost().getTabWidget();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static boolean progressShown(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ProgressBar && root.getChildAt(i).getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    private ListView videoList() {
        EHFBaseFragment videos = tabFragment().getCurrentFragment();
        return (ListView) videos.getView().findViewById(R.id.listView);
    }

    private TextView menuRow(int position) {
        return (TextView) m_menu.getAdapter().getView(position, null, m_menu).findViewById(R.id.menu_txt);
    }

    private String menuText(int position) {
        return menuRow(position).getText().toString();
    }

    private int menuColor(int position) {
        return menuRow(position).getCurrentTextColor();
    }

    private int color(int id) {
        return m_main.getResources().getColor(id);
    }

    private int count(String request) {
        int n = 0;
        for (String r : m_server.getRequests()) if (r.equals(request)) n++;
        return n;
    }

    /**
     * Runs the main looper, its clock moving on 100 ms a round, until the condition holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
