/*
 * Builds a greenDAO session around one entity table. The constructor takes the PilotLocationDao
 * config from the supplied map, clones it and sets the identity scope type on the copy. It then
 * creates the DAO and registers it for PilotLocation so the session's generic entity calls reach
 * it.
 */
package com.lanravik.smartpilot.db;

import com.lanravik.smartpilot.bean.PilotLocation;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pilotLocationDaoConfig;

    private final PilotLocationDao pilotLocationDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of altering the config held in
        // the shared map.
        pilotLocationDaoConfig = daoConfigMap.get(PilotLocationDao.class).clone();
        pilotLocationDaoConfig.initIdentityScope(type);

        pilotLocationDao = new PilotLocationDao(pilotLocationDaoConfig, this);

        registerDao(PilotLocation.class, pilotLocationDao);
    }

    /**
     * Empties the entities cached in this session's identity scope; rows in the database are
     * untouched.
     */
    public void clear() {
        pilotLocationDaoConfig.clearIdentityScope();
    }

    public PilotLocationDao getPilotLocationDao() {
        return pilotLocationDao;
    }

}
