/*
 * Room queries and inserts on the Station table. Both list queries order by id: one reads once,
 * the other returns LiveData that re-runs when the table changes.
 */
package com.pelratra.common.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelratra.common.database.model.Station;

import java.util.List;

@Dao
public interface StationDao {

    @Query("SELECT * FROM Station ORDER BY id")
    List<Station> getAllStations();

    @Query("SELECT * FROM Station ORDER BY id")
    LiveData<List<Station>> getLiveStations();

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM Station WHERE id = :id")
    Station getStation(long id);

    /**
     * Saves a station; one with the same id is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Station station);

    @Insert
    void insertAll(List<Station> stations);
}
