/*
 * Shared constants: the tick period and message code for the service update loop, bundle keys, and
 * the pager page positions, which also index the pager title array.
 */
package stopwatch.timer.app.interfaces;

import stopwatch.timer.app.R;

public interface IConstant {
    long FREQUENCY = 100;  // update frequency in milliseconds
    int TICK_WHAT = 2; //Message.what

    String KEY_CURRENT_STOPWATCH = "CURRENT_STOPWATCH";
    String KEY_LAP_LIST = "LAP_LIST"; //key lap List string from stopwatch

    int PAGER_STOPWATCH_POSITION = 0;
    int PAGER_TIMER_POSITION = 1;
    int PAGER_MORE_APPS_POSITION = 2;

    /**
     * Indexed by the PAGER_*_POSITION values, so the order of entries must match them.
     */
    int[] ID_STRING_TITLE_PAGER = new int[]{
            R.string.title_pager_stopwatch,
            R.string.title_pager_timer,
            R.string.title_pager_more_apps
    };
}
