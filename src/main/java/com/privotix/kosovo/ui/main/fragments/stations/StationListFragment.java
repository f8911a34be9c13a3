/*
 * Lists every station delivered as media items over the event bus and filters them by a search
 * query typed in the options menu. The latest media items and query are both kept. A new item list
 * is filtered by the last query, and a new query filters the last item list again; submitList does
 * the filtering on both paths. Tapping a row hands the item to the host's MediaFragmentListener,
 * and the add menu action opens DialogAdd.
 */
package com.privotix.kosovo.ui.main.fragments.stations;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;

import com.privotix.kosovo.R;
import com.privotix.kosovo.databinding.FragmentStationListBinding;
import com.privotix.kosovo.dialog.DialogAdd;
import com.privotix.kosovo.ui.main.MediaFragmentListener;
import com.privotix.kosovo.ui.main.fragments.BaseMediaFragment;
import com.privotix.kosovo.ui.main.fragments.stations.adapter.StationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list of stations, with search and a menu action to add one.
 *
 */
public class StationListFragment extends BaseMediaFragment implements SearchView.OnQueryTextListener {

    FragmentStationListBinding mBinding;
    /**
     * Last query applied by onQueryTextChange. It stays null until the user types, which means no
     * filtering.
     */
    private String mQuery;

    private MediaFragmentListener mListener;


    private StationAdapter mStationAdapter;

    /**
     * Null until the first media item event. It holds the posted list itself, not a copy.
     */
    private List<MediaBrowserCompat.MediaItem> mediaItemDataList;



    public StationListFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement MediaFragmentListener, or this cast throws
        // ClassCastException.
        mListener = (MediaFragmentListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_station_list, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new adapter is attached on every start, and its list is filled on the next media item
        // event.
        mStationAdapter = new StationAdapter();
        mBinding.stationRecyclerView.setAdapter(mStationAdapter);
        mStationAdapter.setItemClickListener(mediaItem -> mListener.onSetPlayFragment(mediaItem));
    }


    // Button Menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add, menu);
        // The search item from the inflated menu supplies the SearchView this fragment listens to.
        setupSearchView(menu.findItem(R.id.action_search));

        super.onCreateOptionsMenu(menu, inflater);
    }


    private void setupSearchView(MenuItem searchItem) {

        final SearchView searchView = (SearchView) searchItem.getActionView();

        // Listen for query text changes
        searchView.setOnQueryTextListener(
                this
        );

        // Hint shown while the search field is empty
        searchView.setQueryHint("Search");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The add action is consumed here by returning true; other items fall through to the
        // default handling.
        if (R.id.action_add == id) {

            DialogAdd.show(getContext());


            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onMediaMetadataStateChanged(@NonNull MediaMetadataCompat metadata) {
        mStationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMediaPlaybackStateChanged(PlaybackStateCompat playbackState) {
        mStationAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMediaPlaybackMediaItem(@NonNull List<MediaBrowserCompat.MediaItem> mediaItems) {
        mediaItemDataList = mediaItems;
        submitList(mediaItemDataList, mQuery);
    }


    @Override
    public boolean onQueryTextChange(String query) {
        // Typing before any media items arrive is ignored and does not update mQuery. Clearing the
        // field sends an empty string, which restores the full list.
        if (query != null && mediaItemDataList != null) {
            submitList(mediaItemDataList, query);
            mQuery = query;
        }

        // Returning false leaves SearchView's default handling of the change in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    private void submitList(List<MediaBrowserCompat.MediaItem> mediaItemDataList, String query) {
        // Example: the query "RA" lowercases to "ra" and keeps an item titled "Radio One", or one
        // whose subtitle starts with "ra". An item titled "Best Radio" is dropped because only
        // prefixes match. A null or empty query keeps every item.
        synchronized (this) {

            List<MediaBrowserCompat.MediaItem> submitList = new ArrayList<>();
            if (query != null && !query.isEmpty()) {

                String lowerQuery = query.toLowerCase();
                for (MediaBrowserCompat.MediaItem i : mediaItemDataList) {
                    boolean title = i.getDescription().getTitle().toString().toLowerCase().startsWith(lowerQuery);
                    boolean subtitle = i.getDescription().getSubtitle().toString().toLowerCase().startsWith(lowerQuery);

                    if (title|| subtitle)
                        submitList.add(i);
                }

            } else {
                submitList.addAll(mediaItemDataList);
            }


            mStationAdapter.submitList(submitList);
            mStationAdapter.notifyDataSetChanged();
        }
    }


}
