/*
 * Robolectric tests for the start screen ChoiceOption: the two cards and the op icon open their
 * screens once the interstitial path ends, a failed ad still opens the screen, a remote config
 * with ads off skips the loading dialog, back shows an exit dialog, and a flexible update ends in
 * a restart offer. Asynchronous ad and network work is awaited with waitFor.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import static com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.TestSupport.viewWithText;
import static com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.TestSupport.configRoot;
import static com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.InAppUpdate;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS.Dns1;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Task.taskview;
import com.google.android.gms.ads.MobileAds;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


import configserver.ConfigServer;

/** The start screen ChoiceOption: cards and icon behind ads, remote ad switch, exit, update. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceOptionTest {

    @After
    public void tearDown() {
        // loadsFail is static, so a test that sets it would make ads fail in every later test in
        // the same process.
        MobileAds.loadsFail = false;
    }

    private static int background(View view) {
        // Returns the drawable resource the view's background was created from, which tells the
        // active and inactive option backgrounds apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Taps view and returns the screen opened once the ad path has ended. */
    private static Intent tapAndAwaitTarget(ChoiceOption activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // The screen is started only after the ad path ends; peek leaves the intent queued for
        // getNextStartedActivity below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // By then the loading dialog must be gone; a screen started with the dialog still up fails
        // here.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AdLoadingDialog"));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cardsAndIconOpenTheirScreensThroughTheInterstitial() {
        ActivityController<ChoiceOption> controller = Robolectric.buildActivity(ChoiceOption.class).setup();
        ChoiceOption activity = controller.get();
        View dns = activity.findViewById(R.id.dnsCardView);
        View vpn = activity.findViewById(R.id.vpnCardView);

        dns.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // executePendingTransactions commits the dialog's show, so it can be found by tag right
        // after the click.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AdLoadingDialog"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Dns1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.active_option_background, background(dns));
        assertEquals(R.drawable.a_inactive_option_background, background(vpn));
        dns.performClick(); // a second tap waits for the screen to come back
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Nothing new is queued even after the main looper has run all its pending tasks.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Pausing and resuming brings the activity back into view, after which taps open screens
        // again.
        controller.pause().resume();
        assertEquals(Dns1.class.getName(), tapAndAwaitTarget(activity, R.id.dnsCardView).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), tapAndAwaitTarget(activity, R.id.vpnCardView).getComponent().getClassName());
        assertEquals(R.drawable.active_option_background, background(vpn));
        assertEquals(R.drawable.a_inactive_option_background, background(dns));
        assertEquals(taskview.class.getName(), tapAndAwaitTarget(activity, R.id.op).getComponent().getClassName());
    }

    @Test
    public void aFailedAdStillOpensTheScreen() {
        // Set before setup so every ad load in this activity fails.
        MobileAds.loadsFail = true;
        ChoiceOption activity = Robolectric.buildActivity(ChoiceOption.class).setup().get();
        assertEquals(MainActivity.class.getName(), tapAndAwaitTarget(activity, R.id.vpnCardView).getComponent().getClassName());
    }

    @Test
    public void remoteSwitchTurnsAdsOffAndCardsOpenAtOnce() throws Exception {
        // The served ad config holds ads_enabled false and the DNS config is empty.
        ConfigServer server = ConfigServer.start(configRoot("{\"ads_enabled\": false}", "{}"));
        try {
            ChoiceOption activity = Robolectric.buildActivity(ChoiceOption.class).setup().get();
            // The default of true means the wait ends only once false has really been stored under
            // MyAppPrefs.
            waitFor(() -> !activity.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE).getBoolean("ads_enabled", true));
            activity.findViewById(R.id.dnsCardView).performClick();
            // With ads off the screen is started within the click itself, with no waiting.
            assertEquals(Dns1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            activity.getSupportFragmentManager().executePendingTransactions();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("AdLoadingDialog"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void backOpensTheExitDialogWhoseButtonsCancelOrExit() {
        ChoiceOption activity = Robolectric.buildActivity(ChoiceOption.class).setup().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The exit dialog loads its own ad into ad_view_container; wait for that single child
        // before pressing a button.
        waitFor(() -> ((ViewGroup) dialog.findViewById(R.id.ad_view_container)).getChildCount() == 1);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog; the activity stays.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btn_exit).performClick();
        assertFalse(again.isShowing());
        // Exit closes the dialog and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flexibleUpdateDownloadsThenOffersRestart() {
        ActivityController<ChoiceOption> controller = Robolectric.buildActivity(ChoiceOption.class).setup();
        ChoiceOption activity = controller.get();
        // The fake acts as the Play Store: it reports an update with available version code 2 and
        // lets the test drive each step of the flexible flow.
        FakeAppUpdateManager playStore = new FakeAppUpdateManager(activity);
        playStore.setUpdateAvailable(2);
        InAppUpdate.setFlexibleUpdate(playStore, activity);
        // setFlexibleUpdate starts the flow only once the update info arrives, so wait for the
        // fake's confirmation dialog.
        waitFor(playStore::isConfirmationDialogVisible);

        playStore.userAcceptsUpdate();
        playStore.downloadStarts();
        // Reaching DOWNLOADED fires the install listener that shows the restart snackbar.
        playStore.downloadCompletes();
        View root = activity.getWindow().getDecorView();
        String message = activity.getString(R.string.in_app_snack_bar_message);
        waitFor(() -> viewWithText(root, message) != null);

        // On return with the update still downloaded, the restart is offered again.
        ((ViewGroup) viewWithText(root, message).getParent().getParent()).setVisibility(View.GONE);
        // Points the activity's appUpdateManager field at the fake, so the resume below checks the
        // fake's downloaded state.
        ReflectionHelpers.setField(activity, "appUpdateManager", playStore);
        controller.pause().resume();
        // isShown is false for the hidden first snackbar, so this passes only once the resume
        // shows a new one.
        waitFor(() -> viewWithText(root, message) != null && viewWithText(root, message).isShown());

        viewWithText(root, activity.getString(R.string.in_app_snack_bar_action_title)).performClick();
        // The restart action calls completeUpdate, which the fake marks by showing its install
        // splash screen.
        waitFor(playStore::isInstallSplashScreenVisible);
    }
}
