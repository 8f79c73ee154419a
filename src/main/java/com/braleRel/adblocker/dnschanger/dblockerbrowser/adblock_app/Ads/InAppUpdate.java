package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads;

import android.app.Activity;
import android.content.IntentSender;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS.NextAndRestartClickListener;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Flexible in-app update from the Play Store: the update downloads in the background, and a
 * snackbar offers the restart that installs it.
 */
public class InAppUpdate {

    private static final String TAG = "InAppUpdate";
    /**
     * Request code for the update flow's result. It must not clash with other request codes used
     * by the same activity.
     */
    private static final int UPDATE_REQUEST_CODE = 500;

    /**
     * Starts the flexible flow when an update is available and allowed. The install listener
     * offers the restart as soon as the download ends. Task listeners run on the main thread, so
     * this may be called from any thread.
     */
    public static void setFlexibleUpdate(AppUpdateManager appUpdateManager, Activity activity) {
        // Registered before the flow starts, so a download that finishes during it still shows the
        // snackbar. Each call registers one more listener, and none is removed here.
        appUpdateManager.registerListener(state -> {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                showCompleteUpdateSnackbar(appUpdateManager, activity);
            }
        });
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Both checks are needed, because an available update can still refuse the flexible
            // type.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, UPDATE_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** An update downloaded while the app was away is offered again on return. */
    public static void setFlexibleUpdateOnResume(AppUpdateManager appUpdateManager, Activity activity) {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Checks installStatus rather than availability, because a finished download waits
            // here until completeUpdate is called.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                showCompleteUpdateSnackbar(appUpdateManager, activity);
            }
        });
    }

    private static void showCompleteUpdateSnackbar(AppUpdateManager appUpdateManager, Activity activity) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                activity.getString(R.string.in_app_snack_bar_message), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(activity.getString(R.string.in_app_snack_bar_action_title),
                new NextAndRestartClickListener(appUpdateManager, 1));
        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.in_app_snack_bar_text_color));
        snackbar.show();
    }

    // Entry point for the shared click listener class: the snackbar's restart installs the update.
    public static void onRestartClicked(AppUpdateManager appUpdateManager, View view) {
        // The view is not used here.
        appUpdateManager.completeUpdate();
    }
}
