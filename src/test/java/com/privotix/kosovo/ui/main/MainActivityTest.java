/*
 * Runs the launcher activity end to end under Robolectric, with the media service that StartApp
 * starts and, where a test plays audio, a local RadioStation. The helpers read the rows that a
 * tab's RecyclerView has laid out and tap one by its "title | genre" text. They read playback
 * state through the activity's MediaControllerCompat. The tests cover the seeded Stations list,
 * search, the add-station dialog, playing from the Stations and Favorites tabs, pause and resume,
 * the sleep timer and the related-apps screen. Most waits go through runUntil, which advances the
 * main looper in 10 ms steps until a condition holds, failing after 20 seconds.
 */
package com.privotix.kosovo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AndroidHost.finishBackgroundWork;
import static standin.AndroidHost.offMainThread;
import static standin.AndroidHost.runUntil;
import static standin.StartApp.STATIONS_TAB;
import static standin.StartApp.page;
import static standin.StartApp.rows;
import static standin.StartApp.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.common.database.model.Station;
import com.pelratra.common.views.BaseApplication;
import com.privotix.kosovo.R;
import com.privotix.kosovo.ui.relatedapps.RelatedAppActivity;
import com.privotix.kosovo.ui.sleep.SleepTimeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.stream.Collectors;

import standin.RadioStation;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A station's row text, in the form that StartApp.text builds.
     */
    private static final String TEST_FM = "Test FM | Test genre";
    /**
     * Page 0 of the pager is home and page 1 is Stations.
     */
    private static final int FAVORITES_TAB = 2;

    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
    private RadioStation radio;
    private Activity activity;

    @After
    public void tearDown() throws Exception {
        // Null in the tests that play nothing.
        if (radio != null) {
            radio.close();
        }
    }

    private String shown(int tab) {
        // Only rows that are laid out are children of the list, so off-screen stations are left
        // out; joining with newlines lets one string comparison check a whole list and its order.
        return rows(activity, tab).stream().map(StartApp::text).collect(Collectors.joining("\n"));
    }

    private void tap(int tab, String row) {
        // get() throws NoSuchElementException, failing the test, when no visible row shows that
        // text.
        rows(activity, tab).stream().filter(view -> text(view).equals(row)).findFirst().get().performClick();
    }

    private int state() {
        // The controller has no state before the service publishes one; null maps to STATE_NONE.
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(activity).getPlaybackState();
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    /** Scrolls the Stations tab to its ninth row, the one given, taps it and waits until it plays. */
    private void playNinthStation(String row) {
        RecyclerView list = (RecyclerView) page(activity, STATIONS_TAB);
        // Eight seeded stations plus the added one make 9; the added one is expected last.
        runUntil(() -> list.getAdapter().getItemCount() == 9);
        // Position 8 is the ninth row; it has to be scrolled into view, because rows() only sees
        // laid-out rows.
        list.scrollToPosition(8);
        runUntil(() -> shown(STATIONS_TAB).contains(row));
        tap(STATIONS_TAB, row);
        View animation = page(activity, 0).findViewById(R.id.animation_image_view);
        // Waiting for the buffering animation first keeps the next wait, for the animation to end,
        // from passing before the tap has taken effect.
        runUntil(() -> animation.getAnimation() != null); // while it buffers
        runUntil(() -> state() == PlaybackStateCompat.STATE_PLAYING && animation.getAnimation() == null);
    }

    /** Starts the app with a station of the radio stand-in saved, and plays it from the Stations tab. */
    private void playTestStation() throws Exception {
        radio = new RadioStation("Test Song");
        finishBackgroundWork(); // after the seeding, so that it is the ninth station
        offMainThread(() -> {
            // No id is given, so the database assigns one; after the eight seeded rows the pause
            // test expects it to be 9.
            app.getDatabase().stationDao().insert(new Station("Test FM", "Test genre", radio.url()));
            return null;
        });
        // Launching after the insert makes the Stations list include the new station.
        activity = StartApp.launch();
        playNinthStation(TEST_FM);
    }

    private AlertDialog addStation(String title, String genre, String source) {
        shadowOf(activity).clickMenuItem(R.id.action_add);
        // The add menu item opens the dialog, so the latest dialog is the one to fill in.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title_edit_text)).setText(title);
        ((EditText) dialog.findViewById(R.id.genre_edit_text)).setText(genre);
        ((EditText) dialog.findViewById(R.id.source_edit_text)).setText(source);
        // A dialog that fails its check stays open, so callers test isShowing on the returned
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void startListsTheDefaultStations() throws Exception {
        activity = StartApp.launch();
        // All eight seeded stations fit on screen, so all of them are laid out right after launch.
        assertEquals(8, rows(activity, STATIONS_TAB).size());
        assertEquals("Radio Kontakt Plus | Kosovska Mitrovica", text(rows(activity, STATIONS_TAB).get(0)));
    }

    @Test
    public void searchFiltersByTitleOrGenrePrefixInAnyCase() throws Exception {
        activity = StartApp.launch();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu may not be inflated yet when launch returns.
        runUntil(() -> menu.findItem(R.id.action_search) != null);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // "pri" matches the genre "Priština" of two stations in lower case, and they keep list
        // order.
        search.setQuery("pri", false);
        runUntil(() -> shown(STATIONS_TAB).equals("Radio K4 | Priština\nRTK Radio Blue Sky | Priština"));
        // "RADIO G" matches the start of two titles in upper case.
        search.setQuery("RADIO G", false);
        runUntil(() -> shown(STATIONS_TAB).equals("Radio Gračanica | Gračanica\nRadio Goražđevac | Goražđevac - Peć"));
        // An empty query brings back all eight stations.
        search.setQuery("", false);
        runUntil(() -> rows(activity, STATIONS_TAB).size() == 8);
    }

    @Test
    public void addedStationIsListedAndPlays() throws Exception {
        radio = new RadioStation("Test Song");
        activity = StartApp.launch();
        // The dialog closing, and the new station then playing, show that it was saved.
        assertFalse(addStation("Test FM", "Test genre", radio.url()).isShowing());
        playNinthStation(TEST_FM);
    }

    @Test
    public void addingWithAnEmptyFieldSavesNothing() throws Exception {
        activity = StartApp.launch();
        // A genre of one space is rejected as empty, so the dialog stays open with a toast; the
        // port 9 URL is never played.
        assertTrue(addStation("Test FM", " ", "http://127.0.0.1:9/").isShowing());
        assertEquals(activity.getString(R.string.error_empty_field), ShadowToast.getTextOfLatestToast());
        // Lets any queued insert land before counting, so the count of 8 shows that nothing was
        // saved.
        finishBackgroundWork();
        assertEquals(8, (int) offMainThread(() -> app.getDatabase().stationDao().getAllStations().size()));
    }

    @Test
    public void tappingAStationPlaysItOnHome() throws Exception {
        playTestStation();
        View home = page(activity, 0);
        // Home shows the ICY title as now playing, and the station's title and genre in their own
        // views.
        runUntil(() -> "Test Song".equals(((TextView) home.findViewById(R.id.now_playing_text_view)).getText().toString()));
        assertEquals("Test FM", ((TextView) home.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("Test genre", ((TextView) home.findViewById(R.id.sub_title_text_view)).getText().toString());
        // The playing row's state icon becomes an AnimationDrawable.
        runUntil(() -> rows(activity, STATIONS_TAB).stream().anyMatch(row -> text(row).equals(TEST_FM)
                && ((ImageView) row.findViewById(R.id.item_state_image_view)).getDrawable() instanceof AnimationDrawable));
    }

    @Test
    public void playPauseButtonPausesAndResumes() throws Exception {
        playTestStation();
        View button = activity.findViewById(R.id.play_pause_button);
        button.performClick();
        runUntil(() -> state() == PlaybackStateCompat.STATE_PAUSED);
        button.performClick();
        runUntil(() -> state() == PlaybackStateCompat.STATE_PLAYING);
        // Resuming keeps the same station, whose media id is the bare database id.
        assertEquals("9", MediaControllerCompat.getMediaController(activity).getMetadata().getDescription().getMediaId());
    }

    @Test
    public void favoriteButtonMarksThePlayingStationForTheFavoritesTab() throws Exception {
        playTestStation();
        // Same activity-scoped view model that the screen uses; clicking before mFavoriteStation
        // is set would have no station to mark.
        MediaViewModel viewModel = ViewModelProviders.of((MainActivity) activity).get(MediaViewModel.class);
        runUntil(() -> viewModel.mFavoriteStation.getValue() != null);
        ImageButton favorite = activity.findViewById(R.id.favorite_button);

        // The first click marks the station, so the Favorites tab lists it and the button shows
        // the filled heart.
        favorite.performClick();
        runUntil(() -> shown(FAVORITES_TAB).equals(TEST_FM));
        assertEquals(R.drawable.ic_favorite_black_36dp, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        // Pausing first means that STATE_PLAYING afterwards can only come from tapping the row on
        // the Favorites tab.
        activity.findViewById(R.id.play_pause_button).performClick();
        runUntil(() -> state() == PlaybackStateCompat.STATE_PAUSED);
        tap(FAVORITES_TAB, TEST_FM);
        runUntil(() -> state() == PlaybackStateCompat.STATE_PLAYING);

        // A second click unmarks it and the Favorites tab empties.
        favorite.performClick();
        runUntil(() -> shown(FAVORITES_TAB).isEmpty());
    }

    private <T extends Activity> T openFromMenu(int menuItem, Class<T> screen) {
        shadowOf(activity).clickMenuItem(menuItem);
        // Robolectric only records the intent that the menu item starts, so the screen is built
        // from that intent.
        return Robolectric.buildActivity(screen, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private SleepTimeActivity openSleepTimer() {
        SleepTimeActivity sleep = openFromMenu(R.id.action_sleep_timer, SleepTimeActivity.class);
        // The sleep screen connects its own media controller, which the timer needs.
        runUntil(() -> MediaControllerCompat.getMediaController(sleep) != null);
        return sleep;
    }

    @Test
    public void sleepTimerCountsDownAndStopsPlayback() throws Exception {
        playTestStation();
        SleepTimeActivity sleep = openSleepTimer();
        ((NumberPicker) sleep.findViewById(R.id.hour_number_picker)).setValue(0);
        ((NumberPicker) sleep.findViewById(R.id.minute_number_picker)).setValue(1);
        View toggle = sleep.findViewById(R.id.sleep_toggle_button);
        View countDown = sleep.findViewById(R.id.count_down_view);
        View pickers = sleep.findViewById(R.id.time_select_layout);

        // With the pickers at 0 hours and 1 minute, the first tick after starting shows 59
        // seconds.
        toggle.performClick();
        runUntil(() -> "59".equals(((TextView) sleep.findViewById(R.id.seconds_clock_text_view)).getText().toString()));
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertEquals(View.INVISIBLE, pickers.getVisibility());

        toggle.performClick();
        // A second tap cancels: the countdown hides and the pickers return.
        runUntil(() -> countDown.getVisibility() == View.INVISIBLE && pickers.getVisibility() == View.VISIBLE);
        // Two minutes of looper time pass with playback still on, showing that the canceled timer
        // no longer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());

        toggle.performClick();
        // After 61 seconds the one-minute timer has run out and playback stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        runUntil(() -> state() == PlaybackStateCompat.STATE_STOPPED);
    }

    @Test
    public void sleepTimerWithNothingPlayingShowsTheError() throws Exception {
        activity = StartApp.launch();
        SleepTimeActivity sleep = openSleepTimer();
        ToggleButton toggle = sleep.findViewById(R.id.sleep_toggle_button);
        toggle.performClick();
        // With nothing playing, the toggle does not stay checked and the playback error is shown.
        assertFalse(toggle.isChecked());
        TextView error = sleep.findViewById(R.id.sleep_playback_status_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(sleep.getString(R.string.error_playback), error.getText().toString());

        // After 3 seconds, a second tap shows the error again, and it is still visible 1.5 seconds
        // later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void relatedAppsOpensEachStorePageAndCloses() throws Exception {
        activity = StartApp.launch();
        RelatedAppActivity related = openFromMenu(R.id.action_related_apps, RelatedAppActivity.class);
        // The buttons and package suffixes are paired by index.
        int[] buttons = {R.id.cumbia, R.id.americana, R.id.ranchera};
        String[] apps = {"narodne", "dijaspora2", "srbija"};
        for (int i = 0; i < buttons.length; i++) {
            related.findViewById(buttons[i]).performClick();
            Intent store = shadowOf(related).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.liveradio." + apps[i], store.getDataString());
        }
        Toolbar toolbar = related.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton without an id, so each ImageButton
        // child is clicked to reach it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(related.isFinishing());
    }
}
