/*
 * Drives the app from its launcher activity to the start screen under Robolectric, with the local
 * config server running for the whole test. The splash activity is set up and must both finish and
 * ask to start ChoiceOption. That same intent then launches ChoiceOption, and its shown text, with
 * the banner ad in place, is compared line by line with the expected screen.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import static com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.TestSupport.screen;
import static com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.Ads.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import configserver.ConfigServer;

/** The README's start command: the launcher through consent to the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashGathersConsentAndOpensChoiceOption() throws Exception {
        // The server is started before any activity and stopped in finally, so a failed assertion
        // does not leave it running for later tests.
        ConfigServer server = ConfigServer.start(ConfigServer.defaultRoot());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(ChoiceOption.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());

            ChoiceOption choice = Robolectric.buildActivity(ChoiceOption.class, next).setup().get();
            FrameLayout banner = choice.findViewById(R.id.ad_view_container);
            // The banner is added after setup through the main looper, so the screen is read only
            // once the container holds one child; waitFor fails after 15 s.
            waitFor(() -> banner.getChildCount() == 1);
            String shown = screen(choice.getWindow().getDecorView());
            System.out.println("== " + choice.getClass().getSimpleName() + " ==\n" + shown);
            // Expected: DNS, VPN, the ad view as [banner ad], then Ad Blocker. Hidden views and
            // empty texts add no line.
            assertEquals("DNS\nVPN\n[banner ad]\nAd Blocker\n", shown);
        } finally {
            server.stop();
        }
    }
}
