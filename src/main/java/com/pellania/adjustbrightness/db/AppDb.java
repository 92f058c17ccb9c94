/*
 * Abstract Room database exposing a static instance slot and the ProjectDao accessor.
 */
package com.pellania.adjustbrightness.db;

import androidx.room.RoomDatabase;

import data.ProjectDao;

public abstract class AppDb extends RoomDatabase {
    public static AppDb instance;

    public abstract ProjectDao dao();
}
