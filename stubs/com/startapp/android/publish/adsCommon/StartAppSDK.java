/*
 * Stand-in for the StartApp ad SDK's StartAppSDK, which is not available here. init does nothing:
 * no ads are set up or shown.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Activity activity, String appId, boolean returnAdsEnabled) {
        // Nothing to set up: this stand-in shows no ads.
    }
}
