/*
 * Implements LockBeanDao against a RoomDatabase by preparing one statement adapter per operation
 * in the constructor and reusing them in each call. Every write method opens a transaction, runs
 * the adapter, marks success and ends the transaction in finally, so a thrown error rolls the
 * write back. Inserts use INSERT OR REPLACE, so a row that clashes on id or on the unique did is
 * replaced, while deletes and updates match rows only by id. getAll reads the whole table through
 * a cursor into new LockBean objects without a transaction.
 */
package com.calretor.xiaosuo.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class LockBeanDao_Impl implements LockBeanDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfLockBean;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLockBean;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfLockBean;
    private final SharedSQLiteStatement __preparedStmtOfDelAll;
    public LockBeanDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLockBean = new EntityInsertionAdapter<LockBean>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a bean built without an id gets a
                // fresh AUTOINCREMENT key, while a nonzero id is written as given. OR REPLACE
                // deletes any existing row that has the same id or the same did before inserting.
                return "INSERT OR REPLACE INTO `lockbean`(`id`,`did`,`dtype`,`dbtname`,`dmac`,`dbtauthkey`,`mcode`,`dpasskey`,`dshareflag`,`mdnum`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LockBean value) {
                // Placeholders are bound in the column order of the query above, which puts
                // dshareflag at 9 and mdnum at 10 rather than following the field order in
                // LockBean; reordering either side misplaces values.
                stmt.bindLong(1, value.getId());
                // Null strings need bindNull; the did column is NOT NULL, so a null did makes the
                // insert fail.
                if (value.getDid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDid());
                }
                // dtype is bound as a long and is never null because it is a primitive int.
                stmt.bindLong(3, value.getDtype());
                if (value.getDbtname() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDbtname());
                }
                if (value.getDmac() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDmac());
                }
                if (value.getDbtauthkey() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDbtauthkey());
                }
                if (value.getMcode() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getMcode());
                }
                if (value.getDpasskey() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDpasskey());
                }
                if (value.getDshareflag() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDshareflag());
                }
                if (value.getMdnum() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getMdnum());
                }
            }
        };
        this.__deletionAdapterOfLockBean = new EntityDeletionOrUpdateAdapter<LockBean>(__db) {
            @Override
            public String createQuery() {
                // Only the id is used, so a bean whose id is still 0 matches no row and the delete
                // counts 0.
                return "DELETE FROM `lockbean` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LockBean value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfLockBean = new EntityDeletionOrUpdateAdapter<LockBean>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT means a clash, such as setting did to a value another row already has,
                // aborts the statement and throws instead of replacing that row.
                return "UPDATE OR ABORT `lockbean` SET `id` = ?,`did` = ?,`dtype` = ?,`dbtname` = ?,`dmac` = ?,`dbtauthkey` = ?,`mcode` = ?,`dpasskey` = ?,`dshareflag` = ?,`mdnum` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LockBean value) {
                // The id is bound both to the SET list at 1 and to the WHERE clause at 11, so the
                // row keeps its key; the other placeholders follow the same order as the insert.
                stmt.bindLong(1, value.getId());
                if (value.getDid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDid());
                }
                stmt.bindLong(3, value.getDtype());
                if (value.getDbtname() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDbtname());
                }
                if (value.getDmac() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDmac());
                }
                if (value.getDbtauthkey() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDbtauthkey());
                }
                if (value.getMcode() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getMcode());
                }
                if (value.getDpasskey() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDpasskey());
                }
                if (value.getDshareflag() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDshareflag());
                }
                if (value.getMdnum() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getMdnum());
                }
                stmt.bindLong(11, value.getId());
            }
        };
        this.__preparedStmtOfDelAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names ignore case, so LockBean here names the same lockbean table.
                String _query = "DELETE FROM  LockBean";
                return _query;
            }
        };
    }

    @Override
    public Long insert(LockBean entity) {
        __db.beginTransaction();
        try {
            // Returns the row id of the inserted row; when a did clash replaces a row and the
            // bean's id was 0, the new row gets a fresh id rather than the old one.
            long _result = __insertionAdapterOfLockBean.insertAndReturnId(entity);
            // Marking success before endTransaction commits; if the insert throws, this is skipped
            // and endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(LockBean... entities) {
        __db.beginTransaction();
        try {
            // All rows go in one transaction, so one failing bean undoes the whole batch; the ids
            // come back in the order of the input.
            List<Long> _result = __insertionAdapterOfLockBean.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<LockBean> entities) {
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfLockBean.insertAndReturnIdsList(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(LockBean entity) {
        // Counts the rows removed, which is 0 when no row has the bean's id.
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfLockBean.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteAll(LockBean... entities) {
        int _total = 0;
        __db.beginTransaction();
        try {
            // handleMultiple runs the delete once per bean and sums the changed-row counts; for
            // example, three beans of which two exist give 2.
            _total +=__deletionAdapterOfLockBean.handleMultiple(entities);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteAll(List<LockBean> entities) {
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfLockBean.handleMultiple(entities);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(LockBean entity) {
        int _total = 0;
        __db.beginTransaction();
        try {
            // Returns 1 when a row with the bean's id was updated and 0 when none exists; no row
            // is inserted in that case.
            _total +=__updateAdapterOfLockBean.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateAll(LockBean... entities) {
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfLockBean.handleMultiple(entities);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateAll(List<LockBean> entities) {
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfLockBean.handleMultiple(entities);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateByGid(LockBean entity) {
        int _total = 0;
        __db.beginTransaction();
        try {
            // Runs the same update as update, matching on id.
            _total +=__updateAdapterOfLockBean.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delAll() {
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelAll.release(_stmt);
        }
    }

    @Override
    public List<LockBean> getAll() {
        final String _sql = "SELECT * FROM LockBean";
        // The query has no placeholders, hence 0 bind arguments; the acquired query object must be
        // released, which happens in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up once before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
            final int _cursorIndexOfDtype = _cursor.getColumnIndexOrThrow("dtype");
            final int _cursorIndexOfDbtname = _cursor.getColumnIndexOrThrow("dbtname");
            final int _cursorIndexOfDmac = _cursor.getColumnIndexOrThrow("dmac");
            final int _cursorIndexOfDbtauthkey = _cursor.getColumnIndexOrThrow("dbtauthkey");
            final int _cursorIndexOfMcode = _cursor.getColumnIndexOrThrow("mcode");
            final int _cursorIndexOfDpasskey = _cursor.getColumnIndexOrThrow("dpasskey");
            final int _cursorIndexOfDshareflag = _cursor.getColumnIndexOrThrow("dshareflag");
            final int _cursorIndexOfMdnum = _cursor.getColumnIndexOrThrow("mdnum");
            // The list is sized to the row count and stays empty, not null, when the table has no
            // rows.
            final List<LockBean> _result = new ArrayList<LockBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LockBean _item;
                _item = new LockBean();
                final int _tmpId;
                // Cursor values are copied into a fresh bean for each row through its setters; a
                // NULL text column yields null, while id and dtype are read as ints.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpDid;
                _tmpDid = _cursor.getString(_cursorIndexOfDid);
                _item.setDid(_tmpDid);
                final int _tmpDtype;
                _tmpDtype = _cursor.getInt(_cursorIndexOfDtype);
                _item.setDtype(_tmpDtype);
                final String _tmpDbtname;
                _tmpDbtname = _cursor.getString(_cursorIndexOfDbtname);
                _item.setDbtname(_tmpDbtname);
                final String _tmpDmac;
                _tmpDmac = _cursor.getString(_cursorIndexOfDmac);
                _item.setDmac(_tmpDmac);
                final String _tmpDbtauthkey;
                _tmpDbtauthkey = _cursor.getString(_cursorIndexOfDbtauthkey);
                _item.setDbtauthkey(_tmpDbtauthkey);
                final String _tmpMcode;
                _tmpMcode = _cursor.getString(_cursorIndexOfMcode);
                _item.setMcode(_tmpMcode);
                final String _tmpDpasskey;
                _tmpDpasskey = _cursor.getString(_cursorIndexOfDpasskey);
                _item.setDpasskey(_tmpDpasskey);
                final String _tmpDshareflag;
                _tmpDshareflag = _cursor.getString(_cursorIndexOfDshareflag);
                _item.setDshareflag(_tmpDshareflag);
                final String _tmpMdnum;
                _tmpMdnum = _cursor.getString(_cursorIndexOfMdnum);
                _item.setMdnum(_tmpMdnum);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, and both steps run even if
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
