/*
 * Holds the string keys and int codes shared by the config parser and the rest of the app, grouped
 * into nested interfaces by the JSON section or role they belong to. The handler reads the
 * top-level sections through CONFIG_BASE_KEYS and each nested object through MENUITEM_KEYS,
 * CONTENT_KEYS, ITEM_KEYS and DETAIL_KEYS. Changing one of these strings changes which JSON field
 * is read, so the values must match the config file fetched from CONTENT_CONFIG_URL.
 */
package at.ehf.app.consts;

/**
 * Constants, urls, strings etc.
 */
public class EHFConsts {
    public interface EXTRAS_KEYS {

        public static final String EXTRAS_ID = "id";
        public static final String EXTRAS_VIDEO_ID = "video";
        public static final String EXTRAS_NAME = "name";
        public static final String EXTRAS_SUBCONTENT = "subcontent";
        public static final String EXTRAS_CONTENTPAGE = "contentpage";
        public static final String EXTRAS_CONTENTPAGES = "contentPages";
        public static final String EXTRAS_URL = "url";
        public static final String EXTRAS_SHOULD_FIRE_PIXEL = "shouldFirePixel";
        public static final String EXTRAS_IS_LIVE_STREAM = "isLiveStream";
    }

    public interface FILE_TYPES {
        public static final int XML = 1;
        public static final int JSON = 2;
        public static final int HTML = 3;
        public static final int PNG = 4;
        public static final int JPG = 5;
        public static final int STRINGVAL = 6;
    }

    /**
     * Fields of each contentDetails entry; filetype and handler are required there, the rest
     * optional. SPINNER_VALUES is read from a content page object rather than a details entry.
     */
    public interface DETAIL_KEYS {
        public static final String URL = "url";
        public static final String FILETYPE = "filetype";
        public static final String ENCODING = "encoding";
        public static final String HANDLER_CLASS = "handler";
        public static final String PARSE_IMMEDIATELY = "parseImmediately";
        public static final String SPINNER_VALUES = "spinner_values";
    }

    /**
     * Fields of each page object inside a content array; every one of the first nine that the
     * handler reads is optional, with ITEM_KEY naming an array of objects described by ITEM_KEYS.
     */
    public interface CONTENT_KEYS {
        public static final String FRAGMENT_CLASS = "fragment_class";
        public static final String CONTENT_TITLE = "content_title";
        public static final String SUB_FRAGMENTS = "subfragments";
        public static final String FOLLOWING_CONTENT = "following_content";
        public static final String MINIMUM_API_LEVEL = "minimum_api_level";
        public static final String PIXEL_KEY="pixel_key";
        public static final String PIXEL_CATEGORY="pixel_category";
        public static final String AD_POSITION = "adPosition";
        public static final String ADVERSERVE_KEY = "adverserve_key";

        public static final String ITEM_KEY = "item_key";
        public static final String ADDITIONAL_INFO = "additional_info";
        public static final String DETAIL_CONTENT = "detail_content";


    }

    /**
     * KEY must match a name in contentDetails for a link to be stored; INTERVAL and ORDER default
     * to 0 when absent.
     */
    public interface ITEM_KEYS{
        public static final String KEY = "key";
        public static final String INTERVAL = "interval";
        public static final String ORDER = "order";
    }

    /**
     * CONTENT_TITLE and MINIMUM_API_LEVEL use the same strings as in CONTENT_KEYS, so menu points
     * and pages share those field names; only content_key and minimum_api_level are required on a
     * menu point.
     */
    public interface MENUITEM_KEYS{
        public static final String CONTENT_KEY = "content_key";
        public static final String CONTENT_TITLE = "content_title";
        public static final String MINIMUM_API_LEVEL = "minimum_api_level";

        public static final String SUBMENU_KEY = "submenu";

    }

    /**
     * The handler requires menu_items, content and contentDetails, while video_ad_logic,
     * imagesize_169 and misc are optional.
     */
    public interface CONFIG_BASE_KEYS {
        public static final String MENUITEMS = "menu_items";
        public static final String CONTENT = "content";
        public static final String MISC = "misc";
        public static final String CONTENT_DETAILS = "contentDetails";
        public static final String IMAGESIZE_169 = "imagesize_169";
        public static final String IMAGESIZE_43 = "imagesize_43";
        public static final String VIDEO_AD_LOGIC = "video_ad_logic";
        public static final String FEEDENCODING = "feedEncoding";
        public static final String PARAMS = "parameters";
        public static final String CONTENTURLS = "contentURLs";

    }
    /**
     * Fields of each video_ad_logic entry; a missing timing, type or position falls back to PRE,
     * VIDEO and "Video1".
     */
    public interface AD_LOGIC_KEYS{
        public static final String POSITION = "position";
        public static final String TIMING = "timing";
        public static final String TYPE = "type";
    }

    /**
     * Int codes stored as an ad row's file type; VIDEO is the default when type is absent.
     */
    public interface AD_TYPES{
        public final static int BANNER = 0;
        public final static int VIDEO = 1;
    }
    /**
     * Int codes stored as an ad row's timing type; PRE is the default when timing is absent.
     */
    public interface AD_TIMINGS{
        public final static int PRE = 0;
        public final static int MID = 1;
        public final static int POST = 2;
    }

    /**
     * These are compile-time constants, which Java copies into every class that reads them, so
     * changing one needs those classes to be recompiled too.
     */
    public interface DEBUG {
        public static final boolean DO_ADS = true;
        public static final boolean KEEP_SPLASH_ON = false;
        public static final boolean USE_STRICT_MODE = false;
        public static final boolean TEST_TRACKING = false;
        public static final boolean DEBUG_AD_WEBVIEWS = false;
        public static final boolean DEBUG_CONFIG = false;
    }

    /**
     * SITESTAT_BASE and BASE_SITESTAT hold the same string, so both names refer to the same
     * setting key.
     */
    public interface MISC_SETTINGKEYS {
        public static final String FLAG_URL = "flag_base";
        public static final String SERVER_TIMESTAMP = "server_timestamp";
        public static final String SITESTAT_BASE = "sitestat_base";
        public static final String PARTNER_ID = "partner_id";
        public static final String BANDWIDTH_UPPER = "bandwidth_upper";
        public static final String BANDWIDTH_LOWER = "bandwidth_lower";
        public static final String BASE_SITESTAT = "sitestat_base";
        public static final String ADVERSERVE_BASE = "adverserve_url";
        public static final String AD_COMMERCIAL = "ad_commercial";
        public static final String AD_IDENT = "ad_ident";
        public static final String DOCS_URL = "docs_url";
        public static final String NEWS_REDIRECT = "news_redirect";

    }

    /**
     * Passed as the prefix argument of EHFSettings.setConfigValue; the handler uses
     * IMAGE_169_PREFIX for imagesize_169 values and MISC_PREFIX for misc values.
     */
    public interface CONFIG_PREFIXES {
        public static final String FEEDENCODING_PREFIX = "fen";
        public static final String IMAGE_169_PREFIX = "img169";
        public static final String IMAGE_43_PREFIX = "img43";
        public static final String MISC_PREFIX = "msc";

        public static final String URL_PARAMS_PREFIX = "upp";
        public static final String CONTENT_URL_PREFIX = "cou";
        public static final String CLUB_URL_PREFIX = "clu";
        public static final String FACEBOOK_PREFIX ="fb";
        public static final String NOTIFICATION_URL_PREFIX = "not";
        public static final String HANDLER_CLASSES_PREFIX = "hac";
    }

    public interface DATABASE_NAMES {
        /**
         * File name of the database behind the writable config session the handler writes to.
         */
        public static final String CONFIG_DB = "EHF_Config_DB.db";
    }

    /**
     * CONTENT_CONFIG_URL is built from BASE_CONFIG_FOLDER and the file name;
     * BASE_CONFIG_FOLDER_DEV is not part of it.
     */
    public static class URLS {
        private static final String BASE_CONFIG_FOLDER = "https://appsdata.example/config/app/";
        private static final String BASE_CONFIG_FOLDER_DEV = "https://appsdata.example/test/config/app/";
        private static final String CONTENT_CONFIG_NAME = "config_android.json";
        public static final String CONTENT_CONFIG_URL = BASE_CONFIG_FOLDER + CONTENT_CONFIG_NAME;

    }

    /*********************
     * Service events
     ********************/
    public static final String NEWS_ACION = "news_show";
    public static final String VIDEO_ACTION = "video_play";
    public static final String RADIO_PLAY_ACTION = "radio_play";
    public static final String RADIO_PAUSE_ACTION = "radio_pause";
    public static final String OPEN_RADIO_ACTION = "open_radio";
    public static final String PODCAST_ACTION = "podcast_play";
}
