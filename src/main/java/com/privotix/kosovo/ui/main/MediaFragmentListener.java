package com.privotix.kosovo.ui.main;

import android.support.v4.media.MediaBrowserCompat;

/**
 * Implemented by the activity that holds the media fragments.
 */
public interface MediaFragmentListener {

    /**
     * Plays the item that the user chose.
     */
    void onSetPlayFragment(MediaBrowserCompat.MediaItem mediaItem);
}
