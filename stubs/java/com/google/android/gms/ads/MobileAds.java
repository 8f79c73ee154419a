// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
// calls. Loads succeed on the main looper unless a test sets MobileAds.loadsFail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    /** Set by a test to make every ad load fail. */
    public static volatile boolean loadsFail = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus() { }));
    }

    /** Ends a load on the main looper, as the SDK does: loaded, or failed while loadsFail is set. */
    public static void deliver(Runnable loaded, Runnable failed) {
        new Handler(Looper.getMainLooper()).post(loadsFail ? failed : loaded);
    }
}
