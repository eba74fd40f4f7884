/*
 * Creates a Facebook interstitial for one placement, starts its load in the constructor and shows
 * it from the onAdLoaded callback, so building the object is enough to display the ad once it
 * arrives. The other callbacks are empty, so a load error leaves nothing shown. The owner calls
 * destroy to release the ad.
 */
package com.tallalia.glasses.listeners;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Loads one Facebook interstitial for the placement and shows it as soon as it has loaded.
 */
public class FacebookInterstitialManager {

    private InterstitialAd interstitialAd;

    public FacebookInterstitialManager(Context context, String placementId) {
        interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The listener is set first, so the load result is reported to it.
        interstitialAd.loadAd();
    }

    public void destroy() {
        interstitialAd.destroy();
    }
}
