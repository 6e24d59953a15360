package stopwatch.timer.app.models;

import android.os.SystemClock;

/**
 * Counts up from zero, or down from the timer index once one is set. Times are milliseconds read
 * from SystemClock, so start() after pause() goes on from the held value.
 */
public class StopwatchTimerModel {
    private long startTime;
    private long heldTime;
    private long timerIndex;
    private boolean running;

    public void start() {
        if (!running) {
            startTime = SystemClock.elapsedRealtime();
            running = true;
        }
    }

    public void pause() {
        if (running) {
            heldTime += SystemClock.elapsedRealtime() - startTime;
            running = false;
        }
    }

    public void reset() {
        running = false;
        heldTime = 0;
        timerIndex = 0;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Makes the model a countdown from timerIndex milliseconds. Set while running, it moves the
     * remaining time at once, since the time run so far is kept.
     */
    public void setTimerIndex(long timerIndex) {
        this.timerIndex = timerIndex;
    }

    /**
     * The milliseconds run so far, or with a timer index what remains of it (never below zero).
     */
    public long getElapsedTime() {
        long elapsed = heldTime;
        if (running) {
            elapsed += SystemClock.elapsedRealtime() - startTime;
        }
        return timerIndex > 0 ? Math.max(timerIndex - elapsed, 0) : elapsed;
    }
}
