/*
 * Builds the app-wide Room database when the process starts and, on a background thread, seeds it
 * with default stations if the station table is empty; other code reaches the same database
 * instance through getDatabase.
 */
package com.pelratra.common.views;

import android.app.Application;
import android.os.AsyncTask;

import androidx.room.Room;

import com.pelratra.common.database.AppDatabase;
import com.pelratra.common.database.StationDao;
import com.pelratra.common.database.model.DefaultData;
import com.pelratra.common.database.model.Station;

import java.util.List;

public class BaseApplication extends Application {

    private AppDatabase mAppDatabase;


    @Override
    public void onCreate() {
        super.onCreate();
        mAppDatabase = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "StationDataBase").build();
        insertDefaultData();
    }

    private void insertDefaultData() {
        new AsyncTask<String, Void, Void>(){
            @Override
            protected Void doInBackground(String... strings) {
                StationDao dao = mAppDatabase.stationDao();
                List<Station> stationList = dao.getAllStations();

                // Seeding runs only when the query returns null or no rows, so the default
                // stations are inserted on first use rather than duplicated on every launch.
                if (stationList == null || stationList.isEmpty()) {
                    dao.insertAll(DefaultData.getDefaultData());
                }

                return null;
            }
        }.execute("");
    }

    public AppDatabase getDatabase() {
        return mAppDatabase;
    }

}
