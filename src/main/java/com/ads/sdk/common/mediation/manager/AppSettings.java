/*
 * A single instance, built from the first Context given, loads paidUser once. setPaidUser updates
 * the field and writes it back, and apply stores it without waiting for the disk.
 */
package com.ads.sdk.common.mediation.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings of this player that outlive the session, kept in the app's SharedPreferences.
 */
public class AppSettings {
    private static AppSettings instance = null;

    public boolean paidUser = false;
    private SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false for a player never marked as paid.
        paidUser = prefs.getBoolean("paidUser", false);
    }

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public void setPaidUser(boolean paid) {
        paidUser = paid;
        prefs.edit().putBoolean("paidUser", paid).apply();
    }
}
