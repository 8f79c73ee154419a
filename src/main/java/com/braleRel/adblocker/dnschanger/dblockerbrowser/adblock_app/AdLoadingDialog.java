/*
 * Hosts the ad-loading layout in a dialog fragment while an interstitial loads; the inflated
 * layout is its whole view.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * Shown while an interstitial loads; the load callbacks dismiss it.
 */
public class AdLoadingDialog extends DialogFragment {

    private static final String TAG = "AdLoadingDialog";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False keeps the view detached here; the fragment manager attaches it to container
        // itself.
        return inflater.inflate(R.layout.dialog_ad_loading, container, false);
    }
}
