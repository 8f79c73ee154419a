/*
 * Start screen that offers two option cards and a third view, and on each tap shows a full-screen
 * interstitial ad before opening the matching activity, skipping the ad when the stored
 * ads_enabled preference is false. onCreate wires the taps, loads a bottom banner, starts in-app
 * update checks on background threads, schedules the notification permission prompt and fetches a
 * remote JSON flag that rewrites ads_enabled for later taps. Navigation goes through
 * loadInterstitialAdAndShow and then the two nested callbacks, which start the intent whether the
 * ad loads, fails to load, is dismissed or fails to show. Back opens an exit dialog with its own
 * banner.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.AdsUnits;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.InAppUpdate;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS.Dns1;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Task.taskview;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import org.json.JSONException;

public class ChoiceOption extends AppCompatActivity {

    private static final String TAG = "ChoiceOption";
    /**
     * The two option cards; selectOption swaps their backgrounds to mark which one is active.
     */
    private LinearLayout dnsCardView, vpnCardView;
private SharedPreferences sharedPreferences;
    /**
     * Selection flags that make a repeated tap on the already selected card do nothing; onResume
     * clears both so the cards respond again after returning.
     */
    private boolean isDnsSelected = false;
    private boolean isVpnSelected = false;
private RequestQueue requestQueue;
    private static final int REQUEST_CODE_NOTIFICATION_PERMISSION = 1;
    private static final int NOTIFICATION_REQUEST_CODE = 100;
    private FrameLayout adContainerView;
    /**
     * Holds the main banner once it is attached, so onDestroy can destroy it; stays null until the
     * UI-thread block in initializeAds runs.
     */
    private AdView adView;
    private ImageView open;

    /**
     * The interstitial currently in use; set by InterstitialLoadCallback.showAd and cleared to
     * null after a load failure or once the ad is dismissed.
     */
    InterstitialAd mInterstitialAd;




    @Override
    public void onBackPressed() {
        // Back never leaves directly; it opens the exit dialog, whose buttons decide.
        showExitDialog();
    }


    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.disgnm);

        dnsCardView = findViewById(R.id.dnsCardView);
        vpnCardView = findViewById(R.id.vpnCardView);
        // This view ignores the selection flags and goes through the ad path to taskview on every
        // tap.
        open = findViewById(R.id.op);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), taskview.class);
                loadInterstitialAdAndShow(intent);

            }
        });

        // Lets the window draw the status bar background itself instead of a translucent overlay,
        // so the color set below takes effect.
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.status));

        // A tap on the already selected card does nothing; otherwise the card is marked active
        // before the ad starts loading.
        dnsCardView.setOnClickListener(view -> {
            if (!isDnsSelected) {
                selectOption(true);
                Intent intent = new Intent(getApplicationContext(), Dns1.class);
                loadInterstitialAdAndShow(intent);

            }
        });

        vpnCardView.setOnClickListener(view -> {
            if (!isVpnSelected) {
                selectOption(false);
                Intent intent = new Intent(this, MainActivity.class);
                loadInterstitialAdAndShow(intent);

            }
        });

        // Delay notification permission request
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Posted to the main looper 1500 ms later rather than asked during onCreate; the guard
            // limits it to API 33 and up, where POST_NOTIFICATIONS is a runtime permission.
            new android.os.Handler(Looper.getMainLooper()).postDelayed(this::requestNotificationPermission, 1500);
        }

        // Initialize ads and in-app updates
        initializeAds();


        // Must be assigned before the thread below starts, since that thread and the one started
        // in onResume both read this field.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        new Thread(() -> {

            InAppUpdate.setFlexibleUpdate(appUpdateManager, ChoiceOption.this);
        }).start();

        // Created before the fetch below, which queues its request on it.
        requestQueue = Volley.newRequestQueue(this);
        // Assigned before the fetch because its response handler writes here; the click handlers
        // read it too, but taps cannot be handled until onCreate returns.
        sharedPreferences = getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        fetchAdConfigurationAndLoadAdsdisableandenable();

    }
    /**
     * Single entry point for every navigation from this screen. It reads ads_enabled, which is
     * true until a fetch stores false, and either starts the intent at once or hands it to the
     * interstitial path.
     */
    private void loadInterstitialAdAndShow(Intent intent) {
        boolean adsEnabled = sharedPreferences.getBoolean("ads_enabled", true); // Default to true

        if (!adsEnabled) {
            // Ads are disabled, start the target activity directly
            startActivity(intent);
            return;
        }

        // From a click handler this already runs on the UI thread, so runOnUiThread executes the
        // load immediately rather than queuing it.
        runOnUiThread(() -> loadAndShowInterstitial(intent));
    }
    /**
     * Fetches the JSON config once per onCreate and stores its ads_enabled boolean, which only
     * affects taps made after the response arrives. For example, a response of {"ads_enabled":
     * false} makes the next tap start its activity without an ad.
     */
    private void fetchAdConfigurationAndLoadAdsdisableandenable() {
        String url = "https://config.example/apps/ad-blocker-pro/ad_unit1.json";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // getBoolean throws JSONException when the key is missing or is neither a
                        // boolean nor a "true"/"false" string; the catch then leaves the stored
                        // value as it was.
                        boolean adsEnabled = response.getBoolean("ads_enabled");
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("ads_enabled", adsEnabled);
                        // apply writes to disk asynchronously, but the in-memory value changes at
                        // once, so the next getBoolean already sees it.
                        editor.apply();
                    } catch (JSONException e) {

                        e.printStackTrace();
                        e.getMessage();                    }
                },
                error -> {
                    // A network or HTTP failure leaves the stored flag untouched, so the previous
                    // value or the default true stays in force.
                    error.getMessage();
                });

        // Goes through the requestQueue field, which onDestroy stops.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Shows a blocking loading dialog, then requests one interstitial; the callback closes the
     * dialog on load or failure and starts the intent in every outcome.
     */
    private void loadAndShowInterstitial(Intent intent)   {
        AdLoadingDialog loadingDialog = new AdLoadingDialog();
        // Not cancelable, so back or an outside tap cannot skip the wait; only the load callback
        // closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.show(getSupportFragmentManager(), "AdLoadingDialog");

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load callback shows the ad and then starts the intent
        InterstitialAd.load(    this,             AdsUnits.interstitialAdUnitId, adRequest, new InterstitialLoadCallback(this, loadingDialog, intent));
    }

    private void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }







    private void initializeAds() {


        // Looked up on the UI thread before the worker starts, because the block posted below adds
        // the banner to it.
        adContainerView = findViewById(R.id.ad_view_container);

        new Thread(() -> {
            // The view and request are built off the UI thread; only attaching the view and
            // calling loadAd run on it, through runOnUiThread.
            AdView newAdView = new AdView(this);
            newAdView.setAdUnitId(AdsUnits.banner);
            newAdView.setAdSize(AdSize.BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();

            // adView is assigned on the UI thread, where onDestroy reads it. A banner that comes
            // after onDestroy is destroyed at once instead of shown.
            runOnUiThread(() -> {
                if (isDestroyed()) {
                    newAdView.destroy();
                    return;
                }
                adView = newAdView;
                // Clearing first keeps a single banner in the container.
                adContainerView.removeAllViews();
                adContainerView.addView(newAdView);
                newAdView.loadAd(adRequest);
            });
        }).start();
    }



    /**
     * Same banner setup as initializeAds, but the view is not kept in a field: showExitDialog
     * destroys it when the dialog is dismissed.
     */
    private void loadExitDialogAd(FrameLayout adContainer) {
        new Thread(() -> {
            AdView newAdView = new AdView(this);
            newAdView.setAdUnitId(AdsUnits.banner);
            newAdView.setAdSize(AdSize.BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();

            // Now, run the UI-related code on the main thread
            runOnUiThread(() -> {
                // Leaves the banner as the only child, which the dialog's dismiss listener relies
                // on when it checks child 0 to destroy it.
                adContainer.removeAllViews();  // Clear existing views
                adContainer.addView(newAdView);
                newAdView.loadAd(adRequest);   // Load the ad
            });
        }).start();  // Start the background thread
    }

    /**
     * Exactly one flag ends up true and the other false, and the backgrounds swap to match; for
     * example, selectOption(true) sets isDnsSelected=true and isVpnSelected=false and gives
     * dnsCardView the active background.
     */
    private void selectOption(boolean isDns) {
        if (isDns) {
            dnsCardView.setBackgroundResource(R.drawable.active_option_background);
            vpnCardView.setBackgroundResource(R.drawable.a_inactive_option_background);
            isDnsSelected = true;
            isVpnSelected = false;
        } else {
            vpnCardView.setBackgroundResource(R.drawable.active_option_background);
            dnsCardView.setBackgroundResource(R.drawable.a_inactive_option_background);
            isVpnSelected = true;
            isDnsSelected = false;
        }
    }

    @Override
    public void onDestroy() {
        // Null when the banner was never attached, for example if the activity is destroyed before
        // the UI-thread block in initializeAds runs.
        if (adView != null) {
            adView.destroy(); // Clean up the ad
        }
        // Stops the dispatcher threads of the queue created in onCreate.
        requestQueue.stop();
        super.onDestroy();
    }


    /**
     * Asks only when POST_NOTIFICATIONS is not yet granted; the answer arrives in
     * onRequestPermissionsResult under NOTIFICATION_REQUEST_CODE (100).
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        NOTIFICATION_REQUEST_CODE);
            }
        }
    }

    /**
     * Builds a non-cancelable dialog from custom_exit_dialog with a banner inside; if inflation
     * gives no view, back falls through to the default behaviour.
     */
    private void showExitDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_exit_dialog, null);



        if (dialogView == null) {
            super.onBackPressed();
            return;
        }

        FrameLayout adContainer = dialogView.findViewById(R.id.ad_view_container);
        // The banner loads on a worker thread and is attached later, so the dialog can appear
        // before the ad does.
        loadExitDialogAd(adContainer);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false); // Prevent dismissing on back press or outside touch
        // The dialog's banner goes with the dialog.
        dialog.setOnDismissListener(d -> {
            // The type check is needed because the container may still be empty if the worker
            // thread has not posted its banner yet.
            if (adContainer.getChildAt(0) instanceof AdView) {
                ((AdView) adContainer.getChildAt(0)).destroy();
            }
        });
        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
        Button exitButton = dialogView.findViewById(R.id.btn_exit);
        // Each button is wired only if the layout contains it.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> dialog.dismiss());
        }
        if (exitButton != null) {
            exitButton.setOnClickListener(v -> {
                dialog.dismiss();
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity.
                finishAffinity();
            });
        }
        dialog.show();
        // Called after show, once the dialog window exists, so the dialog spans the full width and
        // wraps its content height.
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );
    }

    /**
     * Read by the update threads started in onCreate and onResume; onCreate assigns it before
     * either thread starts.
     */
    private AppUpdateManager appUpdateManager;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIFICATION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the selection flags so a card tapped before leaving responds again on return; the
        // card backgrounds set by selectOption stay as they were.
        isDnsSelected=false;
        isVpnSelected=false;



        // Check the in-app update state on resume
        new Thread(() -> {
            InAppUpdate.setFlexibleUpdateOnResume(appUpdateManager,    ChoiceOption.this);
        }).start();
    }

    /**
     * One instance per load request, carrying the activity, the loading dialog and the target
     * intent, so every outcome can close the dialog and still navigate.
     */
    static class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        final ChoiceOption choiceOption;

        final AdLoadingDialog adLoadingDialog;

        final Intent intent;


        public InterstitialLoadCallback(ChoiceOption choiceOption, AdLoadingDialog adLoadingDialog, Intent intent) {
            super();
            this.choiceOption = choiceOption;
            this.adLoadingDialog = adLoadingDialog;
            this.intent = intent;
        }

        /**
         * Dismisses only when the fragment's dialog exists and is still showing, so a second call,
         * or a call before the dialog is created, does nothing.
         */
        static void dismissIfShowingOnFailure(AdLoadingDialog adLoadingDialog) {
            if (adLoadingDialog.getDialog() != null && adLoadingDialog.getDialog().isShowing()) {
                adLoadingDialog.dismiss();
            }
        }

        /**
         * Same check as dismissIfShowingOnFailure, kept as a separate entry for the load path;
         * DismissDialogRunnable picks between the two by id.
         */
        static void dismissIfShowingOnLoad(AdLoadingDialog adLoadingDialog) {
            if (adLoadingDialog.getDialog() != null && adLoadingDialog.getDialog().isShowing()) {
                adLoadingDialog.dismiss();
            }
        }

        /**
         * Stores the ad on the activity and sets its content callback before show, so either
         * dismissal or a failure to show starts the intent.
         */
        void showAd(InterstitialAd interstitialAd, Intent intent) {
            this.choiceOption.mInterstitialAd = interstitialAd;
            this.choiceOption.mInterstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this, intent));
            if (this.choiceOption != null) {
                this.choiceOption.mInterstitialAd.show(this.choiceOption);
            } else {
                this.choiceOption.startActivity(intent);
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // A failed load still navigates: the field is cleared, closing the dialog is posted to
            // the UI thread, and the intent starts without an ad.
            this.choiceOption.mInterstitialAd = null;

            this.choiceOption.runOnUiThread(() -> dismissIfShowingOnFailure(adLoadingDialog));
            this.choiceOption.startActivity(this.intent);
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // Both blocks are posted in this order, so the loading dialog is closed before the ad
            // is shown.
            this.choiceOption.runOnUiThread(() -> dismissIfShowingOnLoad(adLoadingDialog));

            this.choiceOption.runOnUiThread(() -> showAd(interstitialAd, intent));
        }
    }

    /**
     * Completes navigation after the interstitial, starting the intent when the user closes the ad
     * or when the ad cannot be shown.
     */
    static class InterstitialContentCallback extends FullScreenContentCallback {
        final InterstitialLoadCallback loadCallback;
        final Intent intent;

        public InterstitialContentCallback(InterstitialLoadCallback loadCallback, Intent intent) {
            this.loadCallback = loadCallback;
            this.intent = intent;
        }

        @Override // com.google.android.gms.ads.FullScreenContentCallback
        public void onAdDismissedFullScreenContent() {
            // An interstitial is shown only once, so the reference is dropped before navigating.
            loadCallback.choiceOption.mInterstitialAd = null;
            loadCallback.choiceOption.startActivity(this.intent);
        }

        @Override // com.google.android.gms.ads.FullScreenContentCallback
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Unlike the dismiss path, this one keeps the activity's reference, but the user still
            // reaches the target activity.
            loadCallback.choiceOption.startActivity(this.intent);
        }
    }
}
