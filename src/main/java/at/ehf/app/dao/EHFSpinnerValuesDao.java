/*
 * Reads and writes EHFSpinnerValues entities for greenDAO's AbstractDao, one row per entity in a
 * four-column SQLite table keyed by _id. bindValues copies id, title, saisonID and contentPageId
 * into a statement at indices 1 to 4. readKey, readEntity and its in-place variant read them back
 * from a cursor at offset + 0 to offset + 3. updateKeyAfterInsert closes the loop by giving a
 * newly inserted entity its row id.
 */
package at.ehf.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAO-class for the SpinnerValues-item to connect with the Sqlite-DB.
 */
public class EHFSpinnerValuesDao extends AbstractDao<EHFSpinnerValues, Long> {

    public static final String TABLENAME = "EHFSPINNER_VALUES";

    /**
     * Properties of entity EHFSpinnerValues.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 3 here fix the cursor offsets and, plus one, the bind indices used below.
         * Adding a column means changing these Properties, createTable, and the bind and read
         * methods together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property SaisonID = new Property(2, Integer.class, "saisonID", false, "SAISON_ID");
        public final static Property ContentPageId = new Property(3, Long.class, "contentPageId", false, "CONTENT_PAGE_ID");
    }


    public EHFSpinnerValuesDao(DaoConfig config) {
        super(config);
    }

    public EHFSpinnerValuesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes a plain CREATE TABLE, which fails if the table exists; IF NOT
        // EXISTS skips it instead.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'SAISON_ID' INTEGER," + // 2: saisonID
                "'CONTENT_PAGE_ID' INTEGER);"); // 3: contentPageId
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
    protected void bindValues(SQLiteStatement stmt, EHFSpinnerValues entity) {
        // Without this, a field skipped as null would keep whatever the statement held from the
        // previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        Integer saisonID = entity.getSaisonID();
        if (saisonID != null) {
            // saisonID is an Integer bound with bindLong; widening to long cannot lose a value.
            stmt.bindLong(3, saisonID);
        }

        Long contentPageId = entity.getContentPageId();
        if (contentPageId != null) {
            stmt.bindLong(4, contentPageId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL id column instead of the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EHFSpinnerValues readEntity(Cursor cursor, int offset) {
        // Constructor arguments are read in column order. offset lets the same code read this
        // entity's columns when they do not start at the cursor's first column.
        EHFSpinnerValues entity = new EHFSpinnerValues(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // saisonID
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // contentPageId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EHFSpinnerValues entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSaisonID(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setContentPageId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EHFSpinnerValues entity, long rowId) {
        // The entity takes the row id as its id, matching the _id alias: row id 3 makes getId()
        // return 3.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EHFSpinnerValues entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh existing entities through the setters
        // that readEntity uses.
        return true;
    }

}
