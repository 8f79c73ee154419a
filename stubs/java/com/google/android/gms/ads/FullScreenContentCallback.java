// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
// calls. Loads succeed on the main looper unless a test sets MobileAds.loadsFail.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    /** What showing a full-screen ad does here: it shows, then the user closes it. */
    public static void showAndDismiss(FullScreenContentCallback callback) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
