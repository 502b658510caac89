/*
 * Maps RecordEntity objects to rows of the RECORD_ENTITY SQLite table through greenDAO's
 * AbstractDao, keyed by a Long held in the _id column. createTable and dropTable issue the table
 * DDL. bindValues writes an entity's four fields into statement parameters 1 to 4, and readKey and
 * readEntity read the same four columns back from a cursor starting at a given offset. The column
 * order in Properties, the DDL, the bind indexes and the cursor offsets must all agree, so a new
 * column has to be added in each of these places.
 */
package com.garsavik.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garsavik.record.RecordEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECORD_ENTITY".
*/
public class RecordEntityDao extends AbstractDao<RecordEntity, Long> {

    /**
     * Matches the quoted table name written out in createTable and dropTable; renaming one without
     * the others makes them refer to different tables.
     */
    public static final String TABLENAME = "RECORD_ENTITY";

    /**
     * Properties of entity RecordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal and must equal the cursor offset used
         * in readEntity; the true flag marks Id as the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Category is a primitive int, which is why its column is NOT NULL and it is bound and
         * read with no null check.
         */
        public final static Property Category = new Property(1, int.class, "category", false, "CATEGORY");
        public final static Property KeyId = new Property(2, String.class, "keyId", false, "KEY_ID");
        public final static Property ModelJson = new Property(3, String.class, "modelJson", false, "MODEL_JSON");
    }


    public RecordEntityDao(DaoConfig config) {
        super(config);
    }
    
    public RecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true turns the statement into CREATE TABLE IF NOT EXISTS, so calling it again on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite pick the key when an insert leaves parameter 1 unbound;
        // updateKeyAfterInsert then copies that id onto the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY\" INTEGER NOT NULL ," + // 1: category
                "\"KEY_ID\" TEXT," + // 2: keyId
                "\"MODEL_JSON\" TEXT);"); // 3: modelJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordEntity entity) {
        // Statements are reused, and null fields below are skipped rather than bound, so without
        // clearing, a skipped parameter would keep the previous entity's value instead of becoming
        // SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategory());
 
        String keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindString(3, keyId);
        }
 
        String modelJson = entity.getModelJson();
        if (modelJson != null) {
            stmt.bindString(4, modelJson);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload above, for Android's own statement type; the
     * two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategory());
 
        String keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindString(3, keyId);
        }
 
        String modelJson = entity.getModelJson();
        if (modelJson != null) {
            stmt.bindString(4, modelJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, which can be nonzero when
        // other columns come first in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecordEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order 0 to 3; a NULL column becomes a null field
        // except category, which reads as an int.
        RecordEntity entity = new RecordEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // category
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // keyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // modelJson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecordEntity entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets and null handling as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory(cursor.getInt(offset + 1));
        entity.setKeyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModelJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RecordEntity entity, long rowId) {
        // Receives the row id SQLite assigned during insert; writing it onto the entity lets later
        // updates and deletes locate that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecordEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RecordEntity entity) {
        // Unlike getKey, this calls entity.getId() with no null check, so entity must be non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue UPDATE statements for these rows.
        return true;
    }
    
}
