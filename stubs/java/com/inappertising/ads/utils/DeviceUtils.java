/*
 * Stand-in for DeviceUtils of the SDK com.inappertising.ads, which no registry serves.
 */
package com.inappertising.ads.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.inappertising.ads.ad.AdSize;

public class DeviceUtils {
    public static AdSize getAdSizeBanner(Context context) {
        return AdSize.SMART_BANNER;
    }

    /** The whole screen, in pixels. */
    public static AdSize getAdSizeIntestitial(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new AdSize(metrics.widthPixels, metrics.heightPixels);
    }
}
