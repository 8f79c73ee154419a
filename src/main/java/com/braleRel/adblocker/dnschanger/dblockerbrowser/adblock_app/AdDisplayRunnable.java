package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Shared Runnable that dispatches on classId to one of three targets. The first, second and third
 * objects must match the casts in that branch, or run() throws ClassCastException.
 */
public final class AdDisplayRunnable implements Runnable {
    public final int classId;
    public final Object first;
    public final Object second;
    public final Object third;

    public AdDisplayRunnable(Object first, Object second, Object third, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int id = this.classId;
        Object arg3 = this.third;
        Object arg2 = this.second;
        Object arg1 = this.first;
        // Case numbers are the ids passed by the creating classes
        switch (id) {
            // Id 1 expects a ChoiceOption.InterstitialLoadCallback and id 2 an AdLoadCallback, each
            // with an InterstitialAd and an Intent.
            case 1:
                ((ChoiceOption.InterstitialLoadCallback) arg1).showAd((InterstitialAd) arg2, (Intent) arg3);
                return;
            case 2:
                ((AdLoadCallback) arg1).showAdAndOpen((InterstitialAd) arg2, (Intent) arg3);
                return;
            // Every other id, not just 3, takes this branch, which expects a MainActivity, an
            // AdView and an AdRequest.
            default:
                ((MainActivity) arg1).addAdViewToContainer((AdView) arg2, (AdRequest) arg3);
                return;
        }
    }
}
