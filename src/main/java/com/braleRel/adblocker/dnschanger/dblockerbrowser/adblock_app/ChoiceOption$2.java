package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.content.Intent;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Load callback for an interstitial shown before opening another screen. The held intent is
 * started whether or not an ad can be shown.
 */
class ChoiceOption$2 extends InterstitialAdLoadCallback {
    final ChoiceOption choiceOption;

    final AdLoadingDialog adLoadingDialog;

    final Intent intent;


    public ChoiceOption$2(ChoiceOption choiceOption, AdLoadingDialog adLoadingDialog, Intent intent) {
        super();
        this.choiceOption = choiceOption;
        this.adLoadingDialog = adLoadingDialog;
        this.intent = intent;
    }

    /**
     * Dismisses only a dialog that is still on screen. Dismissing one that is already closed or
     * never shown is avoided.
     */
    static void dismissIfShowingOnFailure(AdLoadingDialog adLoadingDialog) {
        if (adLoadingDialog.getDialog() != null && adLoadingDialog.getDialog().isShowing()) {
            adLoadingDialog.dismiss();
        }
    }

    static void dismissIfShowingOnLoad(AdLoadingDialog adLoadingDialog) {
        if (adLoadingDialog.getDialog() != null && adLoadingDialog.getDialog().isShowing()) {
            adLoadingDialog.dismiss();
        }
    }

    /**
     * Keeps the loaded ad on the activity and attaches the full-screen callback before show, so
     * that callback sees the intent to continue to.
     */
    void showAd(InterstitialAd interstitialAd, Intent intent) {
        this.choiceOption.mInterstitialAd = interstitialAd;
        this.choiceOption.mInterstitialAd.setFullScreenContentCallback(new ChoiceOption$2$1(this, intent));
        ChoiceOption choiceOption = this.choiceOption;
        if (choiceOption != null) {
            choiceOption.mInterstitialAd.show(this.choiceOption);
        } else {
            choiceOption.startActivity(intent);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Clears any stale ad so later code does not reuse an ad that failed.
        this.choiceOption.mInterstitialAd = null;

        this.choiceOption.runOnUiThread(() -> dismissIfShowingOnFailure(adLoadingDialog));
        // On failure the user goes straight on to the target screen without waiting for an ad.
        this.choiceOption.startActivity(this.intent);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Both steps are posted to the UI thread in this order, so the loading dialog is gone
        // before the ad covers the screen.
        this.choiceOption.runOnUiThread(() -> dismissIfShowingOnLoad(adLoadingDialog));

        this.choiceOption.runOnUiThread(() -> showAd(interstitialAd, intent));
    }
}
