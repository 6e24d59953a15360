/*
 * Exercises StopwatchTimerModel under Robolectric, where time moves only when the shadow system
 * clock is advanced. The tests cover counting up with pause and resume, counting down from a timer
 * index set before or during a run, and reset clearing both the time and the index.
 */
package stopwatch.timer.app.models;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTimerModelTest {
    private final StopwatchTimerModel model = new StopwatchTimerModel();

    /**
     * Moves Robolectric's shadow clock forward, and the expected values below assume the model
     * reads its time from that clock.
     */
    private static void pass(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
    }

    @Test
    public void countsUpPauseHoldsAndStartGoesOn() {
        model.start();
        pass(1500);
        assertTrue(model.isRunning());
        assertEquals(1500, model.getElapsedTime());
        model.pause();
        pass(1000);
        assertFalse(model.isRunning());
        // The 1000 ms that pass while paused add nothing, so 500 ms after restarting gives 1500 +
        // 500 = 2000.
        assertEquals(1500, model.getElapsedTime());
        model.start();
        pass(500);
        assertEquals(2000, model.getElapsedTime());
    }

    @Test
    public void timerIndexCountsDownAndMovesTheRemainingTimeWhileRunning() {
        model.setTimerIndex(5000);
        model.start();
        pass(2000);
        assertEquals(3000, model.getElapsedTime());
        model.setTimerIndex(6000);
        // Setting 6000 mid-run gives 6000 - 2000 already run = 4000 left, not a fresh countdown
        // from 6000.
        assertEquals(4000, model.getElapsedTime());
        pass(5000);
        // 4000 - 5000 would be -1000, so this shows the countdown stops at zero.
        assertEquals(0, model.getElapsedTime());
    }

    @Test
    public void resetGoesBackToZeroAndDropsTheIndex() {
        model.setTimerIndex(5000);
        model.start();
        pass(2000);
        model.reset();
        assertFalse(model.isRunning());
        assertEquals(0, model.getElapsedTime());
        model.start();
        pass(700);
        // Counting up from 0 to 700 shows that reset dropped the index.
        assertEquals(700, model.getElapsedTime());
    }
}
