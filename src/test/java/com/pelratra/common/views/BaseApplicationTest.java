/*
 * Checks that the app's first start seeds eight default stations, the one with id 1 being Radio
 * Kontakt Plus, and that a second onCreate adds none.
 */
package com.pelratra.common.views;

import static org.junit.Assert.assertEquals;
import static standin.AndroidHost.finishBackgroundWork;
import static standin.AndroidHost.offMainThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void firstStartSeedsTheDefaultStationsOnce() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        finishBackgroundWork();
        // A second onCreate on the same database; the count staying at 8 shows the seeding is not
        // repeated.
        app.onCreate();
        finishBackgroundWork();

        assertEquals(8, (int) offMainThread(() -> app.getDatabase().stationDao().getAllStations().size()));
        assertEquals("Radio Kontakt Plus", offMainThread(() -> app.getDatabase().stationDao().getStation(1)).title);
    }
}
