/*
 * Runs a one-shot countdown on the given looper's thread. handleAction unpacks a SleepTimeStatus
 * command from a Bundle and either starts or cancels the countdown. Starting records an end time
 * on the elapsed-realtime clock and posts a message. Each handled message publishes the remaining
 * time through the session extras and reschedules itself about once a second. When time runs out,
 * it stops playback through the session's transport controls. One Bundle and one SleepTimeStatus
 * are reused and republished on every state change.
 */
package com.pelratra.common.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Handler-driven countdown that publishes its status through the media session extras
 * and stops playback when it finishes.
 */
public final class SleepTimer extends Handler {
    /**
     * Every scheduled tick uses this one message code, so removeMessages in stop drops all pending
     * ticks at once.
     */
    private static final int MSG = 6;

    private final MediaSessionCompat mSession;

    private long mStopTimeInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled;

    public static final String ARG_EXTRA_SLEEP_TIMER_ACTION = "ARG_EXTRA_SLEEP_TIMER_ACTION";

    final Bundle bundle = new Bundle();
    final SleepTimeStatus sleepTimeStatus = new SleepTimeStatus();

    /**
     * @param looper      Thread looper
     * @param mediaSession media session
     */
    public SleepTimer(Looper looper, MediaSessionCompat mediaSession) {
        super(looper);
        mSession = mediaSession;
    }

    public void handleAction(Bundle extras) {
        if (extras != null) {
            // The class loader is set before getParcelable so the Bundle can rebuild the custom
            // Parcelable.
            extras.setClassLoader(SleepTimeStatus.class.getClassLoader());
            SleepTimeStatus sleepTimerAction = extras.getParcelable(ARG_EXTRA_SLEEP_TIMER_ACTION);
            if (sleepTimerAction != null) {
                // Stop is checked first. A status with neither command flag set does nothing.
                if (sleepTimerAction.isCmdStopTimer()) {
                    stop();
                } else if (sleepTimerAction.isCmdStartTimer()) {
                    start(sleepTimerAction.getMillisInFuture());
                }
            }
        }
    }

    private void stop() {
        mCancelled = true;
        sleepTimeStatus.setRunning(false);
        sleepTimeStatus.setCmdStopTimer(true);
        bundle.putParcelable(ARG_EXTRA_SLEEP_TIMER_ACTION, sleepTimeStatus);
        mSession.setExtras(bundle);
        removeMessages(MSG);
    }

    private void start(long countDownInterval) {
        sleepTimeStatus.setCmdStartTimer(true);
        bundle.putParcelable(ARG_EXTRA_SLEEP_TIMER_ACTION, sleepTimeStatus);
        mSession.setExtras(bundle);
        mCancelled = false;
        // A zero or negative duration finishes at once, stopping playback without posting any
        // message.
        if (countDownInterval <= 0) {
            onFinish();
            return;
        }

        mStopTimeInFuture = SystemClock.elapsedRealtime()
                + countDownInterval;

        Message msg = obtainMessage(MSG);
        sendMessage(msg);
    }


    @Override
    public void handleMessage(Message msg) {

        synchronized (this) {
            // A message that was already being handled when stop ran returns here without
            // publishing or rescheduling.
            if (mCancelled) {
                return;
            }

            final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                onFinish();
            } else {
                final long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                final long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;

                long delay;

                // In the last second the next message is aimed at the end time. For example, 400
                // ms left and a 10 ms tick give a 390 ms delay.
                if (millisLeft < 1000) {
                    delay = millisLeft - lastTickDuration;

                    if (delay < 0) delay = 0;
                } else {
                    // skip ticks that the last onTick overran
                    delay = 1000 - lastTickDuration;
                    while (delay < 0) delay += 1000;
                }

                // With a second or more left, a tick that took 2300 ms gives 1000 - 2300 = -1300.
                // That is raised to 700 ms, so the next tick stays on a whole-second step.
                sendMessageDelayed(obtainMessage(MSG), delay);
            }
        }
    }

    private void onTick(long millisUntilFinished) {
        sleepTimeStatus.setRunning(true);
        sleepTimeStatus.setMillisInFuture(millisUntilFinished);
        bundle.putParcelable(ARG_EXTRA_SLEEP_TIMER_ACTION, sleepTimeStatus);
        mSession.setExtras(bundle);
    }

    private void onFinish() {
        // Playback is stopped first, then a stopped status is published. No further tick is posted
        // after this.
        mSession.getController().getTransportControls().stop();
        sleepTimeStatus.setRunning(false);
        sleepTimeStatus.setCmdStopTimer(true);
        bundle.putParcelable(ARG_EXTRA_SLEEP_TIMER_ACTION, sleepTimeStatus);
        mSession.setExtras(bundle);
    }

    /**
     * If the count down has not been cancelled, stop it
     */
    public void stopIfRunning() {
        // This is skipped once mCancelled is set, so a cancelled timer does not republish its
        // stopped status.
        if (!mCancelled) stop();
    }
}
