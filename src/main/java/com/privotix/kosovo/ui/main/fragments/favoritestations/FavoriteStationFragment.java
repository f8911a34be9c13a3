/*
 * Shows only the stations marked favourite by combining two inputs: media items arriving from the
 * event bus and the station list observed from MediaViewModel. Each input is kept in its own
 * synchronized list. Every arrival of either input calls updateList, which rebuilds the adapter's
 * contents from copies of both. A media item is matched to a station by treating the number at the
 * end of its id as a 1-based position in the station list.
 */
package com.privotix.kosovo.ui.main.fragments.favoritestations;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.pelratra.common.database.model.Station;
import com.privotix.kosovo.R;
import com.privotix.kosovo.databinding.FragmentFavoriteStationBinding;
import com.privotix.kosovo.ui.main.MediaFragmentListener;
import com.privotix.kosovo.ui.main.MediaViewModel;
import com.privotix.kosovo.ui.main.fragments.BaseMediaFragment;
import com.privotix.kosovo.ui.main.fragments.stations.adapter.StationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteStationFragment extends BaseMediaFragment {

    FragmentFavoriteStationBinding mBinding;
    private MediaFragmentListener mListener;
    private StationAdapter mAdapter;
    /**
     * Both lists are replaced in full on each update and are read only through copies in
     * updateList.
     */
    private List<Station> stations = Collections.synchronizedList(new ArrayList<>());
    private List<MediaBrowserCompat.MediaItem> mMediaItems = Collections.synchronizedList(new ArrayList<>());
    MediaViewModel viewModel;

    public FavoriteStationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement MediaFragmentListener, or this cast throws
        // ClassCastException.
        mListener = (MediaFragmentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_favorite_station, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        mAdapter = new StationAdapter(true);
        mBinding.stationRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(mediaItem -> mListener.onSetPlayFragment(mediaItem));


        // The ViewModel is scoped to this fragment. Each change to its station list replaces the
        // cached stations and rebuilds the shown list.
        viewModel = ViewModelProviders.of(this).get(MediaViewModel.class);
        viewModel.mAllStationList.observe(this, stations -> {
            this.stations.clear();
            this.stations.addAll(stations);
            updateList();
        });


    }

    /**
     * Metadata and playback changes alter no items, so the adapter just redraws every row.
     */
    @Override
    protected void onMediaMetadataStateChanged(@NonNull MediaMetadataCompat metadata) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMediaPlaybackStateChanged(@NonNull PlaybackStateCompat playbackState) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMediaPlaybackMediaItem(@NonNull List<MediaBrowserCompat.MediaItem> mediaItems) {
        mMediaItems.clear();
        mMediaItems.addAll(mediaItems);
        updateList();
    }

    /**
     * Example: an item with id "__BY_GENRE__/METADATA_KEY_GENRE|3" strips to "3" and gives index
     * 2. It is kept only if the third station is favourite. Ids that do not parse, or that give a
     * negative index, throw and are skipped. An index at or past the station count is also
     * skipped.
     */
    private void updateList() {
        synchronized (this) {

            // Copies are taken so the loop works on a fixed snapshot even if either list is
            // replaced while it runs.
            List<Station> stationList = new ArrayList<>(stations);
            int size = stationList.size();

            List<MediaBrowserCompat.MediaItem> mediaItemList = new ArrayList<>(mMediaItems);
            List<MediaBrowserCompat.MediaItem> submitList = new ArrayList<>();

            for (MediaBrowserCompat.MediaItem i : mediaItemList) {
                String prefix = "__BY_GENRE__/METADATA_KEY_GENRE|";
                String id = i.getMediaId().replace(prefix, "").trim();

                try {
                    int index = Integer.parseInt(id) - 1;
                    if (index < size && stationList.get(index).favourite){
                        submitList.add(i);
                        continue;
                    }

                } catch (Exception ignored) {

                }

            }

            mAdapter.submitList(submitList);
            mAdapter.notifyDataSetChanged();
        }
    }
}
