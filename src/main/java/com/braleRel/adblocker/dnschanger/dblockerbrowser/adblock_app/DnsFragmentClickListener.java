/*
 * Routes taps on the buttons of a DnsFragment to its private handlers, choosing the action by the
 * id given at construction.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.view.View;

public final class DnsFragmentClickListener implements View.OnClickListener {
    public final int classId;
    public final DnsFragment fragment;

    public DnsFragmentClickListener(DnsFragment dnsFragment, int i) {
        this.classId = i;
        this.fragment = dnsFragment;
    }

    @Override
    public final void onClick(View view) {
        // Ids 0 to 3 select settings, copy, load and the alternate copy. Any other id, such as the
        // 4 used for the dns4 layout, runs the alternate load handler.
        switch (this.classId) {
            case 0:
                DnsFragment.invokeOpenSettingsClicked(this.fragment, view);
                break;
            case 1:
                DnsFragment.invokeCopyDataText(this.fragment, view);
                break;
            case 2:
                DnsFragment.invokeOnLoadDataClicked(this.fragment, view);
                break;
            case 3:
                DnsFragment.invokeCopyDataTextAlt(this.fragment, view);
                break;
            default:
                DnsFragment.invokeOnLoadDataClickedAlt(this.fragment, view);
                break;
        }
    }
}
