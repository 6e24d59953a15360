/*
 * Checks the timer tab through its buttons and the time picker dialog: which of the six control
 * buttons show in each state, the countdown with its progress circle and foreground notification,
 * pause and continue, the plus-second buttons, the time-out alert with vibration and sound, repeat
 * mode, and a new pick during a run. Times are set by pick, which fills the dialog's three number
 * pickers, and the looper is advanced to run the countdown. assertShown checks the whole button
 * set, so a button shown in the wrong state fails as well.
 */
package stopwatch.timer.app;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ikovac.timepickerwithseconds.MyTimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stopwatch.timer.app.activities.MainActivity;
import stopwatch.timer.app.fragments.TimerFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class TimerFragmentTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = AppHost.launchPastSplash().get();
    }

    @Test
    public void setShowsThePickedTimeWithStartAndResetAndZeroLeavesOnlySet() {
        click(R.id.btn_img_set_time);
        // 65 seconds picked must show as "01:05.00" before any start, with only Start and Reset
        // offered.
        pick(0, 1, 5);
        assertEquals("01:05.00", label());
        assertShown(R.id.btn_img_start_time, R.id.btn_img_reset_time);

        // Reset opens the picker again, which pick asserts; picking zero leaves only Set.
        click(R.id.btn_img_reset_time);
        pick(0, 0, 0);
        assertShown(R.id.btn_img_set_time);
    }

    @Test
    public void startCountsDownAndDrainsTheCircleWithNotification() {
        click(R.id.btn_img_set_time);
        pick(0, 1, 5);
        click(R.id.btn_img_start_time);
        // 65 s picked and 5 s run leave about 60 s, checked from 60000 to 60200; the circle's max
        // is the picked 65000 ms and its progress follows the remaining time.
        idleMainLooper(5, TimeUnit.SECONDS);
        AppHost.assertTime(label(), 60000, 60200);
        ProgressBar circle = timer().findViewById(R.id.progressBarCircle);
        assertEquals(65000, circle.getMax());
        assertTrue(circle.getProgress() <= 60200);
        // While counting down, the service stays in the foreground with an unmuted channel.
        assertFalse(shadowOf(AppHost.timerService).isForegroundStopped());
        Notification notification = shadowOf(AppHost.timerService).getLastForegroundNotification();
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, activity.getSystemService(NotificationManager.class)
                .getNotificationChannel(notification.getChannelId()).getImportance());
        assertShown(R.id.btn_img_pause_time, R.id.btn_img_reset_time);
    }

    @Test
    public void pauseKeepsTheRemainingTimeAndContinueGoesOn() {
        click(R.id.btn_img_set_time);
        pick(0, 1, 0);
        click(R.id.btn_img_start_time);
        idleMainLooper(1, TimeUnit.SECONDS);
        click(R.id.btn_img_pause_time);
        // 60 s with 1 s run leaves 59000 to 59200; five paused seconds must not change the label,
        // and Continue goes on from it to about 58000.
        String held = label();
        AppHost.assertTime(held, 59000, 59200);
        assertShown(R.id.btn_img_continue_time, R.id.btn_img_reset_time);
        idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(held, label());

        click(R.id.btn_img_continue_time);
        idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.assertTime(label(), 58000, 58200);
    }

    @Test
    public void plusSecondsGoOnTheLabelWhenStoppedAndAtOnceWhenRunning() {
        click(R.id.btn_img_set_time);
        pick(0, 1, 0);
        // Before start, +1 adds to the set time at once: 60 s becomes "01:01.00".
        click(R.id.btn_plus_one);
        assertEquals("01:01.00", label());
        click(R.id.btn_img_start_time);
        idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.assertTime(label(), 60000, 60200);

        // While running, +10 applies at once: about 60 s left plus 10 s, less the 200 ms run
        // after, gives about 69800, checked from 69600 to 70000.
        click(R.id.btn_plus_ten);
        idleMainLooper(200, TimeUnit.MILLISECONDS);
        AppHost.assertTime(label(), 69600, 70000);
    }

    @Test
    public void timeOutShowsVibratesSoundsAndCloseReturnsToSet() throws Exception {
        // With the volume switch on, the end shows the time-out text and only Close.
        ShadowVibrator vibrator = runToTheEndWith(R.id.switch_volume);
        assertTrue(timer().findViewById(R.id.text_time_out).isShown());
        assertShown(R.id.btn_img_close_time);
        // The vibrator gets the pattern 800, 300, 600, 200 with repeat index 2, which for Vibrator
        // means repeating from the third entry on; the sound plays through the media info AppHost
        // registered for the notification sound.
        assertArrayEquals(new long[]{800, 300, 600, 200}, vibrator.getPattern());
        assertEquals(2, vibrator.getRepeat());
        assertTrue(mediaPlayer().isPlaying());

        // Close must stop vibration and sound, hide the time-out text and go back to Set alone.
        click(R.id.btn_img_close_time);
        assertFalse(vibrator.isVibrating());
        assertFalse(mediaPlayer().isPlaying());
        assertFalse(timer().findViewById(R.id.text_time_out).isShown());
        assertShown(R.id.btn_img_set_time);
    }

    @Test
    public void repeatVibratesAndStartsAgainFromThePickedTime() throws Exception {
        ShadowVibrator vibrator = runToTheEndWith(R.id.switch_repeat);
        // With repeat on, the end gives one 1500 ms vibration, with no sound and no time-out text.
        assertEquals(1500, vibrator.getMilliseconds());
        assertFalse(mediaPlayer().isPlaying());
        assertFalse(timer().findViewById(R.id.text_time_out).isShown());
        // 500 ms later the timer runs again from the picked 2 s: 2000 − 500 = 1500, checked from
        // 1300 to 1700.
        idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(AppHost.timerService.isStopwatchRunning());
        AppHost.assertTime(label(), 1300, 1700);
    }

    @Test
    public void resetOpensThePickerAndANewPickStopsTheRun() {
        click(R.id.btn_img_set_time);
        pick(0, 1, 0);
        click(R.id.btn_img_start_time);
        idleMainLooper(1, TimeUnit.SECONDS);

        click(R.id.btn_img_reset_time);
        // A new pick during a run stops the service; a second later the label still shows the 30 s
        // picked, with Start and Reset offered.
        pick(0, 0, 30);
        assertFalse(AppHost.timerService.isStopwatchRunning());
        idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:30.00", label());
        assertShown(R.id.btn_img_start_time, R.id.btn_img_reset_time);
    }

    /** Turns that switch on and runs a 2 s timer to its end; returns the phone's vibrator. */
    private ShadowVibrator runToTheEndWith(int switchId) {
        ((SwitchCompat) timer().findViewById(switchId)).setChecked(true);
        // The switch is set before Set so the run uses it; two seconds of looper time reach the
        // end of the 2 s timer.
        click(R.id.btn_img_set_time);
        pick(0, 0, 2);
        click(R.id.btn_img_start_time);
        idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** Picks the time in the dialog that Set or Reset opened and presses its button. */
    private static void pick(int hours, int minutes, int seconds) {
        // The latest dialog must be the picker that Set or Reset opened, and still showing.
        MyTimePickerDialog dialog = (MyTimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<NumberPicker> pickers = new ArrayList<>();
        // Pickers are collected in view-tree order and taken as hours, minutes and seconds by
        // index.
        collectPickers(dialog.getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(hours);
        pickers.get(1).setValue(minutes);
        pickers.get(2).setValue(seconds);
        // The positive button applies the pick; idling runs the work it posts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
    }

    private static void collectPickers(View view, List<NumberPicker> pickers) {
        // The search stops at a NumberPicker and does not walk the views inside it.
        if (view instanceof NumberPicker) {
            pickers.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPickers(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }

    /** Of the six buttons, exactly these are shown. */
    private void assertShown(Integer... ids) {
        List<Integer> shown = java.util.Arrays.asList(ids);
        for (int id : new int[]{R.id.btn_img_set_time, R.id.btn_img_start_time, R.id.btn_img_pause_time,
                R.id.btn_img_continue_time, R.id.btn_img_reset_time, R.id.btn_img_close_time}) {
            // Each button's visibility must match whether its id is listed; the failure message is
            // the button's resource entry name. getVisibility is used, not isShown, so a hidden
            // parent is not taken into account.
            assertEquals(activity.getResources().getResourceEntryName(id),
                    shown.contains(id), timer().findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private MediaPlayer mediaPlayer() throws Exception {
        // Reads the shown TimerFragment's private mediaPlayer field by reflection;
        // getDeclaredField throws NoSuchFieldException if no such field exists.
        Field field = TimerFragment.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(AppHost.shown(activity, TimerFragment.class));
    }

    /**
     * Looked up on each call so it follows the fragment the activity shows now.
     */
    private View timer() {
        return AppHost.screen(activity, TimerFragment.class);
    }

    private void click(int id) {
        timer().findViewById(id).performClick();
    }

    private String label() {
        return ((TextView) timer().findViewById(R.id.text_elapsed_time)).getText().toString();
    }
}
