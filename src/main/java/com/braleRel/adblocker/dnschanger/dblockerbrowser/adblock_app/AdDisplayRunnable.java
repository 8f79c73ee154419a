/*
 * Runnable that holds up to three objects and an id. When run, it casts them to the types that id
 * expects and calls one display method on the first object, passing the other two as arguments.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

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
        // Case numbers are the ids passed by the creating classes
        switch (this.classId) {
            // Id 1 expects a ChoiceOption.InterstitialLoadCallback and id 2 an AdLoadCallback, each
            // with an InterstitialAd and an Intent.
            case 1:
                ((ChoiceOption.InterstitialLoadCallback) this.first).showAd((InterstitialAd) this.second,
                        (Intent) this.third);
                return;
            case 2:
                ((AdLoadCallback) this.first).showAdAndOpen((InterstitialAd) this.second, (Intent) this.third);
                return;
            // Any id other than 1 or 2 treats the fields as a MainActivity, an AdView and an
            // AdRequest; objects of the wrong type fail the casts with ClassCastException when
            // run, not when built.
            default:
                ((MainActivity) this.first).addAdViewToContainer((AdView) this.second, (AdRequest) this.third);
                return;
        }
    }
}
