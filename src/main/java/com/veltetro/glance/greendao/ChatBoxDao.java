/*
 * Maps ChatBox entities to the CHAT_BOX table: createTable fixes fifteen columns, the two
 * bindValues overloads write an entity into statement slots 1 to 15, and the two readEntity
 * overloads rebuild one from cursor columns offset+0 to offset+14. The id is a primitive long
 * bound as given, so callers choose it before insert, and updateKeyAfterInsert stores the row id
 * SQLite reports. The boolean muted travels as 0 or 1, and the four text fields travel as SQL NULL
 * when unset. Properties, createTable, bindValues and readEntity share one column order and must
 * move together.
 */
package com.veltetro.glance.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltetro.glance.data.ChatBox;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_BOX".
 * Weight -1 hides a box from the chat list; the list orders by weight, then update time.
*/
public class ChatBoxDao extends AbstractDao<ChatBox, Long> {

    public static final String TABLENAME = "CHAT_BOX";

    /**
     * Properties of entity ChatBox.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is cursor offset n and bind slot n+1; for example, Weight at ordinal 5 goes to
         * slot 6.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Cover_url = new Property(3, String.class, "cover_url", false, "COVER_URL");
        public final static Property Owner = new Property(4, long.class, "owner", false, "OWNER");
        public final static Property Weight = new Property(5, int.class, "weight", false, "WEIGHT");
        public final static Property Public_status = new Property(6, int.class, "public_status", false, "PUBLIC_STATUS");
        /**
         * Declared boolean here while the column is INTEGER; the conversion happens in bindValues
         * and readEntity.
         */
        public final static Property Muted = new Property(7, boolean.class, "muted", false, "MUTED");
        public final static Property Member_count = new Property(8, int.class, "member_count", false, "MEMBER_COUNT");
        public final static Property Unread_count = new Property(9, int.class, "unread_count", false, "UNREAD_COUNT");
        public final static Property Update_time = new Property(10, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Create_time = new Property(11, long.class, "create_time", false, "CREATE_TIME");
        public final static Property LatestMsg = new Property(12, String.class, "latestMsg", false, "LATEST_MSG");
        public final static Property Additional_info = new Property(13, String.class, "additional_info", false, "ADDITIONAL_INFO");
        public final static Property Intimacy_score = new Property(14, int.class, "intimacy_score", false, "INTIMACY_SCORE");
    }


    /**
     * Handed to each entity in attachEntity.
     */
    private DaoSession daoSession;


    public ChatBoxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no AUTOINCREMENT and takes the id the entity brings; NAME, COVER_URL, LATEST_MSG
        // and ADDITIONAL_INFO are the only columns that may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_BOX\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"NAME\" TEXT," + // 2: name
                "\"COVER_URL\" TEXT," + // 3: cover_url
                "\"OWNER\" INTEGER NOT NULL ," + // 4: owner
                "\"WEIGHT\" INTEGER NOT NULL ," + // 5: weight
                "\"PUBLIC_STATUS\" INTEGER NOT NULL ," + // 6: public_status
                "\"MUTED\" INTEGER NOT NULL ," + // 7: muted
                "\"MEMBER_COUNT\" INTEGER NOT NULL ," + // 8: member_count
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 9: unread_count
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 10: update_time
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 11: create_time
                "\"LATEST_MSG\" TEXT," + // 12: latestMsg
                "\"ADDITIONAL_INFO\" TEXT," + // 13: additional_info
                "\"INTIMACY_SCORE\" INTEGER NOT NULL );"); // 14: intimacy_score
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_BOX\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatBox entity) {
        // Bind slots are the ordinal plus one; a null value skips its slot, which clearBindings
        // leaves NULL.
        stmt.clearBindings();
        // The primitive id is always bound, so the row takes the entity's id as is, and an id
        // never set is written as 0.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(4, cover_url);
        }
        stmt.bindLong(5, entity.getOwner());
        stmt.bindLong(6, entity.getWeight());
        stmt.bindLong(7, entity.getPublic_status());
        // Muted goes in as 1 or 0 to fit the INTEGER column; readEntity maps any non-zero value
        // back to true.
        stmt.bindLong(8, entity.getMuted() ? 1L: 0L);
        stmt.bindLong(9, entity.getMember_count());
        stmt.bindLong(10, entity.getUnread_count());
        stmt.bindLong(11, entity.getUpdate_time());
        stmt.bindLong(12, entity.getCreate_time());
 
        String latestMsg = entity.getLatestMsg();
        if (latestMsg != null) {
            stmt.bindString(13, latestMsg);
        }
 
        String additional_info = entity.getAdditional_info();
        if (additional_info != null) {
            stmt.bindString(14, additional_info);
        }
        // Slot 15 is the last, matching ordinal 14 and the fifteen placeholders of the generated
        // insert.
        stmt.bindLong(15, entity.getIntimacy_score());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatBox entity) {
        // Must bind the same slots in the same order as the SQLiteStatement overload above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(4, cover_url);
        }
        stmt.bindLong(5, entity.getOwner());
        stmt.bindLong(6, entity.getWeight());
        stmt.bindLong(7, entity.getPublic_status());
        // The boolean-to-integer mapping must match the SQLiteStatement overload, or the two
        // statement paths would store different values.
        stmt.bindLong(8, entity.getMuted() ? 1L: 0L);
        stmt.bindLong(9, entity.getMember_count());
        stmt.bindLong(10, entity.getUnread_count());
        stmt.bindLong(11, entity.getUpdate_time());
        stmt.bindLong(12, entity.getCreate_time());
 
        String latestMsg = entity.getLatestMsg();
        if (latestMsg != null) {
            stmt.bindString(13, latestMsg);
        }
 
        String additional_info = entity.getAdditional_info();
        if (additional_info != null) {
            stmt.bindString(14, additional_info);
        }
        stmt.bindLong(15, entity.getIntimacy_score());
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(ChatBox entity) {
        super.attachEntity(entity);
        // Runs after the base registration so the box holds this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ChatBox entity) {
        // Boxes the primitive id; a null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public ChatBox readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; only the four TEXT columns are checked with isNull, since
        // the others are NOT NULL in the schema and are read directly, and muted is read as a
        // short compared with zero, the reverse of the 1L/0L bind.
        ChatBox entity = new ChatBox( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover_url
            cursor.getLong(offset + 4), // owner
            cursor.getInt(offset + 5), // weight
            cursor.getInt(offset + 6), // public_status
            cursor.getShort(offset + 7) != 0, // muted
            cursor.getInt(offset + 8), // member_count
            cursor.getInt(offset + 9), // unread_count
            cursor.getLong(offset + 10), // update_time
            cursor.getLong(offset + 11), // create_time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // latestMsg
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // additional_info
            cursor.getInt(offset + 14) // intimacy_score
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatBox entity, int offset) {
        // Refills an existing instance in place, field by field in the same column order, for
        // example when greenDAO refreshes an entity it already holds.
        entity.setId(cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwner(cursor.getLong(offset + 4));
        entity.setWeight(cursor.getInt(offset + 5));
        entity.setPublic_status(cursor.getInt(offset + 6));
        // Any non-zero stored value reads as true, so a 2 written by other code would still mean
        // muted.
        entity.setMuted(cursor.getShort(offset + 7) != 0);
        entity.setMember_count(cursor.getInt(offset + 8));
        entity.setUnread_count(cursor.getInt(offset + 9));
        entity.setUpdate_time(cursor.getLong(offset + 10));
        entity.setCreate_time(cursor.getLong(offset + 11));
        // A NULL column clears the field to null rather than keeping the old value.
        entity.setLatestMsg(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAdditional_info(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIntimacy_score(cursor.getInt(offset + 14));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatBox entity, long rowId) {
        // Because an INTEGER PRIMARY KEY column is SQLite's rowid, the reported row id equals the
        // bound _id; inserting a box with id 42 returns 42 and leaves the id unchanged.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, matching the NOT NULL primary key column.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ChatBox entity) {
        // Always throws: a primitive id has no unset state to test, so callers must not ask.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing rows to be updated from changed entities.
        return true;
    }

}
