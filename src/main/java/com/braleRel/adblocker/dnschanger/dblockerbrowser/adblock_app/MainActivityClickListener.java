package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.view.View;

// Shared click listener; classId picks which MainActivity handler receives the click.
public final class MainActivityClickListener implements View.OnClickListener {
    public final int classId;
    public final MainActivity activity;

    /**
     * classId is fixed at construction, so one instance always routes to the same handler.
     */
    public MainActivityClickListener(MainActivity mainActivity, int i) {
        this.classId = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any classId other than 0, 1 or 2, negatives included, falls through to onFabToggleClicked, so
        // a new handler needs its own case before default.
        switch (this.classId) {
            case 0:
                this.activity.openStatusBarActivity(view);
                return;
            case 1:
                this.activity.openWidgetBarActivity(view);
                return;
            case 2:
                this.activity.openDnsActivity(view);
                return;
            default:
                this.activity.onFabToggleClicked(view);
                return;
        }
    }
}
