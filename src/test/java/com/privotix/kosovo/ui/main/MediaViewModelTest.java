package com.privotix.kosovo.ui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.AndroidHost.finishBackgroundWork;
import static standin.AndroidHost.runUntil;

import android.app.Application;
import android.support.v4.media.MediaMetadataCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaViewModelTest {

    @Test
    public void favoriteToggleReachesEveryScreensStationList() {
        Application app = RuntimeEnvironment.getApplication();
        finishBackgroundWork();
        MediaViewModel player = new MediaViewModel(app);
        MediaViewModel favorites = new MediaViewModel(app);
        favorites.mAllStationList.observeForever(stations -> { });

        player.metadataUpdate(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "2").build());
        runUntil(() -> player.mFavoriteStation.getValue() != null);
        assertFalse(player.mFavoriteStation.getValue().favourite);

        player.favorite();
        runUntil(() -> favorites.mAllStationList.getValue() != null
                && favorites.mAllStationList.getValue().get(1).favourite);
        assertTrue(player.mFavoriteStation.getValue().favourite);
        assertFalse(favorites.mAllStationList.getValue().get(0).favourite);
    }
}
