package com.zipoapps.premiumhelper.util;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the PremiumHelper SDK's support contact helper: accepted and logged, nothing is sent.
 */
public class i_2 {

    public static void r(Activity activity, String first, String second) {
        Log.i("PremiumHelper", "support contact requested");
    }
}
