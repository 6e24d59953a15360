/*
 * Stand-in for AdParameters of the SDK com.inappertising.ads, which no registry serves: the values
 * that AdParametersBuilder collects.
 */
package com.inappertising.ads.ad;

public class AdParameters {
    final String appKey;
    final String affId;
    final String placementKey;
    final String publisherId;
    final String market;
    final boolean scaleToFit;
    final AdSize size;

    AdParameters(AdParametersBuilder builder) {
        appKey = builder.appKey;
        affId = builder.affId;
        placementKey = builder.placementKey;
        publisherId = builder.publisherId;
        market = builder.market;
        scaleToFit = builder.scaleToFit;
        size = builder.size;
    }
}
