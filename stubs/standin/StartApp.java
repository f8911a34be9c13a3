package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelratra.common.views.adapter.SmartFragmentStatePagerAdapter;
import com.privotix.kosovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start. On a device Android starts the app from its launcher activity and binds its media
 * service; here Robolectric is the host, and this runner does what Android would, then prints
 * the rows that the Stations tab shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static final int STATIONS_TAB = 1;

    @Test
    public void start() throws Exception {
        for (View row : rows(launch(), STATIONS_TAB)) {
            System.out.println(text(row));
        }
    }

    /** Starts the launcher activity with the media service, opens the Stations tab and waits until it lists stations. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidHost.startMediaService(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(STATIONS_TAB);
        AndroidHost.runUntil(() -> !rows(activity, STATIONS_TAB).isEmpty());
        return activity;
    }

    /** The view of a tab of the main screen. */
    public static View page(Activity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return ((SmartFragmentStatePagerAdapter) pager.getAdapter()).getRegisteredFragment(tab).getView();
    }

    /** The rows that a tab's station list shows. */
    public static List<View> rows(Activity activity, int tab) {
        ViewGroup list = page(activity, tab).findViewById(R.id.station_recycler_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** What a row shows: the station's title and genre. */
    public static String text(View row) {
        return ((TextView) row.findViewById(R.id.title_text_view)).getText() + " | "
                + ((TextView) row.findViewById(R.id.genre_text_view)).getText();
    }
}
