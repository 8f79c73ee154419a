/*
 * Adapts two unrelated callbacks onto one pair of untyped fields. As a consent-info success
 * listener it forwards an Activity and a completion listener to GoogleMobileAdsConsentManager. As
 * a Volley listener it passes a DnsFragment, a JSON key and the response on to that fragment.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.app.Activity;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.GoogleMobileAdsConsentManager;
import com.android.volley.Response;
import com.google.android.ump.ConsentInformation;

import org.json.JSONObject;

public final class ConsentAndTextResponseListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener, Response.Listener {
    public final Object first;
    public final Object second;

    public ConsentAndTextResponseListener(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // Valid only when built with an Activity and an OnConsentGatheringCompleteListener; any
        // other pairing throws ClassCastException here.
        GoogleMobileAdsConsentManager.onConsentInfoUpdated((Activity) this.first, (GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener) this.second);
    }

    @Override
    public void onResponse(Object obj) {
        DnsFragment.invokeHandleTextResponse((DnsFragment) this.first, (String) this.second, (JSONObject) obj);
    }
}
