/*
 * Keeps one MediaBrowserCompat for MusicService, connected from onStart to onStop. On connection
 * it builds a MediaControllerCompat, installs it on the activity, listens to it and subscribes to
 * the browser root. Each state and metadata then goes out on the default EventBus and to the
 * subclass's abstract methods, and each child list goes to EventBus alone.
 */
package com.privotix.kosovo.ui.main;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelratra.common.media.MusicService;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Connects to the media service while started, and hands what it publishes on: to EventBus for
 * the fragments (the items, each playback state and metadata) and to the abstract methods.
 */
public abstract class BaseMediaActivity extends AppCompatActivity implements MediaFragmentListener {

    private MediaBrowserCompat mMediaBrowser;

    public abstract void onMediaExtrasChanged(Bundle extras);

    public abstract void updatePlaybackState(PlaybackStateCompat state);

    public abstract void updateMediaMetadata(MediaMetadataCompat metadata);

    private final MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Null states and metadata, as before anything has played, are neither posted nor
            // passed on.
            if (state != null) {
                EventBus.getDefault().post(state);
                updatePlaybackState(state);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (metadata != null) {
                EventBus.getDefault().post(metadata);
                updateMediaMetadata(metadata);
            }
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            onMediaExtrasChanged(extras);
        }
    };

    private final MediaBrowserCompat.SubscriptionCallback mSubscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {
        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
            // Delivered again whenever MusicService calls notifyChildrenChanged, so subscribers
            // get the list after each Station table change.
            EventBus.getDefault().post(children);
        }
    };

    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            MediaControllerCompat controller = new MediaControllerCompat(BaseMediaActivity.this, mMediaBrowser.getSessionToken());
            // Installed on the activity so MediaControllerCompat.getMediaController(this) finds it
            // elsewhere.
            MediaControllerCompat.setMediaController(BaseMediaActivity.this, controller);
            controller.registerCallback(mControllerCallback);
            mMediaBrowser.subscribe(mMediaBrowser.getRoot(), mSubscriptionCallback);
            // Pushed through the callback by hand so the screen and EventBus get the current state
            // and metadata at once on connecting.
            mControllerCallback.onPlaybackStateChanged(controller.getPlaybackState());
            mControllerCallback.onMetadataChanged(controller.getMetadata());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here; connect and disconnect pair with onStart and onStop, since the
        // browser may not connect again without disconnecting first.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), mConnectionCallback, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    @Override
    protected void onStop() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        // The controller is null when the activity stops before the first connection completes.
        if (controller != null) {
            controller.unregisterCallback(mControllerCallback);
        }
        mMediaBrowser.disconnect();
        super.onStop();
    }
}
