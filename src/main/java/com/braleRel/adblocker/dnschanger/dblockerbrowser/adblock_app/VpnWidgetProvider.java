/*
 * Home-screen widget that shows whether the VPN is on and toggles it when tapped. onUpdate gives
 * every instance a click intent that comes back here as a toggle broadcast; toggleVpn reads the
 * "isVpnRunning" flag that VpnService stores, sends the service a start or stop intent, and
 * repaints with the opposite state at once. VpnService's own "vpn_status" broadcasts then repaint
 * the widget with the state actually reached, for example off again when no tunnel could be built.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VpnWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "VpnWidgetProvider";
    private static final String ACTION_TOGGLE_VPN = "com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.ACTION_TOGGLE_VPN";
    /**
     * These strings match the ones VpnService uses when it sends its status broadcast.
     */
    private static final String EXTRA_VPN_STATE = "vpn_running";
    private static final String ACTION_UPDATE_UI = "vpn_status";

    private boolean isVpnRunning(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("isVpnRunning", false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget actions, such as the one that leads to
        // onUpdate, before the custom actions are checked.
        super.onReceive(context, intent);
        if (ACTION_TOGGLE_VPN.equals(intent.getAction())) {
            toggleVpn(context);
        } else if (ACTION_UPDATE_UI.equals(intent.getAction())) {
            boolean vpnState = intent.getBooleanExtra(EXTRA_VPN_STATE, false);
            updateWidget(context, vpnState);
        }
    }

    private void toggleVpn(Context context) {
        // The decision comes from the stored flag, not from the service itself, so a stored true
        // leads to a stop request.
        boolean isRunning = isVpnRunning(context);
        if (isRunning){
            stopVpnService(context);
        } else {
            startVpnService(context);
        }
        // Shows the expected state right away, before the service has actually started or stopped.
        updateWidget(context, !isRunning);
        // This copy goes only to receivers registered with LocalBroadcastManager, while
        // VpnService's broadcast goes through the system.
        sendBroadcastToUpdateUI(context, !isRunning);
    }

    private void startVpnService(Context context) {
        Intent intent = new Intent(context, VpnService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void stopVpnService(Context context) {
        Intent stopIntent = new Intent(context, VpnService.class);
        stopIntent.setAction(VpnService.ACTION_STOP_VPN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the stop request is also sent through startForegroundService.
            context.startForegroundService(stopIntent);
        } else {
            context.startService(stopIntent);
        }
    }

    private void updateWidget(Context context, boolean isConnected) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, VpnWidgetProvider.class);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.vpn_widget);

        // The status text and the button background always change together.
        if (isConnected) {
            views.setTextViewText(R.id.widget_status, "VPN On");
            views.setInt(R.id.widget_toggle, "setBackgroundResource", R.drawable.widget_on_background);
        } else {
            views.setTextViewText(R.id.widget_status, "VPN Off");
            views.setInt(R.id.widget_toggle, "setBackgroundResource", R.drawable.widget_off_background);
        }

        // A partial update of every instance of this widget changes only the status, so the click
        // handler that onUpdate set stays.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), views);
    }

    private void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that is
        // not an activity, such as a receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void sendBroadcastToUpdateUI(Context context, boolean isRunning) {
        Intent intent = new Intent(ACTION_UPDATE_UI);
        intent.putExtra(EXTRA_VPN_STATE, isRunning);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Only the click handler is set here. Status text and background come from
            // updateWidget, after the loop, from the kept state.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.vpn_widget);

            Intent intent = new Intent(context, VpnWidgetProvider.class);
            intent.setAction(ACTION_TOGGLE_VPN);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Every instance uses request code 0 and the same action, so they share one
            // PendingIntent whose extras FLAG_UPDATE_CURRENT replaces; the widget id it carries is
            // not read in toggleVpn.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_toggle, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // Runs once after the loop and paints every instance from the stored state.
        updateWidget(context, isVpnRunning(context));
    }
}
