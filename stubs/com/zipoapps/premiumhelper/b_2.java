package com.zipoapps.premiumhelper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the PremiumHelper SDK's static facade. Unpaid, Back always allowed; the offers, rate, share,
 * privacy and terms calls are accepted and logged, nothing is shown.
 */
public class b_2 {

    /** Unpaid, as nothing can be bought here; a test may set it. */
    private static boolean purchased = false;

    /** Whether a purchase is active. */
    public static boolean e() {
        return purchased;
    }

    /** Skip the ad on the next return to the app: there is no such ad here. */
    public static void f() {
        Log.i(PremiumHelper.TAG, "next app start ignored");
    }

    /** Back on the main screen: no exit ad or prompt to show, so the activity may close. */
    public static boolean g(Activity activity) {
        return true;
    }

    public static void h(AppCompatActivity activity, int delay) {
        Log.i(PremiumHelper.TAG, "happy moment requested");
    }

    public static void i(Activity activity, String source) {
        Log.i(PremiumHelper.TAG, "premium offering requested from " + source);
    }

    public static void l(Activity activity) {
        Log.i(PremiumHelper.TAG, "privacy policy requested");
    }

    public static void m(FragmentManager fragmentManager) {
        Log.i(PremiumHelper.TAG, "rate dialog requested");
    }

    public static void p(Activity activity) {
        Log.i(PremiumHelper.TAG, "terms requested");
    }

    public static class a_2 {

        public static void b(Context context) {
            Log.i(PremiumHelper.TAG, "share app requested");
        }
    }
}
