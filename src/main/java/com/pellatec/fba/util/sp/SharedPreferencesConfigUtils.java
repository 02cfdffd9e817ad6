/*
 * Wraps the fba_config preferences with typed getters and setters for the first-open flag and the
 * search record. Setters write with apply, so a following getter sees the new value at once while
 * the disk write happens later.
 */
package com.pellatec.fba.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellatec.fba.FBAApplication;

/**
 * The app's own settings, kept across logout: first-open flag and the search history.
 */
public class SharedPreferencesConfigUtils {
    private static final String NAME = "fba_config";
    private final SharedPreferences sp =
            FBAApplication.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);

    public boolean isNotFirstOpen() {
        return sp.getBoolean("not_first_open", false);
    }

    public void setNotFirstOpen(boolean notFirstOpen) {
        sp.edit().putBoolean("not_first_open", notFirstOpen).apply();
    }

    public String getSearchRecord() {
        return sp.getString("search_record", "");
    }

    public void setSearchRecord(String record) {
        sp.edit().putString("search_record", record).apply();
    }
}
