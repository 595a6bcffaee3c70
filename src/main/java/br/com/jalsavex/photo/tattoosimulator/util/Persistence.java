/*
 * Keeps two boolean flags in the app's default SharedPreferences: whether the ad purchase has been
 * recorded, and whether the app is being opened for the first time. Each method uses the Activity
 * only as the Context for those preferences. A null Activity makes a method do nothing or return a
 * fixed answer. isFirstOpen both reads and clears its flag, so with a non-null Activity only the
 * first call returns true.
 */
package br.com.jalsavex.photo.tattoosimulator.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Persistence {

    private static final String FIRST_OPEN = "FirstOpen";
    private static final String AD_PURCHASE = "AdPurchase";

    public static void storeAdPurchase(Activity ac, boolean flag) {
        if ( ac != null ) {
            System.out.println("Persistence.storeAdPurchase "+flag);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ac);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(AD_PURCHASE,flag);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a later isAdPurchase call already sees the new value.
            editor.apply();
        }
    }

    public static boolean isAdPurchase(Activity ac) {
        if ( ac != null ) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ac);
            // A key that was never stored reads as false, so no purchase is assumed until
            // storeAdPurchase(ac, true) has run.
            boolean purchase = prefs.getBoolean(AD_PURCHASE , false);
            System.out.println("Persistence.isAdPurchase "+purchase);
            return purchase;
        } else {
            System.out.println("Persistence.isAdPurchase FALSE (ac == null)");
            return false;
        }
    }

    public static boolean isFirstOpen(Activity ac) {
        if ( ac != null ) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ac);
            // A missing key means the flag was never cleared, so the default is true.
            boolean firstOpen = prefs.getBoolean(FIRST_OPEN , true);
            System.out.println("Persistence.isFirstOpen "+firstOpen);
            // The flag is cleared on the read itself, so a second call in the same session returns
            // false.
            if ( firstOpen ) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(FIRST_OPEN,false);
                editor.apply();
            }
            return firstOpen;
        } else {
            System.out.println("Persistence.isFirstOpen TRUE (ac == null)");
            // Nothing is read or cleared without an Activity, so this branch answers true on every
            // call.
            return true;
        }
    }
}
