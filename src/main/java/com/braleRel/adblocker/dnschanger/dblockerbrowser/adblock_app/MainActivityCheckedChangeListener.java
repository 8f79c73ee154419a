package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.widget.CompoundButton;

// Shared checked-change listener; classId picks which MainActivity handler is called.
public final class MainActivityCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int classId;
    public final MainActivity activity;

    public MainActivityCheckedChangeListener(MainActivity mainActivity, int i) {
        this.classId = i;
        this.activity = mainActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Only 0 and 1 are matched; any other classId goes to onFloatingSwitchChanged, with the
        // checked state z passed on unchanged.
        switch (this.classId) {
            case 0:
                this.activity.onDataSaveSwitchChanged(compoundButton, z);
                return;
            case 1:
                this.activity.onSleepSwitchChanged(compoundButton, z);
                return;
            default:
                this.activity.onFloatingSwitchChanged(compoundButton, z);
                return;
        }
    }
}
