/*
 * Checks that the launched app has created shapes.db and that the DAO session from DBConfig stores
 * a record and reads each of its fields back.
 */
package com.garsavik.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garsavik.db.dao.RecordEntityDao;
import com.garsavik.record.RecordEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBConfigTest {

    @Test
    public void launchOpensShapesDbWhereRecordsAreStoredAndRead() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app.getDatabasePath("shapes.db").exists());
        RecordEntityDao dao = DBConfig.getDaoSession().getRecordEntityDao();
        long id = dao.insert(new RecordEntity(null, 3, "square", "{\"sides\":4}"));
        // Empties the DAO's identity scope, so load reads the row from the table instead of
        // returning the object that was just inserted.
        dao.detachAll();
        RecordEntity read = dao.load(id);
        assertEquals(3, read.getCategory());
        assertEquals("square", read.getKeyId());
        assertEquals("{\"sides\":4}", read.getModelJson());
        assertEquals(1, dao.count());
    }
}
