/*
 * Keeps the station that matches the currently playing media, and the full station list, for the
 * UI. metadataUpdate parses the media id and asks FavoriteRepository for that station only when
 * the id changes. The repository's result lands in mFavoriteStation. favorite then flips that
 * station's flag and writes it back through the repository.
 */
package com.privotix.kosovo.ui.main;

import android.app.Application;
import android.support.v4.media.MediaMetadataCompat;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelratra.common.database.FavoriteRepository;
import com.pelratra.common.database.model.Station;
import com.pelratra.common.views.BaseApplication;

import java.util.List;

public class MediaViewModel extends AndroidViewModel {

    MutableLiveData<Station> mFavoriteStation;
    private FavoriteRepository mRepository;
    public LiveData<List<Station>> mAllStationList;
    private long currentMediaId;


    public MediaViewModel(@NonNull Application application) {
        super(application);
        mFavoriteStation = new MutableLiveData<>();
        // Starting at -1 means the first numeric media id other than -1 triggers a lookup.
        currentMediaId = -1;
        mRepository = new FavoriteRepository((BaseApplication)application);
        mAllStationList = mRepository.mAllStationList;
    }


    /**
     * Does nothing until a lookup has filled mFavoriteStation. The same Station object is changed,
     * posted again to observers and then stored through the repository.
     */
    void favorite(){
        Station station = mFavoriteStation.getValue();
        if (station != null){
            station.favourite = !station.favourite;
            mFavoriteStation.postValue(station);
            mRepository.insert(station);
            mRepository.forceUpdate();
        }



    }

    void metadataUpdate(MediaMetadataCompat metadata){
        if (metadata != null){
            String mediaId = metadata.getDescription().getMediaId();
            try {
                // An id that is not numeric throws here and is ignored, leaving currentMediaId
                // unchanged. An id equal to the current one skips the repository lookup.
                long id = Long.parseLong(mediaId);
                if (currentMediaId != id){
                    currentMediaId = id;
                    getFavoriteStation(currentMediaId);
                }


            } catch (Exception e) {
            }
        }
    }


    private void getFavoriteStation(long id){
        // postValue lets the repository callback deliver its result from any thread.
        mRepository.getFavoriteStation(id, (favoriteStation -> mFavoriteStation.postValue(favoriteStation)));
    }



}
