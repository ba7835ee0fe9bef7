/*
 * Maps EHFContentDetails entities to rows of the EHFCONTENT_DETAILS table for greenDAO.
 * createTable and dropTable manage the seven-column table, bindValues copies an entity into a
 * prepared insert or update statement, and readKey and readEntity turn cursor rows back into
 * entities. Each column's position is the same in the Properties ordinals, the CREATE statement,
 * the cursor offsets and, plus one, the bind indexes, so a change must be made in all four places.
 * parseImmediately is a Boolean stored as an INTEGER; a null field on either side maps to SQL
 * NULL.
 */
package at.ehf.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAO-class for the ContentDetails-item to connect with the Sqlite-DB.
 */
public class EHFContentDetailsDao extends AbstractDao<EHFContentDetails, Long> {

    public static final String TABLENAME = "EHFCONTENT_DETAILS";

    /**
     * Properties of entity EHFContentDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary key property, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ItemKey = new Property(1, String.class, "itemKey", false, "ITEM_KEY");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property FileType = new Property(3, Integer.class, "fileType", false, "FILE_TYPE");
        public final static Property Encoding = new Property(4, String.class, "encoding", false, "ENCODING");
        public final static Property HandlerClass = new Property(5, String.class, "handlerClass", false, "HANDLER_CLASS");
        /**
         * A Boolean property kept in an INTEGER column, because SQLite has no boolean type.
         */
        public final static Property ParseImmediately = new Property(6, Boolean.class, "parseImmediately", false, "PARSE_IMMEDIATELY");
    }


    public EHFContentDetailsDao(DaoConfig config) {
        super(config);
    }

    public EHFContentDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement fails when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY is the rowid, so SQLite assigns it when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ITEM_KEY' TEXT," + // 1: itemKey
                "'URL' TEXT," + // 2: url
                "'FILE_TYPE' INTEGER," + // 3: fileType
                "'ENCODING' TEXT," + // 4: encoding
                "'HANDLER_CLASS' TEXT," + // 5: handlerClass
                "'PARSE_IMMEDIATELY' INTEGER);"); // 6: parseImmediately
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true turns a missing table into no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EHFContentDetails entity) {
        // The statement is reused; clearing keeps an earlier entity's values from staying bound
        // where this entity has nulls.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, one above the property ordinal.
            stmt.bindLong(1, id);
        }

        String itemKey = entity.getItemKey();
        if (itemKey != null) {
            stmt.bindString(2, itemKey);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        Integer fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindLong(4, fileType);
        }

        String encoding = entity.getEncoding();
        if (encoding != null) {
            stmt.bindString(5, encoding);
        }

        String handlerClass = entity.getHandlerClass();
        if (handlerClass != null) {
            stmt.bindString(6, handlerClass);
        }

        Boolean parseImmediately = entity.getParseImmediately();
        if (parseImmediately != null) {
            // true is stored as 1 and false as 0; null stays unbound and is stored as NULL, so
            // three states survive.
            stmt.bindLong(7, parseImmediately ? 1L : 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, found at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EHFContentDetails readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order id, itemKey, url, fileType, encoding, handlerClass,
        // parseImmediately.
        EHFContentDetails entity = new EHFContentDetails(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // itemKey
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // fileType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // encoding
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // handlerClass
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // parseImmediately
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EHFContentDetails entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItemKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEncoding(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHandlerClass(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero value reads as true, so a stored 2 gives true, while NULL gives null rather
        // than false.
        entity.setParseImmediately(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EHFContentDetails entity, long rowId) {
        // The insert's row id becomes the entity's id; it is the same value as _id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EHFContentDetails entity) {
        // A null entity yields a null key.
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
