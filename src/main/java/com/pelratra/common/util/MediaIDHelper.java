package com.pelratra.common.util;

import android.app.Activity;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;

/**
 * Media ids: a station's browsable id is {@code __BY_GENRE__/METADATA_KEY_GENRE|<station id>};
 * the playing metadata's media id is the bare station id.
 */
public class MediaIDHelper {

    private static final String CATEGORY = "__BY_GENRE__/METADATA_KEY_GENRE";
    private static final char LEAF_SEPARATOR = '|';

    public static String createMediaID(long stationId) {
        return CATEGORY + LEAF_SEPARATOR + stationId;
    }

    /**
     * @return the station id in a browsable media id, or the media id itself when it holds no category
     */
    public static String extractMusicIDFromMediaID(String mediaID) {
        return mediaID.substring(mediaID.indexOf(LEAF_SEPARATOR) + 1);
    }

    public static boolean isMediaItemPlaying(Activity context, MediaBrowserCompat.MediaItem mediaItem) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(context);
        MediaMetadataCompat metadata = controller == null ? null : controller.getMetadata();
        return metadata != null && TextUtils.equals(metadata.getDescription().getMediaId(),
                extractMusicIDFromMediaID(mediaItem.getDescription().getMediaId()));
    }
}
