package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.ChoiceOption;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS.InitializationCompleteListener;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.R;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Task.ConsentAndScrollListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.FormError;

/**
 * Launcher screen: gathers ad consent, starts the ads SDK when ads may be requested, then opens
 * the start screen ChoiceOption.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        // This activity is the listener's target. consentGatheringComplete casts it back to
        // SplashActivity.
        googleMobileAdsConsentManager.gatherConsent(this, new ConsentAndScrollListener(this));
    }

    /**
     * Entry point for the shared consent listener class. The app goes on whether or not consent
     * gathering failed; only the SDK start waits for permission to request ads.
     */
    public static void onConsentGathered(SplashActivity activity, FormError formError) {
        // Checked after gathering ends, so a consent stored by an earlier session can still start
        // the SDK even when this gathering failed.
        if (activity.googleMobileAdsConsentManager.canRequestAds()) {
            // Id 2 routes completion to onMobileAdsInitialized below.
            MobileAds.initialize(activity, new InitializationCompleteListener(2));
        }
        activity.startActivity(new Intent(activity, ChoiceOption.class));
        // Finished so that Back from ChoiceOption does not return to the splash.
        activity.finish();
    }

    // Entry point for the shared initialization listener class; nothing waits on it.
    public static void onMobileAdsInitialized(InitializationStatus initializationStatus) {
    }
}
