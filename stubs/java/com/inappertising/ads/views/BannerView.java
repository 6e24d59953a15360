/*
 * Stand-in for the banner view of the SDK com.inappertising.ads, which no registry serves. No ad
 * network can be reached here, so every load fails and tells its listener so.
 */
package com.inappertising.ads.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.inappertising.ads.ad.AdParameters;

public class BannerView extends FrameLayout {
    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed();
    }

    private Listener listener;
    private boolean loadingOnBackground;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The failure is posted to the main looper, so a listener set right after this call hears it.
     */
    public void loadAd(AdParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }
        });
    }

    public void setLoadingOnBackground(boolean loadingOnBackground) {
        this.loadingOnBackground = loadingOnBackground;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
