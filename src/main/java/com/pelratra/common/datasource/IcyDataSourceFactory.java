/*
 * ExoPlayer data-source factory that gives each new IcyDataSource the playback callback passed at
 * construction.
 */
package com.pelratra.common.datasource;

import com.pelratra.common.playback.Playback;
import com.google.android.exoplayer2.upstream.DataSource;

public final class IcyDataSourceFactory implements DataSource.Factory {

    private Playback.Callback playerCallback;

    public IcyDataSourceFactory(Playback.Callback playerCallback) {
        this.playerCallback = playerCallback;
    }

    @Override
    public DataSource createDataSource() {
        return new IcyDataSource(playerCallback);
    }
}
