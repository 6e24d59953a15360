/*
 * Checks the stopwatch tab end to end through its buttons while the main looper is advanced by set
 * amounts of time: counting and pausing with the foreground notification of StopwatchService, lap
 * splits, the result screen reached by Stop and left by Back or Up, and sharing that screen as an
 * image. Elapsed times are checked with AppHost.assertTime windows rather than exact text, since
 * the label updates every 100 ms. The private helpers look the stopwatch screen up again on each
 * call, because Stop changes what is shown.
 */
package stopwatch.timer.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stopwatch.timer.app.activities.MainActivity;
import stopwatch.timer.app.fragments.MainFragment;
import stopwatch.timer.app.fragments.ResultStopwatchFragment;
import stopwatch.timer.app.fragments.StopwatchFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class StopwatchFragmentTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = AppHost.launchPastSplash().get();
    }

    @Test
    public void startCountsPauseHoldsStartGoesOnWithNotificationThatOpensTheApp() throws Exception {
        click(R.id.btn_img_stopwatch_start);
        // 1500 ms of looper time should show 1300 to 1500 ms on the label; the notification may be
        // a step ahead, so its window reaches 1600.
        idleMainLooper(1500, TimeUnit.MILLISECONDS);
        AppHost.assertTime(label(), 1300, 1500);
        Notification notification = shadowOf(AppHost.stopwatchService).getLastForegroundNotification();
        AppHost.assertTime(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), 1300, 1600);
        // The notification's channel must not be muted.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, activity.getSystemService(NotificationManager.class)
                .getNotificationChannel(notification.getChannelId()).getImportance());

        click(R.id.btn_img_stopwatch_pause);
        String held = label();
        // Pause must take the service out of the foreground and freeze the label for the following
        // two seconds.
        assertTrue(shadowOf(AppHost.stopwatchService).isForegroundStopped());
        idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(held, label());
        click(R.id.btn_img_stopwatch_start);
        // Counting goes on from the held value: 1500 before the pause plus 1000 now gives about
        // 2500, checked from 2300 to 2600.
        idleMainLooper(1000, TimeUnit.MILLISECONDS);
        AppHost.assertTime(label(), 2300, 2600);

        notification = shadowOf(AppHost.stopwatchService).getLastForegroundNotification();
        // Sending the content intent must start MainActivity; Robolectric records that start on
        // the application, not on the activity.
        notification.contentIntent.send();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void eachLapAddsItsSplitNewestOnTop() {
        click(R.id.btn_img_stopwatch_start);
        // Laps are taken at 1000 ms and 3500 ms, so the second split is 3500 − 1000 = 2500,
        // checked from 2500 to 2700 rather than the 3500 total.
        idleMainLooper(1000, TimeUnit.MILLISECONDS);
        click(R.id.btn_img_stopwatch_lap);
        idleMainLooper(2500, TimeUnit.MILLISECONDS);
        click(R.id.btn_img_stopwatch_lap);
        // Running the pending tasks lets the RecyclerView lay out the new row before its children
        // are read.
        idleMainLooper();

        RecyclerView laps = stopwatch().findViewById(R.id.list_lap);
        assertEquals(2, laps.getAdapter().getItemCount());
        // Child 0 holds the second lap, numbered 1, so rows are numbered from 0 and listed newest
        // first.
        String top = ((TextView) laps.getChildAt(0)).getText().toString();
        assertTrue(top, top.startsWith("Lap 1: "));
        AppHost.assertTime(top.substring("Lap 1: ".length()), 2500, 2700);
    }

    @Test
    public void stopResetsAndShowsTheResultThenBackAndUpReturn() {
        click(R.id.btn_img_stopwatch_start);
        idleMainLooper(1000, TimeUnit.MILLISECONDS);
        click(R.id.btn_img_stopwatch_lap);
        idleMainLooper(1000, TimeUnit.MILLISECONDS);
        click(R.id.btn_img_stopwatch_lap);
        idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Stop after 1000 + 1000 + 300 = 2300 ms must leave the service reset to zero and not
        // running, while the result screen keeps the total.
        click(R.id.btn_img_stopwatch_stop);
        idleMainLooper();
        assertFalse(AppHost.stopwatchService.isStopwatchRunning());
        assertEquals(0, AppHost.stopwatchService.getElapsedTime());

        View result = AppHost.screen(activity, ResultStopwatchFragment.class);
        AppHost.assertTime(text(result, R.id.current_stopwatch), 2300, 2500);
        // The result lists the laps oldest first, one per line, each split about one second.
        String[] lapLines = text(result, R.id.lap_list).split("\n");
        assertEquals(2, lapLines.length);
        assertTrue(lapLines[0], lapLines[0].startsWith("Lap 0: 00:01."));
        assertTrue(lapLines[1], lapLines[1].startsWith("Lap 1: 00:01."));

        // Back leaves the result for the main screen; a new 1000 ms run then shows 1000 to 1200,
        // so nothing of the first run carries over.
        activity.onBackPressed();
        idleMainLooper();
        assertNull(AppHost.screen(activity, ResultStopwatchFragment.class));
        assertNotNull(AppHost.screen(activity, MainFragment.class));
        click(R.id.btn_img_stopwatch_start);
        idleMainLooper(1000, TimeUnit.MILLISECONDS);
        click(R.id.btn_img_stopwatch_stop);
        idleMainLooper();
        AppHost.assertTime(text(AppHost.screen(activity, ResultStopwatchFragment.class), R.id.current_stopwatch), 1000, 1200);

        // Up is sent as a menu item with android.R.id.home, as the toolbar would send it, and must
        // also return to the main screen.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        activity.onOptionsItemSelected(up);
        idleMainLooper();
        assertNull(AppHost.screen(activity, ResultStopwatchFragment.class));
        assertNotNull(AppHost.screen(activity, MainFragment.class));
    }

    @Test
    public void shareSavesTheScreenAndOpensTheChooser() {
        click(R.id.btn_img_stopwatch_start);
        idleMainLooper(1000, TimeUnit.MILLISECONDS);
        click(R.id.btn_img_stopwatch_stop);
        idleMainLooper();

        // btn_share is found on the activity because the result screen, not the stopwatch, is
        // shown; the test expects a non-empty PNG in the public Downloads directory and a chooser
        // wrapping an ACTION_SEND with that file's Uri and a fixed text.
        activity.findViewById(R.id.btn_share).performClick();
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "StopWatchScreen.png");
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My stopwatch result", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Looked up on each call so it follows the fragment the activity shows now.
     */
    private View stopwatch() {
        return AppHost.screen(activity, StopwatchFragment.class);
    }

    private void click(int id) {
        stopwatch().findViewById(id).performClick();
    }

    private String label() {
        return text(stopwatch(), R.id.text_elapsed_time);
    }

    /**
     * Works on any screen's view; the cast fails if the id does not belong to a TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
