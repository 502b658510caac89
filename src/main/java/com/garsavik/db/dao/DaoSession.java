/*
 * Gives one database's RecordEntityDao, built from the config the master registered and set to the
 * chosen identity scope.
 */
package com.garsavik.db.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.garsavik.record.RecordEntity;

import java.util.Map;

/**
 * The DAOs of one open database.
 */
public class DaoSession extends AbstractDaoSession {

    private final RecordEntityDao recordEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps each session's identity scope apart; the map must hold RecordEntityDao's
        // config, or this line throws NullPointerException.
        DaoConfig recordEntityDaoConfig = daoConfigMap.get(RecordEntityDao.class).clone();
        recordEntityDaoConfig.initIdentityScope(type);
        recordEntityDao = new RecordEntityDao(recordEntityDaoConfig, this);
        // Registering by entity class lets the session's generic insert, load and delete calls
        // reach this DAO.
        registerDao(RecordEntity.class, recordEntityDao);
    }

    public RecordEntityDao getRecordEntityDao() {
        return recordEntityDao;
    }
}
