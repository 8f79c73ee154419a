package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

/**
 * Runnable that only carries the loading dialog; the ids split it between the ChoiceOption$2 and
 * MainActivity$1 handlers.
 */
public final /* synthetic */ class ChoiceOption$2$$ExternalSyntheticLambda0 implements Runnable {
    public final /* synthetic */ int classId;
    public final /* synthetic */ AdLoadingDialog dialog;

    public /* synthetic */ ChoiceOption$2$$ExternalSyntheticLambda0(AdLoadingDialog adLoadingDialog, int classId) {
        this.classId = classId;
        this.dialog = adLoadingDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int id = this.classId;
        AdLoadingDialog adLoadingDialog = this.dialog;
        switch (id) {
            case 0:
                ChoiceOption$2.$r8$lambda$ZpfOcwo3oL_0SxbpPr0OOnQ1v_U(adLoadingDialog);
                return;
            case 1:
                ChoiceOption$2.$r8$lambda$OHjiNxWCAwiuRdqEjJ8Rnr5iJFE(adLoadingDialog);
                return;
            case 2:
                MainActivity$1.$r8$lambda$hkvrTVTXV5ZmYw6OfB8_beH_UN8(adLoadingDialog);
                return;
            // Every id of 3 or above lands here.
            default:
                MainActivity$1.$r8$lambda$IB6e6474A32mlxKWfrTHk5dygv0(adLoadingDialog);
                return;
        }
    }
}
