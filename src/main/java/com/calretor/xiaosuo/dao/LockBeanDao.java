/*
 * Declares the operations on stored LockBean rows: inserts that return new row ids, deletes and
 * updates that return affected row counts, clearing all rows, and reading every row.
 */
package com.calretor.xiaosuo.dao;

import java.util.List;

public interface LockBeanDao {

    Long insert(LockBean entity);

    List<Long> insertAll(LockBean... entities);

    List<Long> insertAll(List<LockBean> entities);

    int delete(LockBean entity);

    int deleteAll(LockBean... entities);

    int deleteAll(List<LockBean> entities);

    int update(LockBean entity);

    int updateAll(LockBean... entities);

    int updateAll(List<LockBean> entities);

    int updateByGid(LockBean entity);

    void delAll();

    List<LockBean> getAll();

}
