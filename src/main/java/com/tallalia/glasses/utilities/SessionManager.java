/*
 * Process-wide singleton over a private SharedPreferences file named "pref". It stores a
 * downloaded flag for each sticker collection and a single app-rated flag. initialize must run
 * before getInstance, which otherwise throws. destroy clears the instance, so a later initialize
 * creates a fresh one.
 */
package com.tallalia.glasses.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private static SessionManager mInstance;

    private SharedPreferences sp;

    private SessionManager(Context context) {
        sp = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /**
     * Repeat calls are ignored while an instance exists, so the preferences come from the first
     * context passed.
     */
    public static void initialize(Context context) {
        if(mInstance == null)
            mInstance = new SessionManager(context);
    }

    public static SessionManager getInstance() {
        if(mInstance == null) throw new NullPointerException("SessionManager must be initialize before use.");
        return mInstance;
    }

    public boolean isStickerCollectionDownloaded(String title) {
        // The title is trimmed, so " glasses" and "glasses" share the key st_dwn_glasses. A key
        // that was never set reads as false.
        return sp.getBoolean("st_dwn_" + title.trim(), false);
    }

    public void setStickerCollectionDownloaded(String title) {
        // apply() writes to disk in the background but updates the in-memory value at once, so a
        // read right after this returns true.
        sp.edit().putBoolean("st_dwn_" + title.trim(), true).apply();
    }

    public boolean isAppRated() {
        return sp.getBoolean("st_app_rated", false);
    }

    public void setAppRated(boolean isAppRated) {
        sp.edit().putBoolean("st_app_rated", isAppRated).apply();
    }

    public static void destroy() {
        if(mInstance == null) return;
        mInstance.sp = null;
        mInstance = null;
    }
}
