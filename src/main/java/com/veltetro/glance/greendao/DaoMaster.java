package com.veltetro.glance.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import j.b.a.h.d_2;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends j.b.a.b {
    /**
     * Passed to both the open helper and the base class. A new entity's DAO has to be added to
     * createAllTables, dropAllTables and the constructor, and also to DaoSession.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(j.b.a.h.a db, boolean ifNotExists) {
        ActivityBoxDao.createTable(db, ifNotExists);
        BuddyRequestDao.createTable(db, ifNotExists);
        ChatBoxDao.createTable(db, ifNotExists);
        ChatBoxAndUserDao.createTable(db, ifNotExists);
        LetterUserDao.createTable(db, ifNotExists);
        SnapDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(j.b.a.h.a db, boolean ifExists) {
        ActivityBoxDao.dropTable(db, ifExists);
        BuddyRequestDao.dropTable(db, ifExists);
        ChatBoxDao.dropTable(db, ifExists);
        ChatBoxAndUserDao.dropTable(db, ifExists);
        LetterUserDao.dropTable(db, ifExists);
        SnapDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }
    
    /** Creates all tables when the database is first created. */
    public static abstract class OpenHelper extends j.b.a.h.b {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void a(j.b.a.h.a db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // This runs only for a new database, where no table exists yet, so the plain CREATE
            // form is used.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Delegates to the j.b.a.h.a constructor so both entry points register the same DAOs.
        this(new d_2(db));
    }

    public DaoMaster(j.b.a.h.a db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up each of these classes in the config map and clones the result. A DAO
        // left out here makes that lookup return null and the session constructor throw
        // NullPointerException.
        a(ActivityBoxDao.class);
        a(BuddyRequestDao.class);
        a(ChatBoxDao.class);
        a(ChatBoxAndUserDao.class);
        a(LetterUserDao.class);
        a(SnapDao.class);
        a(UserDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(a_4, j.b.a.i.d_2.Session, b);
    }
    
}
