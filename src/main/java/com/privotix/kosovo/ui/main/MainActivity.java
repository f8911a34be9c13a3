/*
 * Hosts three tabs in a ViewPager, a play/pause button and a favourite button, on top of
 * BaseMediaActivity's connection to MusicService. Tapping play/pause sends play or pause through
 * the media controller, and the icon follows each playback state passed to updatePlaybackState.
 * Metadata goes to a MediaViewModel, whose favourite station drives the favourite icon. An item
 * chosen in a list is played through playFromMediaId, and then the Home tab is shown.
 */
package com.privotix.kosovo.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.pelratra.common.views.adapter.SmartFragmentStatePagerAdapter;
import com.privotix.kosovo.R;
import com.privotix.kosovo.ui.main.fragments.favoritestations.FavoriteStationFragment;
import com.privotix.kosovo.ui.main.fragments.home.HomeFragment;
import com.privotix.kosovo.ui.main.fragments.stations.StationListFragment;
import com.privotix.kosovo.ui.relatedapps.RelatedAppActivity;
import com.privotix.kosovo.ui.sleep.SleepTimeActivity;

/**
 * The main screen: the Home, Stations and Favourites tabs, a play/pause and a favourite button.
 */
public class MainActivity extends BaseMediaActivity {

    /**
     * Also fixes the tab count and the page limit; positions match getItem below: 0 Home, 1
     * Stations, 2 Favourites.
     */
    private static final int[] TAB_TITLES = {R.string.tab_home, R.string.tab_stations, R.string.tab_favorites};

    private ViewPager mViewPager;
    private ImageButton mPlayPauseButton;
    private MediaViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        mViewPager = findViewById(R.id.view_pager);
        // every tab is made at once: the fragments get the station items only when they are published
        mViewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        mViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));

        mPlayPauseButton = findViewById(R.id.play_pause_button);
        mPlayPauseButton.setOnClickListener(v -> {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
            PlaybackStateCompat state = controller.getPlaybackState();
            // Only STATE_PLAYING sends pause. Buffering, paused, stopped or no state send play,
            // which MusicService turns into a resume or a restart of the current station.
            if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                controller.getTransportControls().pause();
            } else {
                controller.getTransportControls().play();
            }
        });

        // Scoped to the activity, so the same view model outlives a rotation.
        mViewModel = ViewModelProviders.of(this).get(MediaViewModel.class);
        ImageButton favoriteButton = findViewById(R.id.favorite_button);
        favoriteButton.setOnClickListener(v -> mViewModel.favorite());
        // Observed with this activity as owner, so updates stop while it is not started.
        mViewModel.mFavoriteStation.observe(this, station -> favoriteButton.setImageResource(station.favourite
                ? R.drawable.ic_favorite_black_36dp : R.drawable.ic_favorite_border_black_36dp));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_sleep_timer) {
            startActivity(new Intent(this, SleepTimeActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_related_apps) {
            startActivity(new Intent(this, RelatedAppActivity.class));
            return true;
        }
        // Other items go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSetPlayFragment(MediaBrowserCompat.MediaItem mediaItem) {
        // The item's browsable id, such as __BY_GENRE__/METADATA_KEY_GENRE|7, reaches
        // MusicService, which strips it to 7; the pager then shows Home at position 0.
        MediaControllerCompat.getMediaController(this).getTransportControls()
                .playFromMediaId(mediaItem.getMediaId(), null);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onMediaExtrasChanged(Bundle extras) {
    }

    @Override
    public void updatePlaybackState(PlaybackStateCompat state) {
        // Buffering also shows the play icon, matching the click logic that sends play in every
        // state but STATE_PLAYING.
        mPlayPauseButton.setImageResource(state.getState() == PlaybackStateCompat.STATE_PLAYING
                ? R.drawable.ic_pause_black_36dp : R.drawable.ic_play_arrow_black_36dp);
    }

    @Override
    public void updateMediaMetadata(MediaMetadataCompat metadata) {
        mViewModel.metadataUpdate(metadata);
    }

    private class TabAdapter extends SmartFragmentStatePagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new StationListFragment();
                default:
                    // Position 2, and any higher one, gives the favourites fragment.
                    return new FavoriteStationFragment();
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes TAB_TITLES directly, so it must stay below its length.
            return getString(TAB_TITLES[position]);
        }
    }
}
