/*
 * Shows a colored status message whose text and colors are resource ids from subclass hooks. A
 * normal update applies the normal text and colors, animated through the direct parent, and
 * schedules the view to be hidden two seconds later on the shared handler. An error update cancels
 * that pending hide and shows the error text and colors until the next normal update, and leaving
 * the window also cancels the hide.
 */
package com.pelratra.common.views.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.transitionseverywhere.ChangeText;
import com.transitionseverywhere.Recolor;

/**
 * 通信の接続状況などの状態や、メッセージなどを2秒間表示。
 */
public abstract class BaseStatusView extends AppCompatTextView {

    private Handler mHandler;
    private TransitionSet transitionSet;
    private ViewGroup mViewGroup;

    public BaseStatusView(Context context) {
        super(context);
        init();
    }

    public BaseStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so the view starts hidden and the subclass hook runs only after
     * the handler exists.
     */
    protected void init() {
        mHandler = new Handler();
        setVisibility(View.GONE);
        initView();
    }

    abstract protected void initView();

    /**
     * Text ids go to setText(int), and color ids are resolved through ContextCompat.getColor.
     */
    abstract protected int text();

    abstract protected int textColor();

    abstract protected int backgroundColor();

    abstract protected int errorText();

    abstract protected int errorTextColor();

    abstract protected int errorBackgroundColor();

    /**
     * Posted 2000 ms after a normal update; when a parent is known, the hide is animated with its
     * default transition.
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            setVisibility(View.GONE);
            if (mViewGroup != null) {
                TransitionManager.beginDelayedTransition(mViewGroup);
            }
            setVisibility(View.GONE);
        }
    };

    // Only the direct parent is used as the transition root
    private void initParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            mViewGroup = (ViewGroup) parent;
        }
    }

    /**
     * Removing the queued hide keeps an error message on screen instead of letting an earlier
     * normal update's timer hide it.
     */
    protected void updateErrorState(boolean error) {
        if (error) {
            mHandler.removeCallbacks(mRunnable);
            setErrorView();
        } else {
            transitionSet = new TransitionSet();
            transitionSet.setDuration(1000);
            transitionSet.addTransition(new Recolor());
            transitionSet.addTransition(new ChangeText().setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN));
            // The parent is looked up again on each normal update; if it is not a ViewGroup, the
            // previously stored one stays.
            initParent();
            if (mViewGroup != null) {
                TransitionManager.beginDelayedTransition(mViewGroup);
            }
            setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor()));
            setTextColor(ContextCompat.getColor(getContext(), textColor()));
            setText(text());
            mHandler.postDelayed(mRunnable, 2000);
        }
    }

    private void setErrorView() {
        setVisibility(VISIBLE);
        setBackgroundColor(ContextCompat.getColor(getContext(), errorBackgroundColor()));
        setTextColor(ContextCompat.getColor(getContext(), errorTextColor()));
        setText(errorText());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hide so it does not run after the view is detached.
        mHandler.removeCallbacks(mRunnable);
    }



}
