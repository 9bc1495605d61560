package com.google.android.gms.ads;

/**
 * Stand-in for Play services' AdListener: the ad stand-in shows no ad, so nothing calls it.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
