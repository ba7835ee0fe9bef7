/*
 * Persists EHFMenuItem entities in a single SQLite table via greenDAO's AbstractDao, with the Long
 * id in _id as key. AbstractDao drives the overrides: bindValues writes an entity's five fields
 * into a statement, readKey and the readEntity pair rebuild keys and entities from cursor rows,
 * and updateKeyAfterInsert stores the row id an insert produced. The static createTable and
 * dropTable build and remove the table. Every method relies on the same column order: id,
 * contentKey, parentId, contentTitle, minimumApiLevel.
 */
package at.ehf.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAO-class for the MenuItem-item to connect with the Sqlite-DB.
 */
public class EHFMenuItemDao extends AbstractDao<EHFMenuItem, Long> {

    /**
     * Both createTable and dropTable use this name, so changing it points the DAO at a different,
     * possibly missing, table.
     */
    public static final String TABLENAME = "EHFMENU_ITEM";

    /**
     * Properties of entity EHFMenuItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContentKey = new Property(1, String.class, "contentKey", false, "CONTENT_KEY");
        /**
         * ParentId is a plain INTEGER column with no foreign-key constraint in the table, so
         * nothing in the database checks that it names an existing row.
         */
        public final static Property ParentId = new Property(2, Long.class, "parentId", false, "PARENT_ID");
        public final static Property ContentTitle = new Property(3, String.class, "contentTitle", false, "CONTENT_TITLE");
        public final static Property MinimumApiLevel = new Property(4, Integer.class, "minimumApiLevel", false, "MINIMUM_API_LEVEL");
    }


    public EHFMenuItemDao(DaoConfig config) {
        super(config);
    }

    public EHFMenuItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CONTENT_KEY and CONTENT_TITLE are TEXT and the rest are INTEGER. _id as INTEGER PRIMARY
        // KEY aliases the row id, so inserts without an id receive one.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTENT_KEY' TEXT," + // 1: contentKey
                "'PARENT_ID' INTEGER," + // 2: parentId
                "'CONTENT_TITLE' TEXT," + // 3: contentTitle
                "'MINIMUM_API_LEVEL' INTEGER);"); // 4: minimumApiLevel
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EHFMenuItem entity) {
        // A statement may be reused for several entities. Clearing its bindings first means a null
        // field stays NULL instead of inheriting the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String contentKey = entity.getContentKey();
        if (contentKey != null) {
            // Strings go in through bindString, here at index 2, one above contentKey's column
            // position 1.
            stmt.bindString(2, contentKey);
        }

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }

        String contentTitle = entity.getContentTitle();
        if (contentTitle != null) {
            stmt.bindString(4, contentTitle);
        }

        Integer minimumApiLevel = entity.getMinimumApiLevel();
        if (minimumApiLevel != null) {
            stmt.bindLong(5, minimumApiLevel);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the row; the id is the first of them,
        // and a NULL id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EHFMenuItem readEntity(Cursor cursor, int offset) {
        // The isNull checks keep NULL columns as null; for the Long and Integer columns this
        // avoids reading a NULL as 0.
        EHFMenuItem entity = new EHFMenuItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contentKey
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // parentId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentTitle
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // minimumApiLevel
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EHFMenuItem entity, int offset) {
        // Refreshes an existing instance in place; fields whose column is NULL are set to null
        // too.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContentKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContentTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMinimumApiLevel(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EHFMenuItem entity, long rowId) {
        // The row id SQLite assigned is copied into the entity, so the object now carries the key
        // that later updates and deletes use.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EHFMenuItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
