/*
 * Checks the Room database's move from schema version 1 to 2. The first test writes a version-1
 * file by hand with plain SQLite, then opens it through Room with MIGRATION_1_2. The old row must
 * read back with mdnum and dshareflag null, and those two columns must accept writes. The second
 * test checks that a new file is created directly at version 2. Both tests go through open(), so
 * Room always looks for the same file name.
 */
package com.calretor.xiaosuo.dao;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LockDataBaseTest {

    /**
     * The name must match the file the first test writes by hand, or Room would create a new empty
     * database instead of migrating it.
     */
    private LockDataBase open(Context context) {
        return Room.databaseBuilder(context, LockDataBase.class, "tinylock")
                .addMigrations(LockDataBase.MIGRATION_1_2)
                .allowMainThreadQueries()
                .build();
    }

    @Test
    public void version1RowsSurviveTheMigration() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("tinylock");
        // The databases directory may not exist yet in a fresh sandbox, and openOrCreateDatabase
        // cannot create the file without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version-1 table has no mdnum or dshareflag columns; the migration has to add them.
        v1.execSQL("CREATE TABLE `lockbean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `did` TEXT NOT NULL, `dtype` INTEGER NOT NULL, `dbtname` TEXT, `dmac` TEXT, `dbtauthkey` TEXT, `mcode` TEXT, `dpasskey` TEXT)");
        v1.execSQL("CREATE UNIQUE INDEX `index_lockbean_did` ON `lockbean` (`did`)");
        v1.execSQL("INSERT INTO lockbean (did, dtype, dbtname, dmac, dbtauthkey, mcode, dpasskey) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"d-17", 3, "A3Box", "C1:2B:44:10:9A:3F", "12345678", "m-1", "8888"});
        // Room reads this user_version to see that the file is at version 1 and that MIGRATION_1_2
        // must run.
        v1.setVersion(1);
        v1.close();

        LockDataBase db = open(context);
        List<LockBean> locks = db.getGyExpandDao().getAll();
        assertEquals(1, locks.size());
        LockBean lock = locks.get(0);
        assertEquals("d-17", lock.getDid());
        assertEquals(3, lock.getDtype());
        assertEquals("C1:2B:44:10:9A:3F", lock.getDmac());
        // The columns added by the migration hold no value for a row written before it.
        assertNull(lock.getDshareflag());
        assertNull(lock.getMdnum());

        // Writing and reading back the new columns proves they exist in the table, not only that
        // reads tolerate their absence.
        lock.setMdnum("5");
        lock.setDshareflag("1.0");
        db.getGyExpandDao().update(lock);
        LockBean again = db.getGyExpandDao().getAll().get(0);
        assertEquals("5", again.getMdnum());
        assertEquals("1.0", again.getDshareflag());
        db.close();
    }

    @Test
    public void aNewDatabaseStartsAtVersion2() {
        Context context = RuntimeEnvironment.getApplication();
        LockDataBase db = open(context);
        LockBean lock = new LockBean();
        lock.setDid("p-1");
        lock.setDtype(11);
        lock.setMdnum("2");
        db.getGyExpandDao().insert(lock);
        assertEquals("2", db.getGyExpandDao().getAll().get(0).getMdnum());
        // getVersion reads the file's user_version; 2 means a new file starts at the current
        // schema.
        assertEquals(2, db.getOpenHelper().getReadableDatabase().getVersion());
        db.close();
    }
}
