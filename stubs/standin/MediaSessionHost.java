/*
 * Keeps process-wide registries of sessions (keyed by token identity) and of every constructed
 * controller. Session setters use them to push metadata and extras to the controllers holding the
 * same token. Transport controls use them to call the session's own callback binder directly.
 */
package standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.ISessionCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the part of Android's system server that links media controllers to their
 * session, which Robolectric lacks: every controller's transport controls reach the session's
 * callback, and the session's metadata and extras reach its controllers and their callbacks.
 * (The playback state already reaches compat controllers through the compat session's binder.)
 * Its shadows are named in robolectric.properties.
 */
public final class MediaSessionHost {

    private static final Map<MediaSession.Token, ShadowSession> SESSIONS = new IdentityHashMap<>();
    private static final List<MediaController> CONTROLLERS = new ArrayList<>();

    private MediaSessionHost() {
    }

    @Implements(MediaSession.class)
    public static class ShadowSession extends ShadowMediaSession {
        @RealObject
        private MediaSession mSession;
        private MediaMetadata mMetadata;
        private Bundle mExtras;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            reflector(SessionReflector.class, mSession).setCallback(callback, handler);
            SESSIONS.put(mSession.getSessionToken(), this);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            mMetadata = metadata;
            for (ShadowMediaController controller : controllers()) {
                controller.executeOnMetadataChanged(metadata);
            }
        }

        @Implementation
        protected void setExtras(Bundle extras) {
            mExtras = extras;
            // Unlike Android, which posts each controller callback to the handler it was
            // registered with, this calls every callback synchronously on the thread that sets the
            // extras.
            for (ShadowMediaController controller : controllers()) {
                for (MediaController.Callback callback : controller.getCallbacks()) {
                    callback.onExtrasChanged(extras);
                }
            }
        }

        private List<ShadowMediaController> controllers() {
            List<ShadowMediaController> controllers = new ArrayList<>();
            for (MediaController controller : CONTROLLERS) {
                if (controller.getSessionToken() == mSession.getSessionToken()) {
                    controllers.add(Shadow.extract(controller));
                }
            }
            return controllers;
        }
    }

    @Implements(MediaController.class)
    public static class ShadowController extends ShadowMediaController {
        @RealObject
        private MediaController mController;

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            CONTROLLERS.add(mController);
        }

        @Override
        @Implementation
        protected MediaMetadata getMetadata() {
            return session() == null ? null : session().mMetadata;
        }

        @Override
        @Implementation
        protected Bundle getExtras() {
            return session() == null ? null : session().mExtras;
        }

        private ShadowSession session() {
            return SESSIONS.get(mController.getSessionToken());
        }
    }

    @Implements(className = "android.media.session.MediaController$TransportControls")
    public static class ShadowTransportControls {
        @RealObject
        private Object mControls;

        @Implementation
        protected void play() throws RemoteException {
            // The caller's package, pid and uid passed here are always this process's and the
            // application's own.
            session().onPlay(caller(), Process.myPid(), Process.myUid());
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) throws RemoteException {
            session().onPlayFromMediaId(caller(), Process.myPid(), Process.myUid(), mediaId, extras);
        }

        @Implementation
        protected void pause() throws RemoteException {
            session().onPause(caller(), Process.myPid(), Process.myUid());
        }

        @Implementation
        protected void stop() throws RemoteException {
            session().onStop(caller(), Process.myPid(), Process.myUid());
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) throws RemoteException {
            session().onCustomAction(caller(), Process.myPid(), Process.myUid(), action, args);
        }

        /** The binder through which the system server calls the session of these controls. */
        private ISessionCallback session() {
            MediaController controller = ReflectionHelpers.getField(mControls, "this$0");
            return ReflectionHelpers.getField(SESSIONS.get(controller.getSessionToken()).mSession, "mCbStub");
        }

        private static String caller() {
            return RuntimeEnvironment.getApplication().getPackageName();
        }
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);
    }
}
