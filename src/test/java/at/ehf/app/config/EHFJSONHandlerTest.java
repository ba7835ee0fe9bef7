/*
 * Parses the sample config from stubs/data through EHFJSONHandler, often after editing the JSON in
 * memory, and reads the stored rows back through EHFSystemConfigData and the DAO session. A
 * listener records each outcome as a string in m_events, so a test can assert exactly which
 * callbacks ran. The tests cover page and detail links and filtering by API level, clearing the
 * tables and then parsing again while a cached entity is still held, and that a config missing a
 * required key writes no rows and no misc settings.
 */
package at.ehf.app.config;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import at.cyvovio.data.v3.parsing.json.ILaolaJSONParseListener;
import at.ehf.app.EHFApp;
import at.ehf.app.dao.DaoSession;
import at.ehf.app.dao.EHFAdLogicItem;
import at.ehf.app.dao.EHFContentDetails;
import at.ehf.app.dao.EHFContentPage;
import at.ehf.app.dao.EHFContentPageDao;
import at.ehf.app.dao.EHFContentPageToDetails;
import at.ehf.app.dao.EHFMenuItem;
import at.ehf.app.dao.EHFSpinnerValues;
import at.ehf.app.provider.EHFSystemConfigData;
import at.ehf.app.settings.EHFSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The splash's config load: EHFJSONHandler stores it, EHFSystemConfigData reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class EHFJSONHandlerTest {

    /**
     * Handed to the handler and echoed back in each listener event, so the events show which URL
     * they refer to.
     */
    private static final String URL = "http://appsdata.media.example/config/app/config_android.json";

    private final EHFApp m_app = (EHFApp) RuntimeEnvironment.getApplication();
    /**
     * Holds one string per callback: "finished <url>" or "error <url> <exception's simple name>".
     */
    private final List<String> m_events = new ArrayList<String>();

    @Test
    public void storedConfigIsReadBackAsTheScreensAskForIt() throws Exception {
        JSONObject config = sampleConfig();
        JSONArray menu = config.getJSONArray("menu_items");
        // a submenu row (no API level) and an entry above the device's level are not listed
        menu.getJSONObject(2).put("submenu", new JSONArray("[{\"content_key\": \"live\"}]"));
        // Requires API level 99, so only the query made with level 99 lists it.
        menu.put(new JSONObject("{\"content_key\": \"future\", \"minimum_api_level\": 99}"));
        JSONArray info = config.getJSONObject("content").getJSONArray("info");
        // The keys are given out of order, imprint first with order 2; the read-back below comes
        // sorted by order, as info_page then imprint_page, and the link keeps interval 30.
        info.getJSONObject(0).put("item_key", new JSONArray(
                "[{\"key\": \"imprint_page\", \"order\": 2, \"interval\": 30}, {\"key\": \"info_page\", \"order\": 1}]"));
        // Hides the second info page (Imprint) below level 99, which is why the device-level query
        // finds only Info.
        info.getJSONObject(1).put("minimum_api_level", 99);
        // pages of two subfragments, or following two pages, the first list longer than the second
        JSONObject content = config.getJSONObject("content");
        content.getJSONArray("videos").getJSONObject(0).put("subfragments", new JSONArray("[\"a\", \"b\"]"));
        info.getJSONObject(0).put("following_content", "a");
        info.getJSONObject(1).put("following_content", "b");
        content.put("a", new JSONArray("[{\"content_title\": \"A1\"}, {\"content_title\": \"A2\"}]"));
        // a yields A1 and A2 and b yields B1, which makes the three children of the Videos page
        // counted below.
        content.put("b", new JSONArray("[{\"content_title\": \"B1\"}]"));
        parse(config);
        // Exactly one callback, and that one is finished: a successful parse reports no error
        // alongside it.
        assertEquals(Arrays.asList("finished " + URL), m_events);

        EHFSystemConfigData data = m_app.getSystemConfigData();
        int sdk = Build.VERSION.SDK_INT;
        assertEquals("[videos, live, info]", map(data.getLaolaMenuItemObjects(sdk), EHFMenuItem::getContentKey));
        assertEquals("[videos, live, info, future]", map(data.getLaolaMenuItemObjects(99), EHFMenuItem::getContentKey));

        // pages of a menu entry up to the API level; the submenu's page is not the entry's
        long infoMenuId = data.getMenuItemByContentKey("info").getId();
        List<EHFContentPage> infoPages = data.getContentPagesByMenuId(infoMenuId, sdk);
        assertEquals("[Info]", map(infoPages, EHFContentPage::getContentTitle));
        assertEquals("[Info, Imprint]", map(data.getContentPagesByMenuId(infoMenuId, 99), EHFContentPage::getContentTitle));

        // details in parsing order, and the link of page and details
        long infoPageId = infoPages.get(0).getId();
        assertEquals("[info_page, imprint_page]", map(data.getContentDetailsById(infoPageId), EHFContentDetails::getItemKey));
        EHFContentDetails imprint = data.getContentDetailsByKey("imprint_page");
        assertEquals("http://appsdata.media.example/pages/imprint.html", imprint.getUrl());
        assertEquals(3, (int) imprint.getFileType());
        EHFContentPageToDetails link = data.getContentToDetails(infoPageId, imprint.getId());
        assertEquals(2, (int) link.getParsingOrder());
        assertEquals(30, (int) link.getParsingInterval());

        // each of those pages is kept under its own id
        long videosPageId = data.getContentPageByContentTitle("Videos").getId();
        assertEquals(3, data.getContentPagesByParentId(videosPageId).size());
        // Pages reached only through subfragments or following_content carry menu id 0; the count
        // staying at 3, though a and b are also named by the info pages, shows each list's pages
        // were stored once.
        assertEquals(3, m_app.getReadableConfigSession().getEHFContentPageDao().queryBuilder()
                .where(EHFContentPageDao.Properties.MenuId.eq(0)).count());

        List<EHFSpinnerValues> seasons = data.getSpinnerValuesForDetail(videosPageId);
        assertEquals("[2015/16, 2014/15]", map(seasons, EHFSpinnerValues::getTitle));
        assertEquals("[22, 21]", map(seasons, EHFSpinnerValues::getSaisonID));

        List<EHFAdLogicItem> preRolls = data.getAdLogicItems(0);
        assertEquals("[Video1]", map(preRolls, EHFAdLogicItem::getPosition));
        assertEquals(1, (int) preRolls.get(0).getAdFileType());
        assertTrue(data.getAdLogicItems(1).isEmpty());

        // The same value appears as the timestamp in the signed stream-access request the video
        // test expects.
        assertEquals(1445097600L, m_app.getServerTimestamp());
    }

    @Test
    public void clearingEmptiesTheTablesAndAFreshParseIsReadBack() throws Exception {
        parse(sampleConfig());
        EHFSystemConfigData data = m_app.getSystemConfigData();
        // The first lookup caches the entity, which sets up the stale-cache case below.
        assertEquals("Videos", data.getMenuItemByContentKey("videos").getContentTitle()); // now cached

        m_app.clearDatabasesDueToLastModifiedCheck();
        // Zero summed over all six tables shows that clearing leaves no row behind in any of them.
        assertEquals(0, rowCount());

        JSONObject changed = sampleConfig();
        changed.getJSONArray("menu_items").getJSONObject(0).put("content_title", "Clips");
        parse(changed);
        // same row id: no entity cached before the clearing may be handed out
        assertEquals("Clips", data.getMenuItemByContentKey("videos").getContentTitle());
        assertEquals(3, data.getLaolaMenuItemObjects(Build.VERSION.SDK_INT).size());
    }

    @Test
    public void configLackingARequiredKeyWritesNothingAndReportsTheError() throws Exception {
        JSONObject noDetails = sampleConfig();
        noDetails.remove("contentDetails");
        JSONObject noApiLevel = sampleConfig();
        noApiLevel.getJSONArray("menu_items").getJSONObject(2).remove("minimum_api_level");
        // Both gaps raise a JSONException, and in neither case is any table row or partner_id
        // setting written, so a failed parse leaves the store as it was.
        for (JSONObject config : Arrays.asList(noDetails, noApiLevel)) {
            m_events.clear();
            parse(config);
            assertEquals(Arrays.asList("error " + URL + " JSONException"), m_events);
            assertEquals(0, rowCount());
            assertEquals("", EHFSettings.getConfigValue(m_app, "partner_id", "msc"));
        }
    }

    private void parse(JSONObject config) {
        new EHFJSONHandler(m_app, new ILaolaJSONParseListener() {
            public void onParseFinished(String url) { m_events.add("finished " + url); }
            public void onJSONParsingError(Exception ex, String url) {
                m_events.add("error " + url + " " + ex.getClass().getSimpleName());
            }
        }, URL).parse(config);
    }

    private long rowCount() {
        // Sums the rows of all six config tables, so a single number tells whether anything at all
        // was written.
        DaoSession s = m_app.getReadableConfigSession();
        return s.getEHFMenuItemDao().count() + s.getEHFContentPageDao().count() + s.getEHFContentDetailsDao().count()
                + s.getEHFContentPageToDetailsDao().count() + s.getEHFSpinnerValuesDao().count() + s.getEHFAdLogicItemDao().count();
    }

    private static JSONObject sampleConfig() throws Exception {
        // Reads a new copy on every call, so edits one test makes to the JSON never reach another
        // parse.
        return new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/data/appsdata.media.example/config/app/config_android.json")), StandardCharsets.UTF_8));
    }

    /**
     * Maps each item and uses List.toString, e.g. menu items turn into "[videos, live, info]", so
     * one assertEquals checks both values and order.
     */
    private static <T> String map(List<T> list, Function<T, Object> f) {
        List<Object> out = new ArrayList<Object>();
        for (T item : list) out.add(f.apply(item));
        return out.toString();
    }
}
