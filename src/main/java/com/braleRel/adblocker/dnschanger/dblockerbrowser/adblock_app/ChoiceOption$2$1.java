package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Full-screen callback that makes sure the target screen opens whether the ad is closed or fails
 * to show.
 */
class ChoiceOption$2$1 extends FullScreenContentCallback {
    final ChoiceOption$2 loadCallback;
    final Intent intent;

    public ChoiceOption$2$1(ChoiceOption$2 loadCallback, Intent intent) {
        this.loadCallback = loadCallback;
        this.intent = intent;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        // Clears the reference so a shown ad is not reused; the next tap loads a fresh one.
        loadCallback.choiceOption.mInterstitialAd = null;
        loadCallback.choiceOption.startActivity(this.intent);
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // mInterstitialAd is not cleared on this path.
        loadCallback.choiceOption.startActivity(this.intent);
    }
}
