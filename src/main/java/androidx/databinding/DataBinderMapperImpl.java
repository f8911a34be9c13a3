/*
 * Maps a layout resource id to the binding class that wraps a view inflated from it, so
 * DataBindingUtil can return a typed binding for that layout. Only the single-view getDataBinder
 * does any mapping. The other three lookups answer null or 0 whatever they are given.
 */
package androidx.databinding;

import android.view.View;

import com.privotix.kosovo.R;
import com.privotix.kosovo.databinding.ActivityRelatedAppBinding;
import com.privotix.kosovo.databinding.ActivitySleepTimeBinding;
import com.privotix.kosovo.databinding.FragmentFavoriteStationBinding;
import com.privotix.kosovo.databinding.FragmentHomeBinding;
import com.privotix.kosovo.databinding.FragmentStationListBinding;
import com.privotix.kosovo.databinding.ItemStationBinding;

/**
 * Stands in for the mapper that the data binding generator writes: DataBindingUtil looks up
 * the binding class of each of the app's layouts here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_related_app) {
            return new ActivityRelatedAppBinding(bindingComponent, view);
        } else if (layoutId == R.layout.activity_sleep_time) {
            return new ActivitySleepTimeBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_favorite_station) {
            return new FragmentFavoriteStationBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_home) {
            return new FragmentHomeBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_station_list) {
            return new FragmentStationListBinding(bindingComponent, view);
        } else if (layoutId == R.layout.item_station) {
            return new ItemStationBinding(bindingComponent, view);
        }
        // Any layout id outside these six gets null, so DataBindingUtil finds no binding for it.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Always null, whatever the layout, so a layout with several root views gets no binding
        // here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Every tag maps to 0, and below no BR id is turned into a name.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
