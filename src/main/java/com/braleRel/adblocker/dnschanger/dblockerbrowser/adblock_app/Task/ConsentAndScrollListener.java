/*
 * Connects three separate listener interfaces to static handlers in other classes, all sharing one
 * untyped target. The callback that fires decides the cast: consent gathering expects a
 * SplashActivity, a consent-info failure expects an OnConsentGatheringCompleteListener, and a
 * scroll change expects a TaskActivity. Register an instance only for the callbacks that match its
 * target, since any other pairing throws ClassCastException.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Task;

import androidx.core.widget.NestedScrollView;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.GoogleMobileAdsConsentManager;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.SplashActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

// Shared listener; the callback used decides how target is interpreted
public final class ConsentAndScrollListener
        implements ConsentInformation.OnConsentInfoUpdateFailureListener,
        GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener, NestedScrollView.OnScrollChangeListener {
    /**
     * Stored as Object so that one class can serve every callback; its type is checked only by the
     * cast inside each method.
     */
    public final Object target;

    public ConsentAndScrollListener(Object target) {
        this.target = target;
    }

    @Override
    public void consentGatheringComplete(FormError formError) {
        SplashActivity.onConsentGathered((SplashActivity) target, formError);
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        GoogleMobileAdsConsentManager.onConsentInfoUpdateFailed(
                (GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener) target, formError);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        TaskActivity.onNestedScrollChange((TaskActivity) target, v, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
