package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.floating_button;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.MainActivity;
import com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.R;

/**
 * The floating VPN switch: an overlay window above other apps. One instance for the process, so
 * the overlay outlives the MainActivity that added it.
 */
public class FloatingViewManager {

    private static final String TAG = "FloatingViewManager";
    /**
     * Process-wide. getInstance's lock guards only the creation.
     */
    private static FloatingViewManager instance;

    private View floatingView;
    private Switch vpnSwitch;
    private boolean vpnRunning = false;

    /**
     * context is not used. The first call creates the one instance, and later calls return it.
     */
    public static synchronized FloatingViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingViewManager();
        }
        return instance;
    }

    /**
     * Adds the overlay. Its switch starts or stops the VPN through MainActivity; a change that
     * only brings it in step with setVpnRunning starts nothing.
     */
    public void createFloatingSwitch(Context context, MainActivity mainActivity) {
        // Inflated with no parent because the window manager becomes its root.
        floatingView = LayoutInflater.from(context).inflate(R.layout.floating_switch, null);
        vpnSwitch = floatingView.findViewById(R.id.switch_on_off);
        // Set before the listener is attached, so the initial state starts nothing.
        vpnSwitch.setChecked(vpnRunning);
        vpnSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setVpnRunning updates vpnRunning before calling setChecked, so the echo of that
            // change is ignored here.
            if (isChecked != vpnRunning) {
                if (isChecked) {
                    mainActivity.startVpn();
                } else {
                    mainActivity.stopVpn();
                }
            }
        });
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission and API 26 or later.
        // FLAG_NOT_FOCUSABLE leaves key input with the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(floatingView, params);
    }

    public void setVpnRunning(boolean running) {
        vpnRunning = running;
        if (vpnSwitch != null) {
            vpnSwitch.setChecked(running);
        }
    }

    /** Removes the overlay, if one was added. */
    public void stopFloatingSwitch(Context context) {
        // Does nothing when no overlay is present, so a repeated call has no effect.
        if (floatingView != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(floatingView);
            // Cleared so that setVpnRunning no longer touches a removed switch.
            floatingView = null;
            vpnSwitch = null;
        }
    }
}
