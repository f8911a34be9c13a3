/*
 * Holds the toolbar and three buttons of the activity_related_app layout, each found by id under
 * the root view once, when DataBinderMapperImpl builds the binding.
 */
package com.privotix.kosovo.databinding;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.privotix.kosovo.R;

public class ActivityRelatedAppBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final Button cumbia;
    public final Button americana;
    public final Button ranchera;

    public ActivityRelatedAppBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // An id missing from the inflated layout leaves its field null.
        toolbar = root.findViewById(R.id.toolbar);
        cumbia = root.findViewById(R.id.cumbia);
        americana = root.findViewById(R.id.americana);
        ranchera = root.findViewById(R.id.ranchera);
    }
}
