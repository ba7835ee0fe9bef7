/*
 * Maps EHFContentPage entities to the EHFCONTENT_PAGE SQLite table through greenDAO's AbstractDao.
 * Properties gives each column its index, Java type, property name and column name, and
 * createTable builds the table with the same column order. bindValues writes an entity into a
 * prepared statement, while readEntity and readKey read a cursor row starting at a given offset.
 * updateKeyAfterInsert stores the new row id in the entity. Every method relies on one fixed
 * column order, so the Properties indices, the DDL, the bind positions and the cursor offsets must
 * change together.
 */
package at.ehf.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAO-class for the ContentPage-item to connect with the Sqlite-DB.
 */
public class EHFContentPageDao extends AbstractDao<EHFContentPage, Long> {

    /**
     * Quoted inside the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "EHFCONTENT_PAGE";

    /**
     * Properties of entity EHFContentPage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, which readEntity adds to the cursor offset;
         * Id is the primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContentKey = new Property(1, String.class, "contentKey", false, "CONTENT_KEY");
        public final static Property FragmentClass = new Property(2, String.class, "fragmentClass", false, "FRAGMENT_CLASS");
        public final static Property ContentTitle = new Property(3, String.class, "contentTitle", false, "CONTENT_TITLE");
        public final static Property FollowingContent = new Property(4, String.class, "followingContent", false, "FOLLOWING_CONTENT");
        public final static Property PixelKey = new Property(5, String.class, "pixelKey", false, "PIXEL_KEY");
        public final static Property PixelCategory = new Property(6, String.class, "pixelCategory", false, "PIXEL_CATEGORY");
        public final static Property AdPosition = new Property(7, String.class, "adPosition", false, "AD_POSITION");
        public final static Property AdverserveKey = new Property(8, String.class, "adverserveKey", false, "ADVERSERVE_KEY");
        /**
         * Typed long.class, matching the primitive field and the NOT NULL column.
         */
        public final static Property MenuId = new Property(9, long.class, "menuId", false, "MENU_ID");
        public final static Property ParentId = new Property(10, Long.class, "parentId", false, "PARENT_ID");
        public final static Property MinimumApiLevel = new Property(11, Integer.class, "minimumApiLevel", false, "MINIMUM_API_LEVEL");
    }


    /**
     * This constructor takes no session; DaoSession uses the session-aware one below.
     */
    public EHFContentPageDao(DaoConfig config) {
        super(config);
    }

    public EHFContentPageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the statement gains IF NOT EXISTS, so running it on a database
        // that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns the row id when an insert leaves it
        // unbound; MENU_ID is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTENT_KEY' TEXT," + // 1: contentKey
                "'FRAGMENT_CLASS' TEXT," + // 2: fragmentClass
                "'CONTENT_TITLE' TEXT," + // 3: contentTitle
                "'FOLLOWING_CONTENT' TEXT," + // 4: followingContent
                "'PIXEL_KEY' TEXT," + // 5: pixelKey
                "'PIXEL_CATEGORY' TEXT," + // 6: pixelCategory
                "'AD_POSITION' TEXT," + // 7: adPosition
                "'ADVERSERVE_KEY' TEXT," + // 8: adverserveKey
                "'MENU_ID' INTEGER NOT NULL ," + // 9: menuId
                "'PARENT_ID' INTEGER," + // 10: parentId
                "'MINIMUM_API_LEVEL' INTEGER);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is true, dropping a table that does not exist is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EHFContentPage entity) {
        // The statement is reused across entities, and a null field skips its bind; clearing first
        // makes such a field go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one more than the Properties index: id has index 0 and
            // binds to position 1, and minimumApiLevel has index 11 and binds to position 12.
            stmt.bindLong(1, id);
        }

        String contentKey = entity.getContentKey();
        if (contentKey != null) {
            stmt.bindString(2, contentKey);
        }

        String fragmentClass = entity.getFragmentClass();
        if (fragmentClass != null) {
            stmt.bindString(3, fragmentClass);
        }

        String contentTitle = entity.getContentTitle();
        if (contentTitle != null) {
            stmt.bindString(4, contentTitle);
        }

        String followingContent = entity.getFollowingContent();
        if (followingContent != null) {
            stmt.bindString(5, followingContent);
        }

        String pixelKey = entity.getPixelKey();
        if (pixelKey != null) {
            stmt.bindString(6, pixelKey);
        }

        String pixelCategory = entity.getPixelCategory();
        if (pixelCategory != null) {
            stmt.bindString(7, pixelCategory);
        }

        String adPosition = entity.getAdPosition();
        if (adPosition != null) {
            stmt.bindString(8, adPosition);
        }

        String adverserveKey = entity.getAdverserveKey();
        if (adverserveKey != null) {
            stmt.bindString(9, adverserveKey);
        }
        // Bound without a check because menuId is primitive and its column is NOT NULL.
        stmt.bindLong(10, entity.getMenuId());

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(11, parentId);
        }

        Integer minimumApiLevel = entity.getMinimumApiLevel();
        if (minimumApiLevel != null) {
            // The Integer is widened to long for bindLong and stored in the INTEGER column.
            stmt.bindLong(12, minimumApiLevel);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Every read is shifted by offset: with offset 5, the key comes from cursor column 5 and
        // menuId from column 14.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EHFContentPage readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, so that a NULL reaches the entity as
        // null rather than as a number read by getLong or getInt.
        EHFContentPage entity = new EHFContentPage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contentKey
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fragmentClass
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentTitle
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // followingContent
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pixelKey
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pixelCategory
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // adPosition
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // adverserveKey
                cursor.getLong(offset + 9), // menuId
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // parentId
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // minimumApiLevel
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EHFContentPage entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // variant above that builds a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContentKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFragmentClass(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFollowingContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPixelKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPixelCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAdPosition(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdverserveKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // No isNull check here, since the MENU_ID column is NOT NULL.
        entity.setMenuId(cursor.getLong(offset + 9));
        entity.setParentId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setMinimumApiLevel(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EHFContentPage entity, long rowId) {
        // Receives the row id SQLite assigned on insert; storing it in the entity lets later
        // updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EHFContentPage entity) {
        // Returns null both for a null entity and for one whose id is still unset.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class refresh existing entities in place through
        // readEntity(cursor, entity, offset).
        return true;
    }

}
