package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.AdsUnits;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DnsFragment;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of five DNS pages with a Next button that wraps around, plus one banner ad under the
 * pager.
 */
public class Dns1 extends AppCompatActivity {

    private static final String TAG = "Dns1";

    private List<Integer> layouts;
    private Button nextButton;
    private ViewPager2 viewPager;
    private InterstitialAd interstitialAd;


    private AdView adView;
    private FrameLayout adContainerView;
    private boolean adIsLoading;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dns);




        viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        nextButton = findViewById(R.id.next);

        // The ads SDK is initialized on a background thread so onCreate does not wait on it. The
        // completion callback does nothing.
        new Thread(() -> {
            MobileAds.initialize(this, Dns1::onAdsInitialized);
        }).start();




        // The container must be looked up before loadAdView runs, because its UI-thread block adds
        // the banner into this container.
        adContainerView = findViewById(R.id.ad_view_container);
        loadAdView();


        // List of layout IDs
        layouts = new ArrayList<>();
        // List order is page order, so the pages show dns1, dns5, dns2, dns3, dns4 in that
        // sequence.
        layouts.add(R.layout.dns1); // Fragment 1 layout
        layouts.add(R.layout.dns5); // Fragment 2 layout
        layouts.add(R.layout.dns2); // Fragment 3 layout
        layouts.add(R.layout.dns3); // Fragment 4 layout
        layouts.add(R.layout.dns4); // Fragment 5 layout

        // Set up the adapter
        ViewPagerAdapter adapter = new ViewPagerAdapter(this, layouts);
        viewPager.setAdapter(adapter);

        // Attach TabLayout to ViewPager2 with TabLayoutMediator
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // Tabs are left without text or icon
        }).attach();

        // From the last page, Next goes back to the first page.
        nextButton.setOnClickListener(view -> showNextPage(view));

    }

    public static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    // Entry point for the shared click listener class
    public static void onNextClicked(Dns1 dns, View view) {
        dns.showNextPage(view);
    }

    /**
     * Advances one page. With 5 layouts, item n goes to n+1 for n below 4, and item 4 goes back to
     * 0.
     */
    private void showNextPage(View view) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem < layouts.size() - 1) {
            viewPager.setCurrentItem(currentItem + 1);
        } else {
            // If the user is on the last page, loop back to the first page
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * One fragment per layout ID. The list is kept by reference, so the page count is the list
     * size at the time it is asked.
     */
    public static class ViewPagerAdapter extends FragmentStateAdapter {
        private final List<Integer> layouts;

        public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Integer> layouts) {
            super(fragmentActivity);
            this.layouts = layouts;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Create a new instance of DnsFragment with the corresponding layout resource
            return DnsFragment.newInstance(layouts.get(position));
        }

        @Override
        public int getItemCount() {
            return layouts.size();
        }
    }





    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // Only the banner stored by loadAdView is destroyed. It is stored on the UI thread,
            // and one that comes after this is destroyed there.
            adView.destroy();
        }
        super.onDestroy();

    }

    private void loadAdView() {
        // The AdView and request are built off the main thread. Adding the view and loading it
        // happen on the UI thread, because views may only be attached there.
        new Thread( () -> {
// Create a new ad view.
            AdView adView = new AdView(Dns1.this);
            adView.setAdUnitId(AdsUnits.banner);
            adView.setAdSize(AdSize.BANNER);

            // Replace ad container with new ad view.
            AdRequest adRequest = new AdRequest.Builder().build();
            runOnUiThread( () -> {
                if (isDestroyed()) {
                    adView.destroy();
                    return;
                }
                this.adView = adView;
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
                adView.loadAd(adRequest);
            });

        }).start();

    }








    }
