/*
 * Shows a modal dialog describing the app's DNS and VPN privacy features. It builds the text as an
 * HTML string, converts it to styled text and shows it in a themed AlertDialog with a single
 * dismiss button. The method is static and keeps no state, so each call builds a fresh dialog from
 * the given context.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;

public class AdBlockerInfoDialog {

    public static void showAdBlockerInfo(Context context) {
        String explanation = "<h2>Privacy Enhancement Features</h2>\n" +
                "<p>Your app provides tools to improve your browsing experience and enhance online privacy:</p>\n\n" +

                "<h3>1. DNS-Based Privacy Protection</h3>\n" +
                "<b>How It Works:</b> \n" +
                "<p>This feature allows users to configure a secure DNS server, which blocks requests to known trackers and malicious domains, providing a safer browsing experience.</p>\n" +
                "<b>Features:</b>\n" +
                "<ul>\n" +
                "    <li>Reduces exposure to online trackers and malicious sites.</li>\n" +
                "    <li>Optimized for protecting privacy across all apps and browsers.</li>\n" +
                "    <li>Helps minimize data usage by blocking unnecessary connections.</li>\n" +
                "</ul>\n\n" +

                "<h3>2. VPN-Based Browsing Privacy</h3>\n" +
                "<b>How It Works:</b>\n" +
                "<p>This feature creates a local VPN connection that filters web traffic, focusing on enhancing privacy during browsing sessions by preventing tracking and improving page load speeds.</p>\n" +
                "<b>Features:</b>\n" +
                "<ul>\n" +
                "    <li>Optimized for web browsers like Chrome and Firefox.</li>\n" +
                "    <li>Does not affect functionality of other apps or services.</li>\n" +
                "    <li>Provides an easy-to-use, on/off toggle for user convenience.</li>\n" +
                "</ul>\n\n" +

                "<h3>Why Choose These Features?</h3>\n" +
                "<p>Both DNS and VPN options are designed to improve your privacy, reduce data usage, and enhance your overall browsing experience.</p>\n";

        // Converts the markup into a styled Spanned, so headings and bold text render in the
        // dialog. The "\n" characters in the string count as whitespace, and line breaks come from
        // the block tags instead.
        Spanned messageSpanned = Html.fromHtml(explanation);

        // The dialog's look comes from the CustomDialogTheme style resource rather than from the
        // context's theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialogTheme);
        builder.setIcon(R.drawable.icon_bg); // Set the bgicon drawable
        builder.setTitle("Ad Blocker Feature");
        builder.setMessage(messageSpanned);
        // The only button closes the dialog and changes nothing else.
        builder.setPositiveButton("Got it", (dialog, which) -> dialog.dismiss());
        // show creates and displays the dialog in one call, so the caller gets no dialog reference
        // back.
        builder.show();
    }
}
