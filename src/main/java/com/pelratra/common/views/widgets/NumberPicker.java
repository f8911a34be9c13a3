/*
 * Restyles the platform number picker's text field as it is added: every addView overload passes
 * the new child to updateView, which enlarges and blackens any EditText and turns off its focus,
 * clicks and enabled state, so the value shows as read-only text instead of an editable field.
 */
package com.pelratra.common.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.pelratra.common.R;

public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    private void updateView(View view) {
        if(view instanceof EditText){
            // The dimension is read as whole pixels, so the size is applied with the pixel unit to
            // avoid scaling it a second time.
            final int textSize = getResources().getDimensionPixelSize(R.dimen.font_large);
            EditText editText = (EditText) view;
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            editText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setEnabled(false);
            editText.setClickable(false);
        }
    }

}
