package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads;

import android.content.Context;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS.InitializationCompleteListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

/**
 * Starts the ads SDK for MainActivity; the shared init listener (id 1) routes completion back here.
 */
public class MobileAdsInitializer {

    private static final String TAG = "MobileAdsInitializer";

    public static void initialize(Context context) {
        // Id 1 routes the callback to onInitializationComplete below. Another id would reach a
        // different class's handler.
        MobileAds.initialize(context, new InitializationCompleteListener(1));
    }

    // Entry point for the shared initialization listener class; nothing waits on it.
    public static void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
