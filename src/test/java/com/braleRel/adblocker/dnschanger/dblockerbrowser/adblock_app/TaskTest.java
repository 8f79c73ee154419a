/*
 * Exercises the task screen's fragment inside the taskview activity, and the ad blocker info
 * dialog. A banner slot counts as loaded when its container has a child view, and waitFor spins
 * the main looper until that happens. One test forces ad loads to fail through the static
 * MobileAds.loadsFail flag and resets it in finally. Another tears the activity down before an
 * app-open ad arrives. The last opens the dialog and dismisses it.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import static com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.TestSupport.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS.Dns1;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Task.taskview;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The task screen and the ad blocker info dialog. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * Child count of the container with this id. It throws if the id is absent from the tree or is
     * not a ViewGroup.
     */
    private static int banners(View view, int id) {
        return ((ViewGroup) view.findViewById(id)).getChildCount();
    }

    @Test
    public void taskScreenShowsArticlesAndLoadsBannersAsTheReaderScrolls() {
        taskview activity = Robolectric.buildActivity(taskview.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View view = fragment.getView();
        // Each article is checked only by its opening words, with starts[i] paired to texts[i] by
        // index, so both arrays must keep the same length and order.
        String[] starts = {"1. Liability Coverage", "4. Personal Injury", "• Financial Protection", "1. State Farm"};
        int[] texts = {R.id.tt1, R.id.tt2, R.id.tt3, R.id.tt4};
        for (int i = 0; i < texts.length; i++) {
            assertTrue(((TextView) view.findViewById(texts[i])).getText().toString().startsWith(starts[i]));
        }
        // At start only the first banner loads, and the second container is still empty.
        waitFor(() -> banners(view, R.id.banner_1) == 1);
        assertEquals(0, banners(view, R.id.banner_2));

        NestedScrollView scroll = view.findViewById(R.id.nested_scroll_view);
        scroll.scrollTo(0, 100_000); // the first banner goes above the screen
        // After the scroll the second banner loads, while the third still has no child.
        waitFor(() -> banners(view, R.id.banner_2) == 1);
        assertEquals(0, banners(view, R.id.banner_3));

        view.findViewById(R.id.op).performClick();
        assertEquals("c", ShadowToast.getTextOfLatestToast());
        // loadTime is a private fragment field read by reflection, so renaming it breaks this test
        // at run time, not at compile time.
        waitFor(() -> (long) ReflectionHelpers.getField(fragment, "loadTime") > 0); // loaded, then shown

        view.findViewById(R.id.back_).performClick();
        // The back button starts Dns1, read from Robolectric's record of started activities.
        assertEquals(Dns1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failingBannersAreRequestedOnceEach() {
        MobileAds.loadsFail = true;
        try {
            // Only created and started, not resumed, so the queued work is stepped by hand below.
            taskview activity = Robolectric.buildActivity(taskview.class).create().start().get();
            View view = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
            // Runs at most 100 queued main-looper tasks, one at a time. If failures kept queueing
            // new requests, the loop would stop at 100 and the idle check would fail.
            for (int i = 0; i < 100 && !shadowOf(getMainLooper()).isIdle(); i++) {
                shadowOf(getMainLooper()).runOneTask();
            }
            assertTrue(shadowOf(getMainLooper()).isIdle()); // the chain of failures has ended
            // The tenth container holds one child, not several, after the failed loads.
            assertEquals(1, banners(view, R.id.banner_10));
        } finally {
            MobileAds.loadsFail = false;
        }
    }

    @Test
    public void leavingBeforeTheAppOpenAdArrivesIsQuiet() {
        ActivityController<taskview> controller = Robolectric.buildActivity(taskview.class).setup();
        controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getView().findViewById(R.id.op).performClick();
        // The activity is destroyed while the ad requested by the click is still pending; the test
        // passes if idling the looper afterwards throws nothing.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle(); // the ad arrives after the screen has gone
    }

    @Test
    public void infoDialogShowsTheFeaturesUntilGotIt() {
        StatusbarActivity activity = Robolectric.buildActivity(StatusbarActivity.class).setup().get();
        AdBlockerInfoDialog.showAdBlockerInfo(activity);
        // The dialog is found through Robolectric's record of the latest AlertDialog, not through
        // a reference the app returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Ad Blocker Feature", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("DNS-Based Privacy Protection"));
        assertEquals("Got it", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal posted by the click finish before isShowing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
