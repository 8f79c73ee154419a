/*
 * Volley success callback that hands the parsed response to the handleAdConfigResponse method of
 * the object it was built with.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import com.android.volley.Response;

import org.json.JSONObject;

public final class AdConfigResponseListener implements Response.Listener {
    public final int classId;
    public final Object target;

    public AdConfigResponseListener(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object response) {
        // Every id takes the default branch, so target must be a MainActivity.FetchAdConfigTask
        // and response a JSONObject, or the casts throw ClassCastException.
        switch (this.classId) {
            default:
                ((MainActivity.FetchAdConfigTask) this.target).handleAdConfigResponse((JSONObject) response);
                return;
        }
    }
}
