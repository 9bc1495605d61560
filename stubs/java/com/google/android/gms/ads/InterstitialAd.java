package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Play services' InterstitialAd: loading an ad shows nothing.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
