package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

/**
 * Runnable that only carries the loading dialog; the ids split it between the
 * ChoiceOption.InterstitialLoadCallback and AdLoadCallback handlers.
 */
public final class DismissDialogRunnable implements Runnable {
    public final int classId;
    public final AdLoadingDialog dialog;

    public DismissDialogRunnable(AdLoadingDialog adLoadingDialog, int classId) {
        this.classId = classId;
        this.dialog = adLoadingDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int id = this.classId;
        AdLoadingDialog adLoadingDialog = this.dialog;
        switch (id) {
            case 0:
                ChoiceOption.InterstitialLoadCallback.dismissIfShowingOnFailure(adLoadingDialog);
                return;
            case 1:
                ChoiceOption.InterstitialLoadCallback.dismissIfShowingOnLoad(adLoadingDialog);
                return;
            case 2:
                AdLoadCallback.dismissDialogOnFailure(adLoadingDialog);
                return;
            // Every id of 3 or above lands here.
            default:
                AdLoadCallback.dismissDialogOnLoad(adLoadingDialog);
                return;
        }
    }
}
