/*
 * Shows the status-bar screen with a close control and a banner ad. onCreate inflates the layout
 * and wires the close text to onBackPressed. It starts Mobile Ads initialization with listener id
 * 0, so completion reaches onAdsInitialized here. It then builds a banner AdView in code, makes it
 * the container's only child and loads a request. onDestroy releases that AdView.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.AdsUnits;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class StatusbarActivity extends AppCompatActivity {
    private static final String TAG = "StatusbarActivity";
    private FrameLayout adContainerView;
    private boolean adIsLoading;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private RadioButton radioDontShowIcon, radioShowIcon, radioShowIconWhileBlocking;
    private String selectedOption = "";

    void onCloseClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statusbar);

        // Set up button click listener to close the activity
        TextView backButton = findViewById(R.id.button_close);
        backButton.setOnClickListener(this::onCloseClicked);

        // Initialization runs asynchronously, and the banner load below is issued right away
        // without waiting for onAdsInitialized.
        MobileAds.initialize(this, new AdsInitializationListener(0));
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(AdsUnits.banner);
        adView.setAdSize(AdSize.BANNER);
        // Clearing the container first leaves the new banner as its only child.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Load the ad request
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);    }

    /**
     * Reached through AdsInitializationListener with id 0; being static, it has no access to this
     * activity's fields.
     */
    static void onAdsInitialized(InitializationStatus status) {
        // No additional actions needed here
    }

    @Override
    public void onDestroy() {
        // adView is assigned in onCreate, so it is null here only if onCreate stopped before that
        // assignment.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
