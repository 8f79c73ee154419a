/*
 * Runs one small task chosen by an id, so several UI updates and a loop share one Runnable class.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.content.ComponentCallbacks;

public final class DnsFragmentRunnable implements Runnable {
    public final int classId;
    /**
     * Typed as ComponentCallbacks so one field can hold either a DnsFragment or an
     * AdBlockVpnService; run casts it to the type its id expects.
     */
    public final ComponentCallbacks callbacks;

    public DnsFragmentRunnable(ComponentCallbacks componentCallbacks, int i) {
        this.classId = i;
        this.callbacks = componentCallbacks;
    }

    @Override
    public final void run() {
        // Ids 0, 1 and 2 set Data not available or Failed to load data on a DnsFragment. Any other
        // id expects an AdBlockVpnService and calls runPacketLoop. A wrong pairing of id and
        // object throws ClassCastException.
        switch (this.classId) {
            case 0:
                DnsFragment.invokeSetDataNotAvailable((DnsFragment) this.callbacks);
                break;
            case 1:
                DnsFragment.invokeSetLoadFailedTextAlt((DnsFragment) this.callbacks);
                break;
            case 2:
                DnsFragment.invokeSetLoadFailedText((DnsFragment) this.callbacks);
                break;
            default:
                ((AdBlockVpnService) this.callbacks).runPacketLoop();
                break;
        }
    }
}
