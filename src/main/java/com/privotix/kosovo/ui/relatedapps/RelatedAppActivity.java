/*
 * Inflates the related-apps layout, makes the toolbar's up arrow close the screen, and binds three
 * buttons so each opens a fixed package's store listing through rate, which tries a market: link
 * first and falls back to a web URL.
 */
package com.privotix.kosovo.ui.relatedapps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.privotix.kosovo.R;
import com.privotix.kosovo.databinding.ActivityRelatedAppBinding;

/**
 * Lists related apps and opens their store pages.
 */
public class RelatedAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRelatedAppBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_related_app);
        // Registering the toolbar first is what lets getSupportActionBar return it below.
        setSupportActionBar(binding.toolbar);

        //noinspection ConstantConditions
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow only finishes this activity rather than navigating to a declared parent.
        binding.toolbar.setNavigationOnClickListener(v -> this.finish());

        binding.cumbia.setOnClickListener((view) -> {
            rate("com.liveradio.narodne");
        });
        binding.americana.setOnClickListener((view) -> {
            rate("com.liveradio.dijaspora2");
        });
        binding.ranchera.setOnClickListener((view) -> {
            rate("com.liveradio.srbija");
        });
    }


    private void rate(String appId) {
        try {
            // The market: scheme needs an installed store app; if none resolves it, startActivity
            // throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // Opens the same listing by package id over http, in whatever app handles web links.
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appId));
            startActivity(intent);
        }
    }


}
