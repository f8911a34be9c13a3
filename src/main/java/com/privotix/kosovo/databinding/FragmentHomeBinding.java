/*
 * Holds the home layout's animation image and its title, subtitle and now-playing texts, each
 * looked up by id under the root when DataBinderMapperImpl builds the binding.
 */
package com.privotix.kosovo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.privotix.kosovo.R;

public class FragmentHomeBinding extends LayoutBinding {
    public final ImageView animationImageView;
    public final TextView titleTextView;
    public final TextView subTitleTextView;
    public final TextView nowPlayingTextView;

    public FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Each lookup searches the whole tree under root; an absent id gives null.
        animationImageView = root.findViewById(R.id.animation_image_view);
        titleTextView = root.findViewById(R.id.title_text_view);
        subTitleTextView = root.findViewById(R.id.sub_title_text_view);
        nowPlayingTextView = root.findViewById(R.id.now_playing_text_view);
    }
}
