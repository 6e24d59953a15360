/*
 * Callback the service calls on each update tick to refresh the view.
 */
package stopwatch.timer.app.interfaces;

public interface IStopwatch {
    void listenerStopwatchTime();//update view
}
