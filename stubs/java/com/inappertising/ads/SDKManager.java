/*
 * Stand-in for the SDKManager of the ad and analytics SDK com.inappertising.ads, which no registry
 * serves. It loads no ads: it only counts the app's launches in the app's preferences.
 */
package com.inappertising.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.inappertising.ads.ad.AdSize;

import java.util.List;

public class SDKManager {
    private static final String PREFS = "SDKManager";
    private static final String COUNT_RUNNING = "COUNT_RUNNING";

    public static class AdParams {
        private final String placement;
        private final boolean enabled;
        private final AdSize size;

        public AdParams(String placement, boolean enabled, AdSize size) {
            this.placement = placement;
            this.enabled = enabled;
            this.size = size;
        }
    }

    /**
     * Called once in each MainActivity.onCreate: records one launch of the app.
     */
    public static void addAdsType(List<AdParams> adParams, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        preferences.edit().putInt(COUNT_RUNNING, preferences.getInt(COUNT_RUNNING, 0) + 1).commit();
    }

    public static int getCountRunning(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(COUNT_RUNNING, 0);
    }
}
