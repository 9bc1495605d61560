package com.google.android.gms.ads;

/**
 * Stand-in for Play services' AdRequest: a request for an ad, which the ad stand-in never fills.
 */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
