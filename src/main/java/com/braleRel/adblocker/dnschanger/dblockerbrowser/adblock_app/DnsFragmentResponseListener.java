/*
 * Serves two requests. As a success listener it hands the ad config JSON to applyAdsEnabled; as
 * the error listener of the dns.json request it reports a failed load.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class DnsFragmentResponseListener implements Response.Listener, Response.ErrorListener {
    public final DnsFragment fragment;

    public DnsFragmentResponseListener(DnsFragment dnsFragment) {
        this.fragment = dnsFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        DnsFragment.invokeLogTextLoadError(this.fragment, volleyError);
    }

    @Override
    public void onResponse(Object obj) {
        // Both requests that use this listener are JsonObjectRequests, so the response is a
        // JSONObject.
        DnsFragment.invokeApplyAdsEnabled(this.fragment, (JSONObject) obj);
    }
}
