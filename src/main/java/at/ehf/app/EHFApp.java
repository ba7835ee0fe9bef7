package at.ehf.app;

import android.app.Application;
import android.graphics.Typeface;

import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.ehf.app.consts.EHFConsts;
import at.ehf.app.dao.DaoMaster;
import at.ehf.app.dao.DaoSession;
import at.ehf.app.provider.EHFParsingObjectData;
import at.ehf.app.provider.EHFSystemConfigData;
import at.ehf.app.settings.EHFSettings;

/**
 * The app object: holds the config database sessions and the data shared by all screens.
 */
public class EHFApp extends Application {

    private DaoMaster.DevOpenHelper m_configHelper;
    private DaoSession m_writableConfigSession;
    private DaoSession m_readableConfigSession;

    private EHFSystemConfigData m_systemConfigData;
    private EHFParsingObjectData m_parsingObjectData;
    private LaolaConfigurationManager m_parsingHelper;

    private synchronized DaoMaster.DevOpenHelper getConfigHelper() {
        if (m_configHelper == null) {
            m_configHelper = new DaoMaster.DevOpenHelper(this, EHFConsts.DATABASE_NAMES.CONFIG_DB, null);
        }
        return m_configHelper;
    }

    public synchronized DaoSession getWritableConfigSession() {
        if (m_writableConfigSession == null) {
            m_writableConfigSession = new DaoMaster(getConfigHelper().getWritableDatabase()).newSession();
        }
        return m_writableConfigSession;
    }

    public synchronized DaoSession getReadableConfigSession() {
        if (m_readableConfigSession == null) {
            m_readableConfigSession = new DaoMaster(getConfigHelper().getReadableDatabase()).newSession();
        }
        return m_readableConfigSession;
    }

    /**
     * Empties all config tables (drop + create) and the cached entities of both sessions, so the
     * next parse stores the config fresh.
     */
    public synchronized void clearDatabasesDueToLastModifiedCheck() {
        DaoSession writable = getWritableConfigSession();
        DaoMaster.dropAllTables(writable.getDatabase(), true);
        DaoMaster.createAllTables(writable.getDatabase(), false);
        writable.clear();
        getReadableConfigSession().clear();
    }

    /**
     * True on the first start of a new app version (which is then recorded) or when the config is
     * debugged, so the config is read again although its Last-Modified is unchanged.
     */
    public boolean forceParsing() {
        if (EHFSettings.checkFirstTimeUsePerAppVersion(this)) {
            EHFSettings.saveFirstTimeUsePerAppVersion(this);
            return true;
        }
        return EHFConsts.DEBUG.DEBUG_CONFIG;
    }

    public synchronized EHFSystemConfigData getSystemConfigData() {
        if (m_systemConfigData == null) {
            m_systemConfigData = new EHFSystemConfigData(this);
        }
        return m_systemConfigData;
    }

    public synchronized EHFParsingObjectData getParsingObjectData() {
        if (m_parsingObjectData == null) {
            m_parsingObjectData = new EHFParsingObjectData();
        }
        return m_parsingObjectData;
    }

    /**
     * The text of string requests goes to the parsing object data, keyed by its url.
     */
    public synchronized LaolaConfigurationManager getParsingHelper() {
        if (m_parsingHelper == null) {
            m_parsingHelper = new LaolaConfigurationManager(this) {
                @Override
                protected void onStringLoaded(String url, String text) {
                    getParsingObjectData().setStringValue(url, text);
                }
            };
        }
        return m_parsingHelper;
    }

    /**
     * The config's misc server_timestamp, or the current time in seconds when it is unset or not a
     * number.
     */
    public long getServerTimestamp() {
        String value = EHFSettings.getConfigValue(this, EHFConsts.MISC_SETTINGKEYS.SERVER_TIMESTAMP,
                EHFConsts.CONFIG_PREFIXES.MISC_PREFIX);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Typeface for the FontTextView attribute: 0 the default, 1 the bold system typeface, null
     * for any other id.
     */
    public Typeface getEHFFont(int fontId) {
        switch (fontId) {
            case 0:
                return Typeface.DEFAULT;
            case 1:
                return Typeface.DEFAULT_BOLD;
            default:
                return null;
        }
    }
}
