/*
 * Binds one station row of the item_station layout. The root is the ConstraintLayout, and the
 * state icon, title, genre and favourite icon are found under it.
 */
package com.privotix.kosovo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.privotix.kosovo.R;

public class ItemStationBinding extends LayoutBinding {
    public final ConstraintLayout itemConstrainLayout;
    public final ImageView itemStateImageView;
    public final TextView titleTextView;
    public final TextView genreTextView;
    public final ImageView favoriteImageView;

    public ItemStationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The root must be a ConstraintLayout, or this cast throws ClassCastException.
        itemConstrainLayout = (ConstraintLayout) root;
        itemStateImageView = root.findViewById(R.id.item_state_image_view);
        titleTextView = root.findViewById(R.id.title_text_view);
        genreTextView = root.findViewById(R.id.genre_text_view);
        favoriteImageView = root.findViewById(R.id.favorite_image_view);
    }

    public static ItemStationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil asks DataBinderMapperImpl for item_station, which builds an
        // ItemStationBinding. With attachToRoot false, root only supplies layout params and the
        // row is not added to it.
        return DataBindingUtil.inflate(inflater, R.layout.item_station, root, attachToRoot);
    }
}
