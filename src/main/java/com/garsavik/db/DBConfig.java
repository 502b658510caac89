/*
 * Holds the DaoSession that callers get from getDaoSession, which is null until init runs; each
 * init opens the named database and replaces the session.
 */
package com.garsavik.db;

import android.content.Context;

import com.garsavik.db.dao.DaoMaster;
import com.garsavik.db.dao.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Opens the app's greenDAO database once and keeps its session.
 */
public class DBConfig {
    private static DaoSession daoSession;

    public static void init(Context context, String dbName, boolean debug) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), dbName);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        // These static flags switch SQL and argument logging for every greenDAO query builder, not
        // just this database's.
        QueryBuilder.LOG_SQL = debug;
        QueryBuilder.LOG_VALUES = debug;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
