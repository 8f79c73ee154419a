package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

/**
 * Runnable that DnsFragment posts to the UI thread with a loaded DNS value; first must be the
 * DnsFragment and second the text to show.
 */
public final class DataTextRunnable implements Runnable {
    /**
     * classId is stored but run() never reads it, so every instance does the same thing.
     */
    public final int classId;
    public final Object first;
    public final Object second;

    public DataTextRunnable(int classId, Object first, Object second) {
        this.classId = classId;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Both casts run here, so a wrong type fails only when the Runnable executes.
        DnsFragment.invokeSetDataText((DnsFragment) this.first, (String) this.second);
    }
}
