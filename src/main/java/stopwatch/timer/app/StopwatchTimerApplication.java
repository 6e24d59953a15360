package stopwatch.timer.app;

import android.app.Application;

/**
 * Keeps whether MainActivity is in front, as MainActivity reports it from onResume and onPause.
 */
public class StopwatchTimerApplication extends Application {
    private static boolean activityVisible;

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
