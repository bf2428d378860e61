/*
 * Plugs MigrationHelper into the open helper's schema upgrade so that existing rows of the listed
 * entity tables are carried across a version change. The anonymous listener gives MigrationHelper
 * DaoMaster's own create-all and drop-all routines, so the migrated tables end up with the
 * generated schema.
 */
package com.veltetro.glance.greendao.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.veltetro.glance.greendao.ActivityBoxDao;
import com.veltetro.glance.greendao.BuddyRequestDao;
import com.veltetro.glance.greendao.ChatBoxAndUserDao;
import com.veltetro.glance.greendao.ChatBoxDao;
import com.veltetro.glance.greendao.DaoMaster;
import com.veltetro.glance.greendao.LetterUserDao;
import com.veltetro.glance.greendao.SnapDao;
import com.veltetro.glance.greendao.UserDao;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

/**
 * Extends DevOpenHelper so schema upgrades run through onUpgrade below, which keeps the rows.
 */
public class SchemaUpgradeHelper extends DaoMaster.DevOpenHelper {

    public SchemaUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Neither oldVersion nor newVersion is read, so every upgrade migrates the same seven DAO
     * tables; a new entity must be added to this list for its rows to be carried over.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // migrates the listed DAO tables on schema upgrade
        MigrationHelper.migrate(db,
                new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database database, boolean ifNotExists) {
                        // The ifNotExists flag is passed through unchanged, so the caller decides
                        // whether existing tables are skipped.
                        DaoMaster.createAllTables(database, ifNotExists);
                    }

                    @Override
                    public void onDropAllTables(Database database, boolean ifExists) {
                        // The ifExists flag is passed through as well, so dropping a table that is
                        // already gone can be tolerated.
                        DaoMaster.dropAllTables(database, ifExists);
                    }
                }
                , ChatBoxDao.class
                , ChatBoxAndUserDao.class
                , ActivityBoxDao.class
                , BuddyRequestDao.class
                , SnapDao.class
                , LetterUserDao.class
                , UserDao.class);

    }
}
