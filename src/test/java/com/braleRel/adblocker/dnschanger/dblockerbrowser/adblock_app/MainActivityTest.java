/*
 * Robolectric tests for MainActivity's VPN screen, with ShadowVpnBuilder in place of the tunnel
 * builder: the toggle asks VPN consent then starts, binds and stops VpnService; a refused consent;
 * the kept data saving and sleep switches; the floating overlay switch and its permission request;
 * the traffic monitor's totals and speeds; the stored remote ads switch; the status bar and widget
 * rows; and the DNS icon behind an interstitial. setUp registers the service binder, and tearDown
 * destroys every opened activity and resets static state so tests do not affect each other.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import static com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.TestSupport.configRoot;
import static com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS.Dns1;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import configserver.ConfigServer;

/** MainActivity, the VPN screen: toggle, switches, traffic monitor, remote ad switch, its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class MainActivityTest {
    private Application app;
    private ServiceController<VpnService> vpnService;
    /**
     * Every activity opened through open, destroyed in tearDown.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The service MainActivity binds: Robolectric hands a binder only when told which.
        vpnService = Robolectric.buildService(VpnService.class).create();
        // Hands the real VpnService's binder to any bindService for its component, so
        // MainActivity's connection receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VpnService.class), vpnService.get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<MainActivity> controller : opened) {
            controller.destroy(); // ends each activity's traffic monitor thread
        }
        MobileAds.loadsFail = false;
        // A test that set a tunnel leaves it in the static field; closing its test end and
        // clearing it keeps the next test from inheriting it.
        if (ShadowVpnBuilder.tun != null) {
            ShadowVpnBuilder.tun.testEnd.close();
            ShadowVpnBuilder.tun = null;
        }
    }

    private MainActivity open() {
        // setup runs create, start and resume, so onCreate's bind and the first state shown are
        // done before the controller is returned.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        shadowOf(app).clearStartedServices(); // onCreate's bindService is recorded as one
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int statusColor(Activity activity) {
        // The status label's background is a plain ColorDrawable, so its color tells enabled green
        // from disabled gray.
        return ((ColorDrawable) activity.findViewById(R.id.tvBlockingStatus).getBackground()).getColor();
    }

    @Test
    public void fabAsksConsentThenStartsBindsAndStopsTheVpn() throws Exception {
        // Gives ShadowVpnBuilder a tunnel before the VPN starts; its test end is closed before the
        // stop below.
        ShadowVpnBuilder.tun = new ShadowVpnBuilder.Tun();
        MainActivity activity = open();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        activity.findViewById(R.id.fab_toggle_ad_block).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // The VPN consent screen is started for result with request code 1.
        assertEquals(1, consent.requestCode);
        // Granting consent makes MainActivity start the service, which Robolectric only records.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VpnService.class.getName(), started.getComponent().getClassName());
        vpnService.withIntent(started).startCommand(0, 1); // what the system does with it
        // Once the start command has run, the screen shows enabled on green, notification 1 is
        // posted and isVpnRunning is saved true in VpnPrefs.
        assertEquals("Blocking Currently Enabled", text(activity, R.id.blockingStatusText));
        assertEquals(activity.getColor(R.color.green), statusColor(activity));
        assertNotNull(shadowOf(notifications).getNotification(1));
        assertTrue(app.getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE).getBoolean("isVpnRunning", false));

        ShadowVpnBuilder.tun.testEnd.close();
        activity.findViewById(R.id.fab_toggle_ad_block).performClick();
        // A second toggle stops: gray disabled label, no notifications left and isVpnRunning saved
        // false.
        assertEquals("Blocking Currently Disabled", text(activity, R.id.blockingStatusText));
        assertEquals(activity.getColor(R.color.gray), statusColor(activity));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertFalse(app.getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE).getBoolean("isVpnRunning", true));

        // A new screen shows the state the service keeps.
        app.getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE).edit().putBoolean("isVpnRunning", true).commit();
        // commit writes synchronously, so the new screen created right after reads true.
        assertEquals("Blocking Currently Enabled", text(open(), R.id.blockingStatusText));

        opened.remove(0).destroy(); // leaving the first screen lets go of the service
        // Exactly one connection was unbound, the first screen's; the second stays bound until
        // tearDown.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void refusedVpnConsentShowsAToastAndTheDisabledState() {
        // Overlay permission is granted up front, so the floating row adds its overlay without a
        // permission request.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = open();
        activity.findViewById(R.id.floatin_to_on_off_vpn).performClick();
        Switch floating = overlays(activity).get(0).findViewById(R.id.switch_on_off);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        activity.findViewById(R.id.fab_toggle_ad_block).performClick();
        // Starting the VPN checks the overlay switch before consent is answered.
        assertTrue(floating.isChecked());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> "VPN permission not granted".equals(ShadowToast.getTextOfLatestToast()));
        // No service start was recorded after the refusal.
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals("Blocking Currently Disabled", text(activity, R.id.blockingStatusText));
        assertEquals(activity.getColor(R.color.gray), statusColor(activity));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // The overlay switch is unchecked again to match the stopped VPN.
        assertFalse(floating.isChecked());
        activity.findViewById(R.id.fab_toggle_ad_block).performClick(); // not running: asks again
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private static String customToast() {
        // MainActivity's toasts use a custom view, so the text is read from its toast_message
        // view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void dataSavingAndSleepSwitchesAreKept() {
        MainActivity activity = open();
        activity.findViewById(R.id.datasaveswitch).performClick();
        assertEquals("Data Saving Enabled", customToast());
        activity.findViewById(R.id.switch_on_off_sleep).performClick();
        assertEquals("Sleep Switch Enabled", customToast());
        // The sleep switch also sets the enable_sleep label.
        assertEquals("Enabled", text(activity, R.id.enable_sleep));

        // A second screen reads both switches back, checked.
        MainActivity again = open();
        assertTrue(((Switch) again.findViewById(R.id.datasaveswitch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_on_off_sleep)).isChecked());
        assertEquals("Enabled", text(again, R.id.enable_sleep));
        again.findViewById(R.id.datasaveswitch).performClick();
        // A click on the restored switch unchecks it, so the disabled toast follows.
        assertEquals("Data Saving Disabled", customToast());
    }

    private static List<View> overlays(Activity activity) {
        // ShadowWindowManagerImpl lists every view added to the window manager; the floating
        // overlay is one holding switch_on_off.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> found = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.switch_on_off) != null) {
                found.add(view);
            }
        }
        return found;
    }

    @Test
    public void floatingSwitchOverlayDrivesTheVpnAndFollowsIt() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = open();
        activity.findViewById(R.id.floatin_to_on_off_vpn).performClick();
        assertEquals("Enabled", text(activity, R.id.ftext));
        assertEquals(1, overlays(activity).size());
        Switch floating = overlays(activity).get(0).findViewById(R.id.switch_on_off);

        floating.performClick(); // MainActivity.startVpn
        assertEquals("Blocking Currently Enabled", text(activity, R.id.blockingStatusText));
        // The screen shows enabled at once, while the VPN consent request is left unanswered.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.findViewById(R.id.fab_toggle_ad_block).performClick(); // stop: the overlay follows
        assertFalse(floating.isChecked());
        assertEquals("Blocking Currently Disabled", text(activity, R.id.blockingStatusText));

        activity.findViewById(R.id.floatin_to_on_off_vpn).performClick();
        assertEquals("Disabled", text(activity, R.id.ftext));
        // Turning the row off removes the overlay.
        assertEquals(0, overlays(activity).size());
    }

    @Test
    public void overlayPermissionIsAskedForAndADenialLeavesTheSwitchOff() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = open();
        activity.findViewById(R.id.floatin_to_on_off_vpn).performClick();
        // With no overlay permission, the row asks for it instead of adding the overlay.
        ShadowActivity.IntentForResult granted = shadowOf(activity).getNextStartedActivityForResult();
        // Permission is granted while the request is open, so its result adds the overlay.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(granted.intent, Activity.RESULT_OK, null);
        assertEquals("Enabled", text(activity, R.id.ftext));
        assertEquals(1, overlays(activity).size());
        activity.findViewById(R.id.floatin_to_on_off_vpn).performClick();
        assertEquals(0, overlays(activity).size());

        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.floatin_to_on_off_vpn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // Request code 1000 sets this result apart from the VPN consent's code 1.
        assertEquals(1000, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A cancelled request with permission still missing leaves the row disabled and no
        // overlay.
        assertEquals("Disabled", text(activity, R.id.ftext));
        assertEquals(0, overlays(activity).size());

        // The denied state is saved, so a new screen starts with the row unchecked.
        assertFalse(((Switch) open().findViewById(R.id.floatin_to_on_off_vpn)).isChecked());
    }

    @Test
    public void trafficMonitorCountsFromNowAndShowsPerSecondSpeeds() {
        // 1048576 bytes of usage are kept from earlier runs and show as 1.00 MB.
        app.getSharedPreferences("networkMonitorPrefs", Context.MODE_PRIVATE).edit().putLong("totalDataUsage", 1048576).commit();
        ShadowTrafficStats.setTotalRxBytes(5_000_000); // traffic since boot: not this run's
        ShadowTrafficStats.setTotalTxBytes(1_000_000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The first reading only sets the baseline, so the total shows the saved 1.00 MB and the
        // download speed 0.
        waitFor(() -> text(activity, R.id.totalDataTextView).equals("Total Data: 1.00 MB"));
        assertEquals("Download: 0 KB/s", text(activity, R.id.downloadSpeedTextView));
        // The clock label has a three-letter month, two-digit day, four-digit year and
        // hours:minutes.
        assertTrue(text(activity, R.id.currecttime).matches("[A-Z][a-z]{2} \\d{2}, \\d{4} - \\d{2}:\\d{2}"));

        ShadowTrafficStats.setTotalRxBytes(5_000_000 + 204_800); // 200 KB in one 2 s interval
        ShadowTrafficStats.setTotalTxBytes(1_000_000 + 20_480);
        // 204800 bytes over the 2 s interval is 102400 B/s, shown as 100 KB/s at 1024 bytes per
        // KB; 20480 bytes of upload gives 10 KB/s.
        waitFor(() -> text(activity, R.id.downloadSpeedTextView).equals("Download: 100 KB/s"));
        assertEquals("Upload: 10 KB/s", text(activity, R.id.uploadSpeedTextView));
        // The total adds both directions: 1048576 + 204800 + 20480 = 1273856 bytes, which is 1.21
        // MB at 1048576 bytes per MB.
        waitFor(() -> text(activity, R.id.totalDataTextView).equals("Total Data: 1.21 MB"));

        // Destroying the activity saves the running total back to networkMonitorPrefs.
        controller.destroy();
        assertEquals(1048576 + 204_800 + 20_480,
                app.getSharedPreferences("networkMonitorPrefs", Context.MODE_PRIVATE).getLong("totalDataUsage", 0));
    }

    @Test
    public void fetchAdConfigTaskStoresAdsEnabled() throws Exception {
        ConfigServer server = ConfigServer.start(configRoot("{\"ads_enabled\": false}", "{}"));
        try {
            open();
            // Reading with a default of true means the wait ends only once false is really stored.
            waitFor(() -> !app.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE).getBoolean("ads_enabled", true));
        } finally {
            server.stop();
        }
    }

    @Test
    public void statusBarAndWidgetRowsOpenTheirScreens() {
        MainActivity activity = open();
        // Each row is paired by index with the screen it opens.
        int[] rows = {R.id.sttusbar, R.id.widget_icon1};
        Class<?>[] screens = {StatusbarActivity.class, WidgetbarActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each screen is built from the captured intent, then must load one banner and finish
            // on its close button.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            waitFor(() -> ((android.view.ViewGroup) screen.findViewById(R.id.ad_view_container)).getChildCount() == 1);
            screen.findViewById(R.id.button_close).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void dnsIconOpensDns1AfterTheInterstitialAndWhenItFails() {
        MainActivity activity = open();
        // The icon is tried with a working ad and then with failing loads; both must open Dns1
        // once the loading dialog is gone.
        for (boolean fail : new boolean[] {false, true}) {
            MobileAds.loadsFail = fail;
            activity.findViewById(R.id.dns).performClick();
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(Dns1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("AdLoadingDialog"));
        }
    }
}
