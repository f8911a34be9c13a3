/*
 * Adapts an ExoPlayer to the Playback interface. The player is built on the first play and
 * released on stop, and its events become PlaybackStateCompat states passed to the callback. Each
 * stream goes through a new ProgressiveMediaSource whose data sources come from an
 * IcyDataSourceFactory bound to the same callback, which is how stream titles reach it.
 */
package com.pelratra.common.playback;

import android.content.Context;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.pelratra.common.datasource.IcyDataSourceFactory;

/**
 * Playback through ExoPlayer, reading the stream and its ICY metadata through IcyDataSource.
 */
public final class ExoPlayback implements Playback, Player.Listener {

    private final Context mContext;
    private final Callback mCallback;
    /**
     * Null before the first play and after stop; pause and resume do nothing then.
     */
    private ExoPlayer mExoPlayer;

    public ExoPlayback(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void play(String source) {
        if (mExoPlayer == null) {
            mExoPlayer = new ExoPlayer.Builder(mContext).build();
            mExoPlayer.addListener(this);
        }
        // Setting a new source replaces whatever the reused player was playing.
        mExoPlayer.setMediaSource(new ProgressiveMediaSource.Factory(new IcyDataSourceFactory(mCallback))
                .createMediaSource(MediaItem.fromUri(source)));
        mExoPlayer.prepare();
        mExoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if (mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void resume() {
        if (mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void stop() {
        if (mExoPlayer != null) {
            mExoPlayer.release();
            mExoPlayer = null;
            // getState now gives STATE_STOPPED, since the player field is null.
            mCallback.onPlaybackStatusChanged(getState());
        }
    }

    @Override
    public int getState() {
        if (mExoPlayer == null) {
            return PlaybackStateCompat.STATE_STOPPED;
        }
        switch (mExoPlayer.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                return PlaybackStateCompat.STATE_BUFFERING;
            case Player.STATE_READY:
                // READY only means data is buffered; whether it plays depends on playWhenReady, so
                // a pause gives STATE_PAUSED here.
                return mExoPlayer.getPlayWhenReady()
                        ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            // IDLE, before prepare or after an error, and ENDED both count as stopped.
            default:
                return PlaybackStateCompat.STATE_STOPPED;
        }
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        // an error also ends in STATE_IDLE: report the error, not a stop
        if (events.contains(Player.EVENT_PLAYER_ERROR) && player.getPlayerError() != null) {
            mCallback.onError(player.getPlayerError().getMessage());
        } else if (events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED)) {
            mCallback.onPlaybackStatusChanged(getState());
        }
    }
}
