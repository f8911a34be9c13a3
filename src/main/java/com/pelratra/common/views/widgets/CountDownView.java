/*
 * Displays a millisecond count as two-digit hours, minutes and seconds in three inflated text
 * views, and tracks a running flag. onPrepare shows the view at zero, updateTime refreshes the
 * fields, and finish zeroes it and hides it while keeping its space.
 */
package com.pelratra.common.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelratra.common.R;

import java.text.DecimalFormat;

public class CountDownView extends LinearLayout {

    AppCompatTextView mHoursClockTextView;
    AppCompatTextView mMinutesClockTextView;
    AppCompatTextView mSecondsClockTextView;
    private boolean mRunning;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.countdownview_main, this, true);
        this.mHoursClockTextView = findViewById(R.id.hours_clock_text_view);
        this.mMinutesClockTextView = findViewById(R.id.minutes_clock_text_view);
        this.mSecondsClockTextView = findViewById(R.id.seconds_clock_text_view);
    }

    /**
     * For example, 3723000 ms gives hour 1 with remainder 123000, then minute 2 with remainder
     * 3000, then second 3, shown as 01, 02, 03. The "00" pattern pads to two digits but does not
     * cap them, so 100 hours shows three digits.
     */
    public void updateTime(long millis) {
        DecimalFormat df = new DecimalFormat("00");

        // hour, minute, second
        final int hour = (int) (millis / 3600000);
        millis = millis % 3600000;
        // The cast applies to millis before the division, and after the modulo the value is below
        // 3600000, so it fits an int.
        final int minute = (int) millis / 60000;
        millis = millis % 60000;
        final int second = (int) millis / 1000;

        // Convert to string
        String hours = df.format(hour);
        String minutes = df.format(minute);
        String seconds = df.format(second);

        // Update frontend
        updateUI(hours, minutes, seconds);
        mRunning = true;
    }

    private void updateUI(String hours, String minutes, String seconds) {
        mHoursClockTextView.setText(hours);
        mMinutesClockTextView.setText(minutes);
        mSecondsClockTextView.setText(seconds);
    }

    public void onPrepare() {
        setVisibility(VISIBLE);
        updateTime(0);
        mRunning = true;
    }

    public void finish() {
        // updateTime sets the running flag, so clearing it has to come after this call.
        updateTime(0);
        setVisibility(View.INVISIBLE);
        mRunning = false;
    }

    public boolean isRunning() {
        return mRunning;
    }
}
