/*
 * Passes the Mobile Ads SDK's initialization-complete callback to one of four static handlers,
 * chosen by the integer given at construction. The listener holds no other state, so a given
 * instance always calls the same handler.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.MobileAdsInitializer;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.SplashActivity;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Task.TaskActivity;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

// Shared initialization listener; classId selects which handler runs
public final class InitializationCompleteListener implements OnInitializationCompleteListener {
    public final int classId;

    public InitializationCompleteListener(int classId) {
        this.classId = classId;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        // classId 0 goes to Dns1, 1 to MobileAdsInitializer and 2 to SplashActivity; any other
        // value, negative ones included, falls through to TaskActivity's handler.
        switch (classId) {
            case 0:
                Dns1.onAdsInitialized(initializationStatus);
                return;
            case 1:
                MobileAdsInitializer.onInitializationComplete(initializationStatus);
                return;
            case 2:
                SplashActivity.onMobileAdsInitialized(initializationStatus);
                return;
            default:
                TaskActivity.onMobileAdsInitialized(initializationStatus);
                return;
        }
    }
}
