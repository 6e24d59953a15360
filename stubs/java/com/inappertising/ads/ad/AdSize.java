/*
 * Stand-in for AdSize of the SDK com.inappertising.ads, which no registry serves.
 */
package com.inappertising.ads.ad;

public class AdSize {
    /** Full width, the banner's own height. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
