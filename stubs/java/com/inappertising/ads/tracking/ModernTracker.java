/*
 * Stand-in for the event tracker of the SDK com.inappertising.ads, which no registry serves.
 * Nothing here receives the events, so each is written to the log.
 */
package com.inappertising.ads.tracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ModernTracker {
    public enum TrackEvent {
        CONVERSION
    }

    public static void sendEvent(Context context, TrackEvent event, Map<String, String> params) {
        Log.i("ModernTracker", event + " " + params);
    }
}
