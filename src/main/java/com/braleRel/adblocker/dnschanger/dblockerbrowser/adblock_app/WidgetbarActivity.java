/*
 * Shows a screen with a close control and a banner ad. onCreate starts the Mobile Ads SDK, builds
 * a banner-sized AdView with the unit id from AdsUnits, puts it into the layout's ad container and
 * loads one request, and onDestroy destroys that view. The close control behaves like the back
 * button.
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

public class WidgetbarActivity extends AppCompatActivity {

    private static final String TAG = "WidgetbarActivity";

    private RadioButton radioShowIcon;
    private RadioButton radioShowIconWhileBlocking;
    private RadioButton radioDontShowIcon;

    private String selectedOption = "";

    private AdView adView;
    private FrameLayout adContainerView;
    private boolean adIsLoading;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widgetbar);

        TextView buttonClose = findViewById(R.id.button_close);
        buttonClose.setOnClickListener(this::onCloseClicked);

        // Initialization runs in the background; its callback does nothing here, and the banner
        // request below is made without waiting for it.
        MobileAds.initialize(this, WidgetbarActivity::onMobileAdsInitialized);

        adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(AdsUnits.banner);
        adView.setAdSize(AdSize.BANNER);
        // The container is emptied first, so the banner is its only child.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    static void onMobileAdsInitialized(InitializationStatus initializationStatus) {
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Destroying the banner releases its resources before the activity goes away.
            adView.destroy();
        }
        super.onDestroy();
    }

    void onCloseClicked(View v) {
        // Routed through onBackPressed, so closing behaves exactly like pressing the back key.
        onBackPressed();
    }
}
