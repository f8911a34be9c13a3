/*
 * Drives MusicService through a MediaControllerCompat that holds the service's session token, with
 * a local RadioStation as the stream server. Each test saves a station with id 100 on a worker
 * thread and asks the controller to play it by that bare id. It then spins the main looper until
 * the playback state and metadata the session publishes match what is expected. One test follows a
 * StreamTitle change into the metadata, and the other plays a URL where nothing listens and
 * expects STATE_ERROR.
 */
package com.pelratra.common.media;

import static org.junit.Assert.assertEquals;
import static standin.AndroidHost.finishBackgroundWork;
import static standin.AndroidHost.offMainThread;
import static standin.AndroidHost.runUntil;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.pelratra.common.database.model.Station;
import com.pelratra.common.views.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AndroidHost;
import standin.RadioStation;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    /**
     * The cast holds only while the manifest names BaseApplication, or a subclass of it, as the
     * application class.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
    private RadioStation radio;
    private MediaControllerCompat controller;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, whose first StreamTitle is "First Song".
        radio = new RadioStation("First Song");
        MusicService service = (MusicService) AndroidHost.startMediaService(app);
        controller = new MediaControllerCompat(app, service.getSessionToken());
        // Lets the AsyncTask work queued so far finish, so that it can't run alongside the row
        // each test inserts.
        finishBackgroundWork();
    }

    @After
    public void tearDown() throws Exception {
        radio.close();
    }

    private void play(String url) {
        // Room refuses database work on the main thread, so the insert runs on a worker thread;
        // the fixed id 100 becomes the media id checked below.
        long id = offMainThread(() -> {
            app.getDatabase().stationDao().insert(new Station(100L, "Test FM", "Test genre", url, false));
            return 100L;
        });
        controller.getTransportControls().playFromMediaId(String.valueOf(id), null);
    }

    private int state() {
        PlaybackStateCompat state = controller.getPlaybackState();
        // The controller has no state before the service publishes one, so null maps to STATE_NONE
        // and the polls don't throw.
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    private String nowPlaying() {
        MediaMetadataCompat metadata = controller.getMetadata();
        return metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION);
    }

    @Test
    public void playsAStationAndPublishesItsStreamTitle() {
        play(radio.url());
        // Both conditions are polled together, because STATE_PLAYING can be published before the
        // first ICY block has been read.
        runUntil(() -> state() == PlaybackStateCompat.STATE_PLAYING
                && "First Song".equals(nowPlaying()));
        assertEquals("100", controller.getMetadata().getDescription().getMediaId());
        assertEquals("Test FM", controller.getMetadata().getDescription().getTitle().toString());
        assertEquals("Test genre", controller.getMetadata().getDescription().getSubtitle().toString());

        // The server reads the new title for its next metadata block, which is sent after every
        // 4096 bytes of audio.
        radio.setTitle("Second Song");
        runUntil(() -> "Second Song".equals(nowPlaying()));
    }

    @Test
    public void aStationWithoutServerGivesError() throws Exception {
        // The URL is read before closing, so it names a port on which nothing listens.
        String url = radio.url();
        radio.close();
        play(url);
        runUntil(() -> state() == PlaybackStateCompat.STATE_ERROR);
    }
}
