/*
 * Maps EHFAdLogicItem entities to rows of the EHFAD_LOGIC_ITEM table for greenDAO. createTable and
 * dropTable manage the table, bindValues writes an entity's four fields into an insert or update
 * statement, and readKey and readEntity build or refill entities from a cursor. Column order is
 * shared by the Properties ordinals, the CREATE statement, the bind indexes (ordinal plus one) and
 * the cursor offsets, so a column change must touch all four. Null fields stay unbound and are
 * stored as SQL NULL, and NULL columns read back as null.
 */
package at.ehf.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAO-class for the AdLogicItem-item to connect with the Sqlite-DB.
 */
public class EHFAdLogicItemDao extends AbstractDao<EHFAdLogicItem, Long> {

    public static final String TABLENAME = "EHFAD_LOGIC_ITEM";

    /**
     * Properties of entity EHFAdLogicItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary key property, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TimingType = new Property(1, Integer.class, "timingType", false, "TIMING_TYPE");
        public final static Property AdFileType = new Property(2, Integer.class, "adFileType", false, "AD_FILE_TYPE");
        public final static Property Position = new Property(3, String.class, "position", false, "POSITION");
    }


    public EHFAdLogicItemDao(DaoConfig config) {
        super(config);
    }

    public EHFAdLogicItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement fails when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id declared INTEGER PRIMARY KEY is the table's rowid, so SQLite assigns it when the id
        // is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TIMING_TYPE' INTEGER," + // 1: timingType
                "'AD_FILE_TYPE' INTEGER," + // 2: adFileType
                "'POSITION' TEXT);"); // 3: position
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
    protected void bindValues(SQLiteStatement stmt, EHFAdLogicItem entity) {
        // The statement is reused across entities; without clearing, an unbound null field would
        // keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so the property with ordinal 0 binds at index 1.
            stmt.bindLong(1, id);
        }

        Integer timingType = entity.getTimingType();
        if (timingType != null) {
            stmt.bindLong(2, timingType);
        }

        Integer adFileType = entity.getAdFileType();
        if (adFileType != null) {
            stmt.bindLong(3, adFileType);
        }

        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(4, position);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in a wider cursor; the key is its first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EHFAdLogicItem readEntity(Cursor cursor, int offset) {
        EHFAdLogicItem entity = new EHFAdLogicItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // timingType
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // adFileType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // position
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EHFAdLogicItem entity, int offset) {
        // Refills an existing entity in place, field by field, in the same column order as the
        // constructor variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimingType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAdFileType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EHFAdLogicItem entity, long rowId) {
        // The new row id becomes the entity's id; it equals _id because that column is the rowid.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EHFAdLogicItem entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO update and refresh these rows by key.
        return true;
    }

}
