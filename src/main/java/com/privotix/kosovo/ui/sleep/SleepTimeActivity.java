/*
 * A screen where the user picks hours and minutes and toggles a sleep timer that the media session
 * runs. Start and stop requests travel as a SleepTimeStatus Parcelable inside a custom action sent
 * through the activity's MediaControllerCompat transport controls. The session reports the timer
 * back through media extras. onMediaExtrasChanged passes that status to updateView, which syncs
 * the toggle, the countdown and the picker visibility. The toggle listener is detached whenever
 * the code sets the toggle itself, so only user taps send commands.
 */
package com.privotix.kosovo.ui.sleep;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.databinding.DataBindingUtil;

import com.pelratra.common.media.SleepTimeStatus;
import com.pelratra.common.media.SleepTimer;
import com.privotix.kosovo.R;
import com.privotix.kosovo.databinding.ActivitySleepTimeBinding;
import com.privotix.kosovo.ui.main.BaseMediaActivity;

/**
 * Lets the user start or stop a sleep timer for playback.
 */

public class SleepTimeActivity extends BaseMediaActivity implements CompoundButton.OnCheckedChangeListener {
    private ToggleButton mSleepToggleButton;
    private ActivitySleepTimeBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_sleep_time);

        setSupportActionBar(mBinding.toolbar);

        //noinspection ConstantConditions
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mBinding.toolbar.setNavigationOnClickListener(v -> {
            this.onBackPressed();
        });


        // Hours run from 0 to 23 and minutes from 0 to 59, starting at 1 h 1 min; startSleepTimer
        // converts this pair to milliseconds.
        mBinding.hourNumberPicker.setMaxValue(23);
        mBinding.hourNumberPicker.setMinValue(0);
        mBinding.hourNumberPicker.setValue(1);

        mBinding.minuteNumberPicker.setMinValue(0);
        mBinding.minuteNumberPicker.setMaxValue(59);
        mBinding.minuteNumberPicker.setValue(1);

        mSleepToggleButton = findViewById(R.id.sleep_toggle_button);
        mSleepToggleButton.setOnCheckedChangeListener(this);

        // Shows a fresh status until the session's extras arrive through onMediaExtrasChanged.
        updateView(new SleepTimeStatus());
    }

    private void updateView(SleepTimeStatus sleepTimeStatus) {
        // A running status turns the toggle on and starts the countdown from the remaining millis.
        // Otherwise the countdown is finished and the toggle is turned off.
        if (sleepTimeStatus.isRunning()) {
            updateToggleButton(true);
            mBinding.countDownView.onPrepare();
            mBinding.countDownView.updateTime(sleepTimeStatus.getMillisInFuture());
        } else {
            updateToggleButton(false);
            mBinding.countDownView.finish();
        }
        timeSetView(sleepTimeStatus.isRunning());
    }

    private void timeSetView(boolean isRunning) {
        // INVISIBLE hides the pickers but keeps their space in the layout.
        mBinding.timeSelectLayout.setVisibility(isRunning ? View.INVISIBLE : View.VISIBLE);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Starting is allowed only while playback is playing or buffering. Otherwise the toggle is
        // set back off without re-entering this method, and an error is shown. Unchecking always
        // sends a stop command.
        if (checked) {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
            boolean isPlaying = false;
            PlaybackStateCompat state = controller.getPlaybackState();
            if (null != state) {
                isPlaying = (state.getState() == PlaybackStateCompat.STATE_PLAYING
                        || state.getState() == PlaybackStateCompat.STATE_BUFFERING);
            }

            if (isPlaying) {
                startSleepTimer();
            } else {
                updateToggleButton(false);
                mBinding.sleepPlaybackStatusView.showPlaybackStateError(true);
            }
        } else {
            stopSleepTimer();
        }
    }

    private void stopSleepTimer() {
        // The stop request carries only the stop flag; no duration is set.
        SleepTimeStatus sleepTimeStatus = new SleepTimeStatus();
        sleepTimeStatus.setCmdStopTimer(true);
        Bundle extra = new Bundle();
        extra.putParcelable(SleepTimer.ARG_EXTRA_SLEEP_TIMER_ACTION, sleepTimeStatus);
        onCustomAction(SleepTimer.ARG_EXTRA_SLEEP_TIMER_ACTION, extra);
    }

    private void startSleepTimer() {
        // Example: 1 hour and 1 minute gives 1*60*1000 + 1*3,600,000 = 3,660,000 ms. The 1000L
        // factors make each product a long, and the largest picker pair, 23 h 59 min, gives
        // 86,340,000 ms.
        long timeMillis = mBinding.minuteNumberPicker.getValue() * 60 * 1000L + mBinding.hourNumberPicker.getValue() * 60 * 60 * 1000L;
        SleepTimeStatus sleepTimeStatus = new SleepTimeStatus();
        sleepTimeStatus.setCmdStartTimer(true);
        sleepTimeStatus.setMillisInFuture(timeMillis);
        Bundle extra = new Bundle();
        extra.putParcelable(SleepTimer.ARG_EXTRA_SLEEP_TIMER_ACTION, sleepTimeStatus);
        onCustomAction(SleepTimer.ARG_EXTRA_SLEEP_TIMER_ACTION, extra);
    }

    private void updateToggleButton(boolean checked) {
        // Detaching the listener stops setChecked from calling onCheckedChanged, which would
        // otherwise send another start or stop action.
        mSleepToggleButton.setOnCheckedChangeListener(null);
        mSleepToggleButton.setChecked(checked);
        mSleepToggleButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onSetPlayFragment(MediaBrowserCompat.MediaItem mediaItem) {

    }

    @Override
    public void onMediaExtrasChanged(Bundle extras) {
        if (null != extras) {
            // Setting the class loader lets the bundle unparcel the custom SleepTimeStatus type.
            extras.setClassLoader(SleepTimeStatus.class.getClassLoader());
            Parcelable parcelable = extras.getParcelable(SleepTimer.ARG_EXTRA_SLEEP_TIMER_ACTION);
            // A missing value, or one of another type, resets the view to a fresh status. Null
            // extras leave the view unchanged.
            if (null != parcelable && parcelable instanceof SleepTimeStatus) {
                updateView((SleepTimeStatus) parcelable);
            } else {
                updateView(new SleepTimeStatus());
            }
        }
    }

    /**
     * Playback state and metadata changes do not update this screen; the timer view follows only
     * the session extras.
     */
    @Override
    public void updatePlaybackState(PlaybackStateCompat state) {

    }

    @Override
    public void updateMediaMetadata(MediaMetadataCompat metadata) {

    }

    public void onCustomAction(String action, Bundle extras) {
        // Start and stop both use SleepTimer.ARG_EXTRA_SLEEP_TIMER_ACTION as the action name and
        // as the bundle key, and the command flags in the status tell them apart. Nothing is sent
        // when the controller has no transport controls.
        MediaControllerCompat.TransportControls controls = MediaControllerCompat.getMediaController(SleepTimeActivity.this).getTransportControls();
        if (null != controls)
            controls.sendCustomAction(action, extras);
    }

}
