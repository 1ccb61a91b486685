/*
 * Supplies the Room database for the lockbean table: it builds the SQLite open helper with schema
 * version 2, the create and drop statements, a schema check after migrations and the callbacks run
 * on create and open. It also tracks changes to lockbean, empties the table on demand and hands
 * out a single lazily created LockBeanDao_Impl bound to this database.
 */
package com.calretor.xiaosuo.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class LockDataBase_Impl extends LockDataBase {
    private volatile LockBeanDao _roomExpandDao;
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version 2 and the two hash strings passed after it are handed to
        // RoomOpenHelper, which checks them against the stored schema record when the file is
        // opened.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lockbean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `did` TEXT NOT NULL, `dtype` INTEGER NOT NULL, `dbtname` TEXT, `dmac` TEXT, `dbtauthkey` TEXT, `mcode` TEXT, `dpasskey` TEXT, `dshareflag` TEXT, `mdnum` TEXT)");
                // The unique index on did is what lets the insert's OR REPLACE replace an existing
                // row that shares a did.
                _db.execSQL("CREATE UNIQUE INDEX `index_lockbean_did` ON `lockbean` (`did`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema hash in a single fixed row, so later opens can compare it with
                // the hash given below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bae2ad1c70b011f5e365326a05b9cf0b\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `lockbean`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and the invalidation tracker is prepared before any user
                // callback runs, so those callbacks see a ready database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Describes the expected table; each Column holds its name, its type, whether it
                // is NOT NULL, and its primary-key position, which is 1 for id and 0 for columns
                // outside the key.
                final HashMap<String, TableInfo.Column> _columnsLockBean = new HashMap<String, TableInfo.Column>(10);
                _columnsLockBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLockBean.put("did", new TableInfo.Column("did", "TEXT", true, 0));
                _columnsLockBean.put("dtype", new TableInfo.Column("dtype", "INTEGER", true, 0));
                _columnsLockBean.put("dbtname", new TableInfo.Column("dbtname", "TEXT", false, 0));
                _columnsLockBean.put("dmac", new TableInfo.Column("dmac", "TEXT", false, 0));
                _columnsLockBean.put("dbtauthkey", new TableInfo.Column("dbtauthkey", "TEXT", false, 0));
                _columnsLockBean.put("mcode", new TableInfo.Column("mcode", "TEXT", false, 0));
                _columnsLockBean.put("dpasskey", new TableInfo.Column("dpasskey", "TEXT", false, 0));
                _columnsLockBean.put("dshareflag", new TableInfo.Column("dshareflag", "TEXT", false, 0));
                _columnsLockBean.put("mdnum", new TableInfo.Column("mdnum", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLockBean = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLockBean = new HashSet<TableInfo.Index>(1);
                _indicesLockBean.add(new TableInfo.Index("index_lockbean_did", true, Arrays.asList("did")));
                final TableInfo _infoLockBean = new TableInfo("lockbean", _columnsLockBean, _foreignKeysLockBean, _indicesLockBean);
                final TableInfo _existingLockBean = TableInfo.read(_db, "lockbean");
                // Any difference from the table read back from the file, such as a missing column
                // or index, throws and stops the open, and the message shows both layouts.
                if (! _infoLockBean.equals(_existingLockBean)) {
                    throw new IllegalStateException("Migration didn't properly handle lockbean(com.calretor.xiaosuo.dao.LockBean).\n"
                            + " Expected:\n" + _infoLockBean + "\n"
                            + " Found:\n" + _existingLockBean);
                }
            }
        }, "bae2ad1c70b011f5e365326a05b9cf0b", "988110550922ae30cbb5270636e80f7d");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the lockbean table is observed for changes.
        return new InvalidationTracker(this, "lockbean");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `lockbean`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run after the transaction ends; VACUUM is skipped if an
            // outer transaction is still open, since SQLite refuses VACUUM inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LockBeanDao getGyExpandDao() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside synchronized stops two threads from each building a DAO.
        if (_roomExpandDao != null) {
            return _roomExpandDao;
        } else {
            synchronized(this) {
                if(_roomExpandDao == null) {
                    _roomExpandDao = new LockBeanDao_Impl(this);
                }
                return _roomExpandDao;
            }
        }
    }
}
