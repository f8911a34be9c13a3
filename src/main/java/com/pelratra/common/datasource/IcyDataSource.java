/*
 * Wraps a default HTTP data source so that ExoPlayer gets only audio bytes. open reads the
 * metadata interval from the response headers. read stops each chunk at the next metadata boundary
 * and, once there, reads and parses the block before going on. mBytesUntilMetadata, shared by open
 * and read, counts the audio bytes left before the next block. When the server sends no interval,
 * every read passes straight through.
 */
package com.pelratra.common.datasource;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.pelratra.common.playback.Playback;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a stream over HTTP, takes out the ICY metadata blocks that come every icy-metaint bytes
 * (a length byte N, then N * 16 bytes) and tells the callback each new StreamTitle.
 */
public final class IcyDataSource implements DataSource {

    private static final String ICY_METAINT = "icy-metaint";
    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

    private final DataSource mHttpDataSource = new DefaultHttpDataSource.Factory().createDataSource();
    private final Playback.Callback mPlayerCallback;
    /**
     * Audio bytes between metadata blocks; 0 means the stream has none.
     */
    private int mMetaInt;
    private int mBytesUntilMetadata;
    private String mStreamTitle;

    public IcyDataSource(Playback.Callback playerCallback) {
        mPlayerCallback = playerCallback;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        mHttpDataSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        long length = mHttpDataSource.open(dataSpec);
        mMetaInt = 0;
        for (Map.Entry<String, List<String>> header : mHttpDataSource.getResponseHeaders().entrySet()) {
            if (ICY_METAINT.equalsIgnoreCase(header.getKey())) {
                // A repeated header leaves the last one's first value; a non-numeric value makes
                // parseInt throw out of open.
                mMetaInt = Integer.parseInt(header.getValue().get(0).trim());
            }
        }
        mBytesUntilMetadata = mMetaInt;
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (mMetaInt > 0 && mBytesUntilMetadata == 0) {
            readMetadata();
            mBytesUntilMetadata = mMetaInt;
        }
        // With an interval of 16000 and a request of 32768 bytes, only 16000 are read; the next
        // call then reads the block before any audio.
        int read = mHttpDataSource.read(buffer, offset, mMetaInt > 0 ? Math.min(length, mBytesUntilMetadata) : length);
        // A negative result, the end of input, leaves the counter alone.
        if (read > 0) {
            mBytesUntilMetadata -= read;
        }
        return read;
    }

    private void readMetadata() throws IOException {
        // The length byte is masked to 0..255, so 0xFF gives 255 * 16 = 4080 bytes, and 0 gives an
        // empty block that matches nothing.
        byte[] block = readFully(16 * (readFully(1)[0] & 0xFF));
        Matcher title = STREAM_TITLE.matcher(new String(block, StandardCharsets.UTF_8));
        // The first title is compared with null, so it is always reported; a title equal to the
        // last one reported is not.
        if (title.find() && !title.group(1).equals(mStreamTitle)) {
            mStreamTitle = title.group(1);
            mPlayerCallback.onStreamTitle(mStreamTitle);
        }
    }

    private byte[] readFully(int length) throws IOException {
        byte[] bytes = new byte[length];
        for (int done = 0; done < length; ) {
            int read = mHttpDataSource.read(bytes, done, length - done);
            if (read < 0) {
                throw new EOFException();
            }
            done += read;
        }
        return bytes;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return mHttpDataSource.getUri();
    }

    /**
     * The response headers without icy-metaint: ExoPlayer would take the metadata out a second time.
     */
    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // Copied so that removing the key leaves the wrapped source's map as it is.
        Map<String, List<String>> headers = new HashMap<>(mHttpDataSource.getResponseHeaders());
        headers.keySet().removeIf(ICY_METAINT::equalsIgnoreCase);
        return headers;
    }

    @Override
    public void close() throws IOException {
        mHttpDataSource.close();
    }
}
