package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads;

/**
 * Ad unit ids read across the app. These are the SDK's published test units, which always serve
 * test ads.
 */
public final class AdsUnits {
    /**
     * banner and rectangular share one unit, and the two interstitial fields share another.
     * Changing one field does not change its twin.
     */
    public static final String banner = "ca-app-pub-3940256099942544/6300978111";
    public static final String rectangular = "ca-app-pub-3940256099942544/6300978111";
    public static final String interstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static final String iteminterstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static final String openAdUnitId = "ca-app-pub-3940256099942544/9257395921";
}
