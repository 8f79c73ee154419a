/*
 * Persists three boolean switch states in one private preferences file under fixed keys. Each
 * getter reads its key and each setter writes it back with apply. getInstance builds a new wrapper
 * on every call, but all wrappers share the same preferences file, so a value set through one is
 * seen by the next.
 */
package com.braleRel.adblocker.dnschanger.dblockerbrowser.adblock_app.floating_button;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the state of MainActivity's data saving, sleep and floating switches in SharedPreferences,
 * so a new MainActivity shows them as the user left them.
 */
public class SwitchStateManager {

    private static final String TAG = "SwitchStateManager";
    private static final String PREFS_NAME = "SwitchStatePrefs";
    private static final String DATA_SAVE_KEY = "data_save_switch";
    private static final String SLEEP_KEY = "sleep_switch";
    private static final String FLOATING_KEY = "floating_switch";

    private final SharedPreferences prefs;

    private SwitchStateManager(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SwitchStateManager getInstance(Context context) {
        return new SwitchStateManager(context);
    }

    public boolean isDataSaveSwitchChecked() {
        // A switch never saved reads as false, so a fresh install starts with all three off.
        return prefs.getBoolean(DATA_SAVE_KEY, false);
    }

    public void setDataSaveSwitchChecked(boolean checked) {
        // apply returns before the disk write, but the new value is visible to readers at once.
        prefs.edit().putBoolean(DATA_SAVE_KEY, checked).apply();
    }

    public boolean isSleepSwitchChecked() {
        return prefs.getBoolean(SLEEP_KEY, false);
    }

    public void setSleepSwitchChecked(boolean checked) {
        prefs.edit().putBoolean(SLEEP_KEY, checked).apply();
    }

    public boolean isFloatingSwitchEnabled() {
        return prefs.getBoolean(FLOATING_KEY, false);
    }

    public void setFloatingSwitchEnabled(boolean enabled) {
        prefs.edit().putBoolean(FLOATING_KEY, enabled).apply();
    }
}
