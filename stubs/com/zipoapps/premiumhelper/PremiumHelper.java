package com.zipoapps.premiumhelper;

import android.app.Application;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

/**
 * Stand-in for the PremiumHelper SDK's entry class (premium status, ads, rate and consent screens),
 * which is not published where this build can get it. The user is never premium here, and nothing is shown.
 */
public class PremiumHelper {

    static final String TAG = "PremiumHelper";
    private static final PremiumHelper instance = new PremiumHelper();

    /** Start-up with the app's configuration. */
    public static void h0(Application application, PremiumHelperConfiguration configuration) {
        Log.i(TAG, "initialised (stand-in: unpaid, no ads)");
    }

    /** The instance; usable with or without h0. */
    public static PremiumHelper M() {
        return instance;
    }

    /** Whether the user is premium: never, as no purchase can be made here. */
    public boolean i0() {
        return false;
    }

    /** The personalised-ads consent screen: accepted and logged. */
    public void t0(AppCompatActivity activity) {
        Log.i(TAG, "consent screen requested");
    }
}
