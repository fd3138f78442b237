package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it serves no
 * ad. Also AdRequest, AdView, InterstitialAd and AdListener in this folder.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
