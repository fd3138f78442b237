package com.google.android.gms.ads;

/**
 * Stand-in for the ad callbacks (see MobileAds); the stand-in ads call none of them.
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
