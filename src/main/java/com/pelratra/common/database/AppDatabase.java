/*
 * Room database holding only the Station table at schema version 1, with no exported schema.
 */
package com.pelratra.common.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.pelratra.common.database.model.Station;

@Database(entities = {Station.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract StationDao stationDao();
}
