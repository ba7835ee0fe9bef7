/*
 * Turns the app's configuration JSON into database rows and stored settings once the parser base
 * class signals that the root object is ready. readyToParse resets five shared lists.
 * handleConfigWriteDB walks the menu items, and getContentPage recurses through content pages,
 * subfragments and following pages; it and its helpers for detail links and spinner values append
 * to those lists. Only after the whole walk are the lists written with insert-or-replace through
 * the writable config session. fetchAdLogic then stores ad rules, and fetchConfigUrls copies the
 * imagesize_169 and misc objects into settings before calling finished(). Row ids are string hash
 * codes, so parsing the same config again yields the same ids.
 */
package at.ehf.app.config;

import android.content.Context;

import at.ehf.app.EHFApp;
import at.ehf.app.consts.EHFConsts;
import at.ehf.app.dao.DaoSession;
import at.ehf.app.dao.EHFAdLogicItem;
import at.ehf.app.dao.EHFAdLogicItemDao;
import at.ehf.app.dao.EHFContentDetails;
import at.ehf.app.dao.EHFContentDetailsDao;
import at.ehf.app.dao.EHFContentPage;
import at.ehf.app.dao.EHFContentPageDao;
import at.ehf.app.dao.EHFContentPageToDetails;
import at.ehf.app.dao.EHFContentPageToDetailsDao;
import at.ehf.app.dao.EHFMenuItem;
import at.ehf.app.dao.EHFMenuItemDao;
import at.ehf.app.dao.EHFSpinnerValues;
import at.ehf.app.dao.EHFSpinnerValuesDao;
import at.ehf.app.settings.EHFSettings;
import at.cyvovio.data.v3.parsing.json.ILaolaJSONParseListener;
import at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandler;
import at.cyvovio.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for the config json.
 */
public class EHFJSONHandler extends LaolaJSONParserEventHandler{

    /**
     * Accumulators shared by every helper below, filled during the walk and written in one go
     * afterwards; they stay null until readyToParse runs, so an add before that throws a
     * NullPointerException.
     */
    private ArrayList<EHFMenuItem> menuItems = null;
    private ArrayList<EHFContentPage> cpItems = null;
    private ArrayList<EHFContentDetails> detailItems = null;
    private ArrayList<EHFContentPageToDetails> cpToCdItems = null;
    private ArrayList<EHFSpinnerValues> spinnerItems = null;
    public EHFJSONHandler(Context ctx, ILaolaJSONParseListener listener, String strEvent) {
        super(ctx, listener, strEvent);
    }
    /*
     * (non-Javadoc)
     *
     * @see
     * at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandler#readyToParse()
     */
    @Override
    public void readyToParse() {
        // New lists on every parse keep rows from an earlier run of the same handler from being
        // inserted again.
        menuItems = new ArrayList<>();
        cpItems = new ArrayList<>();
        detailItems = new ArrayList<>();
        cpToCdItems = new ArrayList<>();
        spinnerItems = new ArrayList<>();
        handleConfigWriteDB(getRootObject(), getContext());
    }
    /**
     * menu_items, content and contentDetails are required: if any is missing, the JSONException
     * goes to the catch below, error(e) is reported, nothing is written and finished() is never
     * reached.
     */
    public void handleConfigWriteDB(JSONObject root, Context ctx){
        try {
            JSONArray menuPointsJson = root.getJSONArray(EHFConsts.CONFIG_BASE_KEYS.MENUITEMS);
            JSONObject contentItemsJson = root.getJSONObject(EHFConsts.CONFIG_BASE_KEYS.CONTENT);
            JSONObject detailsRoot = root.getJSONObject(EHFConsts.CONFIG_BASE_KEYS.CONTENT_DETAILS);
            // Each menu point must have content_key and minimum_api_level; a point missing either
            // aborts the whole handler through the outer catch, discarding everything collected so
            // far.
            for(int i=0;i<menuPointsJson.length();i++) {
                JSONObject menuPoint = menuPointsJson.getJSONObject(i);
                String contentKey = menuPoint.getString(EHFConsts.MENUITEM_KEYS.CONTENT_KEY);
                String contentTitle = menuPoint.optString(EHFConsts.MENUITEM_KEYS.CONTENT_TITLE,"");
                int minimumApiLevel = menuPoint.getInt(EHFConsts.MENUITEM_KEYS.MINIMUM_API_LEVEL);
                // Id depends only on the position in the array, e.g. the third menu point (i=2)
                // hashes "menuItem21", so reordering menu_items changes every id beneath it.
                long mpId = ("menuItem"+i+"1").hashCode();
                JSONArray submenuArray = menuPoint.optJSONArray(EHFConsts.MENUITEM_KEYS.SUBMENU_KEY);
                // Submenu entries become menu rows whose parentId is this point's id; each one's
                // id hashes "submenuItem", its index and the parent's content_key, e.g. j=0 under
                // "news" gives hash("submenuItem0news"), and its pages use that id as menuId.
                if(submenuArray!= null) {
                    for (int j = 0; j < submenuArray.length(); j++) {
                        JSONObject submenuObject = submenuArray.getJSONObject(j);
                        String subContentKey = submenuObject.optString(EHFConsts.MENUITEM_KEYS.CONTENT_KEY, "");
                        EHFMenuItem submenuItem = new EHFMenuItem();
                        submenuItem.setContentKey(subContentKey);
                        submenuItem.setParentId(mpId);
                        long submenuItemId = ("submenuItem"+j+contentKey).hashCode();
                        submenuItem.setId(submenuItemId);
                        JSONArray subJsonArray = contentItemsJson.optJSONArray(subContentKey);
                        if(subJsonArray != null) {
                            // parentId -1 with subId 0 selects the top-level id formula in
                            // getContentPage.
                            getContentPage(subContentKey, detailsRoot, contentItemsJson, subJsonArray,submenuItemId,-1,0);
                        }
                        menuItems.add(submenuItem);
                    }
                }
                EHFMenuItem menuItem = new EHFMenuItem(mpId,contentKey,null,contentTitle,minimumApiLevel);
                menuItems.add(menuItem);
                JSONArray jsonContent = contentItemsJson.optJSONArray(contentKey);
                if(jsonContent != null) {
                    getContentPage(contentKey, detailsRoot, contentItemsJson, jsonContent,mpId,-1,0);
                }
            }
            // Database writes start only after every menu point parsed successfully.
            DaoSession session = ((EHFApp) ctx.getApplicationContext())
                    .getWritableConfigSession();
            EHFMenuItemDao menuItemDao = session.getEHFMenuItemDao();
            EHFContentPageDao cpDao = session.getEHFContentPageDao();
            EHFContentPageToDetailsDao cpToCdDao = session.getEHFContentPageToDetailsDao();
            EHFContentDetailsDao detailsDao = session.getEHFContentDetailsDao();
            EHFSpinnerValuesDao spinnerDao = session.getEHFSpinnerValuesDao();
            // Each list is written with its own call, so tables are committed one after another
            // rather than together.
            menuItemDao.insertOrReplaceInTx(menuItems);
            cpDao.insertOrReplaceInTx(cpItems);
            cpToCdDao.insertOrReplaceInTx(cpToCdItems);
            detailsDao.insertOrReplaceInTx(detailItems);
            spinnerDao.insertOrReplaceInTx(spinnerItems);
            // fetchConfigUrls ends by calling finished(), so it has to stay the last step.
            fetchAdLogic(root);
            fetchConfigUrls(root, ctx);
        }catch(JSONException e){
            e.printStackTrace();
            error(e);
        }
    }

    /**
     * menuId is the owning menu row (0 for a following page), parentId is the parent page's id or
     * -1, and subId is the index among the parent's subfragments or, for a following page, the
     * previous page's id. A null array, i.e. a name absent from the content object, adds nothing.
     * A JSONException stops the rest of this array but keeps pages already added and is only
     * printed, not passed to error().
     */
    private void getContentPage(String contentKey, JSONObject detailsRoot,
                                JSONObject contentItemJson,JSONArray jsonContent, long menuId, long parentId, long subId ){
        long contentId;
        if(jsonContent != null) {
            try {
                for (int j = 0; j < jsonContent.length(); j++) {
                    JSONObject content = jsonContent.getJSONObject(j);
                    String fragmentClass = content.optString(EHFConsts.CONTENT_KEYS.FRAGMENT_CLASS, "");
                    String contentTitle = content.optString(EHFConsts.CONTENT_KEYS.CONTENT_TITLE, "");
                    String followingContent = content.optString(EHFConsts.CONTENT_KEYS.FOLLOWING_CONTENT, "");
                    String pixelKey = content.optString(EHFConsts.CONTENT_KEYS.PIXEL_KEY);
                    String pixelCategory = content.optString(EHFConsts.CONTENT_KEYS.PIXEL_CATEGORY);
                    String adPosition = content.optString(EHFConsts.CONTENT_KEYS.AD_POSITION);
                    String adverserveKey = content.optString(EHFConsts.CONTENT_KEYS.ADVERSERVE_KEY);
                    // Pages default to level 1 when the field is absent, whereas menu points
                    // require it.
                    int minimumApiLevel = content.optInt(EHFConsts.CONTENT_KEYS.MINIMUM_API_LEVEL,1);
                    JSONArray subFragments = content.optJSONArray(EHFConsts.CONTENT_KEYS.SUB_FRAGMENTS);

                    // A top-level page j in menu M gets the sum hash("contentPage") + j + M - 1.
                    // A subfragment (parent's id, index i) or a following page (previous page's id,
                    // menu 0) hashes those ids and j, as a sum would give pages of two subfragments
                    // or of two previous pages the same id.
                    contentId = parentId == -1 && subId == 0 ? "contentPage".hashCode() + j + menuId + parentId
                            : ("contentPage" + parentId + "/" + subId + "/" + j).hashCode();
                    // Spinner values sit on the page object itself, read with a DETAIL_KEYS name.
                    JSONArray spinnerValsArray = content.optJSONArray(EHFConsts.DETAIL_KEYS.SPINNER_VALUES);
                    if (spinnerValsArray != null) {
                        getSpinnerValues(spinnerValsArray, contentId);
                    }
                    JSONArray detailsArray = content.optJSONArray(EHFConsts.CONTENT_KEYS.ITEM_KEY);
                    // Each entry links this page to a contentDetails entry by key, with optional
                    // interval and order defaulting to 0; keys not present in contentDetails are
                    // skipped by getContentDetails.
                    if (detailsArray != null && detailsArray.length() > 0) {
                        for (int i = 0; i < detailsArray.length(); i++) {
                            JSONObject detailsObject = detailsArray.optJSONObject(i);
                            String itemKey = detailsObject.getString(EHFConsts.ITEM_KEYS.KEY);
                            int interval = detailsObject.optInt(EHFConsts.ITEM_KEYS.INTERVAL, 0);
                            int order = detailsObject.optInt(EHFConsts.ITEM_KEYS.ORDER, 0);

                            getContentDetails(detailsRoot, itemKey, contentId, interval, order);
                        }
                    }
                    // Each subfragment is a name looked up in the content object and parsed with
                    // this page as parent and its index as subId.
                    if (subFragments != null) {
                        for (int i = 0; i < subFragments.length(); i++) {
                            String fragName = subFragments.getString(i);
                            JSONArray subFragment = contentItemJson.optJSONArray(fragName);
                            getContentPage(fragName, detailsRoot, contentItemJson, subFragment,menuId, contentId, i);
                        }
                    }
                    // A following page gets menu 0 and parent -1 but this page's id as subId,
                    // which, being non-zero, selects the hashed id formula.
                    if (!followingContent.equals("")) {
                        JSONArray followFragment = contentItemJson.optJSONArray(followingContent);
                        getContentPage(followingContent, detailsRoot, contentItemJson, followFragment,0,-1,contentId);
                    }
                    // The page row is added after its descendants, so cpItems lists children
                    // before their parent.
                    EHFContentPage contentPage = new EHFContentPage
                            (contentId, contentKey, fragmentClass, contentTitle, followingContent,
                                    pixelKey,pixelCategory,adPosition,adverserveKey, menuId,parentId,minimumApiLevel);
                    cpItems.add(contentPage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every key of every object in the array becomes one row titled by that key. The counter c
     * runs across all objects, so ids hash "sp", the page id and c, e.g. page 42 gives "sp420",
     * "sp421", and so on; a value that is not an int becomes 22. A failing element is printed and
     * skipped while the rest continue.
     */
    private void getSpinnerValues(JSONArray spinnerValsArray, long contentId) {
        int c = 0;
        for (int i = 0; i < spinnerValsArray.length(); i++) {
            try {
                JSONObject spinnerItem = (JSONObject) spinnerValsArray.get(i);
                Iterator<String> spinnerIter = spinnerItem.keys();
                while (spinnerIter.hasNext()) {
                    String spinnerKey = spinnerIter.next();
                    int saisonId = spinnerItem.optInt(spinnerKey,22);
                    EHFSpinnerValues vals = new EHFSpinnerValues();
                    vals.setId((long) ("sp"+contentId+c).hashCode());
                    vals.setTitle(spinnerKey);
                    vals.setSaisonID(saisonId);
                    vals.setContentPageId(contentId);
                    spinnerItems.add(vals);
                    c++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unknown item keys are ignored. url and encoding are optional, but a missing filetype or
     * handler drops both this detail and its link, with the exception only printed. The detail id
     * is itemKey's hash, so a detail used by several pages yields equal rows that collapse on
     * insert-or-replace, while each page gets its own link row hashed from the page id followed by
     * the detail id, e.g. 5 and 7 give hash("57").
     */
    private void getContentDetails(JSONObject detailsRoot, String itemKey, long cpId, int interval, int order) {
        if (detailsRoot.has(itemKey)) {
            try {
                JSONObject detailsObj = detailsRoot.getJSONObject(itemKey);
                String url = detailsObj.optString(EHFConsts.DETAIL_KEYS.URL);
                int fileType = detailsObj.getInt(EHFConsts.DETAIL_KEYS.FILETYPE);
                String encoding = detailsObj.optString(EHFConsts.DETAIL_KEYS.ENCODING);
                String handlerClass = detailsObj.getString(EHFConsts.DETAIL_KEYS.HANDLER_CLASS);
                boolean parseImmediately = detailsObj.optBoolean(EHFConsts.DETAIL_KEYS.PARSE_IMMEDIATELY);
                long detailId = itemKey.hashCode();
                EHFContentDetails details = new EHFContentDetails(detailId, itemKey, url, fileType, encoding, handlerClass, parseImmediately);
                EHFContentPageToDetails cpToCd = new EHFContentPageToDetails((long) (""+cpId+detailId).hashCode(), cpId, detailId, order, interval);
                detailItems.add(details);
                cpToCdItems.add(cpToCd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Optional; ids are the array indices 0 to n-1, and missing fields default to PRE timing,
     * VIDEO type and position "Video1". A failing element is printed and skipped, and the rows go
     * through a session taken from getContext() rather than the ctx passed to handleConfigWriteDB.
     */
    private void fetchAdLogic(JSONObject configObject){
        JSONArray adLogicArray = configObject.optJSONArray(EHFConsts.CONFIG_BASE_KEYS.VIDEO_AD_LOGIC);
        if(adLogicArray != null && adLogicArray.length()>0) {
            ArrayList<EHFAdLogicItem> adItems = new ArrayList<>();
            for (int i = 0; i < adLogicArray.length(); i++) {
                try {
                    JSONObject adLogicObj = adLogicArray.getJSONObject(i);
                    EHFAdLogicItem adItem = new EHFAdLogicItem();
                    adItem.setId((long)i);
                    adItem.setTimingType(adLogicObj.optInt(EHFConsts.AD_LOGIC_KEYS.TIMING,
                            EHFConsts.AD_TIMINGS.PRE));
                    adItem.setAdFileType(adLogicObj.optInt(EHFConsts.AD_LOGIC_KEYS.TYPE,
                            EHFConsts.AD_TYPES.VIDEO));
                    adItem.setPosition(adLogicObj.optString(EHFConsts.AD_LOGIC_KEYS.POSITION,
                            "Video1"));
                    adItems.add(adItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DaoSession session = ((EHFApp) getContext().getApplicationContext())
                    .getWritableConfigSession();
            EHFAdLogicItemDao adLogicDao = session.getEHFAdLogicItemDao();
            adLogicDao.insertOrReplaceInTx(adItems);
        }
    }
    /**
     * Both sections are optional, and a missing one is only logged, so finished() is called either
     * way.
     */
    private void fetchConfigUrls(JSONObject configObject, Context ctx)
    {
        JSONObject imagesize_169Root = configObject.optJSONObject(EHFConsts.CONFIG_BASE_KEYS.IMAGESIZE_169);
        if(imagesize_169Root!=null){
            writeUrlsToSettings(imagesize_169Root,EHFConsts.CONFIG_PREFIXES.IMAGE_169_PREFIX,ctx);
        }else{
            Log.e("LaolaTVContentConfigTask", "no value for imagesize_169");
        }
        JSONObject misc_root = configObject.optJSONObject(EHFConsts.CONFIG_BASE_KEYS.MISC);
        if(misc_root != null){
            writeUrlsToSettings(misc_root,EHFConsts.CONFIG_PREFIXES.MISC_PREFIX,ctx);
        }else {
            Log.e("LaolaTVContentConfigTask", "no value for misc");
        }
        finished();
    }
    /**
     * Every key in the object is stored as a string under the given prefix; non-string values pass
     * through String.valueOf, e.g. 1200 becomes "1200" and true becomes "true". A JSONException
     * reports error(e) but the loop goes on, and fetchConfigUrls still calls finished()
     * afterwards.
     */
    private void writeUrlsToSettings(JSONObject root, String prefix, Context ctx){
        Iterator<String> it = root.keys();
        while(it.hasNext()) {
            try {
                String key = it.next();
                Object val = root.get(key);
                String value;
                if(val instanceof String) {
                     value = (String) val;
                }else{
                    value = String.valueOf(val);
                }
                EHFSettings.setConfigValue(ctx.getApplicationContext(), key, value, prefix);

            } catch (JSONException e) {
                e.printStackTrace();
                error(e);
            }
        }
    }

}
