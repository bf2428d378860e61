/*
 * Builds a database file by hand at one schema version below DaoMaster.SCHEMA_VERSION, with an old
 * CHAT_BOX table holding one row. It then opens the file through SchemaUpgradeHelper. The stored
 * row must keep its name, type and weight, a column missing from the old table must read as zero,
 * and the snap table must exist and be empty.
 */
package com.veltetro.glance.greendao.schema;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.greendao.DaoMaster;
import com.veltetro.glance.greendao.DaoSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening a database of an older schema version through SchemaUpgradeHelper. */
@RunWith(RobolectricTestRunner.class)
public class SchemaUpgradeHelperTest {

    @Test
    public void upgradeKeepsTheStoredRowsAndAddsTheNewColumnsAndTables() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("42fun.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE \"CHAT_BOX\" (\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"TYPE\" INTEGER NOT NULL ,"
                + "\"NAME\" TEXT,\"WEIGHT\" INTEGER NOT NULL )");
        old.execSQL("INSERT INTO \"CHAT_BOX\" (\"_id\", \"TYPE\", \"NAME\", \"WEIGHT\") VALUES (7, 1, 'old box', 2)");
        // A version one below the current one makes the helper take its upgrade path when it opens
        // the file.
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        // Closing hands the file over, so the helper opens it afresh and sees the old version.
        old.close();

        SchemaUpgradeHelper helper = new SchemaUpgradeHelper(context, "42fun.db", null);
        DaoSession session = new DaoMaster(helper.getWritableDatabase()).newSession();

        ChatBox box = session.getChatBoxDao().load(7L);
        assertEquals("old box", box.getName());
        assertEquals(1, box.getType());
        assertEquals(2, box.getWeight());
        // The old table has no unread count column, so the upgraded row must read it as 0.
        assertEquals(0, box.getUnread_count());
        // The count query fails if the snap table is missing, so this checks that the upgrade
        // created it.
        assertEquals(0, session.getSnapDao().count());
        helper.close();
    }
}
