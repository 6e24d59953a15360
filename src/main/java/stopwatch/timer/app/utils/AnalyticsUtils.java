/*
 * Builds a new map of string-resource values for analytics requests, keyed by short parameter
 * names.
 */
package stopwatch.timer.app.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import stopwatch.timer.app.R;

public class AnalyticsUtils {
    public static Map<String, String> getAnalyticParam(Context context) {
        Map<String, String> result = new HashMap<>();
        // Both "pub" and "app" read the same user_id resource, so they always carry equal values.
        result.put("aff", context.getResources().getString(R.string.aff_id));
        result.put("pub", context.getResources().getString(R.string.user_id));
        result.put("app", context.getResources().getString(R.string.user_id));
        result.put("market", context.getResources().getString(R.string.market));
        result.put("created_date", context.getResources().getString(R.string.created_date));
        return result;
    }
}
