/*
 * Robolectric tests for the DNS pager Dns1 and its DnsFragment pages: page order and the next
 * button's wrap-around, loading DNS names from a local config server with an interstitial around
 * each load, copy and the settings shortcut with its fallback, the not-available and failure
 * messages, and the remote ads switch kept in MyAppPrefs. Pages are reached through page, which
 * waits for ViewPager2 to create the fragment.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import static com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.TestSupport.configRoot;
import static com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.DNS.Dns1;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import configserver.ConfigServer;

/** The DNS pager Dns1 and its DnsFragment pages, with their remote ad switch. */
@RunWith(RobolectricTestRunner.class)
public class DnsTest {

    @Test
    public void pagerShowsFivePagesInOrderAndNextWraps() {
        Dns1 activity = Robolectric.buildActivity(Dns1.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        FragmentStateAdapter adapter = (FragmentStateAdapter) pager.getAdapter();
        // Pager order differs from the layout names: position 1 is dns5, and positions 2 to 4 are
        // dns2 to dns4.
        int[] layouts = {R.layout.dns1, R.layout.dns5, R.layout.dns2, R.layout.dns3, R.layout.dns4};
        assertEquals(layouts.length, adapter.getItemCount());
        assertEquals(layouts.length, tabs.getTabCount());
        for (int i = 0; i < layouts.length; i++) {
            // createFragment builds a new fragment whose arguments carry the layout id it
            // inflates.
            assertEquals(layouts[i], adapter.createFragment(i).getArguments().getInt("layoutId"));
        }
        // Five taps from position 0 visit 1, 2, 3, 4 and then wrap to 0, with the tab selection
        // kept in step.
        for (int expected : new int[] {1, 2, 3, 4, 0}) {
            activity.findViewById(R.id.next).performClick();
            assertEquals(expected, pager.getCurrentItem());
            assertEquals(expected, tabs.getSelectedTabPosition());
        }
        // The pager screen also holds a banner container, which must end up with exactly one ad
        // view.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount() == 1);
    }

    /** Opens Dns1 on page position and returns that page's view once it is there. */
    private static View page(Dns1 activity, int position) {
        ((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        // FragmentStateAdapter tags each page fragment "f" plus its item id, here the position;
        // wait until it is added and its view exists.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + position) != null
                && activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    @Test
    public void loadCyclesThroughTheServedNamesWithAnAdAfterEach() throws Exception {
        ConfigServer server = ConfigServer.start(ConfigServer.defaultRoot());
        try {
            Dns1 activity = Robolectric.buildActivity(Dns1.class).setup().get();
            View page = page(activity, 3); // dns3
            TextView data = page.findViewById(R.id.datatext);
            // The default server's names come back in this order, one per load; the sixth load
            // returning the first name shows the cycle starting over.
            String[] served = {"dns.adguard-dns.com", "family.adguard-dns.com", "dns.google",
                    "one.one.one.one", "security.cloudflare-dns.com", "dns.adguard-dns.com"};
            for (String name : served) {
                page.findViewById(R.id.loaddata).performClick();
                // The placeholder is set within the click itself, before any network reply.
                assertEquals("Loading data...", data.getText().toString());
                activity.getSupportFragmentManager().executePendingTransactions();
                assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AdLoadingDialog"));
                // Each round ends only once the name has arrived and the loading dialog is gone,
                // so the next click starts from a settled state.
                waitFor(() -> name.equals(data.getText().toString())
                        && activity.getSupportFragmentManager().findFragmentByTag("AdLoadingDialog") == null);
            }

            page.findViewById(R.id.copy).performClick();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copy puts the last loaded name on the clipboard.
            assertEquals("dns.adguard-dns.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            page.findViewById(R.id.openseting).performClick();
            // Without activity checking, Robolectric records the first intent tried, the private
            // DNS settings action.
            assertEquals("android.settings.PRIVATE_DNS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        } finally {
            server.stop();
        }
    }

    @Test
    public void settingsFallBackToWirelessWherePrivateDnsIsMissing() {
        Dns1 activity = Robolectric.buildActivity(Dns1.class).setup().get();
        View page = page(activity, 3);
        // checkActivities makes startActivity throw for intents no activity resolves, so the
        // private DNS intent fails and only the wireless settings activity registered below can
        // open.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName wireless = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(wireless);
        IntentFilter filter = new IntentFilter(Settings.ACTION_WIRELESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter needs the default category, since implicit startActivity intents only match
        // filters that declare it.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(wireless, filter);
        page.findViewById(R.id.openseting).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.getAction());
    }

    @Test
    public void missingKeyAndServerDownShowTheirMessages() throws Exception {
        // The DNS config holds a dns2 entry only, and page dns4 gets the not-available message
        // from it.
        ConfigServer server = ConfigServer.start(configRoot("{\"ads_enabled\": true}", "{\"dns2\": \"dns.google\"}"));
        Dns1 activity = Robolectric.buildActivity(Dns1.class).setup().get();
        View page = page(activity, 4); // dns4
        // The dns4 layout has no settings button.
        assertNull(page.findViewById(R.id.openseting));
        TextView data = page.findViewById(R.id.datatext);
        // The interstitial fails, yet the wait below still requires the dialog to close.
        MobileAds.loadsFail = true; // the loading dialog still goes
        try {
            page.findViewById(R.id.loaddata).performClick();
            waitFor(() -> "Data not available".equals(data.getText().toString())
                    && activity.getSupportFragmentManager().findFragmentByTag("AdLoadingDialog") == null);
        } finally {
            // Reset inside finally so a failing wait cannot leave the flag or the server for other
            // tests.
            MobileAds.loadsFail = false;
            server.stop();
        }
        // With the server stopped the request itself fails, which shows the separate failure
        // message.
        page.findViewById(R.id.loaddata).performClick();
        waitFor(() -> "Failed to load data".equals(data.getText().toString()));
    }

    @Test
    public void remoteSwitchTurnsThePageAdsOffAndAMissingFieldKeepsIt() throws Exception {
        ConfigServer server = ConfigServer.start(configRoot("{\"ads_enabled\": false}", "{\"dns1\": \"dns.google\"}"));
        try {
            Dns1 activity = Robolectric.buildActivity(Dns1.class).setup().get();
            View page = page(activity, 3);
            SharedPreferences prefs = activity.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE);
            // Wait for the fetched false to be stored, so the click below sees ads off.
            waitFor(() -> !prefs.getBoolean("ads_enabled", true));
            TextView data = page.findViewById(R.id.datatext);
            page.findViewById(R.id.loaddata).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            // With ads off no loading dialog is shown, yet the name still loads.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("AdLoadingDialog"));
            waitFor(() -> "dns.google".equals(data.getText().toString()));

            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f3");
            // Feeds responses straight to the listener: an object lacking ads_enabled leaves the
            // stored false as is, while one carrying true overwrites it.
            new DnsFragmentResponseListener((DnsFragment) fragment).onResponse(new JSONObject("{\"other\": 1}"));
            assertFalse(prefs.getBoolean("ads_enabled", true));
            new DnsFragmentResponseListener((DnsFragment) fragment).onResponse(new JSONObject("{\"ads_enabled\": true}"));
            assertTrue(prefs.getBoolean("ads_enabled", false));
        } finally {
            server.stop();
        }
    }
}
