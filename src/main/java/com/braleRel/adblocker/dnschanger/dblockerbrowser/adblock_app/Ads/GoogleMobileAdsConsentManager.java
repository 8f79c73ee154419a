package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads;

import android.app.Activity;
import android.content.Context;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.ConsentAndTextResponseListener;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Task.ConsentAndScrollListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's ad consent through the consent SDK before any ad is requested.
 */
public final class GoogleMobileAdsConsentManager {

    private static final String TAG = "GoogleMobileAdsConsentManager";
    private final ConsentInformation consentInformation;

    /** Told once consent gathering has ended; formError is null when it went through. */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError formError);
    }

    private GoogleMobileAdsConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Returns a new manager on every call despite the name, so callers should keep the instance
     * they get.
     */
    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        return new GoogleMobileAdsConsentManager(context);
    }

    /**
     * Ask only after gatherConsent has reported back. Before that, the answer may still reflect an
     * earlier session.
     */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * Asks for the latest consent state. On success the form is shown if one is required, then the
     * listener is told; on failure the listener gets the error.
     */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        // Default parameters, with no debug geography or under-age tag set.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                new ConsentAndTextResponseListener(activity, listener),
                new ConsentAndScrollListener(listener));
    }

    // Entry points for the shared consent listener classes
    public static void onConsentInfoUpdated(Activity activity, OnConsentGatheringCompleteListener listener) {
        // The listener runs once the form closes, or at once when no form is required. formError
        // is null on success.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::consentGatheringComplete);
    }

    /**
     * No form is shown on this path, but the listener still runs so the caller can go on.
     */
    public static void onConsentInfoUpdateFailed(OnConsentGatheringCompleteListener listener, FormError formError) {
        listener.consentGatheringComplete(formError);
    }
}
