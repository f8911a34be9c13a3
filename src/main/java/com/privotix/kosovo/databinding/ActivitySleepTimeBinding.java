/*
 * Holds the activity_sleep_time layout's toolbar, time selection layout, hour and minute pickers,
 * countdown view and sleep playback status view, found by id once when DataBinderMapperImpl builds
 * the binding.
 */
package com.privotix.kosovo.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.pelratra.common.views.widgets.CountDownView;
import com.pelratra.common.views.widgets.NumberPicker;
import com.pelratra.common.views.widgets.SleepPlaybackStatusView;
import com.privotix.kosovo.R;

public class ActivitySleepTimeBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final LinearLayout timeSelectLayout;
    public final NumberPicker hourNumberPicker;
    public final NumberPicker minuteNumberPicker;
    public final CountDownView countDownView;
    public final SleepPlaybackStatusView sleepPlaybackStatusView;

    public ActivitySleepTimeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The fields are typed by assignment, so a view of another class under one of these ids
        // throws ClassCastException here; a missing id leaves null.
        toolbar = root.findViewById(R.id.toolbar);
        timeSelectLayout = root.findViewById(R.id.time_select_layout);
        hourNumberPicker = root.findViewById(R.id.hour_number_picker);
        minuteNumberPicker = root.findViewById(R.id.minute_number_picker);
        countDownView = root.findViewById(R.id.count_down_view);
        sleepPlaybackStatusView = root.findViewById(R.id.sleep_playback_status_view);
    }
}
