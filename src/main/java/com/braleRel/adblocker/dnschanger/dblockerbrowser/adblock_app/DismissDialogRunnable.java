/*
 * Runnable that, when run, passes its stored loading dialog to one of four static dismiss helpers
 * chosen by id, so closing a dialog can be posted as a plain Runnable.
 */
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
        // Ids 0 and 1 go to the failure and load helpers of ChoiceOption.InterstitialLoadCallback,
        // 2 goes to AdLoadCallback's failure helper, and any other value, including negatives,
        // goes to AdLoadCallback's load helper.
        switch (this.classId) {
            case 0:
                ChoiceOption.InterstitialLoadCallback.dismissIfShowingOnFailure(this.dialog);
                return;
            case 1:
                ChoiceOption.InterstitialLoadCallback.dismissIfShowingOnLoad(this.dialog);
                return;
            case 2:
                AdLoadCallback.dismissDialogOnFailure(this.dialog);
                return;
            default:
                AdLoadCallback.dismissDialogOnLoad(this.dialog);
                return;
        }
    }
}
