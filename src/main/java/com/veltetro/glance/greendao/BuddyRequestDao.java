/*
 * Maps BuddyRequest entities to the seven-column BUDDY_REQUEST table for greenDAO, using the same
 * schema, bind and cursor layout pattern as ActivityBoxDao. It also keeps the DaoSession and hands
 * it to each entity attached through attachEntity. MSG is the only nullable column, and the
 * boolean has_snap is stored as an INTEGER 1 or 0. The Properties ordinals, column order, bind
 * indexes and cursor offsets must change together.
 */
package com.veltetro.glance.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltetro.glance.data.BuddyRequest;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BUDDY_REQUEST".
*/
public class BuddyRequestDao extends AbstractDao<BuddyRequest, Long> {

    public static final String TABLENAME = "BUDDY_REQUEST";

    /**
     * Properties of entity BuddyRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The bind index is the ordinal plus one: Has_snap is ordinal 3, is bound at 4 and is read
         * at offset + 3.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property From_user_id = new Property(1, long.class, "from_user_id", false, "FROM_USER_ID");
        public final static Property Msg = new Property(2, String.class, "msg", false, "MSG");
        public final static Property Has_snap = new Property(3, boolean.class, "has_snap", false, "HAS_SNAP");
        public final static Property Chatbox_id = new Property(4, long.class, "chatbox_id", false, "CHATBOX_ID");
        public final static Property Update_time = new Property(5, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Unread = new Property(6, int.class, "unread", false, "UNREAD");
    }

    /**
     * Kept only for attachEntity, which passes it to every entity it attaches.
     */
    private DaoSession daoSession;


    public BuddyRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, which makes the call a no-op when the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id aliases the SQLite rowid; MSG is the only column that accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BUDDY_REQUEST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"FROM_USER_ID\" INTEGER NOT NULL ," + // 1: from_user_id
                "\"MSG\" TEXT," + // 2: msg
                "\"HAS_SNAP\" INTEGER NOT NULL ," + // 3: has_snap
                "\"CHATBOX_ID\" INTEGER NOT NULL ," + // 4: chatbox_id
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 5: update_time
                "\"UNREAD\" INTEGER NOT NULL );"); // 6: unread
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUDDY_REQUEST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(BuddyRequest entity) {
        // The superclass attach runs first, then the entity receives this DAO's session through
        // __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BuddyRequest entity) {
        // Clearing matters because a null msg is skipped; without it, a reused statement would
        // keep the previous row's message.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFrom_user_id());
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }
        // The boolean is stored as 1 for true and 0 for false, because the column is an INTEGER.
        stmt.bindLong(4, entity.getHas_snap() ? 1L: 0L);
        stmt.bindLong(5, entity.getChatbox_id());
        stmt.bindLong(6, entity.getUpdate_time());
        stmt.bindLong(7, entity.getUnread());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BuddyRequest entity) {
        // Must stay identical to the SQLiteStatement overload above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFrom_user_id());
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }
        stmt.bindLong(4, entity.getHas_snap() ? 1L: 0L);
        stmt.bindLong(5, entity.getChatbox_id());
        stmt.bindLong(6, entity.getUpdate_time());
        stmt.bindLong(7, entity.getUnread());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BuddyRequest entity) {
        // id is a primitive boxed to Long; only a null entity gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public BuddyRequest readEntity(Cursor cursor, int offset) {
        // has_snap is read as a short, and any nonzero value counts as true, so a stored 2 also
        // loads as true; only msg is null-checked.
        BuddyRequest entity = new BuddyRequest( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // from_user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msg
            cursor.getShort(offset + 3) != 0, // has_snap
            cursor.getLong(offset + 4), // chatbox_id
            cursor.getLong(offset + 5), // update_time
            cursor.getInt(offset + 6) // unread
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BuddyRequest entity, int offset) {
        // Uses the same offsets as the constructor path above, so keep both in step.
        entity.setId(cursor.getLong(offset + 0));
        entity.setFrom_user_id(cursor.getLong(offset + 1));
        entity.setMsg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHas_snap(cursor.getShort(offset + 3) != 0);
        entity.setChatbox_id(cursor.getLong(offset + 4));
        entity.setUpdate_time(cursor.getLong(offset + 5));
        entity.setUnread(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BuddyRequest entity, long rowId) {
        // _id aliases the rowid, so rowId is the stored key, and it is written back into the
        // entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(BuddyRequest entity) {
        // Always throws, so this cannot be used to test whether an entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
