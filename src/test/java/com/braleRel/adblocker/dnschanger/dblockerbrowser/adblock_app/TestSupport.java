package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** Waiting on the app's background threads and Volley, and reading what a screen shows. */
final class TestSupport {

    /** Runs the main looper until condition holds: Volley and the app's threads post to it. */
    static void waitFor(BooleanSupplier condition) {
        // Wall-clock time, since Volley and the app's threads run on real threads.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 15 s");
            }
            // Runs what those threads have posted so far.
            shadowOf(getMainLooper()).idle();
            try {
                // Gives the threads time between checks instead of spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Once more after the condition holds, so tasks posted with that change have run before
        // the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** A folder for the stand-in config server with these two files. */
    static Path configRoot(String adUnitJson, String dnsJson) throws IOException {
        // A new folder each call, so tests share no files; nothing here deletes it.
        Path root = Files.createTempDirectory("config");
        Files.createDirectories(root.resolve("apps/ad-blocker-pro"));
        Files.writeString(root.resolve("apps/ad-blocker-pro/ad_unit1.json"), adUnitJson);
        Files.writeString(root.resolve("apps/ad-blocker-pro/dns.json"), dnsJson);
        return root;
    }

    /** The first view of the tree that shows exactly text, or null. */
    static TextView viewWithText(View view, String text) {
        // contentEquals compares characters, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown texts and ads of a view tree, in order, one a line. */
    static String screen(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof AdView) {
            out.append("[banner ad]\n");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
