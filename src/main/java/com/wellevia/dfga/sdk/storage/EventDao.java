package com.wellevia.dfga.sdk.storage;

import com.wellevia.dfga.sdk.bean.Event;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * The ORMLite DAO of the event table, made (and cached by ORMLite) for the given helper.
 */
final class EventDao {
    final Dao<Event, Integer> dao;

    EventDao(DbHelper helper) throws SQLException {
        // Throws SQLException when ORMLite cannot build the DAO for Event.
        dao = helper.getDao(Event.class);
    }
}
