/*
 * Shows a DNS text value fetched from a remote JSON file, lets the user copy it or open the system
 * DNS settings, and requests an interstitial ad after each load tap. onCreateView wires the
 * buttons through DnsFragmentClickListener, creates the Volley queue and preferences, then fetches
 * an ads_enabled flag that applyAdsEnabled stores. Each load tap picks the next key from dns1 to
 * dns5 and requests the JSON. handleTextResponse then posts either the value or a status text to
 * the UI thread through DataTextRunnable or DnsFragmentRunnable. The listener classes reach the
 * private methods only through the static invoke methods.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.AdsUnits;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsFragment extends Fragment {
    /**
     * Bundle key that newInstance writes and onCreateView reads to choose the layout to inflate.
     */
    private static final String ARG_LAYOUT_ID = "layoutId";
    private RequestQueue requestQueue;
    private InterstitialAd mInterstitialAd;
    private boolean adIsLoading;

    private TextView datatext;
    private TextView loaddata;
    private TextView openseting;
    private ImageView copy;
    private boolean isText1Loaded = false;
    /**
     * Index of the last loaded key: 0 before the first tap, 1 to 5 afterwards. It lives only in
     * this instance and is not saved, so a new fragment starts again at dns1.
     */
    private int dnsCounter = 0;
    /**
     * The MyAppPrefs file, which holds ads_enabled; applyAdsEnabled writes it and
     * loadInterstitialAdAndShow reads it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Layout resource taken from the arguments; only R.layout.dns3 and R.layout.dns4 get click
     * listeners.
     */
    private int layoutId;

    private static final String TAG = "DnsFragment";

    // Static entry points used by the listener classes
    public static void invokeSetLoadFailedText(DnsFragment fragment) {
        fragment.setLoadFailedText();
    }

    public static void invokeCopyDataTextAlt(DnsFragment fragment, View view) {
        fragment.copyDataTextAlt(view);
    }

    public static void invokeCopyDataText(DnsFragment fragment, View view) {
        fragment.copyDataText(view);
    }

    public static void invokeOpenSettingsClicked(DnsFragment fragment, View view) {
        fragment.onOpenSettingsClicked(view);
    }

    public static void invokeHandleTextResponse(DnsFragment fragment, String key, JSONObject response) {
        fragment.handleTextResponse(key, response);
    }

    public static void invokeOnLoadDataClicked(DnsFragment fragment, View view) {
        fragment.onLoadDataClicked(view);
    }

    public static void invokeSetLoadFailedTextAlt(DnsFragment fragment) {
        fragment.setLoadFailedTextAlt();
    }

    public static void invokeApplyAdsEnabled(DnsFragment fragment, JSONObject response) {
        fragment.applyAdsEnabled(response);
    }

    public static void invokeLogTextLoadError(DnsFragment fragment, VolleyError error) {
        fragment.logTextLoadError(error);
    }

    public static void invokeSetDataNotAvailable(DnsFragment fragment) {
        fragment.setDataNotAvailable();
    }

    public static void invokeLogAdConfigError(VolleyError error) {
        logAdConfigError(error);
    }

    public static void invokeOnLoadDataClickedAlt(DnsFragment fragment, View view) {
        fragment.onLoadDataClickedAlt(view);
    }

    public static void invokeSetDataText(DnsFragment fragment, String text) {
        fragment.setDataText(text);
    }

    /**
     * Uses requireContext, so it must run while the fragment is attached. The copied text is
     * whatever datatext shows at that moment, including status texts such as Loading data...
     */
    private void copyTextToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Copied Text", text);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(requireContext(), "Text copied to clipboard", Toast.LENGTH_SHORT).show();
    }

    private void applyAdsEnabled(JSONObject response) {
        try {

            // getBoolean throws JSONException when the key is missing or not a boolean (org.json
            // also accepts the strings true and false). In that case the stored flag stays
            // unchanged.
            boolean adsEnabled = response.getBoolean("ads_enabled");

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("ads_enabled", adsEnabled); // false turns ads off
            editor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    private static void logAdConfigError(VolleyError error) {
        error.getMessage();
    }

    /**
     * The answer arrives later through DnsFragmentResponseListener, so taps made before then use
     * the stored flag or its default. The early return skips the fetch while the fragment is
     * detached.
     */
    private void fetchAdConfigurationAndLoadAdsdisableandenable() {
        if (getActivity() == null || getContext() == null) return;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                "https://config.example/apps/ad-blocker-pro/ad_unit1.json",
                null,
                new DnsFragmentResponseListener(this),
                new AdConfigErrorListener(2));

        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Success path of loadTextData. A missing key or a JSON null shows Data not available through
     * DnsFragmentRunnable 0. A string value goes to DataTextRunnable. A JSONException shows Failed
     * to load data through DnsFragmentRunnable 2. The isAdded checks matter because the response
     * can arrive after the fragment has detached, when requireActivity would throw
     * IllegalStateException.
     */
    private void handleTextResponse(String key, JSONObject response) {
        try {
            if (response.has(key) && !response.isNull(key)) {
                String data = response.getString(key);
                if (isAdded()) {
                    requireActivity().runOnUiThread(new DataTextRunnable(5, this, data));
                }
            } else {
                if (isAdded()) {
                    requireActivity().runOnUiThread(new DnsFragmentRunnable(this, 0));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (isAdded()) {
                requireActivity().runOnUiThread(new DnsFragmentRunnable(this, 2));
            }
        }
    }

    private void setLoadFailedTextAlt() {
        datatext.setText("Failed to load data");
    }

    /**
     * Error listener for the dns.json request. The UI update is posted only while the fragment is
     * attached, but the stack trace is printed in every case.
     */
    private void logTextLoadError(VolleyError error) {
        if (isAdded()) {
            requireActivity().runOnUiThread(new DnsFragmentRunnable(this, 1));
        }
        error.printStackTrace();
    }

    private void setDataText(String text) {
        datatext.setText(text);
    }

    private void setDataNotAvailable() {
        datatext.setText("Data not available");
    }

    private void setLoadFailedText() {
        datatext.setText("Failed to load data");
    }

    private void onOpenSettingsClicked(View view) {
        openPrivateDnsSettings();
    }

    private void copyDataText(View view) {
        copyTextToClipboard(datatext.getText().toString());
    }

    /**
     * Cycles through the keys dns1..dns5 on each tap. Example: tap 1 loads dns1 and sets the
     * counter to 1; tap 5 loads dns5 and sets it to 5; tap 6 loads dns1 again and sets it to 1, so
     * tap 7 loads dns2. The counter always ends in the range 1..5.
     */
    private void onLoadDataClicked(View view) {
        datatext.setText("Loading data...");
        switch (dnsCounter) {
            case 0:
                loadTextData("dns1");
                dnsCounter = 1;
                break;
            case 1:
                loadTextData("dns2");
                dnsCounter = 2;
                break;
            case 2:
                loadTextData("dns3");
                dnsCounter = 3;
                break;
            case 3:
                loadTextData("dns4");
                dnsCounter = 4;
                break;
            case 4:
                loadTextData("dns5");
                dnsCounter = 5;
                break;
            case 5:
                loadTextData("dns1");
                dnsCounter = 1;
                break;
        }
        // The ad is requested on every tap, whether or not the text request later succeeds.
        loadInterstitialAdAndShow();
    }

    private void copyDataTextAlt(View view) {
        copyTextToClipboard(datatext.getText().toString());
    }

    /**
     * Runs the same cycle as onLoadDataClicked and shares dnsCounter with it. This one is wired
     * for the dns4 layout and the other for dns3, so a single fragment uses only one of them.
     */
    private void onLoadDataClickedAlt(View view) {
        datatext.setText("Loading data...");
        switch (dnsCounter) {
            case 0:
                loadTextData("dns1");
                dnsCounter = 1;
                break;
            case 1:
                loadTextData("dns2");
                dnsCounter = 2;
                break;
            case 2:
                loadTextData("dns3");
                dnsCounter = 3;
                break;
            case 3:
                loadTextData("dns4");
                dnsCounter = 4;
                break;
            case 4:
                loadTextData("dns5");
                dnsCounter = 5;
                break;
            case 5:
                loadTextData("dns1");
                dnsCounter = 1;
                break;
        }
        loadInterstitialAdAndShow();
    }

    /**
     * Each call loads a fresh interstitial rather than reusing mInterstitialAd. It returns at once
     * when the fragment is detached or ads_enabled is false. Because the default is true, ads are
     * shown until a config with false has been stored.
     */
    private void loadInterstitialAdAndShow() {
        if (getActivity() == null) return;

        boolean adsEnabled =
                sharedPreferences.getBoolean("ads_enabled", true);

        if (!adsEnabled) return;

        AdLoadingDialog adLoadingDialog = new AdLoadingDialog();
        // Non-cancelable, so the user waits for the load to finish. Both load callbacks dismiss
        // it, after first checking that the dialog is still showing.
        adLoadingDialog.setCancelable(false);
        adLoadingDialog.show(getParentFragmentManager(), "AdLoadingDialog");

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), AdsUnits.iteminterstitialAdUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        if (adLoadingDialog.getDialog() != null && adLoadingDialog.getDialog().isShowing()) {
                            adLoadingDialog.dismiss();
                        }
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                            }
                        });
                        // The fragment may have detached while the ad loaded. In that case the
                        // loaded ad stays in mInterstitialAd but is not shown.
                        if (getActivity() != null) {
                            mInterstitialAd.show(getActivity());
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        if (adLoadingDialog.getDialog() != null && adLoadingDialog.getDialog().isShowing()) {
                            adLoadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Downloads the whole dns.json on every tap and lets the listener pick out the key.
     * ConsentAndTextResponseListener carries the key, and DnsFragmentResponseListener handles
     * errors.
     */
    private void loadTextData(String key) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                "https://config.example/apps/ad-blocker-pro/dns.json", null,
                new ConsentAndTextResponseListener(this, key),
                new DnsFragmentResponseListener(this));
        requestQueue.add(jsonObjectRequest);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments, layoutId keeps its current field value; newInstance is what supplies
        // it.
        if (getArguments() != null) {
            layoutId = getArguments().getInt(ARG_LAYOUT_ID);
        }
        View view = inflater.inflate(layoutId, container, false);

        datatext = view.findViewById(R.id.datatext);
        loaddata = view.findViewById(R.id.loaddata);
        openseting = view.findViewById(R.id.openseting);
        copy = view.findViewById(R.id.copy);

        // The ids map to actions in DnsFragmentClickListener: 0 opens settings, 1 and 3 copy, 2
        // and 4 load. Any other layout gets no listeners.
        if (layoutId == R.layout.dns3) {
            openseting.setOnClickListener(new DnsFragmentClickListener(this, 0));
            copy.setOnClickListener(new DnsFragmentClickListener(this, 1));
            loaddata.setOnClickListener(new DnsFragmentClickListener(this, 2));
        } else if (layoutId == R.layout.dns4) {
            copy.setOnClickListener(new DnsFragmentClickListener(this, 3));
            loaddata.setOnClickListener(new DnsFragmentClickListener(this, 4));
        }
        // One queue serves the view's requests; onDestroyView stops it.
        requestQueue = Volley.newRequestQueue(requireContext());

        sharedPreferences = getActivity().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
        // Runs last because it needs both requestQueue and sharedPreferences, which are set just
        // above.
        fetchAdConfigurationAndLoadAdsdisableandenable();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }
    /**
     * Stores the layout id in the arguments bundle, which the FragmentManager restores when it
     * re-creates the fragment.
     */
    public static DnsFragment newInstance(int layoutResId) {
        DnsFragment fragment = new DnsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_ID, layoutResId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tries the Private DNS settings screen first. If no activity handles it, startActivity throws
     * and the catch falls back to wireless settings, then to the main settings page. It does
     * nothing when neither of those resolves.
     */
    private void openPrivateDnsSettings() {
        try {
            startActivity(new Intent("android.settings.PRIVATE_DNS_SETTINGS"));
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Intent mainSettingsIntent = new Intent(Settings.ACTION_SETTINGS);
                if (mainSettingsIntent.resolveActivity(requireContext().getPackageManager()) != null) {
                    startActivity(mainSettingsIntent);
                }
            }
        }
    }
}
