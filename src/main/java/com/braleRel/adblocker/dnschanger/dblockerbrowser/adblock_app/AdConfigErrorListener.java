/*
 * Volley error callback that forwards a failed request's VolleyError to one of two static
 * handlers, chosen by the integer id given at construction, so one listener class serves both
 * creators.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class AdConfigErrorListener implements Response.ErrorListener {
    public final int classId;

    public AdConfigErrorListener(int classId) {
        this.classId = classId;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError volleyError) {
        // Case numbers are the ids passed by the creating classes
        switch (this.classId) {
            // Id 1 routes to MainActivity.FetchAdConfigTask; every other id, including 0 or
            // negatives, falls to DnsFragment.
            case 1:
                MainActivity.FetchAdConfigTask.logAdConfigError(volleyError);
                return;
            default:
                DnsFragment.invokeLogAdConfigError(volleyError);
                return;
        }
    }
}
