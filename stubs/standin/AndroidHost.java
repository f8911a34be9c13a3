package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the parts of Android's host that Robolectric leaves to the caller: a main looper
 * and clock that run on their own, the background threads that the app hands work to, the media
 * service that an activity binds, and an MP3 decoder.
 */
public final class AndroidHost {

    private static final String MP3_DECODER = "standin.mp3.decoder";

    private AndroidHost() {
    }

    /**
     * Creates the app's media browser service, as Android does when a browser binds it (Robolectric
     * creates no service on bindService), and gives the device an MP3 decoder that decodes silence.
     *
     * @return the service
     */
    public static Service startMediaService(Application app) throws ReflectiveOperationException {
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setPackage(app.getPackageName());
        ServiceInfo info = app.getPackageManager().resolveService(bind, 0).serviceInfo;
        Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class)).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.packageName, info.name), service.onBind(bind));

        MediaFormat mp3 = new MediaFormat();
        mp3.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(MP3_DECODER).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build()).build());
        ShadowMediaCodec.addDecoder(MP3_DECODER, new ShadowMediaCodec.CodecConfig(4096, 4608,
                (frame, pcm) -> pcm.put(new byte[pcm.remaining()])));
        MediaCodecUtil.clearDecoderInfoCache();
        return service;
    }

    /** Runs the main looper, with the clock going as on a device, until the condition holds. */
    public static void runUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            sleep(10);
        }
    }

    /** Waits until the background work that the app has handed to AsyncTask so far is done. */
    public static void finishBackgroundWork() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        runUntil(() -> done.getCount() == 0);
    }

    /** Runs a call on a worker thread, where Room allows database work, and returns its result. */
    public static <T> T offMainThread(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
