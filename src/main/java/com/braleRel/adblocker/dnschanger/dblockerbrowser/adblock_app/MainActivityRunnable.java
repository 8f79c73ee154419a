package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

// Shared runnable; classId picks which MainActivity task is run.
public final class MainActivityRunnable implements Runnable {
    public final int classId;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity mainActivity, int i) {
        this.classId = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Ids 0 to 4 each name a task; any other value, negatives included, runs
        // createAdViewAndLoad, so a new task needs a case before default.
        switch (this.classId) {
            case 0:
                this.activity.initializeMobileAds();
                return;
            case 1:
                this.activity.requestNotificationPermission();
                return;
            case 2:
                this.activity.showVpnPermissionDeniedToast();
                return;
            case 3:
                this.activity.showStopVpnFailedToast();
                return;
            case 4:
                this.activity.runNetworkMonitorLoop();
                return;
            default:
                this.activity.createAdViewAndLoad();
                return;
        }
    }
}
