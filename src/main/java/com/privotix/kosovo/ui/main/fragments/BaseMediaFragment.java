/*
 * Turns EventBus posts into three abstract callbacks for subclasses, routed by the posted object's
 * type: metadata, playback state, or a list of media items. The fragment is registered only
 * between onStart and onStop, so events posted while it is stopped are not delivered to it. Each
 * handler runs on the main thread.
 */
package com.privotix.kosovo.ui.main.fragments;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMediaFragment extends Fragment {
    static String TAG = "BaseMediaFragment";

    protected abstract void onMediaPlaybackStateChanged(@NonNull PlaybackStateCompat playbackState);
    protected abstract void onMediaMetadataStateChanged(@NonNull MediaMetadataCompat metadata);
    protected abstract void onMediaPlaybackMediaItem(@NonNull List<MediaBrowserCompat.MediaItem> mediaItem);

    /**
     * Subclasses that override onStart must call through here, or no events reach them.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaMetadataStateChangedEvent(@NonNull MediaMetadataCompat metadataCompat){
        onMediaMetadataStateChanged(metadataCompat);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaPlaybackStateChangedEvent(@NonNull PlaybackStateCompat playbackStateCompat) {
        onMediaPlaybackStateChanged(playbackStateCompat);
    }

    /**
     * Any List posted to the default bus is matched to this handler by its type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaPlaybackMediaItemEvent(@NonNull List<MediaBrowserCompat.MediaItem> mediaItems){
        onMediaPlaybackMediaItem(mediaItems);
    }

}
