/*
 * Runs a bound service that owns one StopwatchTimerModel, a list of lap strings and a Handler tick
 * loop. Clients bind through LocalBinder, register an IStopwatch listener, then call the start,
 * pause, reset and lap methods. startStopwatch posts the first tick; each tick calls the listener,
 * refreshes the foreground notification while the model is running, and reposts itself after
 * FREQUENCY ms. pauseStopwatch and hideNotification stop the loop by dropping queued ticks.
 * Subclasses supply initNotification, which onCreate calls and which must set both builder and
 * notification.
 */
package stopwatch.timer.app.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import stopwatch.timer.app.R;
import stopwatch.timer.app.activities.MainActivity;
import stopwatch.timer.app.interfaces.IConstant;
import stopwatch.timer.app.interfaces.IStopwatch;
import stopwatch.timer.app.models.StopwatchTimerModel;
import stopwatch.timer.app.utils.TimeUtils;

public abstract class AbstractStopwatchTimerService extends Service implements IConstant {
    private StopwatchTimerModel stopwatch;
    protected NotificationCompat.Builder builder;
    protected Notification notification;
    protected int notificationId;

    /**
     * Formatted lap durations; this stays null until initLap or the first lapStopwatch call.
     */
    private List<String> mListLapString;
    private IStopwatch iStopwatch;
    private Handler mHandler;
    /**
     * Elapsed time at the previous lap mark, in milliseconds.
     */
    private long mLap;

    public class LocalBinder extends Binder {
        public AbstractStopwatchTimerService getService() {
            return AbstractStopwatchTimerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public void setIStopwatch(IStopwatch iStopwatch) {
        this.iStopwatch = iStopwatch;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stopwatch = new StopwatchTimerModel();
        // Created in onCreate, so the handler uses the main thread's looper and the listener runs
        // on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Without a listener the loop ends here: the notification is removed and no
                // further tick is queued.
                if (iStopwatch == null) {
                    hideNotification();
                    return;
                }
                iStopwatch.listenerStopwatchTime();
                if (isStopwatchRunning()) {
                    //start Notification
                    updateNotification();
                    //end Notification
                }
                // Queues the next tick, so the loop continues until hideNotification removes
                // pending TICK_WHAT messages or the listener is found to be null.
                sendMessageDelayed(Message.obtain(this, TICK_WHAT), FREQUENCY);
            }
        };
        createNotification();
    }

    public void initLap(){
        mListLapString = new ArrayList<>();
        mLap = 0;
    }

    public void lapStopwatch() {
        if(mListLapString == null){
            initLap();
        }

        // Each lap is the time since the previous mark. For example, laps taken at 5000 and 12300
        // ms give "00:05.00" and then "00:07.30".
        mListLapString.add(TimeUtils.formatElapsedTime(stopwatch.getElapsedTime() - mLap));
        mLap = stopwatch.getElapsedTime();
    }

    public List<String> getListLapString() {
        return mListLapString;
    }

    public abstract void initNotification();

    public void createNotification() {
        initNotification();
        // Marks the stored notification as ongoing and not dismissable by the user.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
    }

    public void updateNotification() {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        //start Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setSmallIcon(R.drawable.outline_timer_black_18dp);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        // StopwatchService sets id 1 and TimerService sets id 2, so the title follows the
        // subclass.
        CharSequence title = getText(notificationId == 1 ? R.string.notification_title_stopwatch
                : R.string.notification_title_timer);
        builder.setContentTitle(title);
        builder.setContentText(getFormattedElapsedTime());
        builder.setContentIntent(pendingIntent);
        // Called on every running tick; posting again under the same id replaces the shown
        // notification with the new elapsed text.
        startForeground(notificationId, builder.build());
    }

    public void showNotification() {
        updateNotification();
        mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT), FREQUENCY);
    }

    @Override
    public void onDestroy() {
        hideNotification();
        super.onDestroy();
    }

    public void hideNotification() {
        stopForeground(true);
        mHandler.removeMessages(TICK_WHAT);
    }

    public StopwatchTimerModel getStopwatch() {
        return stopwatch;
    }

    public void startStopwatch() {
        stopwatch.start();
        showNotification();
    }

    public void pauseStopwatch() {
        stopwatch.pause();
        hideNotification();
    }

    public void resetStopwatch() {
        // Only the model is reset; the laps and the tick loop are left as they are.
        stopwatch.reset();
    }

    /**
     * Empties the existing list in place, so a list returned earlier by getListLapString is
     * emptied too.
     */
    public void destroyLap() {
        if (mListLapString != null) {
            mListLapString.clear();
        }
        mLap = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public long getElapsedTime() {
        return stopwatch.getElapsedTime();
    }

    public String getFormattedElapsedTime() {
        return TimeUtils.formatElapsedTime(getElapsedTime());
    }

    public boolean isStopwatchRunning() {
        return stopwatch.isRunning();
    }
}
