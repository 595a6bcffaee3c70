package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener (see MobileAds).
 */
public class AdListener {

    public void onAdClosed() {
    }
}
