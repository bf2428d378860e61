/*
 * Maps LetterUser objects to rows of the SQLite table LETTER_USER and back, as the table-specific
 * half of greenDAO's AbstractDao. createTable and dropTable manage the schema. The two bindValues
 * overloads copy entity fields into a prepared statement's positional parameters for writes. The
 * readEntity overloads and readKey rebuild an entity or its key from a cursor row, and
 * updateKeyAfterInsert stores the generated row id back on the entity. All of these depend on one
 * column order, the ordinals in Properties, so the schema string, bind indices and cursor offsets
 * must stay in step.
 */
package com.veltetro.glance.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltetro.glance.data.LetterUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LETTER_USER".
*/
public class LetterUserDao extends AbstractDao<LetterUser, Long> {

    /**
     * This is the unquoted table name; createTable and dropTable spell the quoted name out
     * themselves instead of using this constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "LETTER_USER";

    /**
     * Properties of entity LetterUser, used for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal here is the column's position in createTable and its cursor offset in
         * readEntity. It is one less than its bind index in bindValues, so "lid" is ordinal 1 and bind index
         * 2. Adding or reordering a column means changing all five places together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The Property arguments are ordinal, Java type, property name, primary-key flag and
         * column name; Id is the only property flagged as key and the only one mapped to "_id"
         * instead of an upper-case column.
         */
        public final static Property Lid = new Property(1, long.class, "lid", false, "LID");
        public final static Property Cid = new Property(2, long.class, "cid", false, "CID");
        /**
         * String properties map to nullable TEXT columns, and the long and int properties map to
         * INTEGER NOT NULL columns, which is why only the strings and the id get null checks when
         * binding and reading.
         */
        public final static Property Nick_name = new Property(3, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Avatar_url = new Property(4, String.class, "avatar_url", false, "AVATAR_URL");
        public final static Property Avatar_id = new Property(5, long.class, "avatar_id", false, "AVATAR_ID");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property Ucode = new Property(7, int.class, "ucode", false, "UCODE");
        public final static Property Birthday = new Property(8, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Gender = new Property(9, int.class, "gender", false, "GENDER");
        public final static Property Constellation = new Property(10, String.class, "constellation", false, "CONSTELLATION");
        public final static Property Topic_count = new Property(11, long.class, "topic_count", false, "TOPIC_COUNT");
        public final static Property Circle_count = new Property(12, long.class, "circle_count", false, "CIRCLE_COUNT");
        public final static Property Follow_count = new Property(13, long.class, "follow_count", false, "FOLLOW_COUNT");
        public final static Property Follower_count = new Property(14, long.class, "follower_count", false, "FOLLOWER_COUNT");
        public final static Property Mobile = new Property(15, String.class, "mobile", false, "MOBILE");
        public final static Property Relation = new Property(16, int.class, "relation", false, "RELATION");
        public final static Property Cover_url = new Property(17, String.class, "cover_url", false, "COVER_URL");
        public final static Property Signature = new Property(18, String.class, "signature", false, "SIGNATURE");
        public final static Property Area = new Property(19, String.class, "area", false, "AREA");
        public final static Property Display_name = new Property(20, String.class, "display_name", false, "DISPLAY_NAME");
    }


    /**
     * Passes the config and session to AbstractDao unchanged; this class keeps no state of its
     * own.
     */
    public LetterUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling createTable on a database that already has the table does
        // nothing; with false, a second call makes SQLite raise an error because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign the id whenever
        // none is bound; the trailing comments give each column's ordinal, which must match
        // Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"LETTER_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LID\" INTEGER NOT NULL ," + // 1: lid
                "\"CID\" INTEGER NOT NULL ," + // 2: cid
                "\"NICK_NAME\" TEXT," + // 3: nick_name
                "\"AVATAR_URL\" TEXT," + // 4: avatar_url
                "\"AVATAR_ID\" INTEGER NOT NULL ," + // 5: avatar_id
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"UCODE\" INTEGER NOT NULL ," + // 7: ucode
                "\"BIRTHDAY\" TEXT," + // 8: birthday
                "\"GENDER\" INTEGER NOT NULL ," + // 9: gender
                "\"CONSTELLATION\" TEXT," + // 10: constellation
                "\"TOPIC_COUNT\" INTEGER NOT NULL ," + // 11: topic_count
                "\"CIRCLE_COUNT\" INTEGER NOT NULL ," + // 12: circle_count
                "\"FOLLOW_COUNT\" INTEGER NOT NULL ," + // 13: follow_count
                "\"FOLLOWER_COUNT\" INTEGER NOT NULL ," + // 14: follower_count
                "\"MOBILE\" TEXT," + // 15: mobile
                "\"RELATION\" INTEGER NOT NULL ," + // 16: relation
                "\"COVER_URL\" TEXT," + // 17: cover_url
                "\"SIGNATURE\" TEXT," + // 18: signature
                "\"AREA\" TEXT," + // 19: area
                "\"DISPLAY_NAME\" TEXT);"); // 20: display_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail, so pass true
        // when the table may be absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LETTER_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LetterUser entity) {
        // Clearing first resets every parameter to NULL, so a skipped null field stores NULL; if
        // the statement is reused for another entity, a field skipped here would otherwise keep
        // that entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so on insert the AUTOINCREMENT key picks the next
        // id; for example, a new LetterUser with no id gets the generated row id, which
        // updateKeyAfterInsert then writes back onto it.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // lid and cid are primitives and so cannot be null; they are bound every time, which
        // satisfies their NOT NULL columns.
        stmt.bindLong(2, entity.getLid());
        stmt.bindLong(3, entity.getCid());
 
        // Bind index 4 is Nick_name's ordinal 3 plus one; each string field below follows the same
        // rule, skipping the bind when the value is null.
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(4, nick_name);
        }
 
        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(5, avatar_url);
        }
        stmt.bindLong(6, entity.getAvatar_id());
        // int fields such as status, ucode, gender and relation are widened to long for binding
        // and read back with getInt in readEntity.
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getUcode());
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(9, birthday);
        }
        stmt.bindLong(10, entity.getGender());
 
        String constellation = entity.getConstellation();
        if (constellation != null) {
            stmt.bindString(11, constellation);
        }
        // The four counts are long fields bound at indices 12 through 15, matching ordinals 11
        // through 14.
        stmt.bindLong(12, entity.getTopic_count());
        stmt.bindLong(13, entity.getCircle_count());
        stmt.bindLong(14, entity.getFollow_count());
        stmt.bindLong(15, entity.getFollower_count());
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(16, mobile);
        }
        stmt.bindLong(17, entity.getRelation());
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(18, cover_url);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(19, signature);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(20, area);
        }
 
        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            // Index 21 is the last parameter and corresponds to ordinal 20; a new column would
            // take index 22 here and offset 21 in both readEntity methods.
            stmt.bindString(21, display_name);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LetterUser entity) {
        // This mirrors the SQLiteStatement bindValues through the other statement type. Keep the same bind indices and the same
        // skip-on-null rule here, or the two write paths will store different rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLid());
        stmt.bindLong(3, entity.getCid());
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(4, nick_name);
        }
 
        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(5, avatar_url);
        }
        stmt.bindLong(6, entity.getAvatar_id());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getUcode());
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(9, birthday);
        }
        stmt.bindLong(10, entity.getGender());
 
        String constellation = entity.getConstellation();
        if (constellation != null) {
            stmt.bindString(11, constellation);
        }
        stmt.bindLong(12, entity.getTopic_count());
        stmt.bindLong(13, entity.getCircle_count());
        stmt.bindLong(14, entity.getFollow_count());
        stmt.bindLong(15, entity.getFollower_count());
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(16, mobile);
        }
        // relation is an int field bound at index 17 for ordinal 16, widened to long like the
        // other int fields.
        stmt.bindLong(17, entity.getRelation());
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(18, cover_url);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(19, signature);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(20, area);
        }
 
        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(21, display_name);
        }
    }

    @Override
    public Long getKey(LetterUser entity) {
        // A null entity yields a null key instead of throwing, and an entity that was never
        // inserted also yields null, because its id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public LetterUser readEntity(Cursor cursor, int offset) {
        // offset is the cursor position of the _id column, so it is nonzero when the row has other
        // columns before these, and each field is read at offset plus its ordinal; with offset 3,
        // nick_name is read from column 6. Nullable TEXT columns are tested with isNull so that
        // SQL NULL becomes a Java null, while the NOT NULL integer columns are read directly with
        // getLong or getInt.
        LetterUser entity = new LetterUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // lid
            cursor.getLong(offset + 2), // cid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nick_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar_url
            cursor.getLong(offset + 5), // avatar_id
            cursor.getInt(offset + 6), // status
            cursor.getInt(offset + 7), // ucode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // birthday
            cursor.getInt(offset + 9), // gender
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // constellation
            cursor.getLong(offset + 11), // topic_count
            cursor.getLong(offset + 12), // circle_count
            cursor.getLong(offset + 13), // follow_count
            cursor.getLong(offset + 14), // follower_count
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // mobile
            cursor.getInt(offset + 16), // relation
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // cover_url
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // signature
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // area
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // display_name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LetterUser entity, int offset) {
        // Fills an existing entity in place with the same offsets as readEntity(Cursor, int), overwriting every field,
        // including setting nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // The primitive columns are NOT NULL in the schema, so they are read without an isNull
        // check, the same as in the constructor call above.
        entity.setLid(cursor.getLong(offset + 1));
        entity.setCid(cursor.getLong(offset + 2));
        entity.setNick_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar_id(cursor.getLong(offset + 5));
        // status was bound as a long from an int field, so getInt reads it back unchanged.
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setUcode(cursor.getInt(offset + 7));
        entity.setBirthday(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGender(cursor.getInt(offset + 9));
        entity.setConstellation(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTopic_count(cursor.getLong(offset + 11));
        entity.setCircle_count(cursor.getLong(offset + 12));
        entity.setFollow_count(cursor.getLong(offset + 13));
        entity.setFollower_count(cursor.getLong(offset + 14));
        entity.setMobile(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRelation(cursor.getInt(offset + 16));
        entity.setCover_url(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSignature(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setArea(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDisplay_name(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the same position readEntity uses, so the key can be taken
        // from a row without building the whole entity; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    protected final Long updateKeyAfterInsert(LetterUser entity, long rowId) {
        // rowId is the id SQLite reports for the row just inserted; setting it on the entity means
        // hasKey and getKey see it from then on, and the same value is returned to AbstractDao as
        // the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(LetterUser entity) {
        // An entity counts as keyed only once its id is set, whether by the caller, by readEntity
        // or by updateKeyAfterInsert after an insert; a freshly built LetterUser with no id has no
        // key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao's update operations on LetterUser; they find the row
        // through the key from getKey, so an entity without an id has no row for them to update.
        return true;
    }
    
}
