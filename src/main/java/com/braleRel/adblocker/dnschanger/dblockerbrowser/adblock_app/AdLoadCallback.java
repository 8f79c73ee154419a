/*
 * Handles the result of loading an interstitial ad. Whether the load succeeds or fails, it ends by
 * starting the held Intent from MainActivity. On success, the loading dialog is dismissed, and the
 * ad is stored in MainActivity.mInterstitialAd, given a full-screen callback and shown; the Intent
 * starts once the ad is dismissed or fails to show. On failure, the stored ad is cleared, the
 * dialog is dismissed and the Intent starts at once.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class AdLoadCallback extends InterstitialAdLoadCallback {
    private final AdLoadingDialog adLoadingDialog;
    private final Intent intent;
    private final MainActivity mainActivity;

    public AdLoadCallback(MainActivity mainActivity, AdLoadingDialog adLoadingDialog, Intent intent) {
        this.mainActivity = mainActivity;
        this.adLoadingDialog = adLoadingDialog;
        this.intent = intent;
    }

    /**
     * Dismisses only when getDialog returns a dialog that is showing, so a dialog that was never
     * shown or is already closed is left untouched.
     */
    static void dismissDialogOnFailure(AdLoadingDialog adLoadingDialog) {
        if (adLoadingDialog.getDialog() != null && adLoadingDialog.getDialog().isShowing()) {
            adLoadingDialog.dismiss();
        }
    }

    static void dismissDialogOnLoad(AdLoadingDialog adLoadingDialog) {
        if (adLoadingDialog.getDialog() != null && adLoadingDialog.getDialog().isShowing()) {
            adLoadingDialog.dismiss();
        }
    }

    /**
     * The ad is stored on MainActivity first, so the callback and the show call below both work
     * through that shared field.
     */
    void showAdAndOpen(InterstitialAd interstitialAd, final Intent intent) {
        this.mainActivity.mInterstitialAd = interstitialAd;
        this.mainActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override // com.google.android.gms.ads.FullScreenContentCallback
            public void onAdDismissedFullScreenContent() {
                // The field is cleared before the next screen opens, so a dismissed ad is not
                // reused.
                AdLoadCallback.this.mainActivity.mInterstitialAd = null;
                AdLoadCallback.this.mainActivity.startActivity(intent);
            }

            @Override // com.google.android.gms.ads.FullScreenContentCallback
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AdLoadCallback.this.mainActivity.startActivity(intent);
            }
        });
        if (this.mainActivity != null) {
            this.mainActivity.mInterstitialAd.show(this.mainActivity);
        } else {
            this.mainActivity.startActivity(intent);
        }
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        this.mainActivity.mInterstitialAd = null;
        // Only the dismissal is posted to the UI thread; startActivity below runs on the
        // callback's own thread.
        this.mainActivity.runOnUiThread(() -> dismissDialogOnFailure(this.adLoadingDialog));
        this.mainActivity.startActivity(this.intent);
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public void onAdLoaded(final InterstitialAd interstitialAd) {
        // These are two separate posts to the UI thread that run in order, so the dialog is gone
        // before the ad is shown.
        this.mainActivity.runOnUiThread(() -> dismissDialogOnLoad(this.adLoadingDialog));
        this.mainActivity.runOnUiThread(() -> showAdAndOpen(interstitialAd, this.intent));
    }
}
