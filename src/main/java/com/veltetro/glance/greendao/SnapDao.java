/*
 * Maps Snap entities to the SNAP table for greenDAO, using thirty columns with ordinals 0 to 29
 * shared by Properties, createTable, both bindValues overloads and both readEntity overloads.
 * Numbers and strings are stored directly, while the image list, the location and the replied-to
 * snap pass through Gson converters: serialised to JSON text on write and parsed back on read. A
 * null value is stored as SQL NULL and read back as null. The primary key is the entity's own id,
 * bound as given, so it must be set before insert. Any change to Snap's fields has to be mirrored
 * here in all of these places in the same order.
 */
package com.veltetro.glance.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltetro.glance.data.ImageInfo;
import com.veltetro.glance.data.Location;
import com.veltetro.glance.data.Snap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.converter.PropertyConverter;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "SNAP".
 * A snap's id is the server's, or its local_id until the server has answered.
*/
public class SnapDao extends AbstractDao<Snap, Long> {

    public static final String TABLENAME = "SNAP";

    /**
     * Properties of entity Snap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is cursor offset n and bind slot n+1; for example, Multi_images at ordinal 22
         * binds to slot 23.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Local_id = new Property(1, long.class, "local_id", false, "LOCAL_ID");
        public final static Property Chatbox_id = new Property(2, long.class, "chatbox_id", false, "CHATBOX_ID");
        public final static Property Space_id = new Property(3, long.class, "space_id", false, "SPACE_ID");
        public final static Property Channel_id = new Property(4, long.class, "channel_id", false, "CHANNEL_ID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property OwnerId = new Property(6, long.class, "ownerId", false, "OWNER_ID");
        public final static Property Owner_name = new Property(7, String.class, "owner_name", false, "OWNER_NAME");
        public final static Property Owner_head = new Property(8, String.class, "owner_head", false, "OWNER_HEAD");
        public final static Property Create_time = new Property(9, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Text_content = new Property(10, String.class, "text_content", false, "TEXT_CONTENT");
        public final static Property Img_id = new Property(11, long.class, "img_id", false, "IMG_ID");
        public final static Property Img_original_url = new Property(12, String.class, "img_original_url", false, "IMG_ORIGINAL_URL");
        public final static Property Img_width = new Property(13, int.class, "img_width", false, "IMG_WIDTH");
        public final static Property Img_height = new Property(14, int.class, "img_height", false, "IMG_HEIGHT");
        public final static Property Voice_id = new Property(15, long.class, "voice_id", false, "VOICE_ID");
        public final static Property Voice_url = new Property(16, String.class, "voice_url", false, "VOICE_URL");
        public final static Property Voice_duration = new Property(17, int.class, "voice_duration", false, "VOICE_DURATION");
        public final static Property Video_id = new Property(18, long.class, "video_id", false, "VIDEO_ID");
        public final static Property Play_url = new Property(19, String.class, "play_url", false, "PLAY_URL");
        public final static Property Cover_url = new Property(20, String.class, "cover_url", false, "COVER_URL");
        public final static Property Json_content = new Property(21, String.class, "json_content", false, "JSON_CONTENT");
        /**
         * Typed String because the column holds JSON text, not the List the entity carries, so a
         * query condition on it compares text.
         */
        public final static Property Multi_images = new Property(22, String.class, "multi_images", false, "MULTI_IMAGES");
        /**
         * Also JSON text; a query would compare against the serialised object, not a Location.
         */
        public final static Property Location = new Property(23, String.class, "location", false, "LOCATION");
        public final static Property Replied_snap_id = new Property(24, long.class, "replied_snap_id", false, "REPLIED_SNAP_ID");
        /**
         * JSON text of the whole replied-to snap; replied_snap_id is the numeric column to query
         * instead.
         */
        public final static Property Replied_snap = new Property(25, String.class, "replied_snap", false, "REPLIED_SNAP");
        public final static Property Snap_send_status = new Property(26, int.class, "snap_send_status", false, "SNAP_SEND_STATUS");
        /**
         * The one boxed numeric column; it may be NULL, unlike the other INTEGER columns.
         */
        public final static Property Is_draft = new Property(27, Long.class, "is_draft", false, "IS_DRAFT");
        public final static Property Unread = new Property(28, int.class, "unread", false, "UNREAD");
        public final static Property Highest_role_type = new Property(29, int.class, "highest_role_type", false, "HIGHEST_ROLE_TYPE");
    }

    /**
     * multi_images, location and replied_snap are stored as JSON text.
     */
    private final ImageListConverter multi_imagesConverter = new ImageListConverter();
    /**
     * Fixed to Location.class, so parsing fills a plain Location from the name, address, latitude
     * and longitude keys that Gson writes by field name.
     */
    private final JsonConverter<Location> locationConverter = new JsonConverter<>(Location.class);
    /**
     * Serialises a whole Snap, including its own multi_images, location and replied_snap, so a
     * reply chain nests inside the text.
     */
    private final JsonConverter<Snap> replied_snapConverter = new JsonConverter<>(Snap.class);


    /**
     * The session is not stored and attachEntity is not overridden, so snaps get no session
     * reference from this DAO.
     */
    public SnapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id takes the entity's id and has no AUTOINCREMENT; the eleven TEXT columns and IS_DRAFT
        // accept NULL, and every other column is NOT NULL and is read without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"SNAP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"LOCAL_ID\" INTEGER NOT NULL ," + // 1: local_id
                "\"CHATBOX_ID\" INTEGER NOT NULL ," + // 2: chatbox_id
                "\"SPACE_ID\" INTEGER NOT NULL ," + // 3: space_id
                "\"CHANNEL_ID\" INTEGER NOT NULL ," + // 4: channel_id
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"OWNER_ID\" INTEGER NOT NULL ," + // 6: ownerId
                "\"OWNER_NAME\" TEXT," + // 7: owner_name
                "\"OWNER_HEAD\" TEXT," + // 8: owner_head
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 9: create_time
                "\"TEXT_CONTENT\" TEXT," + // 10: text_content
                "\"IMG_ID\" INTEGER NOT NULL ," + // 11: img_id
                "\"IMG_ORIGINAL_URL\" TEXT," + // 12: img_original_url
                "\"IMG_WIDTH\" INTEGER NOT NULL ," + // 13: img_width
                "\"IMG_HEIGHT\" INTEGER NOT NULL ," + // 14: img_height
                "\"VOICE_ID\" INTEGER NOT NULL ," + // 15: voice_id
                "\"VOICE_URL\" TEXT," + // 16: voice_url
                "\"VOICE_DURATION\" INTEGER NOT NULL ," + // 17: voice_duration
                "\"VIDEO_ID\" INTEGER NOT NULL ," + // 18: video_id
                "\"PLAY_URL\" TEXT," + // 19: play_url
                "\"COVER_URL\" TEXT," + // 20: cover_url
                "\"JSON_CONTENT\" TEXT," + // 21: json_content
                "\"MULTI_IMAGES\" TEXT," + // 22: multi_images
                "\"LOCATION\" TEXT," + // 23: location
                "\"REPLIED_SNAP_ID\" INTEGER NOT NULL ," + // 24: replied_snap_id
                "\"REPLIED_SNAP\" TEXT," + // 25: replied_snap
                "\"SNAP_SEND_STATUS\" INTEGER NOT NULL ," + // 26: snap_send_status
                "\"IS_DRAFT\" INTEGER," + // 27: is_draft
                "\"UNREAD\" INTEGER NOT NULL ," + // 28: unread
                "\"HIGHEST_ROLE_TYPE\" INTEGER NOT NULL );"); // 29: highest_role_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SNAP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Snap entity) {
        // Bind slots are the ordinal plus one; a null value skips its slot, which clearBindings
        // leaves NULL.
        stmt.clearBindings();
        // Bound as the key as is; updates match rows by this id, so after a snap's id changes, the
        // row stored under the old id is not touched by saving the snap.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getLocal_id());
        stmt.bindLong(3, entity.getChatbox_id());
        stmt.bindLong(4, entity.getSpace_id());
        stmt.bindLong(5, entity.getChannel_id());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getOwnerId());
 
        String owner_name = entity.getOwner_name();
        if (owner_name != null) {
            stmt.bindString(8, owner_name);
        }
 
        String owner_head = entity.getOwner_head();
        if (owner_head != null) {
            stmt.bindString(9, owner_head);
        }
        stmt.bindLong(10, entity.getCreate_time());
 
        String text_content = entity.getText_content();
        if (text_content != null) {
            stmt.bindString(11, text_content);
        }
        stmt.bindLong(12, entity.getImg_id());
 
        String img_original_url = entity.getImg_original_url();
        if (img_original_url != null) {
            stmt.bindString(13, img_original_url);
        }
        stmt.bindLong(14, entity.getImg_width());
        stmt.bindLong(15, entity.getImg_height());
        stmt.bindLong(16, entity.getVoice_id());
 
        String voice_url = entity.getVoice_url();
        if (voice_url != null) {
            stmt.bindString(17, voice_url);
        }
        stmt.bindLong(18, entity.getVoice_duration());
        stmt.bindLong(19, entity.getVideo_id());
 
        String play_url = entity.getPlay_url();
        if (play_url != null) {
            stmt.bindString(20, play_url);
        }
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(21, cover_url);
        }
 
        String json_content = entity.getJson_content();
        if (json_content != null) {
            stmt.bindString(22, json_content);
        }
 
        List<ImageInfo> multi_images = entity.getMulti_images();
        if (multi_images != null) {
            // An empty list is bound as the text [] rather than skipped, so only a null list
            // leaves the column NULL; a list of two images becomes a JSON array of two objects.
            stmt.bindString(23, multi_imagesConverter.convertToDatabaseValue(multi_images));
        }
 
        Location location = entity.getLocation();
        if (location != null) {
            // The location becomes an object with name, address, latitude and longitude keys; Gson
            // leaves out null fields by default, so a place without a name has no name key.
            stmt.bindString(24, locationConverter.convertToDatabaseValue(location));
        }
        // The numeric id of the replied snap is kept in its own column beside the JSON copy, so
        // the two can be set independently.
        stmt.bindLong(25, entity.getReplied_snap_id());
 
        Snap replied_snap = entity.getReplied_snap();
        if (replied_snap != null) {
            // The nested snap is serialised in full, so its multi_images and its own replied_snap
            // end up in this one text value.
            stmt.bindString(26, replied_snapConverter.convertToDatabaseValue(replied_snap));
        }
        stmt.bindLong(27, entity.getSnap_send_status());
 
        Long is_draft = entity.getIs_draft();
        if (is_draft != null) {
            // A null is_draft leaves IS_DRAFT NULL, which readEntity turns back into null rather
            // than 0.
            stmt.bindLong(28, is_draft);
        }
        stmt.bindLong(29, entity.getUnread());
        // Slot 30 is the last, matching ordinal 29 and the thirty placeholders of the generated
        // insert.
        stmt.bindLong(30, entity.getHighest_role_type());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Snap entity) {
        // Must bind the same slots in the same order as the SQLiteStatement overload above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getLocal_id());
        stmt.bindLong(3, entity.getChatbox_id());
        stmt.bindLong(4, entity.getSpace_id());
        stmt.bindLong(5, entity.getChannel_id());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getOwnerId());
 
        String owner_name = entity.getOwner_name();
        if (owner_name != null) {
            stmt.bindString(8, owner_name);
        }
 
        String owner_head = entity.getOwner_head();
        if (owner_head != null) {
            stmt.bindString(9, owner_head);
        }
        stmt.bindLong(10, entity.getCreate_time());
 
        String text_content = entity.getText_content();
        if (text_content != null) {
            stmt.bindString(11, text_content);
        }
        stmt.bindLong(12, entity.getImg_id());
 
        String img_original_url = entity.getImg_original_url();
        if (img_original_url != null) {
            stmt.bindString(13, img_original_url);
        }
        stmt.bindLong(14, entity.getImg_width());
        stmt.bindLong(15, entity.getImg_height());
        stmt.bindLong(16, entity.getVoice_id());
 
        String voice_url = entity.getVoice_url();
        if (voice_url != null) {
            stmt.bindString(17, voice_url);
        }
        stmt.bindLong(18, entity.getVoice_duration());
        stmt.bindLong(19, entity.getVideo_id());
 
        String play_url = entity.getPlay_url();
        if (play_url != null) {
            stmt.bindString(20, play_url);
        }
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(21, cover_url);
        }
 
        String json_content = entity.getJson_content();
        if (json_content != null) {
            stmt.bindString(22, json_content);
        }
 
        List<ImageInfo> multi_images = entity.getMulti_images();
        if (multi_images != null) {
            // Uses the same converter instances as the SQLiteStatement path, so both statement
            // types write identical text.
            stmt.bindString(23, multi_imagesConverter.convertToDatabaseValue(multi_images));
        }
 
        Location location = entity.getLocation();
        if (location != null) {
            stmt.bindString(24, locationConverter.convertToDatabaseValue(location));
        }
        stmt.bindLong(25, entity.getReplied_snap_id());
 
        Snap replied_snap = entity.getReplied_snap();
        if (replied_snap != null) {
            // Converting a snap with a long reply chain serialises every level here on each bind.
            stmt.bindString(26, replied_snapConverter.convertToDatabaseValue(replied_snap));
        }
        stmt.bindLong(27, entity.getSnap_send_status());
 
        Long is_draft = entity.getIs_draft();
        if (is_draft != null) {
            stmt.bindLong(28, is_draft);
        }
        stmt.bindLong(29, entity.getUnread());
        stmt.bindLong(30, entity.getHighest_role_type());
    }


    /** @inheritdoc */
    @Override
    public Long getKey(Snap entity) {
        // Boxes the primitive id; a null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Snap readEntity(Cursor cursor, int offset) {
        // Passes thirty values to Snap's full constructor in column order; JSON columns are parsed
        // only when not NULL, so a NULL MULTI_IMAGES gives a null list, not the empty default of
        // the no-arg constructor.
        Snap entity = new Snap( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // local_id
            cursor.getLong(offset + 2), // chatbox_id
            cursor.getLong(offset + 3), // space_id
            cursor.getLong(offset + 4), // channel_id
            cursor.getInt(offset + 5), // type
            cursor.getLong(offset + 6), // ownerId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // owner_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // owner_head
            cursor.getLong(offset + 9), // create_time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // text_content
            cursor.getLong(offset + 11), // img_id
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // img_original_url
            cursor.getInt(offset + 13), // img_width
            cursor.getInt(offset + 14), // img_height
            cursor.getLong(offset + 15), // voice_id
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // voice_url
            cursor.getInt(offset + 17), // voice_duration
            cursor.getLong(offset + 18), // video_id
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // play_url
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // cover_url
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // json_content
            cursor.isNull(offset + 22) ? null : multi_imagesConverter.convertToEntityProperty(cursor.getString(offset + 22)), // multi_images
            cursor.isNull(offset + 23) ? null : locationConverter.convertToEntityProperty(cursor.getString(offset + 23)), // location
            cursor.getLong(offset + 24), // replied_snap_id
            cursor.isNull(offset + 25) ? null : replied_snapConverter.convertToEntityProperty(cursor.getString(offset + 25)), // replied_snap
            cursor.getInt(offset + 26), // snap_send_status
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // is_draft
            cursor.getInt(offset + 28), // unread
            cursor.getInt(offset + 29) // highest_role_type
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Snap entity, int offset) {
        // Refills an existing snap in place; each setter takes the same column that feeds it in
        // the constructor path above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setLocal_id(cursor.getLong(offset + 1));
        entity.setChatbox_id(cursor.getLong(offset + 2));
        entity.setSpace_id(cursor.getLong(offset + 3));
        entity.setChannel_id(cursor.getLong(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setOwnerId(cursor.getLong(offset + 6));
        entity.setOwner_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOwner_head(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreate_time(cursor.getLong(offset + 9));
        entity.setText_content(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImg_id(cursor.getLong(offset + 11));
        entity.setImg_original_url(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setImg_width(cursor.getInt(offset + 13));
        entity.setImg_height(cursor.getInt(offset + 14));
        entity.setVoice_id(cursor.getLong(offset + 15));
        entity.setVoice_url(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVoice_duration(cursor.getInt(offset + 17));
        entity.setVideo_id(cursor.getLong(offset + 18));
        entity.setPlay_url(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCover_url(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setJson_content(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // Replaces the list reference with a freshly parsed one; a NULL column sets null.
        entity.setMulti_images(cursor.isNull(offset + 22) ? null : multi_imagesConverter.convertToEntityProperty(cursor.getString(offset + 22)));
        entity.setLocation(cursor.isNull(offset + 23) ? null : locationConverter.convertToEntityProperty(cursor.getString(offset + 23)));
        entity.setReplied_snap_id(cursor.getLong(offset + 24));
        // Parses a new Snap object on every read, so the replied snap is never shared between
        // reads.
        entity.setReplied_snap(cursor.isNull(offset + 25) ? null : replied_snapConverter.convertToEntityProperty(cursor.getString(offset + 25)));
        entity.setSnap_send_status(cursor.getInt(offset + 26));
        // NULL stays null, a stored value comes back boxed.
        entity.setIs_draft(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setUnread(cursor.getInt(offset + 28));
        entity.setHighest_role_type(cursor.getInt(offset + 29));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Snap entity, long rowId) {
        // Because an INTEGER PRIMARY KEY column is SQLite's rowid, the reported row id equals the
        // bound _id; inserting a snap with id 1001 returns 1001.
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
    public boolean hasKey(Snap entity) {
        // Always throws: a primitive id has no unset state to test, so callers must not ask.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing rows to be updated from changed snaps.
        return true;
    }

    /**
     * One Gson instance shared by every converter in this DAO; Gson instances can be used from
     * several threads at once.
     */
    private static final Gson GSON = new Gson();

    /**
     * Converts one object to JSON text and back with the class fixed at construction, which suits
     * non-generic types such as Location and Snap, since a raw Class carries no type arguments.
     */
    static class JsonConverter<T> implements PropertyConverter<T, String> {
        private final Class<T> type;

        JsonConverter(Class<T> type) {
            this.type = type;
        }

        @Override
        public T convertToEntityProperty(String databaseValue) {
            // In this DAO both readEntity overloads check for NULL first, so the input here is
            // always column text.
            return GSON.fromJson(databaseValue, type);
        }

        @Override
        public String convertToDatabaseValue(T entityProperty) {
            // bindValues checks for null before calling, so the output is always JSON text for a
            // real object.
            return GSON.toJson(entityProperty);
        }
    }

    /**
     * A separate converter is needed because a List's element type is erased at runtime; the
     * TypeToken subclass keeps List<ImageInfo>, so Gson builds ImageInfo elements rather than
     * generic maps.
     */
    static class ImageListConverter implements PropertyConverter<List<ImageInfo>, String> {
        @Override
        public List<ImageInfo> convertToEntityProperty(String databaseValue) {
            // For example, the text [] parses to an empty list, and an array of two objects parses
            // to two ImageInfo instances.
            return GSON.fromJson(databaseValue, new TypeToken<List<ImageInfo>>() { }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<ImageInfo> entityProperty) {
            // An empty list is written as [], which this converter reads back as an empty list, so
            // an empty list keeps its value through a save and a read.
            return GSON.toJson(entityProperty);
        }
    }
}
