package com.pelratra.common.database;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.pelratra.common.database.model.Station;
import com.pelratra.common.views.BaseApplication;

import java.util.List;

/**
 * Reads and saves stations off the main thread; the station list follows the Station table.
 */
public class FavoriteRepository {

    private final AppDatabase mDatabase;
    private final StationDao mStationDao;
    public LiveData<List<Station>> mAllStationList;

    public interface StationCallback {
        void onStation(Station station);
    }

    public FavoriteRepository(BaseApplication application) {
        mDatabase = application.getDatabase();
        mStationDao = mDatabase.stationDao();
        mAllStationList = mStationDao.getLiveStations();
    }

    public void insert(Station station) {
        AsyncTask.execute(() -> mStationDao.insert(station));
    }

    /**
     * Makes every observer of the Station table, in any screen or the media service, reload it.
     */
    public void forceUpdate() {
        mDatabase.getInvalidationTracker().refreshVersionsAsync();
    }

    public void getFavoriteStation(long id, StationCallback callback) {
        AsyncTask.execute(() -> callback.onStation(mStationDao.getStation(id)));
    }
}
