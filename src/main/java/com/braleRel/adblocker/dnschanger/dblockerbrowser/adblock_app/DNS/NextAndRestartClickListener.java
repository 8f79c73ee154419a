/*
 * Sends a view click to one of two static handlers, chosen by classId, passing the stored target
 * cast to the type that handler expects.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS;

import android.view.View;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.InAppUpdate;
import com.google.android.play.core.appupdate.AppUpdateManager;

// Shared click listener; classId selects which handler runs
public final class NextAndRestartClickListener implements View.OnClickListener {
    public final int classId;
    public final Object target;

    public NextAndRestartClickListener(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // classId 0 needs target to be a Dns1; any other value casts it to AppUpdateManager, so a
        // mismatched pair throws ClassCastException when the view is clicked.
        switch (classId) {
            case 0:
                Dns1.onNextClicked((Dns1) target, view);
                return;
            default:
                InAppUpdate.onRestartClicked((AppUpdateManager) target, view);
                return;
        }
    }
}
