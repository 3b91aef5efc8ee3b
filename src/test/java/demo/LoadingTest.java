/*
 * Checks loading progress. Each value shows as a percent on the splash dialog, and a watcher task
 * on ApkManager's loadingTimer, here a ManualTimer, closes the splash once updates stop.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.Collections;
import java.util.TimerTask;

import prinoRio.ApkManager;

public class LoadingTest extends AppTest {

    @Test
    public void progressShowsPercentAndWatcherClosesSplashOnceUpdatesStop() throws Exception {
        launch();
        ManualTimer timer = new ManualTimer();
        setStatic(ApkManager.class, "loadingTimer", timer);
        ApkManager.setLoadingProgress("40");
        ViewGroup content = MainActivity.mSplashDialog.findViewById(android.R.id.content);
        assertEquals("40%", ((TextView) content.getChildAt(0)).getText().toString());

        ApkManager.setLoadingProgress("60");
        assertEquals(1, timer.tasks.size());
        TimerTask watcher = timer.tasks.get(0);
        // Five runs after 60 leave the splash up. The update to 80 restarts the count, five more
        // runs still leave it up, and the sixth closes it and logs loadingComplete once.
        for (int i = 0; i < 5; i++) {
            watcher.run();
        }
        ApkManager.setLoadingProgress("80");
        for (int i = 0; i < 5; i++) {
            watcher.run();
        }
        assertTrue(MainActivity.mSplashDialog.isShowing());
        watcher.run();
        assertFalse(MainActivity.mSplashDialog.isShowing());
        assertEquals(Collections.singletonList("onEvent loadingComplete"), logs("MobclickAgent"));

        // Once the splash has closed, hideLoadingView logs no second event, and a new progress
        // value schedules a second watcher.
        ApkManager.hideLoadingView();
        assertEquals(1, logs("MobclickAgent").size());
        ApkManager.setLoadingProgress("100");
        assertEquals(2, timer.tasks.size());
    }
}
