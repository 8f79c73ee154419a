/*
 * Fragment that fills four text blocks with fixed content, places up to ten medium-rectangle
 * banner ads in a scroll view, and loads an app-open ad on demand. Banners load lazily:
 * onCreateView requests the first slot, a failed load moves on to the next slot, and scrolling
 * past the current slot requests the one after it. currentBannerIndex, bannerLoaded and adViews
 * are the state these paths share. The stored AdViews follow the fragment's pause, resume and
 * destroy calls. Tapping the op view starts an app-open ad load, and the ad is shown as soon as it
 * arrives if the fragment is still attached.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.AdsUnits;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS.Dns1;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import java.util.Date;

public class TaskActivity extends Fragment {

    private static final String TAG = TaskActivity.class.getSimpleName();
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private View v;
    private RequestQueue requestQueue;


    private ImageView back;
    private SharedPreferences sharedPreferences;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private RewardedAd rewardedAd;

    private TextView t1,t2,t3,t4;

    /**
     * Slot that the scroll check watches. It moves forward on a failed load or once that slot
     * scrolls above the screen, and it stays within 0..9 because the failure path is bounded and
     * the scroll path wraps.
     */
    private int currentBannerIndex = 0;
    /**
     * The arrays are indexed in parallel by slot, and their length of 10 must match the ten
     * container ids bound in initializeBanners.
     */
    private FrameLayout[] bannerFrameLayouts = new FrameLayout[10];
    private AdView[] adViews = new AdView[10]; // Initialize for 10 AdViews (adjust as needed)


    /**
     * Set to true when a load succeeds and back to false when it fails; loadBanner skips a slot
     * that is already true, so a loaded slot is never requested again.
     */
    private boolean[] bannerLoaded = new boolean[10]; // Track if banners are loaded
    /**
     * Display height in pixels; checkBannerVisibility compares on-screen coordinates against it.
     */
    private int screenHeight;

    public TaskActivity() {
        // Required empty public constructor
    }

    /**
     * Cached app-open ad. It is null before any load and after the ad is dismissed or fails to
     * show; isLoadingAd blocks a second load while one is running, and loadTime holds the epoch
     * milliseconds of the last successful load.
     */
    private AppOpenAd appOpenAd;

    private boolean isLoadingAd = false;
    private long loadTime = 0;



    /**
     * Returns a new instance with no arguments set.
     */
    public static TaskActivity getInstance(){
        return new TaskActivity();
    }


    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.task_activity, container, false);
        // A new request queue is made for each view, and onDestroyView stops it.
        requestQueue = Volley.newRequestQueue(requireContext());
        sharedPreferences = getActivity().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);

        screenHeight = getResources().getDisplayMetrics().heightPixels;

        initializeMobileAdsSdk();

        // This must run after v is inflated, because it looks up the banner containers in v.
        initializeBanners();

        NestedScrollView scrollView = v.findViewById(R.id.nested_scroll_view);
        // Scroll events reach the banner check through this method reference rather than through
        // ConsentAndScrollListener.
        scrollView.setOnScrollChangeListener(this::handleScrollChange);



        back = v.findViewById(R.id.back_);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new Dns1 activity.
                Intent i = new Intent(getActivity(), Dns1.class);
                startActivity(i);

            }
        });


        // The four text views get fixed text here, replacing whatever the layout set.
        t1 = v.findViewById(R.id.tt1);
        t1.setText("1. Liability Coverage: Pays for injuries and property damage you cause to others. Most states require a minimum amount of liability insurance.\n" +
                "\n" +
                "2. Collision Coverage: Covers damage to your car from an accident, regardless of fault.\n" +
                "\n" +
                "3. Comprehensive Coverage: Protects against theft and damage caused by incidents other than collisions, such as fire, flood, vandalism, etc.");



        t2 = v.findViewById(R.id.tt2);
        t2.setText("4. Personal Injury Protection (PIP): Covers medical expenses for you and your passengers, regardless of fault. Required in no-fault states.\n" +
                "\n" +
                "5. Uninsured/Underinsured Motorist Coverage: Protects you if you're hit by a driver with insufficient or no insurance.\n" +
                "\n" +
                "6. Medical Payments Coverage: Pays for medical expenses resulting from an accident, regardless of fault.");

        t3 = v.findViewById(R.id.tt3);
        t3.setText("• Financial Protection: Shields you from potentially devastating costs associated with accidents, injuries, and vehicle damage.\n" +
                "\n" +
                "• Legal Compliance: Helps you meet state legal requirements for vehicle operation.\n" +
                "\n" +
                "• Peace of Mind: Allows you to drive confidently, knowing you're protected against unexpected events.");

        t4 = v.findViewById(R.id.tt4);
        t4.setText("1. State Farm: Known for excellent customer service and a wide range of coverage options.\n" +
                "\n" +
                "2. Geico: Popular for affordable rates and user-friendly digital tools.\n" +
                "\n" +
                "3. Progressive: Offers innovative features like Name Your Price® tool and usage-based insurance.");

        v.findViewById(R.id.op).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If an ad is already cached or a load is running, loadAd returns at once and this
                // tap shows nothing.
                loadAd();
                Toast.makeText(requireContext(),"c",Toast.LENGTH_SHORT).show();
            }
        });

        return v;
    }

    private void initializeBanners() {
        // Slot i holds the container with id banner_(i+1); if an id is not found, that slot stays
        // null and loadBanner skips it.
        bannerFrameLayouts[0] = v.findViewById(R.id.banner_1);
        bannerFrameLayouts[1] = v.findViewById(R.id.banner_2);
        bannerFrameLayouts[2] = v.findViewById(R.id.banner_3);
        bannerFrameLayouts[3] = v.findViewById(R.id.banner_4);
        bannerFrameLayouts[4] = v.findViewById(R.id.banner_5);
        bannerFrameLayouts[5] = v.findViewById(R.id.banner_6);
        bannerFrameLayouts[6] = v.findViewById(R.id.banner_7);
        bannerFrameLayouts[7] = v.findViewById(R.id.banner_8);
        bannerFrameLayouts[8] = v.findViewById(R.id.banner_9);
        bannerFrameLayouts[9] = v.findViewById(R.id.banner_10);

        // Load the first banner initially
        loadBanner(0);
    }

    private void initializeMobileAdsSdk() {
        MobileAds.initialize(getContext(), TaskActivity::onMobileAdsInitialized);
    }

    /**
     * The completion handler does nothing, so banner loading starts without waiting for
     * initialization to finish.
     */
    public static void onMobileAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Builds a medium-rectangle banner for one slot, swaps it into that slot's container and
     * requests an ad. Out-of-range indexes, slots that are already loaded and slots without a
     * container are ignored.
     */
    private void loadBanner(int index) {
        if (index < 0 || index >= bannerFrameLayouts.length || bannerLoaded[index]) return;

        FrameLayout frameLayout = bannerFrameLayouts[index];
        if (frameLayout == null) return;

        AdView adView = new AdView(requireContext());
        adView.setAdUnitId(AdsUnits.rectangular);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                bannerLoaded[index] = false;
                // Example: slot 0 fails while currentBannerIndex is 0, so the index becomes 1 and
                // slot 1 is requested; repeated failures carry the chain up to slot 9. A failure
                // on a slot that is no longer current, because scrolling has moved on, does not
                // move the index.
                if (index == currentBannerIndex && index + 1 < bannerFrameLayouts.length) {
                    // A failure at the last index ends the chain, so when every load fails each
                    // banner is requested once, not round and round.
                    currentBannerIndex = index + 1; // Move to next banner on failure
                    loadBanner(currentBannerIndex); // Load next banner
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerLoaded[index] = true;
            }
        });

        // Clearing the container first keeps a single banner per slot when the slot is requested
        // again after a failure, and adViews then points at the newest view.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adViews[index] = adView; // Store the AdView instance

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Entry point for the shared scroll listener class
    public static void onNestedScrollChange(TaskActivity activity, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        activity.handleScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
    }

    private void handleScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The visibility check uses the banner's position on screen rather than the scroll
        // offsets.
        checkBannerVisibility(scrollY);
    }

    private void checkBannerVisibility(int scrollY) {
        View currentBannerFrameLayout = bannerFrameLayouts[currentBannerIndex];
        if (currentBannerFrameLayout == null) return;

        int[] location = new int[2];
        currentBannerFrameLayout.getLocationOnScreen(location);
        // getLocationOnScreen writes x and then y, so location[1] is the banner's top edge in
        // screen pixels.
        int bannerTop = location[1];
        int bannerBottom = bannerTop + currentBannerFrameLayout.getHeight();

        // This condition holds exactly when bannerBottom is negative, meaning the whole slot has
        // scrolled above the top of the screen. Example: top -400 with height 300 gives bottom
        // -100, so the check moves on; top -200 gives bottom 100, so it waits.
        if ((bannerBottom <= 0 || bannerTop >= screenHeight) && bannerBottom < 0) {
            // Slot 9 wraps to slot 0, and slot 0 is requested again only if its bannerLoaded flag
            // is false.
            int nextBannerIndex = (currentBannerIndex + 1) % bannerFrameLayouts.length; // Cycle to the next banner
            if (!bannerLoaded[nextBannerIndex]) {
                loadBanner(nextBannerIndex);
            }
            // The index moves forward whether or not a new request was made, for example when the
            // next slot is already loaded.
            currentBannerIndex = nextBannerIndex; // Move to the next banner
        }
    }

    /**
     * Every slot that has had a banner created is included, whether or not its ad has loaded.
     */
    private void pauseAdViews() {
        for (AdView adView : adViews) {
            if (adView != null) {
                adView.pause();
            }
        }
    }

    private void resumeAdViews() {
        // Every banner paused in onPause is resumed.
        for (AdView adView : adViews) {
            if (adView != null) {
                adView.resume();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop(); // onCreateView makes a new one with the next view
    }

    @Override
    public void onDestroy() {
        // The most recent banner stored for each slot is destroyed here, in onDestroy rather than
        // onDestroyView.
        for (AdView adView : adViews) {
            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAdViews(); // Pause all ads when the fragment is paused
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAdViews(); // Resume all ads when the fragment is resumed
    }

    // Remaining ad loading and ad content callback logic

    public void showAdIfAvailable() {
        // A cached ad is shown only if it was loaded less than 4 hours ago (4 × 3,600,000 ms =
        // 14,400,000 ms); otherwise loadAd is called.
        if (appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)) {
            appOpenAd.show(requireActivity());
        } else {
            loadAd();
        }
    }

    public void loadAd() {
        // Prevents overlapping loads and keeps an ad that has not been shown yet from being
        // replaced.
        if (isLoadingAd || appOpenAd != null) return;

        isLoadingAd = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(requireContext(), AdsUnits.openAdUnitId, request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                isLoadingAd = false;
                // Epoch milliseconds, which wasLoadTimeLessThanNHoursAgo compares against the
                // current time.
                loadTime = new Date().getTime();
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the cache lets the next loadAd call fetch a fresh ad.
                        appOpenAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        appOpenAd = null;
                        // appOpenAd has to be cleared first, because loadAd returns early while it
                        // is set.
                        loadAd(); // Reload if the ad fails to show
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // App opened full screen content
                    }
                });
                // Shows the ad as soon as it arrives, so a button press leads straight to display,
                // unless the fragment has left its activity meanwhile.
                if (isAdded()) {
                    // The ad has just loaded, so the 4-hour check passes and it is shown
                    // immediately.
                    showAdIfAvailable(); // Show ad if available after loading
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the flag lets a later tap try again; nothing here retries
                // automatically.
                isLoadingAd = false;
            }
        });
    }

    private boolean wasLoadTimeLessThanNHoursAgo(int numHours) {
        long dateDifference = new Date().getTime() - loadTime;
        // Example: numHours 4 gives 14,400,000 ms, and the L suffix makes the product a long.
        // While loadTime is still 0, the difference equals the whole current epoch time, so the
        // check fails.
        return dateDifference < numHours * 3600000L; // Check if load time is within the specified hours
    }
}
