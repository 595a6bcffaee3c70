package br.com.jalsavex.photo.tattoosimulator.util;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitial helpers. Interstitials are capped by time: after one is shown, the next may follow
 * only once INTERSTITIAL_INTERVAL has passed.
 */
public class AdsUtil {

    private static final long INTERSTITIAL_INTERVAL = 60 * 1000L;
    private static long lastInterstitialTime = 0;

    public static InterstitialAd configureADMOBIntersticial(Context context, String adUnitId) {
        InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(adUnitId);
        return interstitial;
    }

    public static boolean canShowIntersticial() {
        return System.currentTimeMillis() - lastInterstitialTime >= INTERSTITIAL_INTERVAL;
    }

    public static void updateLastInsterstitialTime() {
        lastInterstitialTime = System.currentTimeMillis();
    }
}
