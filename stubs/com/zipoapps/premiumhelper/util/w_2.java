package com.zipoapps.premiumhelper.util;

import android.util.Log;

/**
 * Stand-in for the PremiumHelper SDK's purchase helper: nothing was bought, so a restore finds nothing.
 */
public class w_2 {

    public static final w_2 a = new w_2();

    public void F() {
        Log.i("PremiumHelper", "restore requested: no purchases");
    }
}
