/*
 * Stand-in for the StartApp ad SDK's StartAppAd, which is not available here. showAd shows
 * nothing.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    private StartAppAd() {
    }

    public static void showAd(Context context) {
        // Nothing to show: this stand-in has no ads.
    }
}
