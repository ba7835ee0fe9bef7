/*
 * Builds one greenDAO session over a single SQLiteDatabase and gives it one DAO per entity type.
 * The constructor takes each shared DaoConfig from the map and works on a clone of it. It gives
 * that clone an identity scope of the requested type. It then builds the DAO on the clone with
 * this session and registers the DAO under its entity class. clear() empties all six identity
 * scopes, and the getters hand out the DAOs that were created once, at construction.
 */
package at.ehf.app.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master- and Session-Object used to organize all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configs; each one holds the identity scope that clear() empties.
     */
    private final DaoConfig eHFMenuItemDaoConfig;
    private final DaoConfig eHFContentPageDaoConfig;
    private final DaoConfig eHFSpinnerValuesDaoConfig;
    private final DaoConfig eHFContentDetailsDaoConfig;
    private final DaoConfig eHFContentPageToDetailsDaoConfig;
    private final DaoConfig eHFAdLogicItemDaoConfig;

    private final EHFMenuItemDao eHFMenuItemDao;
    private final EHFContentPageDao eHFContentPageDao;
    private final EHFSpinnerValuesDao eHFSpinnerValuesDao;
    private final EHFContentDetailsDao eHFContentDetailsDao;
    private final EHFContentPageToDetailsDao eHFContentPageToDetailsDao;
    private final EHFAdLogicItemDao eHFAdLogicItemDao;

    /**
     * Every one of the six DAO classes must be a key in daoConfigMap, since get() would otherwise
     * yield null and the clone() call on it would throw.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first lets the identity scope set up on the next line belong to this session's
        // copy rather than to the config kept in the map.
        eHFMenuItemDaoConfig = daoConfigMap.get(EHFMenuItemDao.class).clone();
        eHFMenuItemDaoConfig.initIdentityScope(type);

        eHFContentPageDaoConfig = daoConfigMap.get(EHFContentPageDao.class).clone();
        eHFContentPageDaoConfig.initIdentityScope(type);

        eHFSpinnerValuesDaoConfig = daoConfigMap.get(EHFSpinnerValuesDao.class).clone();
        eHFSpinnerValuesDaoConfig.initIdentityScope(type);

        eHFContentDetailsDaoConfig = daoConfigMap.get(EHFContentDetailsDao.class).clone();
        eHFContentDetailsDaoConfig.initIdentityScope(type);

        eHFContentPageToDetailsDaoConfig = daoConfigMap.get(EHFContentPageToDetailsDao.class).clone();
        eHFContentPageToDetailsDaoConfig.initIdentityScope(type);

        eHFAdLogicItemDaoConfig = daoConfigMap.get(EHFAdLogicItemDao.class).clone();
        eHFAdLogicItemDaoConfig.initIdentityScope(type);

        // Each DAO receives its cloned config, so it uses the identity scope initialised above.
        eHFMenuItemDao = new EHFMenuItemDao(eHFMenuItemDaoConfig, this);
        eHFContentPageDao = new EHFContentPageDao(eHFContentPageDaoConfig, this);
        eHFSpinnerValuesDao = new EHFSpinnerValuesDao(eHFSpinnerValuesDaoConfig, this);
        eHFContentDetailsDao = new EHFContentDetailsDao(eHFContentDetailsDaoConfig, this);
        eHFContentPageToDetailsDao = new EHFContentPageToDetailsDao(eHFContentPageToDetailsDaoConfig, this);
        eHFAdLogicItemDao = new EHFAdLogicItemDao(eHFAdLogicItemDaoConfig, this);

        // Registration maps each entity class to its DAO, which lets the base session's generic
        // entity methods find the right DAO for an object passed to them.
        registerDao(EHFMenuItem.class, eHFMenuItemDao);
        registerDao(EHFContentPage.class, eHFContentPageDao);
        registerDao(EHFSpinnerValues.class, eHFSpinnerValuesDao);
        registerDao(EHFContentDetails.class, eHFContentDetailsDao);
        registerDao(EHFContentPageToDetails.class, eHFContentPageToDetailsDao);
        registerDao(EHFAdLogicItem.class, eHFAdLogicItemDao);
    }

    /**
     * Only the in-memory identity scopes are emptied; the database rows are not touched.
     */
    public void clear() {
        eHFMenuItemDaoConfig.getIdentityScope().clear();
        eHFContentPageDaoConfig.getIdentityScope().clear();
        eHFSpinnerValuesDaoConfig.getIdentityScope().clear();
        eHFContentDetailsDaoConfig.getIdentityScope().clear();
        eHFContentPageToDetailsDaoConfig.getIdentityScope().clear();
        eHFAdLogicItemDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters return the same DAO instance for the whole life of the session.
     */
    public EHFMenuItemDao getEHFMenuItemDao() {
        return eHFMenuItemDao;
    }

    public EHFContentPageDao getEHFContentPageDao() {
        return eHFContentPageDao;
    }

    public EHFSpinnerValuesDao getEHFSpinnerValuesDao() {
        return eHFSpinnerValuesDao;
    }

    public EHFContentDetailsDao getEHFContentDetailsDao() {
        return eHFContentDetailsDao;
    }

    public EHFContentPageToDetailsDao getEHFContentPageToDetailsDao() {
        return eHFContentPageToDetailsDao;
    }

    public EHFAdLogicItemDao getEHFAdLogicItemDao() {
        return eHFAdLogicItemDao;
    }

}
