/*
 * Maps EHFContentPageToDetails entities to rows of one SQLite table through greenDAO's
 * AbstractDao, keyed by the Long in the _id column. The static createTable and dropTable manage
 * the table itself, and AbstractDao calls the overrides. bindValues fills insert and update
 * statements, and readKey and the two readEntity methods turn cursor rows back into keys and
 * entities. updateKeyAfterInsert hands the new row id to the entity. All of them share one column
 * order, id, pageId, detailsId, parsingOrder, parsingInterval, which is read from cursor offset 0
 * and bound from statement index 1.
 */
package at.ehf.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAO-class for the ContentPageToDetails-item to connect with the Sqlite-DB.
 */
public class EHFContentPageToDetailsDao extends AbstractDao<EHFContentPageToDetails, Long> {

    public static final String TABLENAME = "EHFCONTENT_PAGE_TO_DETAILS";

    /**
     * Properties of entity EHFContentPageToDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. It must agree with the column order in
         * createTable and the offsets in readEntity, and bindValues binds it at position plus one:
         * PageId at position 1 is bound at index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PageId = new Property(1, Long.class, "pageId", false, "PAGE_ID");
        public final static Property DetailsId = new Property(2, Long.class, "detailsId", false, "DETAILS_ID");
        public final static Property ParsingOrder = new Property(3, Integer.class, "parsingOrder", false, "PARSING_ORDER");
        public final static Property ParsingInterval = new Property(4, Integer.class, "parsingInterval", false, "PARSING_INTERVAL");
    }


    public EHFContentPageToDetailsDao(DaoConfig config) {
        super(config);
    }

    public EHFContentPageToDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With false, calling this on a database that already has the table fails with an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's alias of the row id, so an insert that leaves
        // _id unbound gets the next row id as its key.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PAGE_ID' INTEGER," + // 1: pageId
                "'DETAILS_ID' INTEGER," + // 2: detailsId
                "'PARSING_ORDER' INTEGER," + // 3: parsingOrder
                "'PARSING_INTERVAL' INTEGER);"); // 4: parsingInterval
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
    protected void bindValues(SQLiteStatement stmt, EHFContentPageToDetails entity) {
        // Clearing first makes every null field skipped below go in as NULL, rather than keeping a
        // value bound for an earlier entity on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindLong(2, pageId);
        }

        Long detailsId = entity.getDetailsId();
        if (detailsId != null) {
            stmt.bindLong(3, detailsId);
        }

        Integer parsingOrder = entity.getParsingOrder();
        if (parsingOrder != null) {
            stmt.bindLong(4, parsingOrder);
        }

        Integer parsingInterval = entity.getParsingInterval();
        if (parsingInterval != null) {
            stmt.bindLong(5, parsingInterval);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EHFContentPageToDetails readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a NULL column as null. Calling getLong or getInt on it directly
        // would give a number such as 0, which could not be told apart from a stored value.
        EHFContentPageToDetails entity = new EHFContentPageToDetails(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // pageId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // detailsId
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // parsingOrder
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // parsingInterval
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EHFContentPageToDetails entity, int offset) {
        // Writes every field, null ones included, so none of the entity's earlier values survive
        // this read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDetailsId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setParsingOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setParsingInterval(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EHFContentPageToDetails entity, long rowId) {
        // Because _id is the row id, the rowId from the insert is the key itself: an insert that
        // got row id 12 leaves getId() returning 12.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EHFContentPageToDetails entity) {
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
