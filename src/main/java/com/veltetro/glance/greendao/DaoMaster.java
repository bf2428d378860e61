/*
 * Defines schema version 4 and opens the way into it. The open helpers create every table on first
 * open, and the development helper drops and recreates them on upgrade. A DaoMaster instance wraps
 * an open database, records one config per DAO class, and hands that config map to each DaoSession
 * it creates. The same seven DAOs appear in create, drop and the constructor, so a new entity
 * needs a line in all three.
 */
package com.veltetro.glance.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the open helper and to the base master; raising it sends existing databases
     * through onUpgrade on their next open.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, as onCreate passes, a table that already exists makes its CREATE
        // statement fail.
        ActivityBoxDao.createTable(db, ifNotExists);
        BuddyRequestDao.createTable(db, ifNotExists);
        ChatBoxDao.createTable(db, ifNotExists);
        ChatBoxAndUserDao.createTable(db, ifNotExists);
        LetterUserDao.createTable(db, ifNotExists);
        SnapDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, as DevOpenHelper passes, a table that is already missing is skipped
        // instead of failing.
        ActivityBoxDao.dropTable(db, ifExists);
        BuddyRequestDao.dropTable(db, ifExists);
        ChatBoxDao.dropTable(db, ifExists);
        ChatBoxAndUserDao.dropTable(db, ifExists);
        LetterUserDao.dropTable(db, ifExists);
        SnapDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }
    
    /** Creates all tables when the database is first created. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row is lost whatever oldVersion was; onCreate then rebuilds the tables from
            // the current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Delegates to the Database constructor so both entry points register the same DAOs.
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass records one DaoConfig in daoConfigMap; DaoSession looks up all seven
     * and clones them, so a DAO left out here makes the session constructor fail.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ActivityBoxDao.class);
        registerDaoClass(BuddyRequestDao.class);
        registerDaoClass(ChatBoxDao.class);
        registerDaoClass(ChatBoxAndUserDao.class);
        registerDaoClass(LetterUserDao.class);
        registerDaoClass(SnapDao.class);
        registerDaoClass(UserDao.class);
    }
    
    /**
     * Uses the Session identity scope, so within the returned session loading the same key twice
     * can return the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
