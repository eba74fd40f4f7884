/*
 * Application subclass that initializes the SessionManager singleton when the process starts and
 * destroys it in onTerminate.
 */
package com.tallalia.glasses;

import android.app.Application;

import com.tallalia.glasses.utilities.SessionManager;

public class GlassesApplication extends Application {

    public static boolean isAdDebugging;
    @Override
    public void onCreate() {
        super.onCreate();

        SessionManager.initialize(this);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();

        SessionManager.destroy();
    }
}
