/*
 * Stopwatch variant of the service: it fixes notification id 1 and prepares the builder that the
 * base class later reuses on every tick. On Android O and later it creates the low-importance
 * "id_channel_stopwatch" channel once, with vibration, sound and badge turned off. On older
 * versions the channel id is ignored and only the small icon differs.
 */
package stopwatch.timer.app.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import stopwatch.timer.app.R;

public class StopwatchService extends AbstractStopwatchTimerService {
    private NotificationManager notifManager;

    @Override
    public void initNotification() {
        notificationId = 1;
        // The manager is fetched once and reused if initNotification runs again.
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notifManager.getNotificationChannel(
                    "id_channel_stopwatch");
            // Creating the channel only when it is missing leaves an existing channel, including
            // any user changes to it, untouched.
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("id_channel_stopwatch", "name_channel_stopwatch",
                        NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setVibrationPattern(new long[]{0L});
                notificationChannel.setSound(null, null);
                notificationChannel.setShowBadge(false);
                notifManager.createNotificationChannel(notificationChannel);
            }
            // The current-millis text is a placeholder; updateNotification replaces it with the
            // formatted elapsed time.
            builder = new NotificationCompat.Builder(this, "id_channel_stopwatch");
            //start Notification
            builder.setContentTitle(getText(R.string.notification_title_stopwatch))
                    .setSmallIcon(R.drawable.outline_timer_black_18dp)
                    .setDefaults(0)
                    .setContentText(String.valueOf(System.currentTimeMillis()));
            //end Notification
        } else {
            builder = new NotificationCompat.Builder(this, "id_channel_stopwatch");
            //start Notification
            builder.setContentTitle(getText(R.string.notification_title_stopwatch))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(0)
                    .setContentText(String.valueOf(System.currentTimeMillis()));
            //end Notification
        }
        // Stored so that createNotification can set its flags.
        notification = builder.build();
    }
}
