package com.pelratra.common.playback;

/**
 * Plays one station's stream at a time and reports what happens to it.
 */
public interface Playback {

    void play(String source);

    void pause();

    void resume();

    void stop();

    /**
     * @return the state, as one of PlaybackStateCompat's STATE_ values
     */
    int getState();

    interface Callback {

        /**
         * @param state one of PlaybackStateCompat's STATE_ values
         */
        void onPlaybackStatusChanged(int state);

        void onError(String error);

        /**
         * Called, on the thread that reads the stream, with each new ICY StreamTitle.
         */
        void onStreamTitle(String title);
    }
}
