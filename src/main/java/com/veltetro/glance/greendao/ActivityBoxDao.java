/*
 * Maps ActivityBox entities to the seven-column ACTIVITY_BOX table for greenDAO. The static
 * createTable and dropTable methods manage the schema, bindValues writes an entity into statement
 * parameters 1 to 7, and the readEntity methods read the same columns back from a cursor. The
 * Properties ordinals, the CREATE TABLE column order, the bind indexes and the cursor offsets all
 * follow one order, so changing a column means changing all four together.
 */
package com.veltetro.glance.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltetro.glance.data.ActivityBox;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACTIVITY_BOX".
*/
public class ActivityBoxDao extends AbstractDao<ActivityBox, Long> {

    public static final String TABLENAME = "ACTIVITY_BOX";

    /**
     * Properties of entity ActivityBox.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each bind index is the ordinal plus one because SQLite parameters start at 1; SpaceName,
         * for example, is ordinal 2, is bound at 3 and is read at offset + 2.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property SpaceId = new Property(1, long.class, "spaceId", false, "SPACE_ID");
        public final static Property SpaceName = new Property(2, String.class, "spaceName", false, "SPACE_NAME");
        public final static Property CoverUrl = new Property(3, String.class, "coverUrl", false, "COVER_URL");
        public final static Property UnreadCount = new Property(4, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property LatestInfo = new Property(5, String.class, "latestInfo", false, "LATEST_INFO");
        public final static Property UpdateTime = new Property(6, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public ActivityBoxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this adds IF NOT EXISTS, so running it against an existing schema
        // does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id declared as INTEGER PRIMARY KEY aliases the SQLite rowid; only the three TEXT
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ACTIVITY_BOX\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"SPACE_ID\" INTEGER NOT NULL ," + // 1: spaceId
                "\"SPACE_NAME\" TEXT," + // 2: spaceName
                "\"COVER_URL\" TEXT," + // 3: coverUrl
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 4: unreadCount
                "\"LATEST_INFO\" TEXT," + // 5: latestInfo
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 6: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTIVITY_BOX\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ActivityBox entity) {
        // Statements are reused, and null strings are simply not bound; clearing first makes a
        // skipped string go in as NULL instead of the previous row's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getSpaceId());
 
        // A null spaceName leaves parameter 3 unbound, so NULL is stored; coverUrl and latestInfo
        // follow the same rule.
        String spaceName = entity.getSpaceName();
        if (spaceName != null) {
            stmt.bindString(3, spaceName);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(4, coverUrl);
        }
        stmt.bindLong(5, entity.getUnreadCount());
 
        String latestInfo = entity.getLatestInfo();
        if (latestInfo != null) {
            stmt.bindString(6, latestInfo);
        }
        stmt.bindLong(7, entity.getUpdateTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ActivityBox entity) {
        // Must stay identical to the SQLiteStatement overload above, or rows written through the
        // two paths would differ.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getSpaceId());
 
        String spaceName = entity.getSpaceName();
        if (spaceName != null) {
            stmt.bindString(3, spaceName);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(4, coverUrl);
        }
        stmt.bindLong(5, entity.getUnreadCount());
 
        String latestInfo = entity.getLatestInfo();
        if (latestInfo != null) {
            stmt.bindString(6, latestInfo);
        }
        stmt.bindLong(7, entity.getUpdateTime());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ActivityBox entity) {
        // id is a primitive boxed to Long, so only a null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public ActivityBox readEntity(Cursor cursor, int offset) {
        // TEXT columns are checked with isNull so that NULL becomes a Java null, while NOT NULL
        // columns are read directly. With offset 3, id comes from column 3 and updateTime from
        // column 9.
        ActivityBox entity = new ActivityBox( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // spaceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // spaceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // coverUrl
            cursor.getInt(offset + 4), // unreadCount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // latestInfo
            cursor.getLong(offset + 6) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActivityBox entity, int offset) {
        // Fills an existing entity from the same offsets as the constructor path above, so the two
        // must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setSpaceId(cursor.getLong(offset + 1));
        entity.setSpaceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoverUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnreadCount(cursor.getInt(offset + 4));
        entity.setLatestInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ActivityBox entity, long rowId) {
        // Because _id aliases the rowid, rowId is the stored id; writing it back keeps the entity
        // in step with its row.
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
    public boolean hasKey(ActivityBox entity) {
        // Always throws, so this cannot be used to test whether an entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
