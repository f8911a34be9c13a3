/*
 * Shows browsable media items as a list of stations, each with a title, a genre, a state icon and
 * an optional favorite icon. ListAdapter diffs submitted lists through DIFF_CALLBACK, and each
 * bind looks up the row's item by its current adapter position. The static helpers turn a
 * MediaItem into one of the STATE_ constants: MediaIDHelper says whether it is the playing item,
 * and the activity's MediaControllerCompat playback state says how it is playing.
 * getDrawableByState then maps that constant to a tinted icon. Row clicks are passed to the
 * listener set with setItemClickListener, which may be null.
 */
package com.privotix.kosovo.ui.main.fragments.stations.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.common.util.MediaIDHelper;
import com.privotix.kosovo.R;
import com.privotix.kosovo.databinding.ItemStationBinding;

import java.util.ArrayList;
import java.util.List;

public class StationAdapter extends ListAdapter<MediaBrowserCompat.MediaItem, StationAdapter.StationViewHolder> {

    /**
     * Row states produced by getMediaItemState. STATE_INVALID is never returned there and, like
     * STATE_NONE, gets no icon from getDrawableByState.
     */
    public static final int STATE_INVALID = -1;
    public static final int STATE_NONE = 0;
    public static final int STATE_PLAYABLE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    /**
     * Our click listener
     */
    private ItemClickListener mItemClickListener;
    /**
     * Fixed at construction; it only controls whether each row shows the favorite icon.
     */
    private boolean showFavorite = false;

    /**
     * Both checks compare media ids only, so an item whose title or subtitle changes under the
     * same id counts as unchanged and the diff does not rebind its row.
     */
    static final DiffUtil.ItemCallback<MediaBrowserCompat.MediaItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<MediaBrowserCompat.MediaItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull MediaBrowserCompat.MediaItem oldItem, @NonNull MediaBrowserCompat.MediaItem newItem) {
            return oldItem.getMediaId().equals(newItem.getMediaId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull MediaBrowserCompat.MediaItem oldItem, @NonNull MediaBrowserCompat.MediaItem newItem) {
            return oldItem.getMediaId().equals(newItem.getMediaId());
        }
    };

    public StationAdapter(boolean showFavorite) {
        super(DIFF_CALLBACK);
        this.showFavorite = showFavorite;
    }

    public StationAdapter() {
        this(false);
    }

    @NonNull
    @Override
    public StationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemStationBinding binding = ItemStationBinding.inflate(inflater, parent, false);
        return new StationViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull StationViewHolder holder, int position) {
        // Passes an empty payload list so both bind paths run the same full rebind.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull StationViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads are ignored; every bind redraws the text, the state icon, the click listener
        // and the favorite visibility.
        holder.bind();
    }

    /**
     * Convenience method to set a listener, rather than dealing with
     * a viewholder
     */
    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Allows click events to be caught
     */
    public interface ItemClickListener {
        void onItemClick(MediaBrowserCompat.MediaItem item);
    }

    class StationViewHolder extends RecyclerView.ViewHolder {

        final ItemStationBinding mBinding;

        StationViewHolder(@NonNull ItemStationBinding binding) {
            super(binding.getRoot());
            this.mBinding = binding;
        }

        void bind() {

            // The cast requires rows to be inflated with an Activity context, because the state
            // lookup needs the activity's media controller.
            final Activity context = (Activity) mBinding.getRoot().getContext();

            final MediaBrowserCompat.MediaItem item = getItem(getAdapterPosition());
            final MediaDescriptionCompat description = item.getDescription();
            // Title and subtitle must be non-null, because toString on a missing value throws.
            final String title = description.getTitle().toString();
            final String genre = description.getSubtitle().toString();

            mBinding.titleTextView.setText(title);
            mBinding.genreTextView.setText(genre);

            // Example: a playable item that MediaIDHelper reports as playing, with the controller
            // in STATE_PLAYING, yields STATE_PLAYING and an animated equalizer. The same item with
            // no playback state yields STATE_NONE, and the icon is hidden.
            int state = getMediaItemState(context, item);

            Drawable drawable = getDrawableByState(context, state);
            if (null != drawable) {
                mBinding.itemStateImageView.setImageDrawable(drawable);
                mBinding.itemStateImageView.setVisibility(View.VISIBLE);
            } else {
                mBinding.itemStateImageView.setVisibility(View.GONE);
            }

            mBinding.itemConstrainLayout.setOnClickListener((v -> {
                if (outerAdapter().mItemClickListener != null) {
                    // The position is read at click time rather than captured at bind, so the
                    // callback gets the item now at this row even after list changes have shifted
                    // it.
                    outerAdapter().mItemClickListener.onItemClick(outerAdapter().getItem(getAdapterPosition()));
                }
            }));

            mBinding.favoriteImageView.setVisibility(showFavorite ? View.VISIBLE : View.GONE);

        }

        private StationAdapter outerAdapter() {
            return StationAdapter.this;
        }
    }

    /**
     * Non-playable items stay STATE_NONE. Playable items are STATE_PLAYABLE unless they are the
     * current item, in which case the controller decides the state.
     */
    public static int getMediaItemState(Activity activity, MediaBrowserCompat.MediaItem mediaItem) {
        int state = STATE_NONE;
        // Set state to playable first, then override to playing or paused state if needed
        if (mediaItem.isPlayable()) {
            state = STATE_PLAYABLE;
            if (MediaIDHelper.isMediaItemPlaying(activity, mediaItem)) {
                state = getStateFromController(activity);
            }
        }
        return state;
    }

    public static int getStateFromController(Activity activity) {

        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(activity);

        PlaybackStateCompat pbState = controllerCompat.getPlaybackState();
        // A null or error state means nothing to show. Only STATE_PLAYING maps to playing; every
        // other state, such as buffering or stopped, is reported as STATE_PAUSED.
        if (pbState == null ||
                pbState.getState() == PlaybackStateCompat.STATE_ERROR) {
            return STATE_NONE;
        } else if (pbState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            return STATE_PLAYING;
        } else {
            return STATE_PAUSED;
        }
    }

    /**
     * Loads and tints a new drawable on each call. STATE_NONE, STATE_INVALID and unknown states
     * return null, which bind treats as hiding the icon.
     */
    public static Drawable getDrawableByState(Context context, int state) {
        final ColorStateList colorNotPlaying = ColorStateList.valueOf(context.getResources().getColor(R.color.media_item_icon_not_playing));
        final ColorStateList colorPlaying = ColorStateList.valueOf(context.getResources().getColor(R.color.media_item_icon_playing));

        switch (state) {
            case StationAdapter.STATE_PLAYABLE: {
                Drawable playDrawable = ContextCompat.getDrawable(context, R.drawable.ic_play_arrow_black_36dp);
                DrawableCompat.setTintList(playDrawable, colorNotPlaying);
                return playDrawable;
            }
            case StationAdapter.STATE_PLAYING: {
                // The cast requires this resource to be an AnimationDrawable. Starting it here
                // makes the equalizer animate as soon as it is shown.
                AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.ic_equalizer_white_36dp);
                DrawableCompat.setTintList(animationDrawable, colorPlaying);
                animationDrawable.start();
                return animationDrawable;
            }
            case StationAdapter.STATE_PAUSED: {
                Drawable pausedDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_equalizer1_white_36dp);
                DrawableCompat.setTintList(pausedDrawable, colorPlaying);
                return pausedDrawable;
            }
            default:
                return null;
        }
    }
}
