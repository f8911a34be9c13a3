/*
 * Runs the stations as a media browser service. Browsers get every row of the Station table as a
 * playable item under one root, and controllers drive playback through the session's callback. A
 * play request looks the station up by id on a background thread, then starts ExoPlayback on the
 * main thread and publishes the station as session metadata. Playback events come back through the
 * Playback.Callback methods and become the session's playback state or, for stream titles, updated
 * metadata. Changes to the Station table reach browsers through an invalidation observer.
 */
package com.pelratra.common.media;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;
import androidx.room.InvalidationTracker;

import com.pelratra.common.database.AppDatabase;
import com.pelratra.common.database.FavoriteRepository;
import com.pelratra.common.database.StationDao;
import com.pelratra.common.database.model.Station;
import com.pelratra.common.playback.ExoPlayback;
import com.pelratra.common.playback.Playback;
import com.pelratra.common.util.MediaIDHelper;
import com.pelratra.common.views.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Plays the stations: browsers get the stations of the database as playable items, controllers
 * play, pause and stop them through the media session, which publishes what plays.
 */
public class MusicService extends MediaBrowserServiceCompat implements Playback.Callback {

    private static final String MEDIA_ROOT_ID = "__ROOT__";

    /**
     * Built on the main thread, where the service is created; each post to it brings background
     * work back there.
     */
    private final Handler mHandler = new Handler();
    private AppDatabase mDatabase;
    private StationDao mStationDao;
    private FavoriteRepository mRepository;
    private MediaSessionCompat mSession;
    private Playback mPlayback;
    private SleepTimer mSleepTimer;
    private Station mCurrentStation;
    private String mStreamTitle;

    /**
     * notifyChildrenChanged is posted to the main thread; browsers subscribed to the root then get
     * onLoadChildren again.
     */
    private final InvalidationTracker.Observer mStationObserver = new InvalidationTracker.Observer("Station") {
        @Override
        public void onInvalidated(@NonNull Set<String> tables) {
            mHandler.post(() -> notifyChildrenChanged(MEDIA_ROOT_ID));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mDatabase = ((BaseApplication) getApplication()).getDatabase();
        mStationDao = mDatabase.stationDao();
        mRepository = new FavoriteRepository((BaseApplication) getApplication());
        mDatabase.getInvalidationTracker().addObserver(mStationObserver);

        mSession = new MediaSessionCompat(this, "MusicService");
        mSession.setCallback(new SessionCallback());
        setSessionToken(mSession.getSessionToken());
        mPlayback = new ExoPlayback(this, this);
        mSleepTimer = new SleepTimer(getMainLooper(), mSession);
    }

    @Override
    public void onDestroy() {
        mSleepTimer.stopIfRunning();
        // Stopping playback before the session is released lets its final STATE_STOPPED report
        // reach a live session.
        mPlayback.stop();
        mSession.release();
        mDatabase.getInvalidationTracker().removeObserver(mStationObserver);
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root, and onLoadChildren ignores parentId, so the root lists
        // all stations.
        return new BrowserRoot(MEDIA_ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Detached so the result can be sent after this method returns, once the query finishes on
        // the AsyncTask thread.
        result.detach();
        AsyncTask.execute(() -> {
            List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
            for (Station station : mStationDao.getAllStations()) {
                // Station 7 becomes the media id __BY_GENRE__/METADATA_KEY_GENRE|7, with its title
                // and genre as title and subtitle.
                MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                        .setMediaId(MediaIDHelper.createMediaID(station.id))
                        .setTitle(station.title)
                        .setSubtitle(station.genre)
                        .build();
                items.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
            // An empty table sends an empty list; the result goes back on the main thread.
            mHandler.post(() -> result.sendResult(items));
        });
    }

    private void play(Station station) {
        mCurrentStation = station;
        // Cleared so the new station does not show the previous station's song until its own title
        // arrives.
        mStreamTitle = null;
        mSession.setActive(true);
        updateMetadata();
        mPlayback.play(station.source);
    }

    private void updateMetadata() {
        // The media id is the bare station id, such as 7, which MediaIDHelper.isMediaItemPlaying
        // compares with the id taken from a browsable id.
        mSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(mCurrentStation.id))
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, mCurrentStation.title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, mCurrentStation.genre)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, mStreamTitle)
                .build());
    }

    private void updatePlaybackState(String error) {
        PlaybackStateCompat.Builder state = new PlaybackStateCompat.Builder();
        if (error != null) {
            state.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error);
        }
        // A live stream has no known position; 1.0 is normal playback speed.
        state.setState(error != null ? PlaybackStateCompat.STATE_ERROR : mPlayback.getState(),
                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f);
        mSession.setPlaybackState(state.build());
    }

    @Override
    public void onPlaybackStatusChanged(int state) {
        updatePlaybackState(null);
    }

    @Override
    public void onError(String error) {
        updatePlaybackState(error);
    }

    @Override
    public void onStreamTitle(String title) {
        // Posted so mStreamTitle and the session metadata change only on the main thread.
        mHandler.post(() -> {
            mStreamTitle = title;
            updateMetadata();
        });
    }

    private final class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // The browsable id __BY_GENRE__/METADATA_KEY_GENRE|7 gives 7; a non-numeric remainder
            // makes parseLong throw.
            long id = Long.parseLong(MediaIDHelper.extractMusicIDFromMediaID(mediaId));
            mRepository.getFavoriteStation(id, station -> {
                // A station deleted since it was listed comes back null and is ignored.
                if (station != null) {
                    // The lookup's callback runs on the AsyncTask thread, so play is posted back
                    // to the main thread.
                    mHandler.post(() -> play(station));
                }
            });
        }

        @Override
        public void onPlay() {
            // Paused resumes the same stream. Otherwise, after a stop or an error, the current
            // station restarts with a new player or source, and before any station was chosen
            // nothing happens.
            if (mPlayback.getState() == PlaybackStateCompat.STATE_PAUSED) {
                mPlayback.resume();
            } else if (mCurrentStation != null) {
                play(mCurrentStation);
            }
        }

        @Override
        public void onPause() {
            mPlayback.pause();
        }

        @Override
        public void onStop() {
            mPlayback.stop();
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            if (SleepTimer.ARG_EXTRA_SLEEP_TIMER_ACTION.equals(action)) {
                // Any other custom action is ignored.
                mSleepTimer.handleAction(extras);
            }
        }
    }
}
