/*
 * Maps User objects to rows of the USER table and back, and runs one joined query that lists the
 * users linked to a chat box. The column order set in Properties is shared by createTable, both
 * bindValues methods and both readEntity methods. So the statement bind index is the column
 * position plus one, and the cursor index is offset plus the position. The uid field is both the
 * entity's key and the table's INTEGER PRIMARY KEY, so SQLite's row id is the uid. The chat-box
 * query is built once on first use, cached in a field, and re-bound with each new id.
 */
package com.veltetro.glance.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltetro.glance.data.ChatBoxAndUser;
import com.veltetro.glance.data.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Read by greenDAO when it builds this DAO's config; it must match the quoted table name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column position in createTable, the bind index minus one in the two bindValues,
         * and the cursor offset in the two readEntity methods. Reordering one list without the others shifts every
         * field. Uid is the key and maps to "_id".
         */
        public final static Property Uid = new Property(0, long.class, "uid", true, "_id");
        /**
         * Properties typed String map to nullable TEXT columns and the rest to NOT NULL INTEGER
         * columns; this split decides which fields bindValues may skip and which ones readEntity
         * checks with isNull.
         */
        public final static Property Nick_name = new Property(1, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Avatar_url = new Property(2, String.class, "avatar_url", false, "AVATAR_URL");
        public final static Property Avatar_id = new Property(3, long.class, "avatar_id", false, "AVATAR_ID");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Ucode = new Property(5, int.class, "ucode", false, "UCODE");
        public final static Property Birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Gender = new Property(7, int.class, "gender", false, "GENDER");
        public final static Property Constellation = new Property(8, String.class, "constellation", false, "CONSTELLATION");
        public final static Property Topic_count = new Property(9, long.class, "topic_count", false, "TOPIC_COUNT");
        public final static Property Circle_count = new Property(10, long.class, "circle_count", false, "CIRCLE_COUNT");
        public final static Property Follow_count = new Property(11, long.class, "follow_count", false, "FOLLOW_COUNT");
        public final static Property Follower_count = new Property(12, long.class, "follower_count", false, "FOLLOWER_COUNT");
        public final static Property Mobile = new Property(13, String.class, "mobile", false, "MOBILE");
        public final static Property Relation = new Property(14, int.class, "relation", false, "RELATION");
        public final static Property Cover_url = new Property(15, String.class, "cover_url", false, "COVER_URL");
        public final static Property Signature = new Property(16, String.class, "signature", false, "SIGNATURE");
        public final static Property Area = new Property(17, String.class, "area", false, "AREA");
        public final static Property Display_name = new Property(18, String.class, "display_name", false, "DISPLAY_NAME");
        public final static Property User_type = new Property(19, int.class, "user_type", false, "USER_TYPE");
    }

    /**
     * Built lazily in getUsersByChatBoxId and then reused for every chat box id; only its
     * parameter changes between calls.
     */
    private Query<User> usersByChatBoxQuery;

    /**
     * Called from DaoSession with that session's own copy of the config.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so running this on a database that already has USER
        // does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's row id, which
        // updateKeyAfterInsert relies on when it copies the row id back into uid.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: uid
                "\"NICK_NAME\" TEXT," + // 1: nick_name
                "\"AVATAR_URL\" TEXT," + // 2: avatar_url
                "\"AVATAR_ID\" INTEGER NOT NULL ," + // 3: avatar_id
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"UCODE\" INTEGER NOT NULL ," + // 5: ucode
                "\"BIRTHDAY\" TEXT," + // 6: birthday
                "\"GENDER\" INTEGER NOT NULL ," + // 7: gender
                "\"CONSTELLATION\" TEXT," + // 8: constellation
                "\"TOPIC_COUNT\" INTEGER NOT NULL ," + // 9: topic_count
                "\"CIRCLE_COUNT\" INTEGER NOT NULL ," + // 10: circle_count
                "\"FOLLOW_COUNT\" INTEGER NOT NULL ," + // 11: follow_count
                "\"FOLLOWER_COUNT\" INTEGER NOT NULL ," + // 12: follower_count
                "\"MOBILE\" TEXT," + // 13: mobile
                "\"RELATION\" INTEGER NOT NULL ," + // 14: relation
                "\"COVER_URL\" TEXT," + // 15: cover_url
                "\"SIGNATURE\" TEXT," + // 16: signature
                "\"AREA\" TEXT," + // 17: area
                "\"DISPLAY_NAME\" TEXT," + // 18: display_name
                "\"USER_TYPE\" INTEGER NOT NULL );"); // 19: user_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing first matters because null strings are skipped, not bound. Suppose one user has
        // a nick name and the next has null: without clearBindings the second insert would reuse
        // the first user's nick name at index 2. After clearing, a skipped index is stored as SQL
        // NULL.
        stmt.clearBindings();
 
        // Index 1 is the key column, and uid is always bound, so an insert stores the caller's uid
        // and SQLite does not pick one.
        stmt.bindLong(1, entity.getUid());
 
        String nick_name = entity.getNick_name();
        // Only the String fields can be null, and each is bound only when it is set.
        if (nick_name != null) {
            stmt.bindString(2, nick_name);
        }
 
        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(3, avatar_url);
        }
        // Primitive fields are bound unconditionally because their columns are NOT NULL; an unset
        // field stores its Java default of 0.
        stmt.bindLong(4, entity.getAvatar_id());
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getUcode());
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }
        stmt.bindLong(8, entity.getGender());
 
        String constellation = entity.getConstellation();
        if (constellation != null) {
            stmt.bindString(9, constellation);
        }
        stmt.bindLong(10, entity.getTopic_count());
        stmt.bindLong(11, entity.getCircle_count());
        stmt.bindLong(12, entity.getFollow_count());
        stmt.bindLong(13, entity.getFollower_count());
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(14, mobile);
        }
        stmt.bindLong(15, entity.getRelation());
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(16, cover_url);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(17, signature);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(18, area);
        }
 
        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(19, display_name);
        }
        stmt.bindLong(20, entity.getUser_type());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Uses the same indexes and the same skip-on-null rule as the SQLiteStatement bindValues. The two methods must be
        // changed together.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getUid());
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(2, nick_name);
        }
 
        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(3, avatar_url);
        }
        stmt.bindLong(4, entity.getAvatar_id());
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getUcode());
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }
        stmt.bindLong(8, entity.getGender());
 
        String constellation = entity.getConstellation();
        if (constellation != null) {
            stmt.bindString(9, constellation);
        }
        stmt.bindLong(10, entity.getTopic_count());
        stmt.bindLong(11, entity.getCircle_count());
        stmt.bindLong(12, entity.getFollow_count());
        stmt.bindLong(13, entity.getFollower_count());
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(14, mobile);
        }
        stmt.bindLong(15, entity.getRelation());
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(16, cover_url);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(17, signature);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(18, area);
        }
 
        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(19, display_name);
        }
        stmt.bindLong(20, entity.getUser_type());
    }

    @Override
    public Long getKey(User entity) {
        // Returns the uid boxed as Long; a null entity gives null and does not throw.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(User entity) {
        // Always throws, so callers cannot use it to test whether a User already has a key; every
        // User carries a uid of primitive type long.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true lets greenDAO update and refresh existing User objects; refresh goes through
     * readEntity(Cursor, User, int).
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where USER's columns begin: 0 for a plain select, larger
        // when other columns come first in the row. For example, with offset 3, uid is read from
        // column 3 and user_type from column 22. Only TEXT columns are checked with isNull, since
        // the INTEGER columns are NOT NULL.
        User entity = new User(
            cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nick_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar_url
            cursor.getLong(offset + 3), // avatar_id
            cursor.getInt(offset + 4), // status
            cursor.getInt(offset + 5), // ucode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // birthday
            cursor.getInt(offset + 7), // gender
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // constellation
            cursor.getLong(offset + 9), // topic_count
            cursor.getLong(offset + 10), // circle_count
            cursor.getLong(offset + 11), // follow_count
            cursor.getLong(offset + 12), // follower_count
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mobile
            cursor.getInt(offset + 14), // relation
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // cover_url
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // signature
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // area
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // display_name
            cursor.getInt(offset + 19) // user_type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as readEntity(Cursor, int).
        entity.setUid(cursor.getLong(offset + 0));
        // A NULL column sets the field to null, so a value the entity held before is not kept.
        entity.setNick_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar_id(cursor.getLong(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setUcode(cursor.getInt(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.getInt(offset + 7));
        entity.setConstellation(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTopic_count(cursor.getLong(offset + 9));
        entity.setCircle_count(cursor.getLong(offset + 10));
        entity.setFollow_count(cursor.getLong(offset + 11));
        entity.setFollower_count(cursor.getLong(offset + 12));
        entity.setMobile(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRelation(cursor.getInt(offset + 14));
        entity.setCover_url(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSignature(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setArea(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDisplay_name(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUser_type(cursor.getInt(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // The row id equals the uid because _id is INTEGER PRIMARY KEY. For example, inserting a
        // User with uid 42 gives rowId 42, and the setter writes back that same value.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the same offset readEntity uses for uid, so the base DAO
        // can find a cached entity before it builds a new one.
        return cursor.getLong(offset + 0);
    }    
    
    /** Query for the list of users associated with a ChatBox. */
    public List<User> getUsersByChatBoxId(long chatBoxId) {
        // Synchronizing on the DAO stops two threads from both building the query on first use;
        // only the build is guarded, not the per-thread copy below.
        synchronized (this) {
            if (usersByChatBoxQuery == null) {
                QueryBuilder<User> queryBuilder = queryBuilder();
                // join pairs each User row with ChatBoxAndUser rows whose Uid equals the user's
                // key, and the where clause keeps those whose Cid equals the id; that condition
                // becomes parameter 0. The chatBoxId passed on the first call is only its starting
                // value.
                queryBuilder.join(ChatBoxAndUser.class, ChatBoxAndUserDao.Properties.Uid).where(ChatBoxAndUserDao.Properties
                    .Cid.eq(chatBoxId));
                usersByChatBoxQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for this thread, so setting the parameter here leaves
        // the cached query other threads see unchanged. Example: a first call with 7 builds the
        // query with 7; a later call with 9 sets parameter 0 to 9 on this thread's copy before
        // listing.
        Query<User> query = usersByChatBoxQuery.forCurrentThread();
        query.setParameter(0, chatBoxId);
        return query.list();
    }

}
