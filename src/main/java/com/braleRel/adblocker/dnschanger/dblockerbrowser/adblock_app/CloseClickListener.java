/*
 * Click listener that forwards the tapped view to an onCloseClicked method on its target, whose
 * type is chosen by the id given at construction.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final int classId;
    public final Object target;

    public CloseClickListener(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Case numbers are the ids passed by the creating classes
        switch (this.classId) {
            // Id 1 expects a StatusbarActivity target and every other id a WidgetbarActivity; a
            // target of the wrong type throws ClassCastException on click.
            case 1:
                ((StatusbarActivity) this.target).onCloseClicked(view);
                return;
            default:
                ((WidgetbarActivity) this.target).onCloseClicked(view);
                return;
        }
    }
}
