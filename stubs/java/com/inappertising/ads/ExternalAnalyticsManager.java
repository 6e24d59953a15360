/*
 * Stand-in for the analytics of the SDK com.inappertising.ads, which no registry serves. Nothing
 * here receives the events, so each is written to the log.
 */
package com.inappertising.ads;

import android.util.Log;

import java.util.Map;

public class ExternalAnalyticsManager {
    public static void sendOnlyAppMetricsEvent(String category, Map<String, String> values) {
        Log.i("ExternalAnalytics", category + " " + values);
    }
}
