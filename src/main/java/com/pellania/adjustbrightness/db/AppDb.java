package com.pellania.adjustbrightness.db;

import dao.ProjectDao;

import t0.l_2;

/**
 * Abstract base for the app database; the concrete subclass supplies the DAO.
 */
public abstract class AppDb extends l_2 {
    public static AppDb instance;

    /**
     * Returns the one project DAO this database hands out.
     */
    public abstract ProjectDao dao();
}
