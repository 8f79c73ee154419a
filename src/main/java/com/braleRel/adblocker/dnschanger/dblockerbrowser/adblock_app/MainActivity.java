package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.AdsUnits;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.GoogleMobileAdsConsentManager;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.MobileAdsInitializer;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS.Dns1;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.floating_button.FloatingViewManager;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.floating_button.SwitchStateManager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    private static final int REQUEST_CODE_STATUS_BAR = 1;
    private static final int REQUEST_CODE_VPN = 1;
    private static final String CHANNEL_ID = "adblock_notifications";

    private static final int NOTIFICATION_REQUEST_CODE = 100;
    private static final int OVERLAY_PERMISSION_REQUEST_CODE = 1000;
    private static final int NOTIFICATION_ID = 1;  // Notification ID
    private static final String SHARED_PREFS_NAME = "networkMonitorPrefs";
    private static final String TOTAL_DATA_KEY = "totalDataUsage";
    private static final String FLOATING_SWITCH_KEY = "floating_switch";
    private static final String FLOATING_SWITCH_STATE_KEY = "floating_switch_state";


    private LinearLayout statusbarRow, widgetbarRow, tvBlockingStatus, adBlockedcount, trailnotice;
    private TextView currecttime, blockingStatusText, downloadSpeedTextView, uploadSpeedTextView, enable_overlay, totalDataTextView, enable_disable, enable_sleep;
    private TextView countadview, flowTextView, datambcount, tv_notification, enable_float, tv_short, tv_autoonof, tv_advaced;
    private ImageView dnsIcon, floatingImageView;
    private FloatingActionButton fabToggleAdBlock;
    private Switch datasaveswitch, switch_on_off_sleep, floatin_to_on_off_vpn, switch_adblock_count_floting;
    private FloatingViewManager floatingViewManager;
    private LinearLayout sttusbar;
    private WindowManager windowManager;


    private boolean isVpnRunning = false;
    private boolean isFloatingSwitchEnabled = false;

    private long previousRxBytes = 0;
    private long previousTxBytes = 0;
    private volatile long totalDataUsage = 0;
    private final Handler handler = new Handler();
    private final long updateInterval = 2000;

    private SwitchStateManager stateManager;
    private VpnService vpnService;
    private boolean mBound = false;
    private RequestQueue requestQueue;
    private SharedPreferences sharedPreferences;



    private BroadcastReceiver uiUpdateReceiver;
    private boolean isReceiverRegistered = false;
    // Keep a single instance of the GoogleMobileAdsConsentManager
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    // Ad container view
    private FrameLayout adContainerView;
    private AdView adView;
    InterstitialAd mInterstitialAd;
    private boolean adIsLoading;
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_design);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        initializeUIComponents();

        // Use intent to bind the VPN service
        Intent serviceIntent = new Intent(this, VpnService.class);
        // The binding is made with BIND_AUTO_CREATE and unbound in onDestroy. onActivityResult
        // binds the same connection again after each VPN start; one unbind ends both.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);


        // Initialize Mobile Ads SDK on a background thread
        new Thread(() -> {
            initializeMobileAds();
        }).start();

        adContainerView = findViewById(R.id.ad_view_container);
        loadAdView();
        createNotificationChannel();
        loadTotalDataUsage();
        startNetworkMonitor(); // Start monitoring network data
        registerUIUpdateReceiver(); // Register to listen for VPN status updates
        checkVpnStatus();
        requestQueue = Volley.newRequestQueue(this);
        sharedPreferences = getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        // This must run after sharedPreferences is assigned on the line above, because the
        // response handler writes through that field.
        fetchAdConfigurationAndLoadAdsdisableandenable();

    }


    @Override
    public void onResume() {
        super.onResume();
        setCurrentDateTime();
        onResumeRequestNotificationPermission();

    }

    private void fetchAdConfigurationAndLoadAdsdisableandenable() {
        // Start AsyncTask to fetch ad config on a background thread
        new FetchAdConfigTask().execute("https://adconfig.example/apps/ad-blocker-pro/ad_unit1.json");
    }
    public class FetchAdConfigTask extends AsyncTask<String, Void, Boolean> {

        private FetchAdConfigTask() {
        }

        @Override
        public Boolean doInBackground(String... strings) {
            // doInBackground only queues the request, and Volley delivers the response callbacks
            // on the main thread. It returns true once the request is queued, not when it
            // succeeds. It uses the queue created in onCreate, which onDestroy stops.
            String url = strings[0];
            try {
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                        this::handleAdConfigResponse,
                        FetchAdConfigTask::logAdConfigError);
                requestQueue.add(jsonObjectRequest);
                return true;
            }catch (Exception e){
                e.getMessage();
            }
            return false;
        }

        /**
         * The response's "ads_enabled" boolean is copied unchanged under the same key in
         * "MyAppPrefs". A missing or non-boolean field throws JSONException and leaves the earlier
         * stored value in place.
         */
        void handleAdConfigResponse(JSONObject response) {

                try {
                    // Extract values from the JSON object
                    boolean adsEnabled = response.getBoolean("ads_enabled");

                    // Save the values to SharedPreferences
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("ads_enabled", adsEnabled);
                    editor.apply();

                } catch (JSONException e) {
                    e.printStackTrace();
                    e.getMessage();
                }

        }

        static void logAdConfigError(VolleyError error) {
            error.getMessage();
        }

        @Override
        public void onPostExecute(Boolean success) {
        }

    }

    private void initializeUIComponents() {
        trailnotice = findViewById(R.id.last);
        statusbarRow = findViewById(R.id.sttusbar);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status));
        // On Android 11 and above the window draws behind the system bars, and dark status-bar
        // icons are requested through the insets controller. Older versions use the deprecated
        // visibility flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+
            getWindow().setDecorFitsSystemWindows(false);
            getWindow().getInsetsController().setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        widgetbarRow = findViewById(R.id.widget_icon1);
        adBlockedcount = findViewById(R.id.adBlockedcount);
        blockingStatusText = findViewById(R.id.blockingStatusText);
        tvBlockingStatus = findViewById(R.id.tvBlockingStatus);
        currecttime = findViewById(R.id.currecttime);
        countadview = findViewById(R.id.countad);
        datambcount = findViewById(R.id.datambcount);
        tv_notification = findViewById(R.id.tv_notification);
        tv_short = findViewById(R.id.tv_short);
        tv_autoonof = findViewById(R.id.tv_autoonof);
        tv_advaced = findViewById(R.id.tv_advaced);
        enable_disable = findViewById(R.id.enable_disable);
        enable_sleep = findViewById(R.id.enable_sleep);
        datasaveswitch = findViewById(R.id.datasaveswitch);
        switch_on_off_sleep = findViewById(R.id.switch_on_off_sleep);
        floatin_to_on_off_vpn = findViewById(R.id.floatin_to_on_off_vpn);
        switch_adblock_count_floting = findViewById(R.id.switch_adblock_count_floting);
        fabToggleAdBlock = findViewById(R.id.fab_toggle_ad_block);
        downloadSpeedTextView = findViewById(R.id.downloadSpeedTextView);
        uploadSpeedTextView = findViewById(R.id.uploadSpeedTextView);
        totalDataTextView = findViewById(R.id.totalDataTextView);
        flowTextView = findViewById(R.id.ftext);
        dnsIcon = findViewById(R.id.dns);
        statusbarRow.setOnClickListener(this::openStatusBarActivity);
        widgetbarRow.setOnClickListener(this::openWidgetBarActivity);
        dnsIcon.setOnClickListener(this::openDnsActivity);
        stateManager = SwitchStateManager.getInstance(this);
        floatingViewManager = FloatingViewManager.getInstance(this);
        datasaveswitch.setChecked(stateManager.isDataSaveSwitchChecked());
        switch_on_off_sleep.setChecked(stateManager.isSleepSwitchChecked());
        floatin_to_on_off_vpn.setChecked(stateManager.isFloatingSwitchEnabled());
        enable_sleep.setText(stateManager.isSleepSwitchChecked() ? "Enabled" : "Disabled");
        flowTextView.setText(stateManager.isFloatingSwitchEnabled() ? "Enabled" : "Disabled");
        datasaveswitch.setOnCheckedChangeListener(this::onDataSaveSwitchChanged);
        switch_on_off_sleep.setOnCheckedChangeListener(this::onSleepSwitchChanged);
        floatin_to_on_off_vpn.setOnCheckedChangeListener(this::onFloatingSwitchChanged);
        fabToggleAdBlock.setOnClickListener(this::onFabToggleClicked);
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Cast the IBinder and get VpnService instance
            VpnService.LocalBinder binder = (VpnService.LocalBinder) service;
            vpnService = binder.getService();
            mBound = true;

            // Check and update UI based on VPN status
            checkVpnStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            vpnService = null;
            mBound = false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears only the field handler's queue. The delayed permission request is not
        // affected; the monitor thread ends by itself once the activity is destroyed.
        handler.removeCallbacksAndMessages(null); // Remove all pending callbacks

        // Unregister the broadcast receiver if it's still registered
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(uiUpdateReceiver);
            isReceiverRegistered = false;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        unbindService(serviceConnection);
        requestQueue.stop();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    private void setCurrentDateTime() {
        // Desired date format
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy - HH:mm", Locale.getDefault());

        // Get current date and time
        String currentDateTime = sdf.format(new Date());

        // Set the formatted date and time to the TextView
        currecttime.setText(currentDateTime);
    }
    /**
     * This runs on every resume, two seconds later, on Android 13 and above.
     * requestNotificationPermission asks only while the permission is not granted, so after a
     * grant the posted call does nothing. It is not removed in onDestroy because it uses its own
     * Handler, not the field.
     */
    private void onResumeRequestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    this::requestNotificationPermission,
                    2000 // Delay in milliseconds (2 seconds)
            );
        }
    }
    void openStatusBarActivity(View view) {
        // Create an Intent to start the StatusBarActivity
        Intent intent = new Intent(this, StatusbarActivity.class);
        startActivity(intent);
    }
    void openWidgetBarActivity(View view) {
        Intent intent = new Intent(this, WidgetbarActivity.class);
        startActivity(intent);
    }
    void openDnsActivity(View view) {
        Intent intent = new Intent(this, Dns1.class);
        loadInterstitialAdAndShow(intent);
    }
    void onDataSaveSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        stateManager.setDataSaveSwitchChecked(isChecked);
        showCustomToast(isChecked ? "Data Saving Enabled" : "Data Saving Disabled");
    }
    void onSleepSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        stateManager.setSleepSwitchChecked(isChecked);
        enable_sleep.setText(isChecked ? "Enabled" : "Disabled");
        showCustomToast(isChecked ? "Sleep Switch Enabled" : "Sleep Switch Disabled");
    }
    /**
     * The preference is saved as enabled before overlay permission is known. If the user then
     * denies it, onActivityResult stores it as disabled again.
     */
    void onFloatingSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        stateManager.setFloatingSwitchEnabled(isChecked);
        if (isChecked) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // The result comes back in onActivityResult under request code 1000, where the
                // overlay check is repeated because the user may have changed nothing.
                startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST_CODE);
            } else {
                // Permission already granted, so show the floating switch view
                floatingViewManager.createFloatingSwitch(MainActivity.this, MainActivity.this);
                flowTextView.setText("Enabled");
                showCustomToast("Floating Switch Enabled");
            }
        } else {
            // Hide the floating switch
            floatingViewManager.stopFloatingSwitch(MainActivity.this);
            flowTextView.setText("Disabled");
            showCustomToast("Floating Switch Disabled");
        }
    }
    void onFabToggleClicked(View view) {
        if (isVpnRunning) {
            stopVpnService();
            updateUIForDisabledState();
            cancelAdBlockNotification();
        } else {
            // Start the VPN service when enabled
            startAdBlockVpnService();
            updateUIForEnabledState();
            showAdBlockNotification();
        }

        // Toggle VPN status
        isVpnRunning = !isVpnRunning;
        floatingViewManager.setVpnRunning(isVpnRunning);
        // This local broadcast also reaches this activity's own uiUpdateReceiver, which repeats
        // the UI update and rewrites isVpnRunning with the same value.
        sendBroadcastToUpdateUI(isVpnRunning); // Ensure this is synced with VPN state
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_VPN) {
            if (resultCode == RESULT_OK) {
                Intent serviceIntent = new Intent(this, VpnService.class);
                startService(serviceIntent);
                bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                runOnUiThread(this::showVpnPermissionDeniedToast);
                // Nothing runs without consent, so the enabled state set before asking is undone.
                showStoppedState();
            }
        }
        if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
            // Handle return from the overlay permission settings screen
            if (Settings.canDrawOverlays(this)) {
                // Permission granted, show the floating switch
                floatingViewManager.createFloatingSwitch(MainActivity.this, MainActivity.this);
                flowTextView.setText("Enabled");
                showCustomToast("Overlay permission granted. Floating switch enabled.");
            } else {
                // Permission denied, handle appropriately
                stateManager.setFloatingSwitchEnabled(false);
                flowTextView.setText("Disabled");
                showCustomToast("Overlay permission denied. Cannot enable floating switch.");
            }
        }
    }
    private void updateUIForEnabledState() {
        tvBlockingStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
        blockingStatusText.setText("Blocking Currently Enabled");
        fabToggleAdBlock.setBackgroundTintList(ResourcesCompat.getColorStateList(getResources(), R.color.green, getTheme()));
        setSystemBarsAppearance(true, R.color.green);
    }
    private void updateUIForDisabledState() {
        tvBlockingStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        blockingStatusText.setText("Blocking Currently Disabled");
        fabToggleAdBlock.setBackgroundTintList(ResourcesCompat.getColorStateList(getResources(), R.color.gray, getTheme()));
        setSystemBarsAppearance(false, R.color.gray);
    }

    /**
     * isDark true selects light-status-bar appearance, meaning dark icons; false clears only that
     * flag. The color is applied on every version, and the appearance only on Android 11 and
     * above.
     */
    private void setSystemBarsAppearance(boolean isDark, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                int appearance = isDark
                        ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        : 0;
                controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }
    private void startAdBlockVpnService() {
        try {
            Intent vpnIntent = android.net.VpnService.prepare(this);
            if (vpnIntent != null) {
                startActivityForResult(vpnIntent, REQUEST_CODE_VPN);
            } else {
                // prepare() returns null when VPN consent is already granted, so the result
                // handler is called directly with RESULT_OK to share the same start-and-bind path.
                // REQUEST_CODE_VPN is 1, the same value as REQUEST_CODE_STATUS_BAR.
                onActivityResult(REQUEST_CODE_VPN, RESULT_OK, null);
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "Error: The app does not have permission to start the VPN service.", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopVpnService() {
        if (vpnService != null) {
            vpnService.stopVpn();
        } else {
            runOnUiThread(this::showStopVpnFailedToast);
        }
    }
    private void startNetworkMonitor() {
        new Thread(this::runNetworkMonitorLoop).start();
    }
    void runNetworkMonitorLoop() {
        // The counters are taken once before the first pass, so only traffic from now on is
        // counted. The loop ends with the activity, so each onCreate's thread stops with it.
        previousRxBytes = TrafficStats.getTotalRxBytes();
        previousTxBytes = TrafficStats.getTotalTxBytes();
        while (!isDestroyed()) {
            long currentRxBytes = TrafficStats.getTotalRxBytes();
            long currentTxBytes = TrafficStats.getTotalTxBytes();

            // Each later pass's delta covers one interval, so it is divided by the interval in
            // seconds: 4096 bytes over 2000 ms shows "2 KB/s".
            long rxBytesDiff = currentRxBytes - previousRxBytes;
            long txBytesDiff = currentTxBytes - previousTxBytes;

            previousRxBytes = currentRxBytes;
            previousTxBytes = currentTxBytes;

            // Integer division truncates, so any rate under 1024 bytes a second shows as 0 KB/s.
            long rxSpeed = rxBytesDiff * 1000 / updateInterval / 1024; // KB/s for download speed
            long txSpeed = txBytesDiff * 1000 / updateInterval / 1024; // KB/s for upload speed

            // totalDataUsage is read on the UI thread by the posted lambda and written here on the
            // monitor thread; it is volatile, so the UI thread reads whole, current values. It is
            // persisted on every pass, so it survives restarts and accumulates across all app
            // sessions.
            totalDataUsage += (rxBytesDiff + txBytesDiff);

            runOnUiThread(() -> {
                double totalDataMb = totalDataUsage / (1024.0 * 1024.0);
                totalDataTextView.setText(String.format("Total Data: %.2f MB", totalDataMb));
                downloadSpeedTextView.setText("Download: " + rxSpeed + " KB/s");
                uploadSpeedTextView.setText("Upload: " + txSpeed + " KB/s");
            });

            saveTotalDataUsage(); // Save the total data usage

            try {
                Thread.sleep(updateInterval); // Wait before updating again
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    private void loadTotalDataUsage() {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        totalDataUsage = prefs.getLong(TOTAL_DATA_KEY, 0);
    }

    private void saveTotalDataUsage() {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(TOTAL_DATA_KEY, totalDataUsage);
        editor.apply();
    }
    /**
     * These public entry points set the state to their target value directly, unlike the FAB,
     * which toggles it, so repeated calls cannot invert the state.
     */
    public void startVpn() {
        startAdBlockVpnService();
        updateUIForEnabledState();
        showAdBlockNotification(); // Display the notification when VPN is on
        isVpnRunning = true;
        floatingViewManager.setVpnRunning(isVpnRunning);
        sendBroadcastToUpdateUI(isVpnRunning); // Notify UI about VPN status
    }

    public void stopVpn() {
        stopVpnService();
        showStoppedState();
    }

    /** The disabled state on screen, in the notification and on the floating switch. */
    private void showStoppedState() {
        updateUIForDisabledState();
        cancelAdBlockNotification(); // Cancel the notification when VPN is off
        isVpnRunning = false;
        floatingViewManager.setVpnRunning(isVpnRunning);
        sendBroadcastToUpdateUI(isVpnRunning); // Send stopped status to update the tile
    }
    private static final String ACTION_UPDATE_UI = "vpn_status";
    private static final String EXTRA_VPN_STATE = "vpn_running";

    private void registerUIUpdateReceiver() {
        uiUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked even though the filter has only this action, which guards
                // against reuse of the receiver with a broader filter.
                if (ACTION_UPDATE_UI.equals(intent.getAction())) {
                    boolean isVpnRunning = intent.getBooleanExtra(EXTRA_VPN_STATE, false);
                    if (isVpnRunning) {
                        updateUIForEnabledState();  // Update UI for enabled state
                    } else {
                        updateUIForDisabledState();  // Update UI for disabled state
                    }
                    // The outer field is named explicitly because the local variable shadows it.
                    MainActivity.this.isVpnRunning = isVpnRunning;
                    floatingViewManager.setVpnRunning(isVpnRunning);
                }
            }
        };

        IntentFilter filter = new IntentFilter(ACTION_UPDATE_UI);
        LocalBroadcastManager.getInstance(this).registerReceiver(uiUpdateReceiver, filter);
        isReceiverRegistered = true;
    }
    /**
     * AdLoadCallback opens the destination on every path: after the ad is dismissed, when it
     * fails to show, and when it fails to load.
     */
    private void loadAndShowInterstitial(Intent intent) {
        // Create and show the dialog
        AdLoadingDialog adLoadingDialog = new AdLoadingDialog();
        // The dialog is made non-cancelable so the user cannot back out while the load is pending.
        // Only the load callbacks close it.
        adLoadingDialog.setCancelable(false);
        adLoadingDialog.show(getSupportFragmentManager(), "AdLoadingDialog");

        // Load the interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AdsUnits.interstitialAdUnitId, adRequest, new AdLoadCallback(this, adLoadingDialog, intent));
    }
    private void loadAdView() {
        // Create a new thread to initialize and load ads
        new Thread(()->{
            createAdViewAndLoad();
        }).start();
    }
    /**
     * The AdView is built off the UI thread, but it is kept in adView, added to the container and
     * loaded inside runOnUiThread, where onDestroy reads adView. A banner that comes after
     * onDestroy is destroyed at once instead.
     */
    void createAdViewAndLoad() {
        AdView newAdView = new AdView(this);
        newAdView.setAdUnitId(AdsUnits.rectangular);
        newAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        runOnUiThread(() -> {
            if (isDestroyed()) {
                newAdView.destroy();
                return;
            }
            adView = newAdView;
            addAdViewToContainer(newAdView, adRequest);
        });
    }

    void addAdViewToContainer(AdView newAdView, AdRequest adRequest) {
        // The container is cleared first so a repeated load shows one banner rather than stacking
        // them.
        adContainerView.removeAllViews();
        adContainerView.addView(newAdView);
        newAdView.loadAd(adRequest);
    }
    void initializeMobileAds() {
        // Initialize Mobile Ads SDK.
        MobileAdsInitializer.initialize(this);
    }
    private void showCustomToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.custom_toast, null);
        TextView toastMessage = customView.findViewById(R.id.toast_message);
        toastMessage.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT); // Set duration for short messages
        toast.setView(customView);
        toast.show();
    }
    void showVpnPermissionDeniedToast() {
        Toast.makeText(this, "VPN permission not granted", Toast.LENGTH_SHORT).show();
    }
    void showStopVpnFailedToast() {
        Toast.makeText(this, "Failed to stop VPN service", Toast.LENGTH_SHORT).show();
    }
    private void loadInterstitialAdAndShow(Intent intent) {
        // The stored key is "ads_enabled", and ads are shown unless the fetched config has saved
        // false. The default is true, so before the fetch succeeds, or if it fails, the
        // interstitial path is taken.
        boolean adsEnabled = sharedPreferences.getBoolean("ads_enabled", true);
        if (adsEnabled) {
            // Run loadAndShowInterstitial on the main thread
            runOnUiThread(() -> loadAndShowInterstitial(intent));
        }else {
            // Start the activity without showing ads
            startActivity(intent);
        }
    }
    /**
     * The state is taken from the "VpnPrefs" file, key "isVpnRunning", not from the bound service.
     * It is called in onCreate and again once the service connects, so the UI matches whatever was
     * last persisted there.
     */
    private void checkVpnStatus() {
        // Retrieve the VPN state from SharedPreferences
        SharedPreferences prefs = getSharedPreferences("VpnPrefs", MODE_PRIVATE);
        isVpnRunning = prefs.getBoolean("isVpnRunning", false);

        // Update the UI based on the VPN status
        if (isVpnRunning) {
            updateUIForEnabledState();
        } else {
            updateUIForDisabledState();
        }

        // Update the floating switch view as well
        floatingViewManager.setVpnRunning(isVpnRunning);
    }
    private void sendBroadcastToUpdateUI(boolean isVpnRunning) {
        Intent intent = new Intent(ACTION_UPDATE_UI);
        intent.putExtra(EXTRA_VPN_STATE, isVpnRunning);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  // For Android 13 (API 33) and above
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        NOTIFICATION_REQUEST_CODE);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIFICATION_REQUEST_CODE) {
            // An empty grantResults means the request was cancelled, and it is treated like a
            // denial. Neither branch acts on the result.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
            } else {
                // Permission denied
            }
        }
    }
    /**
     * Creating a channel that already exists has no effect, so calling this on every onCreate is
     * harmless. The channel is required from Android 8 onward, or notifications on CHANNEL_ID are
     * dropped.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "AdBlock Notifications";
            String description = "Notification Channel for AdBlock Service";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
    /**
     * The notification ID is NOTIFICATION_ID, as in the cancel call below, so a new show replaces
     * the previous notification instead of stacking. On Android 13 and above it
     * is not shown unless POST_NOTIFICATIONS has been granted.
     */
    private void showAdBlockNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle("Ad Blocking Enabled")
                .setContentText("Ads are being blocked on this device.")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
    private void cancelAdBlockNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID); // Use the same ID you used when showing the notification
    }

}
