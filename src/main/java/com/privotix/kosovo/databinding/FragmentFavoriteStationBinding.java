/*
 * Binds the fragment_favorite_station layout, whose root view is itself the station RecyclerView.
 */
package com.privotix.kosovo.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

public class FragmentFavoriteStationBinding extends LayoutBinding {
    public final RecyclerView stationRecyclerView;

    public FragmentFavoriteStationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Throws ClassCastException if the root is not a RecyclerView.
        stationRecyclerView = (RecyclerView) root;
    }
}
