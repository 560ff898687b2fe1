/*
 * Maps PilotLocation objects to rows of the PILOT_LOCATION table for greenDAO. Properties fixes
 * each field's ordinal and column name, and createTable and dropTable issue the DDL. bindValues
 * writes fields into statements, readEntity reads them back from cursor columns, and the key
 * methods tie the Long id to the SQLite row id. Every method here shares the ordinal order: the
 * statement parameter is ordinal plus one and the cursor column is offset plus ordinal. Reordering
 * or inserting a column therefore means changing all of them together.
 */
package com.lanravik.smartpilot.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lanravik.smartpilot.bean.PilotLocation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PILOT_LOCATION".
 */
public class PilotLocationDao extends AbstractDao<PilotLocation, Long> {

    /**
     * Table name used by greenDAO; the SQL strings below repeat it literally rather than reading
     * this constant.
     */
    public static final String TABLENAME = "PILOT_LOCATION";

    /**
     * Properties of entity PilotLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     * 数据库表的字段就这些。
     */
    public static class Properties {
        /**
         * Id is the only primary-key property, mapped to the _id column, which the DDL declares
         * INTEGER PRIMARY KEY so it aliases the SQLite row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ComeTime = new Property(1, String.class, "comeTime", false, "COME_TIME");
        public final static Property LeaveTime = new Property(2, String.class, "leaveTime", false, "LEAVE_TIME");
        public final static Property ComePlace = new Property(3, String.class, "comePlace", false, "COME_PLACE");
        public final static Property LeavePlace = new Property(4, String.class, "leavePlace", false, "LEAVE_PLACE");
        /**
         * The four coordinates are primitive doubles, so they have no null case and the DDL marks
         * their columns REAL NOT NULL.
         */
        public final static Property ComeLongitude = new Property(5, double.class, "comeLongitude", false, "COME_LONGITUDE");
        public final static Property LeaveLongitude = new Property(6, double.class, "leaveLongitude", false, "LEAVE_LONGITUDE");
        public final static Property ComeLatitude = new Property(7, double.class, "comeLatitude", false, "COME_LATITUDE");
        public final static Property LeaveLatitude = new Property(8, double.class, "leaveLatitude", false, "LEAVE_LATITUDE");
        public final static Property SignPath = new Property(9, String.class, "signPath", false, "SIGN_PATH");
        public final static Property Title = new Property(10, String.class, "title", false, "TITLE");
    }


    public PilotLocationDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form ties the DAO to the session that registered it; DaoSession uses this
     * constructor.
     */
    public PilotLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PILOT_LOCATION"
        // (...), so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PILOT_LOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COME_TIME\" TEXT," + // 1: comeTime
                "\"LEAVE_TIME\" TEXT," + // 2: leaveTime
                "\"COME_PLACE\" TEXT," + // 3: comePlace
                "\"LEAVE_PLACE\" TEXT," + // 4: leavePlace
                "\"COME_LONGITUDE\" REAL NOT NULL ," + // 5: comeLongitude
                "\"LEAVE_LONGITUDE\" REAL NOT NULL ," + // 6: leaveLongitude
                "\"COME_LATITUDE\" REAL NOT NULL ," + // 7: comeLatitude
                "\"LEAVE_LATITUDE\" REAL NOT NULL ," + // 8: leaveLatitude
                "\"SIGN_PATH\" TEXT," + // 9: signPath
                "\"TITLE\" TEXT);"); // 10: title
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // For example ifExists false gives DROP TABLE "PILOT_LOCATION", which fails when the table
        // is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PILOT_LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PilotLocation entity) {
        // Statements are reused, so bindings from a previous entity must be cleared; a parameter
        // left unbound then stays NULL, which is how null fields are stored.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite assigns the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String comeTime = entity.getComeTime();
        if (comeTime != null) {
            stmt.bindString(2, comeTime);
        }

        String leaveTime = entity.getLeaveTime();
        if (leaveTime != null) {
            stmt.bindString(3, leaveTime);
        }

        String comePlace = entity.getComePlace();
        if (comePlace != null) {
            stmt.bindString(4, comePlace);
        }

        String leavePlace = entity.getLeavePlace();
        if (leavePlace != null) {
            stmt.bindString(5, leavePlace);
        }
        // Coordinates are bound unconditionally at parameters 6 to 9 because their columns are NOT
        // NULL and the values are doubles.
        stmt.bindDouble(6, entity.getComeLongitude());
        stmt.bindDouble(7, entity.getLeaveLongitude());
        stmt.bindDouble(8, entity.getComeLatitude());
        stmt.bindDouble(9, entity.getLeaveLatitude());

        String signPath = entity.getSignPath();
        if (signPath != null) {
            stmt.bindString(10, signPath);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; both must
     * stay in step with each other and with the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PilotLocation entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String comeTime = entity.getComeTime();
        if (comeTime != null) {
            stmt.bindString(2, comeTime);
        }

        String leaveTime = entity.getLeaveTime();
        if (leaveTime != null) {
            stmt.bindString(3, leaveTime);
        }

        String comePlace = entity.getComePlace();
        if (comePlace != null) {
            stmt.bindString(4, comePlace);
        }

        String leavePlace = entity.getLeavePlace();
        if (leavePlace != null) {
            stmt.bindString(5, leavePlace);
        }
        stmt.bindDouble(6, entity.getComeLongitude());
        stmt.bindDouble(7, entity.getLeaveLongitude());
        stmt.bindDouble(8, entity.getComeLatitude());
        stmt.bindDouble(9, entity.getLeaveLatitude());

        String signPath = entity.getSignPath();
        if (signPath != null) {
            stmt.bindString(10, signPath);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block starting at offset, read as null when
        // that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PilotLocation readEntity(Cursor cursor, int offset) {
        // Reads the eleven columns from offset onward in property order; with offset 3, for
        // example, the title comes from cursor column 13. The id and text columns are
        // null-checked, while the NOT NULL coordinate columns are read directly.
        PilotLocation entity = new PilotLocation( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // comeTime
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // leaveTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // comePlace
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // leavePlace
                cursor.getDouble(offset + 5), // comeLongitude
                cursor.getDouble(offset + 6), // leaveLongitude
                cursor.getDouble(offset + 7), // comeLatitude
                cursor.getDouble(offset + 8), // leaveLatitude
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // signPath
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // title
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PilotLocation entity, int offset) {
        // Fills an existing instance with the same column mapping as the constructing overload,
        // overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setComeTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLeaveTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setComePlace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLeavePlace(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setComeLongitude(cursor.getDouble(offset + 5));
        entity.setLeaveLongitude(cursor.getDouble(offset + 6));
        entity.setComeLatitude(cursor.getDouble(offset + 7));
        entity.setLeaveLatitude(cursor.getDouble(offset + 8));
        entity.setSignPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(PilotLocation entity, long rowId) {
        // After an insert the new row id is copied into the entity, so a later update or delete of
        // the same object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PilotLocation entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(PilotLocation entity) {
        // hasKey is false exactly when the id is null.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue UPDATE statements for this entity.
        return true;
    }

}
