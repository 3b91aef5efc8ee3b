/*
 * Checks the under-age rules: how the verified age and the failure code from GameCenterSDK set
 * Params.isUnderAge, when the minute task shows the rest dialog, and what the dialog's buttons do.
 * The timer and the calendar in ApkManager are static fields. The tests swap them for ManualTimer
 * and ManualClock before the code under test uses them, so that scheduled tasks are run by hand
 * and the time is fixed by the test.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TimerTask;

import prinoRio.ApkManager;

public class UnderAgeTest extends AppTest {

    @Test
    public void verifiedInfoSetsUnderAgeAndStartsTheMinuteTimer() throws Exception {
        // age, failure code, under age
        int[][] cases = {{16, 0, 1}, {18, 0, 0}, {30, 1012, 1}, {30, 1013, 0}};
        // Each row runs in its own process, and the timer is swapped before launch so that initSDK
        // schedules its task on it.
        for (int[] c : cases) {
            GameCenterSDK.verifiedAge = c[0];
            GameCenterSDK.verifiedFailCode = c[1];
            ManualTimer timer = new ManualTimer();
            ApkManager.underAgeTimer = timer;
            launch();
            ApkManager.sendMsg("initSDK", "");
            // Trace: age 16 with no failure gives under age and 18 does not; failure 1012 counts
            // as under age even at 30, while 1013 does not.
            assertEquals(c[2] == 1, Params.isUnderAge);
            // Every row schedules exactly one minute task, including the rows with a failed
            // verification.
            assertEquals(1, timer.tasks.size());
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            // Only failure code 1013 shows the notice with this message.
            assertEquals(c[1] == 1013, notice != null && notice.isShowing()
                    && shadowOf(notice).getMessage().toString().equals("实名认证失败，按照国家规定，无法继续游戏"));
            newProcess();
        }
    }

    @Test
    public void restDialogShowsToUnderAgeOnTheFullHourFrom22To8() {
        MainActivity activity = launch();
        ManualTimer timer = new ManualTimer();
        ApkManager.underAgeTimer = timer;
        ManualClock clock = new ManualClock();
        ApkManager.calendar = clock;
        Params.isUnderAge = true;
        // The minute task is taken from the ManualTimer and run by hand for each time below.
        ApkManager.initUnderAgeTimer();
        TimerTask minute = timer.tasks.get(0);
        // day, hour, minute, shown; in GMT+8, where the timer reads the hour
        int[][] times = {{18, 8, 0, 1}, {18, 8, 30, 0}, {18, 9, 0, 0}, {18, 21, 0, 0}, {18, 22, 0, 1},
                {18, 23, 0, 1}, {19, 0, 0, 1}, {19, 22, 0, 0}};
        // Trace: 8:00, 22:00, 23:00 and 0:00 show the dialog; 8:30 is not on the full hour, and
        // 9:00 and 21:00 lie outside 22 to 8.
        for (int[] t : times) {
            // For the last row under age is cleared, so 22:00 must show nothing because of the
            // flag and not because of the hour.
            if (t[0] == 19 && t[1] == 22) {
                Params.isUnderAge = false;
            }
            // The instant is built at +8 hours, the clock's own zone, so the hour the task reads
            // is the one in the row, whatever the JVM's default zone.
            clock.now = ZonedDateTime.of(2026, 12, t[0], t[1], t[2], 0, 0, ZoneOffset.ofHours(8)).toInstant().toEpochMilli();
            minute.run();
            idle();
            boolean shown = activity.underAgeVerifyDialog != null && activity.underAgeVerifyDialog.isShowing();
            assertEquals(t[0] + " " + t[1] + ":" + t[2], t[3] == 1, shown);
            if (shown) {
                // Dismissed so that the next row sees only a dialog its own run has shown.
                activity.underAgeVerifyDialog.dismiss();
            }
        }
    }

    @Test
    public void restEndsTheAppUnlessTheSwitchIsOff() {
        MainActivity activity = launch();
        activity.showUnderAgeVerifyDialog();
        // The positive button only closes the dialog.
        activity.underAgeVerifyDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.underAgeVerifyDialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        activity.showUnderAgeVerifyDialog();
        // The negative button kills the process while the close switch is still on.
        activity.underAgeVerifyDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Cleared so that the last check sees only a kill made by the part below.
        ShadowProcess.clearKilledProcesses();
        // With the switch off, the negative button closes the dialog and kills nothing.
        ApkManager.setUnderAgeCloseSwitch(false);
        activity.showUnderAgeVerifyDialog();
        activity.underAgeVerifyDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.underAgeVerifyDialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The calendar the minute timer reads, set to the time the test gives instead of the clock's. */
    private static class ManualClock extends GregorianCalendar {
        /**
         * The epoch milliseconds that every setTimeInMillis call uses.
         */
        long now;

        ManualClock() {
            // Fixed to GMT+8 so that field reads such as the hour are in that zone.
            super(TimeZone.getTimeZone("GMT+8:00"));
        }

        /**
         * Whatever the caller passes, the calendar is set to now, so any caller that sets the time
         * gets the test's time instead.
         */
        @Override
        public void setTimeInMillis(long ignored) {
            super.setTimeInMillis(now);
        }
    }
}
