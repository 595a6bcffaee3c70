package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads (the pre-v20 API the splash uses; not on Maven Central). No ads are served.
 */
public class MobileAds {

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialised (stand-in: no ads are served)");
    }
}
