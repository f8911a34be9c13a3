/*
 * Fades one view between full and 20% opacity, without end, until cleared.
 */
package com.pelratra.common.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Pulses a view, e.g. while a stream buffers.
 */
public class LoadingAnimation {

    private final View mView;
    private final Animation mAnimation = new AlphaAnimation(1f, 0.2f);

    public LoadingAnimation(View view) {
        mView = view;
        mAnimation.setDuration(500);
        // Each fade lasts 500 ms and then reverses, so one full pulse takes a second.
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void startAnimation() {
        mView.startAnimation(mAnimation);
    }

    public void clearAnimation() {
        mView.clearAnimation();
    }

    public boolean hasStarted() {
        // Compared by identity, so another animation on the view counts as not started.
        return mView.getAnimation() == mAnimation;
    }
}
