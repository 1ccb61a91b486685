package com.calretor.xiaosuo.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;

/**
 * The app's Room database ("tinylock", opened in MyApplication): the locks of the last device
 * list, kept so that the lists still show without a network. LockDataBase_Impl is the code Room
 * generated for it.
 */
@Database(entities = {LockBean.class}, version = 2, exportSchema = false)
public abstract class LockDataBase extends RoomDatabase {

    /**
     * Version 2 added the share flag and the member's number on the lock (dshareflag, mdnum), the
     * last two columns of lockbean. Both are nullable text, so the rows kept from version 1 read
     * them as null.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `lockbean` ADD COLUMN `dshareflag` TEXT");
            database.execSQL("ALTER TABLE `lockbean` ADD COLUMN `mdnum` TEXT");
        }
    };

    public abstract LockBeanDao getGyExpandDao();
}
