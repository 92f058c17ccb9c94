package com.pellania.adjustbrightness.db;

import F1.r_2;

import callback.OpenCallback;

import dao.ProjectDao;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r3.f;

import t0.h_2;

public final class AppDb_Impl extends AppDb {
    public volatile ProjectDao _projectDao;

    @Override
    public final x0.b_2 e(final t0.b_2 configuration) {
        final r_2 callback = new r_2(configuration, new OpenCallback(this),
                "7e590135bec691af8311f3555646a7c0", "49d6db0d313d0f50ea113c9c534d54b7");
        final Context context = configuration.a;
        f.f("context", context);
        final W0.b_2 config = new W0.b_2(context, configuration.b, callback, false);
        return configuration.c.b(config);
    }

    @Override
    public final h_2 d() {
        // Tracks the single table "Project" with no view mappings.
        return new h_2(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "Project");
    }

    @Override
    public final List f(LinkedHashMap map) {
        return new ArrayList<>();
    }

    @Override
    public final Set h() {
        return new HashSet<>();
    }

    @Override
    public final Map i() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // ProjectDao is registered with an empty converter list.
        _typeConvertersMap.put(ProjectDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final ProjectDao dao() {
        // Lock-free path once the DAO exists; `_projectDao` is volatile so readers see a fully
        // constructed object.
        if (_projectDao != null) {
            return _projectDao;
        } else {
            synchronized(this) {
                // Rechecked under the lock so two threads racing past the first check still create
                // only one DAO.
                if(_projectDao == null) {
                    _projectDao = new ProjectDao(this);
                }
                return _projectDao;
            }
        }
    }
}
