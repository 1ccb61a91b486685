/*
 * Checks the Room DAO for lock rows against an in-memory database. Two locks go in as a batch,
 * then an insert reusing an existing did replaces that row instead of adding one. A single delete
 * and then delete-all must empty the table step by step.
 */
package com.calretor.xiaosuo.dao;

import android.arch.persistence.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LockBeanDaoTest {

    /**
     * Every row gets the same type and mac, so only did and name differ between rows.
     */
    private static LockBean lock(String did, String name) {
        LockBean bean = new LockBean();
        bean.setDid(did);
        bean.setDtype(13);
        bean.setDbtname(name);
        bean.setDmac("AA:BB:CC:DD:EE:FF");
        return bean;
    }

    @Test
    public void storesReadsAndReplacesBySameDid() {
        LockDataBase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), LockDataBase.class)
                .allowMainThreadQueries().build();
        LockBeanDao dao = db.getGyExpandDao();

        dao.insertAll(lock("d1", "front"), lock("d2", "back"));
        // Reuses did "d1"; the count of 2 below shows the row was replaced, not added beside the
        // first.
        dao.insert(lock("d1", "front door"));

        List<LockBean> all = dao.getAll();
        assertEquals(2, all.size());
        // getAll promises no order here, so the d1 row is picked by its did rather than by
        // position.
        LockBean d1 = all.get(0).getDid().equals("d1") ? all.get(0) : all.get(1);
        assertEquals("front door", d1.getDbtname());

        dao.delete(d1);
        assertEquals(1, dao.getAll().size());
        dao.delAll();
        assertEquals(0, dao.getAll().size());
        db.close();
    }
}
