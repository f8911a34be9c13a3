/*
 * Shows a self-clearing playback error status: showPlaybackStateError sets the error state through
 * the base view and, when showing it, schedules a runnable that clears it after a delay. The
 * handler comes from initView, and the pending runnable is removed on detach. Normal and error
 * states share the playback-error string and white text, differing only in background color.
 */
package com.pelratra.common.views.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.pelratra.common.R;

/**
 * 再生エラーの状態を表示。
 */
public class SleepPlaybackStatusView extends BaseStatusView {

    private Handler mSleepHandler;

    public SleepPlaybackStatusView(Context context) {
        super(context);
    }

    public SleepPlaybackStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepPlaybackStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        mSleepHandler = new Handler();
    }

    private Runnable mRunnable = new Runnable() {
        public void run() {
            updateErrorState(false);
        }
    };

    @Override
    protected int text() {
        return R.string.error_playback;
    }

    @Override
    protected int errorText() {
        return R.string.error_playback;
    }

    public void showPlaybackStateError(boolean visible) {
        updateErrorState(visible);
        if (visible) {
            // The delay is 2000 milliseconds; passing false clears the state at once and schedules
            // nothing.
            mSleepHandler.postDelayed(mRunnable, 2000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback stops a queued reset from touching the view after it leaves the
        // window.
        mSleepHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected int backgroundColor() {
        return android.R.color.holo_red_dark;
    }

    @Override
    protected int errorBackgroundColor() {
        return android.R.color.black;
    }

    @Override
    protected int errorTextColor() {
        return android.R.color.white;
    }

    @Override
    protected int textColor() {
        return android.R.color.white;
    }
}
