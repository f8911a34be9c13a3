/*
 * Shows the current item's title, subtitle and now-playing text, and runs a loading animation
 * while playback is buffering. It reacts only to metadata and playback-state events from
 * BaseMediaFragment and ignores media item lists. The animation object is rebuilt on each start
 * and cleared on stop.
 */
package com.privotix.kosovo.ui.main.fragments.home;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.pelratra.common.util.LoadingAnimation;
import com.privotix.kosovo.R;
import com.privotix.kosovo.databinding.FragmentHomeBinding;
import com.privotix.kosovo.ui.main.fragments.BaseMediaFragment;

import java.util.List;

/**
 * The home fragment, which shows information about the currently playing song and animations.
 *
 */
public final class HomeFragment extends BaseMediaFragment {
    FragmentHomeBinding mBinding;
    LoadingAnimation mLoadingAnimation;


    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_home, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        // Created before super.onStart registers for events, so the playback handler always finds
        // it set.
        mLoadingAnimation = new LoadingAnimation(mBinding.animationImageView);
        super.onStart();
    }

    @Override
    protected void onMediaPlaybackMediaItem(@NonNull List<MediaBrowserCompat.MediaItem> mediaItem) {

    }

    @Override
    protected void onMediaMetadataStateChanged(@NonNull MediaMetadataCompat metadata) {
        // Title and subtitle come from the metadata's description, and the now-playing line comes
        // from the display-description key.
        mBinding.titleTextView.setText(metadata.getDescription().getTitle());
        mBinding.subTitleTextView.setText(metadata.getDescription().getSubtitle());
        String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION);
        // When the key is absent the text is blanked, so an earlier item's now-playing line does
        // not stay on screen.
        if(title != null)
            mBinding.nowPlayingTextView.setText(title);
        else
            mBinding.nowPlayingTextView.setText("");
    }

    @Override
    protected void onMediaPlaybackStateChanged(@NonNull PlaybackStateCompat playbackState) {
        // The animation starts only on buffering when it has not already started; every other path
        // clears it.
        if(playbackState.getState() == PlaybackStateCompat.STATE_BUFFERING && !mLoadingAnimation.hasStarted()) {
            mLoadingAnimation.startAnimation();
        }else {
            mLoadingAnimation.clearAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing runs after super.onStop has unregistered from events, so no later playback
        // event can restart the animation.
        mLoadingAnimation.clearAnimation();
    }


}
