/*
 * Runs VpnService and AdBlockVpnService against the loopback socket that ShadowVpnBuilder returns
 * from establish(), feeding crafted DNS queries and HTTP requests and checking which come back.
 * Each packet test sets the static ShadowVpnBuilder.tun before starting a service, and closeTun
 * clears it after every test, so a later service sees no tun unless that test sets one. The widget
 * test uses a shadow that applies partial widget updates onto the views Robolectric keeps. It then
 * checks which service intent a tap sends, the status text and the toggle background, following
 * both taps and status broadcasts.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import static com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** VpnService and its packet filter, the widget, AdBlockVpnService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class, VpnServiceTest.ShadowWidgetManager.class})
public class VpnServiceTest {
    private Application app;

    /** Robolectric's AppWidgetManager lacks partial updates: they are applied onto the shown views. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int appWidgetId : appWidgetIds) {
                // Each widget's kept view is changed in place by reapply, so only the actions
                // recorded in views touch it and the rest of the view is left as it was.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeTun() throws Exception {
        // Closing the test end makes the service's end of the socket see end of stream. tun is
        // static, so leaving it set would let establish() in the next test return this closed
        // socket.
        if (ShadowVpnBuilder.tun != null) {
            ShadowVpnBuilder.tun.testEnd.close();
            ShadowVpnBuilder.tun = null;
        }
    }

    /**
     * A DNS query as tun hands it over: a 20-byte IPv4 header, a UDP header to port 53, then the
     * message: a 12-byte header, flags 0x0100, then the name.
     */
    static byte[] dnsQuery(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {0x45, 0, 0, 0, 0, 0, 0, 0, 64, 17, 0, 0, 10, 0, 0, 2, 94, (byte) 140, 14, 15});
        out.writeBytes(new byte[] {(byte) 0xC3, 0x50, 0, 53, 0, 0, 0, 0});
        out.writeBytes(new byte[] {0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        // Splits on dots and writes each label as one length byte and then its ASCII bytes:
        // "example.com" gives 7, example, 3, com. write(int) keeps only the low 8 bits, so a label
        // of 300 characters would be written with length 44.
        for (String label : name.split("\\.")) {
            out.write(label.length());
            out.writeBytes(label.getBytes(StandardCharsets.US_ASCII));
        }
        out.writeBytes(new byte[] {0, 0, 1, 0, 1});
        return out.toByteArray();
    }

    static byte[] httpRequest(String host) {
        // A minimal HTTP/1.1 request with the host in its Host header; the empty line ends the
        // headers.
        return ("GET / HTTP/1.1\r\nHost: " + host + "\r\nAccept: */*\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    // The running flag the services keep in VpnPrefs; it is false when unset.
    private boolean vpnRunningPref() {
        return app.getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE).getBoolean("isVpnRunning", false);
    }

    // Scans broadcasts newest first and returns the vpn_running extra of the latest vpn_status
    // intent. It returns null when none was sent, so null means "never reported" and FALSE means
    // "reported stopped".
    private Boolean lastStatusBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("vpn_status".equals(sent.get(i).getAction())) {
                assertEquals(app.getPackageName(), sent.get(i).getPackage()); // reaches the widget
                return sent.get(i).getBooleanExtra("vpn_running", false);
            }
        }
        return null;
    }

    @Test
    public void vpnServiceRunsTheFilterAndStopsFromItsNotification() throws Exception {
        ShadowVpnBuilder.tun = new ShadowVpnBuilder.Tun();
        // Start id 1; the stop command below is sent with id 2 to the same service instance.
        ServiceController<VpnService> controller = Robolectric.buildService(VpnService.class).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The running flag, the status broadcast and the single notification are all in place by
        // the time startCommand returns.
        assertTrue(vpnRunningPref());
        assertEquals(Boolean.TRUE, lastStatusBroadcast());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

        ShadowVpnBuilder.Tun tun = ShadowVpnBuilder.tun;
        // Order matters. expectDropped only sees that nothing is readable after 500 ms. Each later
        // expectPassed proves the earlier packet was really dropped and not just delayed, because
        // its late bytes would arrive first and fail the array comparison.
        tun.expectPassed(dnsQuery("example.com"));
        tun.expectDropped(dnsQuery("ad.doubleclick.net"));
        tun.expectPassed(httpRequest("example.org"));
        tun.expectDropped(httpRequest("googleads.g.doubleclick.net"));
        tun.expectDropped(dnsQuery("x.pagead2.googlesyndication.com"));
        // Bytes that form neither a DNS query nor an HTTP request come back unchanged.
        tun.expectPassed(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        tun.expectPassed(new byte[40]);

        // The notification's stop action comes back to the service as a start command.
        tun.testEnd.close();
        Intent stop = new Intent(app, VpnService.class).setAction(VpnService.ACTION_STOP_VPN);
        controller.withIntent(stop).startCommand(0, 2);
        // Stopping clears the flag, broadcasts false, removes the notification, leaves the
        // foreground and calls stopSelf, all within the one command.
        assertFalse(vpnRunningPref());
        assertEquals(Boolean.FALSE, lastStatusBroadcast());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void withoutTunTheServiceStopsItself() {
        // No tun is set, so establish() returns null and the service must shut itself down.
        Robolectric.buildService(VpnService.class).create().startCommand(0, 1);
        waitFor(() -> Boolean.FALSE.equals(lastStatusBroadcast())); // the last of stopVpn's steps
        assertFalse(vpnRunningPref());
    }

    @Test
    public void adBlockVpnServiceDropsAdPacketsAndStopsFromItsNotification() throws Exception {
        ShadowVpnBuilder.tun = new ShadowVpnBuilder.Tun();
        ServiceController<AdBlockVpnService> controller = Robolectric.buildService(AdBlockVpnService.class).create().startCommand(0, 1);
        assertEquals("Ad blocking is active.",
                shadowOf(shadowOf(controller.get()).getLastForegroundNotification()).getContentText());

        ShadowVpnBuilder.Tun tun = ShadowVpnBuilder.tun;
        tun.expectPassed(dnsQuery("example.com"));
        tun.expectDropped(dnsQuery("ad.doubleclick.net"));
        tun.expectPassed(httpRequest("example.org"));
        // A subdomain of a blocked host is dropped too, not only the exact name.
        tun.expectDropped(httpRequest("sub.googleads.g.doubleclick.net"));

        tun.testEnd.close();
        // This service takes the STOP_BLOCKING action for stopping, unlike VpnService's
        // ACTION_STOP_VPN.
        controller.withIntent(new Intent(app, AdBlockVpnService.class).setAction("STOP_BLOCKING")).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void widgetTapStartsOrStopsTheVpnAndFollowsStatusBroadcasts() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).setAlwaysRecreateViewsDuringUpdate(true); // a full update replaces the views, as on a launcher
        // Places one widget with the provider's layout and returns its id, which later lookups
        // need.
        int id = shadowOf(widgets).createWidget(VpnWidgetProvider.class, R.layout.vpn_widget);
        SharedPreferences prefs = app.getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE);

        // The pref is unset, so the tap starts VpnService with no action, which the assertions
        // below check.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_toggle).performClick();
        waitFor(() -> "VPN On".equals(status(widgets, id)));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VpnService.class.getName(), started.getComponent().getClassName());
        assertNull(started.getAction());
        assertEquals(R.drawable.widget_on_background,
                shadowOf(shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_toggle).getBackground()).getCreatedFromResId());

        // commit() writes synchronously, so the next tap already sees the VPN as running and sends
        // the stop action.
        prefs.edit().putBoolean("isVpnRunning", true).commit();
        shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_toggle).performClick();
        waitFor(() -> "VPN Off".equals(status(widgets, id)));
        assertEquals(VpnService.ACTION_STOP_VPN, shadowOf(app).getNextStartedService().getAction());

        // A status broadcast alone turns the widget back on, without any tap.
        app.sendBroadcast(new Intent("vpn_status").putExtra("vpn_running", true));
        waitFor(() -> "VPN On".equals(status(widgets, id)));

        // A system update (placement, reboot) shows the kept state, not the layout's.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // Idling delivers the update broadcast to the provider before the status is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("VPN On", status(widgets, id));
    }

    // The widget's status text, read from the view Robolectric currently holds for this id.
    private static String status(AppWidgetManager widgets, int id) {
        View view = shadowOf(widgets).getViewFor(id);
        return ((TextView) view.findViewById(R.id.widget_status)).getText().toString();
    }
}
