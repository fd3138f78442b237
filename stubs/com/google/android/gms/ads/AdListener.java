package com.google.android.gms.ads;

/**
 * Stand-in for the ad callbacks (see MobileAds); of them the stand-in ads call only
 * onAdFailedToLoad, from an interstitial's load.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
