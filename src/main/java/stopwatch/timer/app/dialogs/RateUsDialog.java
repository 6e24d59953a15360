/*
 * Shows a rating prompt on every third counted run until the user taps rate, and reports which
 * button was pressed to analytics. The dialog is kept in a static field so the button handlers and
 * destroyDialog act on the same instance.
 */
package stopwatch.timer.app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.inappertising.ads.ExternalAnalyticsManager;
import com.inappertising.ads.SDKManager;

import java.util.HashMap;
import java.util.Map;

import stopwatch.timer.app.R;
import stopwatch.timer.app.utils.SharedPreferencesFile;

public class RateUsDialog {

    /**
     * Tracks only one prompt; showing a second one overwrites this reference.
     */
    private static AlertDialog alert;

    public static void showRateUsDialog(Context context) {
        // The context must be an Activity; any other context makes this cast throw.
        Activity activity = (Activity) context;
        int count = SDKManager.getCountRunning(activity);
        // With a count of 6 and no stored rating, the prompt shows; a count of 0 or 7 skips it.
        if (!SharedPreferencesFile.isRateUs() && count % 3 == 0 && count != 0) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogRateUsLayout = inflater.inflate(R.layout.rate_us_layout, null);
            dialogRateUsLayout.findViewById(R.id.btn_close_dialog).setOnClickListener(view -> {
                if (alert != null) {
                    destroyDialog();
                }
                sendEvent("RateUs", "Action", "Close");
            });

            dialogRateUsLayout.findViewById(R.id.btn_rate_us).setOnClickListener(view -> {
                sendEvent("RateUs", "Action", "Rate");
                // The flag is stored before leaving for the store, so the prompt does not come
                // back even if the user never rates.
                SharedPreferencesFile.setRateUs(true);
                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + context.getPackageName()));
                // Opens the Play Store web page for this package through ACTION_VIEW.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                destroyDialog();
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
            builder.setView(dialogRateUsLayout);
            // Not cancelable, so back presses and outside taps leave it open; only the two buttons
            // close it.
            builder.setCancelable(false);
            alert = builder.create();
            alert.show();
        }
    }

    private static void destroyDialog() {
        if (alert != null) {
            alert.dismiss();
            alert = null;
        }
    }

    /**
     * Wraps one key and value in a single-entry map for the app-metrics call.
     */
    public static void sendEvent(String category, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        ExternalAnalyticsManager.sendOnlyAppMetricsEvent(category, map);
    }
}
