/*
 * Wraps the fba_user preferences with a getter and a setter for each session value. Getters fall
 * back to a default when a key was never written: 0 for is_real and false for the flags.
 * clearPreference removes every key in this file and nothing else.
 */
package com.pellatec.fba.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellatec.fba.FBAApplication;

/**
 * The signed-in user's session: token, real-name and VIP flags, prices. Logout clears it; the
 * app's own settings live in SharedPreferencesConfigUtils and stay.
 */
public class SharedPreferencesUtils {
    private static final String NAME = "fba_user";
    /**
     * Each instance asks for the fba_user preferences by name; Android caches them per name, so
     * all instances read and write the same values.
     */
    private final SharedPreferences sp =
            FBAApplication.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);

    public String getToken() {
        return sp.getString("token", "");
    }

    public void setToken(String token) {
        sp.edit().putString("token", token).apply();
    }

    /**
     * Kept as an int rather than a boolean; it reads 0 until set_real is called.
     */
    public int is_real() {
        return sp.getInt("is_real", 0);
    }

    public void set_real(int isReal) {
        sp.edit().putInt("is_real", isReal).apply();
    }

    public boolean is_vip() {
        return sp.getBoolean("is_vip", false);
    }

    public void set_vip(boolean isVip) {
        sp.edit().putBoolean("is_vip", isVip).apply();
    }

    public boolean is_locationed() {
        return sp.getBoolean("is_locationed", false);
    }

    public void set_locationed(boolean located) {
        sp.edit().putBoolean("is_locationed", located).apply();
    }

    /**
     * Prices are kept as the strings the caller passes and are never parsed here.
     */
    public String getUpgrade_money() {
        return sp.getString("upgrade_money", "");
    }

    public void setUpgrade_money(String money) {
        sp.edit().putString("upgrade_money", money).apply();
    }

    public String getDay_upgrade_money() {
        return sp.getString("day_upgrade_money", "");
    }

    public void setDay_upgrade_money(String money) {
        sp.edit().putString("day_upgrade_money", money).apply();
    }

    /**
     * The clear takes effect in memory at once and is written to disk afterwards. Other preference
     * files, such as fba_config, are left untouched.
     */
    public void clearPreference() {
        sp.edit().clear().apply();
    }
}
