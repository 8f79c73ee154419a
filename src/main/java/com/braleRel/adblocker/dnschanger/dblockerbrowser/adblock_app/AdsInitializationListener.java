/*
 * Sends Mobile Ads initialization completion to a static handler chosen by classId. A value of 0
 * reaches StatusbarActivity, and every other value reaches WidgetbarActivity, with the status
 * passed on unchanged.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

// Shared ads-initialization listener; classId picks the activity whose callback is run.
public final class AdsInitializationListener implements OnInitializationCompleteListener {
    public final int classId;

    public AdsInitializationListener(int i) {
        this.classId = i;
    }

    @Override // com.google.android.gms.ads.initialization.OnInitializationCompleteListener
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        switch (this.classId) {
            case 0:
                StatusbarActivity.onAdsInitialized(initializationStatus);
                return;
            // Any classId other than 0, negatives included, lands here, so a third activity needs
            // its own case.
            default:
                WidgetbarActivity.onMobileAdsInitialized(initializationStatus);
                return;
        }
    }
}
