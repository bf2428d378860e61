/*
 * Stand-in for MigrationHelper of GreenDaoUpgradeHelper (com.github.yuweiguocn:GreenDaoUpgradeHelper,
 * served only by JitPack), written from its one caller, SchemaUpgradeHelper: the members called there,
 * doing the upgrade for real.
 */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the rows of the given DAOs' tables across a schema change: each table is copied aside,
 * all tables are dropped and created anew through the listener, and the copied rows go back into
 * the columns both versions share. A column new in this version gets 0 or '' where it is NOT NULL.
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
            Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        List<String> copied = new ArrayList<>();
        for (String table : tables) {
            if (tableExists(db, table)) {
                db.execSQL("DROP TABLE IF EXISTS \"" + tempName(table) + "\"");
                db.execSQL("CREATE TEMPORARY TABLE \"" + tempName(table) + "\" AS SELECT * FROM \"" + table + "\"");
                copied.add(table);
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : copied) {
            List<String> oldColumns = columnNames(db, tempName(table));
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            try {
                while (cursor.moveToNext()) {
                    String column = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                    boolean notNull = cursor.getInt(cursor.getColumnIndexOrThrow("notnull")) != 0;
                    String value;
                    if (oldColumns.contains(column)) {
                        value = "\"" + column + "\"";
                    } else if (notNull) {
                        value = "TEXT".equalsIgnoreCase(type) ? "''" : "0";
                    } else {
                        continue;
                    }
                    if (into.length() > 0) {
                        into.append(',');
                        select.append(',');
                    }
                    into.append('"').append(column).append('"');
                    select.append(value);
                }
            } finally {
                cursor.close();
            }
            db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + select + " FROM \"" + tempName(table) + "\"");
            db.execSQL("DROP TABLE \"" + tempName(table) + "\"");
        }
    }

    private static String tempName(String table) {
        return table + "_TEMP";
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columnNames(Database db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
