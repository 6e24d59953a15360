package stopwatch.timer.app;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.Fragment;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import stopwatch.timer.app.activities.MainActivity;
import stopwatch.timer.app.services.StopwatchService;
import stopwatch.timer.app.services.TimerService;
import stopwatch.timer.app.utils.TimeUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Plays the phone's part that Robolectric leaves to its caller: the app's services are created
 * when the screens bind them, and the phone has a notification sound. Then MainActivity starts
 * through its real lifecycle.
 */
public class AppHost {
    public static StopwatchService stopwatchService;
    public static TimerService timerService;

    public static ActivityController<MainActivity> launch() {
        Application application = RuntimeEnvironment.getApplication();
        stopwatchService = bindable(application, StopwatchService.class);
        timerService = bindable(application, TimerService.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(application,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Launches the app and waits until its splash screen has closed. */
    public static ActivityController<MainActivity> launchPastSplash() {
        ActivityController<MainActivity> controller = launch();
        idleMainLooper(3, TimeUnit.SECONDS);
        return controller;
    }

    /** The screen of that type that the activity shows now, or null. */
    public static <T extends Fragment> T shown(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The view of the screen of that type that the activity shows now, or null. */
    public static View screen(MainActivity activity, Class<? extends Fragment> type) {
        Fragment fragment = shown(activity, type);
        return fragment == null ? null : fragment.getView();
    }

    /**
     * Fails unless text shows (in the TimeUtils format) a time from fromMs to toMs: the screens
     * update every 100 ms, and each update moves the host's clock on by a few milliseconds.
     */
    public static void assertTime(String text, long fromMs, long toMs) {
        for (long ms = fromMs; ms <= toMs; ms += 10) {
            if (TimeUtils.formatElapsedTime(ms).equals(text)) {
                return;
            }
        }
        fail(text + " is not from " + TimeUtils.formatElapsedTime(fromMs) + " to " + TimeUtils.formatElapsedTime(toMs));
    }

    private static <T extends Service> T bindable(Application application, Class<T> type) {
        T service = Robolectric.buildService(type).create().get();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(application, type), new ComponentName(application, type), service.onBind(null));
        return service;
    }
}
